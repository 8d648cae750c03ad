/*
 * Setup callback for the helper built by BillingManager.queryInventory. After a successful setup,
 * it requests the inventory for every SKU in BillingManager.skus and hands the result to a
 * QueryListener, which reaches back to this object for the handler and query callback. A failed
 * setup ends the chain with no callback.
 */
package com.ixtafen.learn_to_draw.drawing;

import android.os.Handler;

import com.ixtafen.learn_to_draw.utils.billing.IabHelper;

import java.util.ArrayList;
import java.util.List;

final class SetupListener implements IabHelper.OnIabSetupFinishedListener{
    final IabHelper helper;
    final BillingManager.OnQueryFinishListener queryListener;
    final Handler handler;

    SetupListener(IabHelper helper, BillingManager.OnQueryFinishListener queryListener, Handler handler){
        this.helper = helper;
        this.queryListener = queryListener;
        this.handler = handler;
    }

    @Override
    public void onIabSetupFinished(com.ixtafen.learn_to_draw.utils.billing.IabResult result) {
        if (result.isFailure()) {
            int errorCode = result.getResponse();
            return;
        }
        try {
            List<String> list = new ArrayList<>(8);
            for(int i = 0; i < BillingManager.skus.length; i++){
                list.add(BillingManager.skus[i]);
            }
            // true asks for item details as well; null passes no subscription SKUs.
            helper.queryInventoryAsync(true, list, null, new QueryListener(this));
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }


}
