/*
 * Wraps in-app billing through IabHelper. A singleton created by init sets up one helper that is
 * used for purchases. queryInventory instead builds a separate helper, whose SetupListener,
 * QueryListener and QueryRunnable chain stores the inventory in the shared static field and
 * reports it on a Handler. setupOk, set by the setup callbacks, gates purchase and dispose, and
 * purchase results reach PurchaseCallback once an activity result is passed to
 * handleActivityResult.
 */
package com.ixtafen.learn_to_draw.drawing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.util.Crypto;
import com.ixtafen.learn_to_draw.utils.billing.IabHelper;
import com.ixtafen.learn_to_draw.utils.billing.IabResult;
import com.ixtafen.learn_to_draw.utils.billing.Inventory;
import com.ixtafen.learn_to_draw.utils.billing.Purchase;

public class BillingManager {
	private String tag = "BillingHelper";
	private static BillingManager instance;
	/**
	 * Request code passed to launchPurchaseFlow; handleActivityResult forwards the incoming code
	 * to the helper to match against it.
	 */
	private final int requestCode = 10001;
	/**
	 * Product ids that SetupListener copies into the inventory query.
	 */
	static final String[] skus = {"vip"};
	/**
	 * Written by QueryListener after a successful query and read through getInventory; it is null
	 * until then.
	 */
	static com.ixtafen.learn_to_draw.utils.billing.Inventory inventory;
	private IabHelper helper;
	/**
	 * True only after a successful setup; a failed setup clears it only for response 2, and other
	 * failures leave the previous value.
	 */
	private boolean setupOk;
	private Handler handler;
	
	/**
	 * The listener argument is not used here; inventory queries go through queryInventory instead.
	 */
	private BillingManager(Context context, final OnQueryFinishListener listener){
		String base64EncodedPublicKey = "";
		try {
			base64EncodedPublicKey = Crypto.decrypt(context.getResources().getString(R.string.public_key));
		} catch (Exception e) {
		}
		helper = new IabHelper(context, base64EncodedPublicKey);
		helper.enableDebugLogging(true);
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Log.i(tag, "onIabSetupFinished: " + result + " " + result.getResponse());
				if (result.isFailure()) {
					if(result.getResponse() == 2)
						setupOk = false;
					return;
				}
				setupOk = true;
			}
		});
		// Handler() binds to the constructing thread's looper, so PurchaseCallback delivers
		// results on that thread.
		handler = new Handler();
	}

	/**
	 * Only the first call creates the instance; later calls ignore their context and listener.
	 */
	public static void init(Context context, OnQueryFinishListener listener){
		if(instance == null){
			instance = new BillingManager(context, listener);
		}
	}

	/**
	 * Returns null until init has run.
	 */
	public static BillingManager getInstance(){
		return instance;
	}

	public static com.ixtafen.learn_to_draw.utils.billing.Inventory getInventory(){
		return inventory;
	}

	/**
	 * Uses its own helper and handler, independent of the singleton, so it works before or without
	 * init; listener.queryFinish runs on the calling thread's looper.
	 */
	public static void queryInventory(Context context, OnQueryFinishListener listener){
		String base64EncodedPublicKey = "";
		try {
			base64EncodedPublicKey = Crypto.decrypt(context.getResources().getString(R.string.public_key));
		} catch (Exception e) {
		}

		Handler handler = new Handler();
		IabHelper helper = new IabHelper(context, base64EncodedPublicKey);
		helper.enableDebugLogging(true);
		helper.startSetup(new SetupListener(helper, listener, handler));
	}

	/**
	 * Reruns setup on the existing helper; purchase calls it after a failed setup so that a later
	 * purchase can succeed.
	 */
	public void startSetup() {
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (result.isFailure()) {
					if(result.getResponse() == 2)
						setupOk = false;
					return;
				}
				setupOk = true;
			}
		});
	}

	/**
	 * Returns false once dispose has cleared the helper.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if(helper == null) return false;
		return helper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Releases the helper only when setup succeeded; afterwards PurchaseCallback drops late
	 * results because helper is null.
	 */
	public void dispose() {
		if (setupOk && helper != null) {
			helper.dispose();
			helper = null;
		}
	}

	public void purchase(Activity activity, String productId, final OnPurchaseListener listener) {
		// Without a completed setup no flow is launched; the user gets a message and setup is
		// retried.
		if(setupOk == true) {
			try {
				helper.launchPurchaseFlow(activity, productId, requestCode, new PurchaseCallback(listener, productId), "");
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
				listener.onPurchaseMessage(R.string.fail_init_buy);
			}
		}else {
			listener.onPurchaseMessage(R.string.play_store_not_installed);
			startSetup();
		}
	}
	
	/**
	 * Keeps the requested product id so that the result can be checked against the purchased SKU.
	 */
	private class PurchaseCallback implements IabHelper.OnIabPurchaseFinishedListener{
			private OnPurchaseListener listener;
			private String productId;
			
			public PurchaseCallback(OnPurchaseListener listener, String productId){
				this.listener = listener;
				this.productId = productId;
			}
			
		@Override
		public void onIabPurchaseFinished(final com.ixtafen.learn_to_draw.utils.billing.IabResult result, final Purchase purchase) {
			if(helper == null) return;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (result.isFailure()) {
						int code = result.getResponse();
						// -1005 and 1 end silently, 7 means the item is already owned
						if(code == -1005 || code == 1)
							return;
						if(code == 7){
							listener.onPurchaseMessage(R.string.already_owned);
							listener.onPurchaseFinish(productId, true);
							return;
						}
						listener.onPurchaseMessage(R.string.buy_fail);
						return;
					}
					// Counts as purchased only if a purchase came back and its SKU equals the
					// requested product id.
					listener.onPurchaseFinish(productId, purchase != null && productId.equals(purchase.getSku()));
				}
			});
		}
	}
	
	public interface OnQueryFinishListener {
		public void queryFinish(Inventory inventory);
	}

	public interface OnPurchaseListener {
		public void onPurchaseFinish(String productId, boolean isPurchased);

		public void onPurchaseMessage(int resIdMessage);
	}
}
