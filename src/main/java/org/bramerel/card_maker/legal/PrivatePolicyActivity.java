/*
 * Shows the privacy policy text fetched from the server in one TextView under a toolbar. onCreate
 * sets up the toolbar and view, builds the REST service, and only then calls loadPrivacyPolicy,
 * which uses that service. loadPrivacyPolicy queues the request, and its Retrofit callback later
 * writes the first data entry's content into the view. The up button closes the screen.
 */
package org.bramerel.card_maker.legal;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ecards.greetings.wishes.maker.R;

import org.bramerel.card_maker.models.Legal;
import org.bramerel.card_maker.network.retrofit.IRetrofitRestService;
import org.bramerel.card_maker.network.retrofit.RestServiceFactory;
import org.bramerel.card_maker.utils.AppUtils;
import org.bramerel.card_maker.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrivatePolicyActivity extends AppCompatActivity {

    /**
     * Written from the Retrofit callback, which also makes it visible once a response has been
     * parsed.
     */
    TextView legalTextView;
    /**
     * Must be set before loadPrivacyPolicy runs, because that method calls getPrivatePolicy on it
     * without a null check.
     */
    private IRetrofitRestService restService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Null when the theme provides no action bar, so the title and up arrow are only
        // configured when one exists.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.privacy_policy);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setElevation(5f);
        }

        legalTextView = (TextView) findViewById(R.id.legal_text_view);
        // Created before the fetch below, which reads this field.
        restService = RestServiceFactory.createService(getApplicationContext());
        loadPrivacyPolicy();
    }

    /**
     * Fetches the policy asynchronously, and only when a network is available. A failed request
     * leaves the screen unchanged with a message, and is not retried.
     */
    public void loadPrivacyPolicy() {
        try {
            // With no network the request is skipped silently: no toast is shown and the text view
            // keeps its layout state.
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                Call<Legal> call = restService.getPrivatePolicy();
                try {
                    call.enqueue(new Callback<Legal>() {
                        @Override
                        public void onResponse(Call<Legal> call, Response<Legal> response) {
                            // A null response leaves the screen unchanged and logs nothing.
                            if (response != null) {
                                try {
                                    Legal body = response.body();
                                    // The view is made visible before the text is read, so a parse
                                    // failure on the next line leaves it visible but empty.
                                    legalTextView.setVisibility(View.VISIBLE);
                                    // Only the first entry of the returned data list is shown. A
                                    // null body or an empty list throws here and lands in the
                                    // catch below, which only logs.
                                    legalTextView.setText(body.getData().get(0).getContent());

                                } catch (Exception e) {
                                    Log.d("onResponse", "There is an error");
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<Legal> call, Throwable t) {
                            // Only transport-level failures end up here. A response with an error
                            // status still goes to onResponse.
                            ToastUtils.showToast(PrivatePolicyActivity.this, "No Response from Server, Please try again");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate finishes this activity directly, so control returns to
        // the screen that opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
