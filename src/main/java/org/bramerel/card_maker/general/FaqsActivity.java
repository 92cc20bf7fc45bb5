/*
 * Shows a screen of FAQs fetched from a REST service. onCreate sets up the toolbar with an up
 * button and a vertical RecyclerView, then calls loadFaqs. loadFaqs checks for a network
 * connection, gets the Retrofit service and enqueues the FAQ request. On a successful response
 * with a body, the callback replaces faqs with the returned data and installs a new FaqAdapter
 * over it. A non-success response, a failure or an exception inside the callback leaves the screen
 * without an adapter; with no network a toast is shown instead.
 */
package org.bramerel.card_maker.general;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import ecards.greetings.wishes.maker.R;

import java.util.ArrayList;
import java.util.List;

import org.bramerel.card_maker.models.FaqModel;
import org.bramerel.card_maker.models.FaqResponse;
import org.bramerel.card_maker.models.UserInfo;
import org.bramerel.card_maker.network.retrofit.IRetrofitRestService;
import org.bramerel.card_maker.network.retrofit.RestServiceFactory;
import org.bramerel.card_maker.usersession.UserSession;
import org.bramerel.card_maker.utils.AppUtils;
import org.bramerel.card_maker.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Response;

public class FaqsActivity extends AppCompatActivity
{
    private Toolbar toolbar;
    private FaqAdapter adapter;

    Context context;
    RecyclerView recyclerView;
    /**
     * The list being shown; the network callback replaces it outright rather than filling it in
     * place.
     */
    List<FaqModel> faqs;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {

            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle("FAQs");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            // setElevation takes pixels, not dp.
            actionBar.setElevation(5F);
        }

        // Kept in a field so the anonymous callback can build the adapter with this activity.
        context = this;
        recyclerView = (RecyclerView) findViewById(R.id.faq_rv);
        faqs = new ArrayList<>();

        // The layout manager is set before any data arrives. The RecyclerView shows nothing until
        // the callback sets an adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadFaqs();
    }

    public void loadFaqs()
    {
        UserInfo userInfo = UserSession.getCurrentUser(getApplicationContext());

        if (userInfo != null)
        {
            if (userInfo.getUserId() == null)
                userInfo.getGuestId();
        }

        if (AppUtils.isNetworkAvailable(this))
        {
            IRetrofitRestService retrofitRestSvc = RestServiceFactory.createService(getApplicationContext());
            // When no service can be created, no request is made and no message is shown.
            if (retrofitRestSvc != null)
            {
                Call<FaqResponse> call = retrofitRestSvc.getFaqs();
                // enqueue runs the request in the background. On Android, Retrofit delivers the
                // callback on the main thread, so the views can be changed inside it.
                call.enqueue(new retrofit2.Callback<FaqResponse>()
                {
                    @Override
                    public void onResponse(Call<FaqResponse> call, final Response<FaqResponse> response)
                    {
                        try
                        {
                            if (!response.isSuccessful())
                            {
                                return;
                            }
                            if (response.body() != null)
                            {
                                if (faqs == null)
                                    faqs = new ArrayList<>();

                                // Each response gets a new adapter over the returned list instead
                                // of updating an existing one.
                                faqs = response.body().getData();
                                adapter = new FaqAdapter(context, faqs);
                                recyclerView.setAdapter(adapter);
                            }
                        } catch (Exception ignored)
                        {

                        }

                    }

                    @Override
                    public void onFailure(Call<FaqResponse> call, Throwable t)
                    {
                    }
                });
            }
        } else
            ToastUtils.showToast(this, getResources().getString(R.string.error_no_internet));
    }

    @Override
    public boolean onSupportNavigateUp()
    {

        // Up simply finishes this activity, returning to whatever screen lies below it in the back
        // stack.
        finish();
        return false;
    }
}
