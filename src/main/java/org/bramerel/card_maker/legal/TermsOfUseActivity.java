/*
 * Shows the terms of use, loaded from the server, in a single TextView beneath a toolbar. onCreate
 * configures the bar, finds the view and creates the REST service before calling loadTermsOfUse,
 * which depends on that service. The queued request's callback puts the content of the first data
 * item into the view. Pressing up finishes the activity.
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

public class TermsOfUseActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before loadTermsOfUse, which dereferences it to build the call.
     */
    private IRetrofitRestService restService;
    /**
     * Filled and made visible from the callback only; until then it shows whatever the layout
     * defines.
     */
    TextView legalTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // Toolbar setup is skipped when getSupportActionBar returns null, for example with a theme
        // that has no action bar.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.terms_of_usage);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setElevation(5f);
        }
        legalTextView = (TextView) findViewById(R.id.legal_text_view);
        // Built ahead of loadTermsOfUse, which would otherwise hit a null service.
        restService = RestServiceFactory.createService(getApplicationContext());
        loadTermsOfUse();
    }

    /**
     * Starts an asynchronous fetch of the terms only when a network is available. A network error
     * leaves the screen as it is with a message, and nothing retries the call.
     */
    public void loadTermsOfUse() {
        try {
            // If no connection is detected, no request is made and the user gets no message.
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                Call<Legal> call = restService.getTermsOfUse();
                try {
                    call.enqueue(new Callback<Legal>() {
                        @Override
                        public void onResponse(Call<Legal> call, Response<Legal> response) {
                            // A null response is ignored without any log entry.
                            if (response != null) {
                                try {
                                    Legal body = response.body();
                                    // Visibility is switched on first, so when the next line
                                    // throws the view stays visible with no text.
                                    legalTextView.setVisibility(View.VISIBLE);
                                    // Displays only element 0 of the response data. A missing
                                    // body or an empty list throws, and the catch just logs it.
                                    legalTextView.setText(body.getData().get(0).getContent());

                                } catch (Exception e) {
                                    Log.d("onResponse", "There is an error");
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<Legal> call, Throwable t) {
                            // Called for network or conversion failures only. HTTP error statuses
                            // arrive in onResponse instead.
                            ToastUtils.showToast(TermsOfUseActivity.this, "No Response from Server, Please try again");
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
        // The home arrow finishes the activity instead of navigating to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
