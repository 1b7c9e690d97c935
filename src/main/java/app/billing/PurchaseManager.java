/*
 * Connects the engine's add-in requests to Google Play Billing and a rewarded-ad helper. Callers
 * fill one shared Request through loadText, dispatchRequest or dispatchAdRequest. Purchases and
 * dialogs go through a Handler, while ads go straight to RewardedAdWrapper. Every outcome ends as
 * one of three Runnables posted to the activity, which report code 0, 1 or 2 to the request's
 * EffectListener. init must run first, because initBilling creates the Request, config, ad helper
 * and BillingClient; once connected, purchase history is queried so owned items are consumed and
 * acknowledged.
 */
package app.billing;

import app.ads.RewardListener;
import app.ads.RewardedAdWrapper;
import app.render.callback.EffectListener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.engine.platform.host.Application;

import game.engine.StringTable;

import strings.StringPool;

import analytics.PurchaseTracker;

import addins.AbstractAddin;
import addins.Request;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;

public class PurchaseManager extends AbstractAddin
{
	private Handler handler;
	/**
	 * Single Request reused by every call. Each dispatch overwrites it, and the posted tasks read
	 * it only when they run, so callbacks reach whichever listener was stored last.
	 */
	private Request request;
	private Properties config;
	private BillingClient billingClient;
	private RewardedAdWrapper paymentHelper;
	/**
	 * Set only when a billing flow launches, and cleared after tracking, so PurchaseTracker
	 * records each launched flow at most once.
	 */
	private String productId;
	private double productPrice;
	private SkuDetailsResponseListener skuDetailsListener;
	private Runnable successTask;
	private Runnable failureTask;
	private Runnable retryTask;
	private RewardListener listener;
	private PurchaseHistoryResponseListener purchaseHistoryListener;
	private AcknowledgePurchaseResponseListener acknowledgeListener;
	
	/**
	 * Builds every callback up front; nothing touches billing until initBilling runs.
	 */
	public PurchaseManager()
	{
		productId = null;
		productPrice = 0.0;
		// 1: query the product and start the purchase flow, 2: show the dialog
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case 1: {
						startPurchaseFlow(request);
						break;
					}
					case 2: {
						showPurchaseDialog(request);
						break;
					}
				}
				// Returning false lets Handler.handleMessage run as well; Runnables posted with
				// postDelayed on this handler never reach this callback.
				return false;
			}
		});
		skuDetailsListener = new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(final BillingResult result, final List<SkuDetails> skuDetailsList) {
				// 0 is BillingClient's OK code. An empty list or any other code reports failure
				// through failureTask.
				if (result.getResponseCode() == 0) {
					if (skuDetailsList.size() > 0) {
						for (final SkuDetails skuDetails : skuDetailsList) {
							final BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
							final BillingResult responseCode = billingClient.launchBillingFlow(activity, flowParams);
							if (responseCode.getResponseCode() == 0) {
								// Remembered for PurchaseTracker until onPurchasesUpdated confirms
								// the purchase. The price is divided by one million, so 1990000
								// becomes 1.99.
								productId = skuDetails.peC3673();
								productPrice = skuDetails.Jpr672() / 1000000.0;
							}
							else {
								activity.postRunnable(failureTask);
							}
						}
					}
					else {
						activity.postRunnable(failureTask);
					}
				}
				else {
					activity.postRunnable(failureTask);
				}
			}
		};
		// Event 0 also logs an analytics event carrying the request's sku.
		successTask = new Runnable() {
			@Override
			public void run() {
				request.listener.onEvent(0, request.kind, request.data);
				activity.logEvent(StringPool.values[47], request.sku);
			}
		};
		failureTask = new Runnable() {
			@Override
			public void run() {
				request.listener.onEvent(1, request.kind, request.data);
			}
		};
		// Event 2 is posted when a rewarded ad is shown, before its outcome is known.
		retryTask = new Runnable() {
			@Override
			public void run() {
				request.listener.onEvent(2, request.kind, request.data);
			}
		};
		// Maps the ad helper's callbacks onto the three tasks and logs an event when the ad ends
		// in success.
		listener = new RewardListener() {
			@Override
			public void onAdShown() {
				activity.postRunnable(retryTask);
			}
			
			@Override
			public void onAdClosed(boolean success, boolean allowAnother) {
				if (success) {
					activity.postRunnable(successTask);
					activity.logEvent(StringPool.values[48], StringPool.values[49]);
				} else {
					activity.postRunnable(failureTask);
				}
			}
		};
		// Runs after connecting and after a failed retried consume. Each qualifying record is
		// rebuilt as a Purchase, consumed with retry 0 so this path never schedules another retry,
		// and acknowledged when needed; a record whose JSON cannot be parsed is logged and
		// skipped.
		purchaseHistoryListener = new PurchaseHistoryResponseListener() {
			@Override
			public void onPurchaseHistoryResponse(final BillingResult result, final List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
				if (result.getResponseCode() == 0 && purchaseHistoryRecordList != null) {
					for (final PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
						try {
							final Purchase purchase = new Purchase(
								purchaseHistoryRecord.py4e671(),
								purchaseHistoryRecord.peC3673()
							);
							if (purchase.Jpr672() == 1) {
								consumeItem(purchase, 0);
								if (!purchase.j675()) {
									acknowledgePurchase(purchase);
								}
							}
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		acknowledgeListener = new AcknowledgePurchaseResponseListener() {
			@Override
			public void onAcknowledgePurchaseResponse(final BillingResult result) {
				result.getResponseCode();
			}
		};
	}
	
	/**
	 * Consumes by purchase token asynchronously. With retry 1, a failed consume re-queries
	 * purchase history after 5 seconds, and that path consumes with retry 0, so one failure leads
	 * to at most one extra attempt.
	 */
	private void consumeItem(final Purchase purchase, final int retry) {
		final ConsumeParams.Builder params =
			ConsumeParams.newBuilder();
		params.Jpr672(purchase.peC3673());
		billingClient.consumeAsync(params.build(), new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(final BillingResult result, final String purchaseToken) {
				if (result.getResponseCode() != 0 && retry == 1) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							queryInAppPurchases();
						}
					}, 5000L);
				}
			}
		});
	}
	
	private void queryInAppPurchases() {
		billingClient.queryPurchaseHistoryAsync("inapp", purchaseHistoryListener);
	}
	
	private void showPurchaseDialog(final Request request) {
		final Dialog customView = new AlertDialog.Builder(activity)
		.setTitle(request.title)
		.setMessage(request.message)
		.setPositiveButton(StringPool.values[43], (DialogInterface dialog, int which) -> {
			activity.postRunnable(successTask);
		})
		.setNegativeButton(StringPool.values[44], (DialogInterface dialog, int which) -> {
			activity.postRunnable(failureTask);
		})
		.create();
		// Not cancelable, so the dialog closes only through its buttons and each showing ends in
		// exactly one success or failure task.
		customView.setCancelable(false);
		customView.setCanceledOnTouchOutside(false);
		customView.show();
	}
	
	/**
	 * Clears any remembered product first so a stale id or price is never tracked. It then
	 * requests details for the single sku as an in-app product; the launch continues in
	 * skuDetailsListener, and a thrown exception reports failure.
	 */
	private void startPurchaseFlow(final Request request) {
		try {
			productId = null;
			productPrice = 0.0;
			final List<String> arrayList = new ArrayList<String>();
			arrayList.add(request.sku);
			final SkuDetailsParams.Builder skuParams =
				SkuDetailsParams.newBuilder();
			skuParams.setSkusList(arrayList).setType("inapp");
			billingClient.querySkuDetailsAsync(skuParams.build(), skuDetailsListener);
		}
		catch (Exception e) {
			activity.postRunnable(failureTask);
		}
	}
	
	private void acknowledgePurchase(final Purchase purchase) {
		final AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().Jpr672(purchase.peC3673()).build();
		billingClient.acknowledgePurchase(params, acknowledgeListener);
	}
	
	private void initBilling() {
		// StringPool must be loaded before the dialogs and log events read StringPool.values.
		StringPool.load();
		config = new Properties();
		request = new Request();
		try {
			final InputStream inStream = StringTable.openBytesStream("Spgu/", "zUBnicKt3sY.I6k");
			config.load(inStream);
			inStream.close();
			// The ad helper receives the same config properties that loadText later uses to look
			// up skus.
			paymentHelper = new RewardedAdWrapper(activity, listener, config);
			billingClient = BillingClient.newBuilder(activity)
				.enablePendingPurchases()
				.setListener(new PurchasesUpdatedListener() {
					@Override
					public void onPurchasesUpdated(final BillingResult result, final List<Purchase> list) {
						// For each qualifying purchase: acknowledge if needed, schedule the
						// consume, and report success to the request's listener.
						if (result.getResponseCode() == 0 && list != null) {
							for (final Purchase purchase : list) {
								if (purchase.Jpr672() == 1) {
									if (!purchase.j675()) {
										acknowledgePurchase(purchase);
									}
									final Purchase finalPurchase = purchase;
									// The consume waits two seconds and is allowed one retry; see
									// consumeItem.
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											consumeItem(finalPurchase, 1);
										}
									}, 2000L);
									activity.postRunnable(successTask);
									// Tracked only when a launch through skuDetailsListener set
									// both values. They are cleared straight after, so a second
									// purchase in the same list is not tracked again.
									if (productId != null && productPrice > 0.0) {
										PurchaseTracker.track(productId, productPrice, purchase);
										productPrice = 0.0;
										productId = null;
									}
								}
								else {
									purchase.Jpr672();
								}
							}
						}
						else if (result.getResponseCode() == 1) {
							activity.postRunnable(failureTask);
						}
						else {
							activity.postRunnable(failureTask);
						}
					}
				}).build();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(final BillingResult result) {
				// Once connected, history is queried so purchases still owned from earlier
				// sessions are consumed and acknowledged.
				if (result.getResponseCode() == 0) {
					queryInAppPurchases();
				}
			}
			
			@Override
			public void onBillingServiceDisconnected() {
			}
		});
	}
	
	@Override
	public void init() {
		// Initialization is posted to the activity instead of running here. request, config and
		// both clients exist only after that runnable runs, so it must come before any request is
		// dispatched.
		activity.postRunnable(new Runnable() {
			@Override
			public void run() {
				initBilling();
			}
		});
	}
	
	/**
	 * With payments disabled, it queues the notice dialog and returns true. Otherwise it returns
	 * the ad helper's result for params; any exception is logged and returns false.
	 */
	@Override
	public boolean dispatchRequest(final String sku, final int kind, final Object data, final EffectListener listener, final Object... params) {
		try {
			request.data = data;
			request.sku = sku;
			request.kind = kind;
			request.listener = listener;
			if (!AbstractAddin.paymentEnabled) {
				request.title = StringPool.values[41];
				request.message = StringPool.values[42];
				final Message message = handler.obtainMessage();
				message.what = 2;
				message.obj = request;
				handler.sendMessage(message);
				return true;
			}
			return paymentHelper.show(params);
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	public void pause() {
		super.pause();
	}
	
	@Override
	public void resume() {
		super.resume();
	}
	
	/**
	 * sku is a key into the loaded config, and the property found there becomes request.sku.
	 * bypass or disabled payments shows the dialog with the given title and message; otherwise
	 * message 1 starts the purchase flow.
	 */
	@Override
	public void loadText(final String title, final String message, final String sku, final EffectListener effectListener, final int kind, final Object data, final boolean bypass)
	{
		try {
			request.data = data;
			request.title = title;
			request.message = message;
			request.kind = kind;
			request.listener = effectListener;
			// Property values are read as ISO-8859-1; re-decode them as UTF-8
			request.sku = new String(
				config.getProperty(sku).getBytes("ISO-8859-1"), "utf8"
			);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (bypass || !AbstractAddin.paymentEnabled) {
			final Message message2 = handler.obtainMessage();
			message2.what = 2;
			message2.obj = request;
			handler.sendMessage(message2);
		}
		else {
			final Message message2 = handler.obtainMessage();
			message2.what = 1;
			message2.obj = request;
			handler.sendMessage(message2);
		}
	}
	
	/**
	 * Ends the billing connection only when it is ready, and releases the ad helper. The fields
	 * nulled here are used by every other method, so dispose must be the last call.
	 */
	@Override
	public void dispose() {
		request = null;
		if (config != null) {
			config.clear();
		}
		config = null;
		if (billingClient != null && billingClient.isReady()) {
			billingClient.endConnection();
		}
		handler = null;
		successTask = null;
		failureTask = null;
		if (paymentHelper != null) {
			paymentHelper.dispose();
			paymentHelper = null;
		}
		listener = null;
	}
	
	@Override
	public void stop() {
		super.stop();
	}
	
	/**
	 * With payments disabled there is nothing to load, so it always reports ready; otherwise
	 * readiness is the ad helper's.
	 */
	@Override
	public boolean isReady() {
		if (!AbstractAddin.paymentEnabled) {
			return true;
		}
		return paymentHelper.isReady();
	}
	
	@Override
	public void onCreate(final Application activity) {
		super.onCreate(activity);
	}
	
	@Override
	public void onDestroy(final Application activity) {
		super.onDestroy(activity);
	}
	
	/**
	 * Same flow as dispatchRequest, except the ad helper's showAd decides the result.
	 */
	@Override
	public boolean dispatchAdRequest(final String sku, final int kind, final Object data, final EffectListener listener) {
		try {
			request.data = data;
			request.sku = sku;
			request.kind = kind;
			request.listener = listener;
			if (!AbstractAddin.paymentEnabled) {
				request.title = StringPool.values[41];
				request.message = StringPool.values[42];
				final Message message = handler.obtainMessage();
				message.what = 2;
				message.obj = request;
				handler.sendMessage(message);
				return true;
			}
			return paymentHelper.showAd();
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	public void start() {
		super.start();
	}
	
	@Override
	public String getTag() {
		return null;
	}
}
