/*
 * Shows the user's credit total and the ways to earn credits, and lets the user watch a rewarded
 * video to earn more. onCreate sets up the ad, toolbar and list, then loadCredits fetches the
 * descriptions and total from the server and fills a CreditsAdapter. Watching runs through a fixed
 * chain of callbacks: rewardAds shows the spinner and loads an ad, onRewardedVideoAdLoaded shows
 * it, onRewardedVideoAdOpened hides the spinner, and onRewarded sends the amount through
 * rewardUser. The ad object must follow the activity's resume, pause and destroy calls.
 */
package org.bramerel.card_maker.rewards;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import ecards.greetings.wishes.maker.R;

import java.util.ArrayList;
import java.util.List;

import org.bramerel.card_maker.models.CreditsDesc;
import org.bramerel.card_maker.models.CreditsDescResponse;
import org.bramerel.card_maker.models.RewardModel;
import org.bramerel.card_maker.models.RewardUserResponse;
import org.bramerel.card_maker.models.UserInfo;
import org.bramerel.card_maker.network.retrofit.IRetrofitRestService;
import org.bramerel.card_maker.network.retrofit.RestServiceFactory;
import org.bramerel.card_maker.usersession.UserSession;
import org.bramerel.card_maker.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreditsDescActivity extends AppCompatActivity implements RewardedVideoAdListener {

    RecyclerView recyclerView;
    List<CreditsDesc> descriptions;
    TextView creditsText;
    Context context;
    private Toolbar toolbar;
    private CreditsAdapter adapter;
    private RewardedVideoAd rewardedVideoAd;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credits_desc);

        // The SDK is initialised before the rewarded ad instance is fetched and given this
        // activity as its listener.
        MobileAds.initialize(this, getString(R.string.admob_reward_unit_id));

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle("Earn Credits");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setElevation(5.0f);
        }


        context = this;
        creditsText = (TextView) findViewById(R.id.credits_num_tv);
        recyclerView = (RecyclerView) findViewById(R.id.sq_coins_rv);
        descriptions = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Credits start loading as soon as the screen is created; the result arrives later through
        // Retrofit's callback.
        loadCredits();
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    public void loadCredits() {
        UserInfo currentUser = UserSession.getCurrentUser(getApplicationContext());
        // "0" is sent when no user is in session. A user without a userId falls back to the
        // guestId, which is used even if it is also null.
        String uid = "0";

        if (currentUser != null) {
            uid = currentUser.getUserId();
            if (uid == null) {
                uid = currentUser.getGuestId();
            }
        }

        IRetrofitRestService iService = RestServiceFactory.createService(getApplicationContext());

        if (iService != null) {
            Call<CreditsDescResponse> listCall = iService.getCreditsDesc(uid);
            listCall.enqueue(new Callback<CreditsDescResponse>() {
                @Override
                public void onResponse(Call<CreditsDescResponse> call, Response<CreditsDescResponse> mResponse) {
                    try {
                        // Any exception while filling the view shows the same server error toast
                        // as a network failure.
                        if (mResponse.isSuccessful() && mResponse.body() != null) {
                            if (descriptions == null) {
                                descriptions = new ArrayList<>();
                            }

                            // The server list replaces descriptions, and a new adapter is attached
                            // on each load instead of the old one being updated.
                            descriptions = mResponse.body().getData();
                            // The total is shown on two lines, for example "Credits\n25".
                            creditsText.setText("Credits\n" + mResponse.body().getUserCredits());

                            adapter = new CreditsAdapter(context, descriptions);
                            recyclerView.setAdapter(adapter);
                        }
                    } catch (Exception e) {
                        ToastUtils.showToast(getApplicationContext(), "No Response from Server, Please try again");
                    }
                }

                @Override
                public void onFailure(Call<CreditsDescResponse> call, Throwable t) {
                    ToastUtils.showToast(getApplicationContext(), "No Response from Server, Please try again");
                }
            });
        }
    }


    /**
     * Takes a View so it can serve as a click handler. The ad object is recreated only if it is
     * missing, and the spinner stays visible until the ad opens or fails to load.
     */
    public void rewardAds(View view) {

        if (rewardedVideoAd == null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            rewardedVideoAd.setRewardedVideoAdListener(this);
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        loadRewardedAd();
    }

    private void loadRewardedAd() {
        String adUnitId = getString(R.string.admob_reward_unit_id);
        rewardedVideoAd.loadAd(adUnitId, new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // show() is called only once the ad reports loaded, so the video appears as soon as
        // loading ends.
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Here the guestId is used only when it is not null, so "0" remains for a user with
        // neither id; rewardUser below then reads the session again.
        String uid = "0";
        UserInfo currentUser = UserSession.getCurrentUser(getApplicationContext());

        if (currentUser != null) {
            if (currentUser.getUserId() != null) {
                uid = currentUser.getUserId();
            } else if (currentUser.getGuestId() != null) {
                uid = currentUser.getGuestId();
            }
        }

        RewardModel rewardModel = new RewardModel();
        // Only the amount from the RewardItem is sent; its type is not used.
        rewardModel.setReward(rewardItem.getAmount());
        rewardUser(uid, rewardModel);
    }


    @Override
    public void onRewardedVideoAdOpened() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // Every load error code gets the same toast, and the spinner is hidden first so the user
        // can try again.
        ToastUtils.showToast(getApplicationContext(), "Rewarded Video failed to load, pls try again.");
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation simply closes this activity.
        this.finish();
        return false;
    }

    public void rewardUser(String uid, final RewardModel rewardModel) {
        // The uid argument is replaced whenever a session user exists, by userId and then guestId,
        // so the caller's value counts only when no user is in session.
        UserInfo currentUser = UserSession.getCurrentUser(getApplicationContext());

        if (currentUser != null) {
            uid = currentUser.getUserId();
            if (uid == null) {
                uid = currentUser.getGuestId();
            }
        }

        IRetrofitRestService iService = RestServiceFactory.createService(getApplicationContext());

        if (iService != null) {
            Call<RewardUserResponse> listCall = iService.rewardUser(uid, rewardModel);
            listCall.enqueue(new Callback<RewardUserResponse>() {
                @Override
                public void onResponse(Call<RewardUserResponse> call, Response<RewardUserResponse> mResponse) {
                    try {
                        if (mResponse != null && mResponse.isSuccessful()) {
                            // The local session total grows by the reward, while the label shows
                            // the total the server returns. Exceptions here are swallowed, so a
                            // failed update leaves the label unchanged.
                            UserSession.addCredits(context, rewardModel.getReward());

                            creditsText.setText("Credits\n" + mResponse.body().getData());
                        }
                    } catch (Exception e) {
                        //ignore
                    }
                }

                @Override
                public void onFailure(Call<RewardUserResponse> call, Throwable t) {
                    ToastUtils.showToast(getApplicationContext(), "No Response from Server, Please try again");
                }
            });
        }
    }

    @Override
    public void onResume() {
        // The ad instance follows the activity lifecycle, and destroy releases it when the screen
        // closes.
        rewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        rewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        rewardedVideoAd.destroy(this);
        super.onDestroy();
    }
}
