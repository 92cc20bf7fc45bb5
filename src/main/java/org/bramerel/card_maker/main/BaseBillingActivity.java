/*
 * Activity base class that wraps an IabHelper for in-app purchases. initBilling creates and starts
 * the helper, purchaseItem launches a purchase with request code 10991, and onActivityResult
 * routes that result back to the helper, which then calls purchaseListener. That listener checks
 * the outcome and consumes "premium" and "purchase_credit" purchases through consumeListener; for
 * credits it first posts a 100-credit reward to the server through grantReward. Every listener
 * reads the shared iabHelper field, which onDestroy disposes and nulls, so callbacks that arrive
 * after destruction return early. Subclasses react through the package-private hook methods.
 */
package org.bramerel.card_maker.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import ecards.greetings.wishes.maker.R;

import java.util.ArrayList;
import java.util.List;

import org.bramerel.card_maker.models.RewardModel;
import org.bramerel.card_maker.models.RewardUserResponse;
import org.bramerel.card_maker.models.UserInfo;
import org.bramerel.card_maker.network.retrofit.IRetrofitRestService;
import org.bramerel.card_maker.network.retrofit.RestServiceFactory;
import org.bramerel.card_maker.usersession.UserSession;
import org.bramerel.util.IabHelper;
import org.bramerel.util.IabResult;
import org.bramerel.util.Purchase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

	/*
	 * Base class for In-App Purchase activity
	 */

public abstract class BaseBillingActivity extends android.support.v7.app.AppCompatActivity {
	final String logTag = "Greeting IAB";
	/**
	 * Set false in onCreate and true as the last step of onDestroy, so it records whether the
	 * activity has been torn down.
	 */
	boolean destroyed = false;
	protected boolean initialized = false;
	// Use this instance of the IabHelper class to query the Google Play Billing Service.
	private IabHelper iabHelper;
	/**
	 * Gates the setup-failure log line and toast in initBilling, and is set from initBilling's
	 * second argument.
	 */
	private boolean showErrors;
	
	protected IabHelper getHelper() {
		return iabHelper;
	}
	
	protected void setHelper(IabHelper helper) {
		this.iabHelper = helper;
	}
	
	public void setShowErrors(boolean showErrors) {
		this.showErrors = showErrors;
	}
	
	protected void logError(String msg) {
		Log.e(logTag, "**** In-App Billing Error: " + msg);
	}
	
	protected void purchaseItem(Activity activity, String sku) {
		launchPurchaseFlow(activity, sku, "inapp");
	}
	
	/**
	 * Every purchase uses request code 10991, the payload "greeting_purchase_credit" and
	 * purchaseListener. With no helper (billing not initialized, or already destroyed) nothing
	 * happens. A purchase started while another helper operation is running only prints the stack
	 * trace.
	 */
	protected void launchPurchaseFlow(Activity activity, String sku, String receipt) {
		IabHelper iabHelper = getHelper();
		if (iabHelper != null) {
			try {
				iabHelper.launchPurchaseFlow(activity, sku, 10991, purchaseListener, "greeting_purchase_credit");
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
		}
	}

	// Purchase results are handed to the billing helper first.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10991 must match the request code used in launchPurchaseFlow. For that code the
		// superclass is called only when a helper exists and declines the result.
		if (requestCode == 10991) {
			if (iabHelper != null) {
				if (iabHelper.handleActivityResult(requestCode, resultCode,
						data)) {
				} else {
					super.onActivityResult(requestCode, resultCode, data);
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		destroyed = false;
	}
	
	// Dispose of the billing helper when the activity is destroyed.
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Disposing and nulling the field makes the purchase, consume and setup listeners return
		// early if the helper calls back later.
		if (iabHelper != null) {
			try {
				iabHelper.dispose();
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
			iabHelper = null;
		}
		destroyed = true;
	}
	
	// A useful function for displaying contextual messages.
	public void showToast(int id) {
		// Duration 1 is Toast.LENGTH_LONG.
		Toast.makeText(this, getResources().getString(id), 1).show();
	}
	
	/**
	 * Reads the payload and returns true for every purchase, so purchaseListener goes on to
	 * consume it.
	 */
	boolean verifyPurchase(Purchase purchase) {
		purchase.getDeveloperPayload();
		return true;
	}
	
	IabHelper.QueryInventoryFinishedListener queryListener = new IabHelper.QueryInventoryFinishedListener() {
	};
	
	// Called once a purchase has been consumed; hands the result to the subclass hooks.
	
	IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
		
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (iabHelper == null) {
				return;
			} else {
				// Successfully consumed the purchase.
				if (result.isSuccess()) {
					// The subclass hook runs while holding the helper's monitor.
					synchronized (iabHelper) {
						BaseBillingActivity.this
								.onPurchaseConsumed(iabHelper, purchase, result);
					}
				} else {
					// Something went wrong in selling the item.
					logError("Did not handle purchase: " + purchase
							+ " result: " + result);
					BaseBillingActivity.this.onPurchaseNotHandled(iabHelper);
				}
				return;
			}
		}
	};
	
	// Verifies a finished purchase and consumes it; a credit purchase also grants a reward.
	
	IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
		
		
		@Override
		public void onIabPurchaseFinished(IabResult iabResult, Purchase purchase) {
			if (iabHelper == null) {
				return;
			}
			// Error codes passed to onPurchaseError are 101 when Play reports a failure and 102
			// when verifyPurchase rejects the purchase. An exception thrown by verifyPurchase is
			// swallowed, and the purchase continues as if it had been verified.
			if (iabResult.isFailure()) {
				logError("Purchase did not go through. " + iabResult);
				onPurchaseError(iabHelper, 101);
				return;
			}
			
			try {
				if (!verifyPurchase(purchase)) {
					logError("Purchase did not go through. User verification failed.");
					onPurchaseError(iabHelper, 102);
					return;
				}
				
			} catch (Exception e) {
			
			}
			// Successful purchase of a consumable product.
			if (purchase.getSku().equals("premium")) {
				// A "premium" purchase is consumed with no reward. SKUs other than "premium" and
				// "purchase_credit" are neither consumed nor rewarded.
				try {
					iabHelper.consumeAsync(purchase,
							consumeListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
				}
			} else if (purchase.getSku().equals("purchase_credit")) {
				// grant reward
				String userId = "0";
				// The id falls back from the user id to the guest id to "0". grantReward repeats
				// this lookup itself.
				UserInfo userInfo = UserSession.getCurrentUser(getApplicationContext());
				if (userInfo != null) {
					if (userInfo.getUserId() != null) {
						userId = userInfo.getUserId();
					} else if (userInfo.getGuestId() != null) {
						userId = userInfo.getGuestId();
					}
				}
				RewardModel reward = new RewardModel();
				// Each credit purchase is worth 100 credits, and they are added locally only after
				// the server accepts the reward.
				reward.setReward(100);
				grantReward(userId, reward);
				// Consumption is requested right after the reward call is queued, without waiting
				// for the server's answer.
				try {
					iabHelper.consumeAsync(purchase,
							consumeListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
				}
			}
		}
		
	};
	
	/////////  Override me  /////////
	
	// Called when we can't get billing connected or purchase errors happen
	void onPurchaseError(IabHelper iabHelper, int errorCode) {
	
	}
	
	// Called when billing setup fails
	void onSetupFailed(IabHelper iabHelper) {
	
	}
	
	// Called when consumeAsync is successful
	void onPurchaseConsumed(IabHelper iabHelper, Purchase purchase, IabResult result) {
	
	}
	
	// Called when consumeAsync is not handled
	void onPurchaseNotHandled(IabHelper iabHelper) {
	
	}
	
	protected void initBilling(final boolean queryInventory, boolean shouldShowToast) {
		// Runs before setup so that the failure branches below see the requested error reporting.
		setShowErrors(shouldShowToast);
		
		try {
			IabHelper iabHelper = new IabHelper(
					getApplicationContext(),
					"BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER"
			);
			setHelper(iabHelper);
			
			iabHelper.enableDebugLogging(false, logTag);
			// Setup is asynchronous. The callback checks the field rather than the local helper,
			// so it does nothing if onDestroy has already run.
			iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() { // setup finished here
				
				@Override
				public void onIabSetupFinished(IabResult result) {
					if (result.isSuccess()) {
						if (BaseBillingActivity.this.iabHelper == null) {
							return;
						}
						
						if (queryInventory) {
							List<String> mSkuList = new ArrayList<>();
							mSkuList.add("purchase_credit");
						}
					} else {
						if (showErrors) {
							logError("Problem setting up in-app billing: " + result);
						}
						onSetupFailed(getHelper());
						return;
					}
				}
			});
		} catch (Throwable th) {
			// Covers exceptions from constructing or starting the helper. onSetupFailed is called
			// only if setHelper has already run.
			logError("Exception while setting up in-app billing: " + th.toString());
			IabHelper iabHelper = getHelper();
			if (iabHelper != null) {
				onSetupFailed(iabHelper);
			}
			if (showErrors) {
				showToast(R.string.iab_setup_failed);
			}
		}
	}
	
	
	public void grantReward(String userId, final RewardModel reward) {
		// check for login
		UserInfo userInfo = UserSession.getCurrentUser(getApplicationContext());
		if (userInfo != null) {
			// A session user overrides the userId argument, preferring the user id over the guest
			// id. The argument is kept only when there is no session user.
			userId = userInfo.getUserId();
			if (userId == null) {
				userId = userInfo.getGuestId();
			}
		}
		IRetrofitRestService restService = RestServiceFactory.createService(getApplicationContext());
		if (restService != null) {
			Call<RewardUserResponse> rewardResponseCall = restService.rewardUser(userId, reward);
			rewardResponseCall.enqueue(new Callback<RewardUserResponse>() {
				@Override
				public void onResponse(Call<RewardUserResponse> call, Response<RewardUserResponse> response) {
					try {
						// Credits are added locally only on an HTTP success. Exceptions and
						// network failures are ignored, so a failed call grants nothing and is not
						// retried.
						if (response != null && response.isSuccessful()) {
							UserSession.addCredits(BaseBillingActivity.this, reward.getReward());
						}
					} catch (Exception ex) {
						// do nothing
					}
				}
				
				@Override
				public void onFailure(Call<RewardUserResponse> call, Throwable t) {
					// do nothing
				}
			});
		}
	}
}
