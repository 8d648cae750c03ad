/*
 * Receives the result of the inventory query started by SetupListener. On success with a non-null
 * inventory, it stores the inventory in BillingManager's shared field and, when a query listener
 * exists, posts a QueryRunnable to the setup handler. Failures and null results end quietly with
 * no callback.
 */
package com.ixtafen.learn_to_draw.drawing;

import com.ixtafen.learn_to_draw.utils.billing.IabHelper;
import com.ixtafen.learn_to_draw.utils.billing.Inventory;

class QueryListener implements IabHelper.QueryInventoryFinishedListener {
    final SetupListener setupListener;

    QueryListener(SetupListener setupListener){
        this.setupListener = setupListener;
    }

    @Override
    public void onQueryInventoryFinished(com.ixtafen.learn_to_draw.utils.billing.IabResult result, Inventory inv) {
        if(result.isFailure()) {
            return;
        }
        if(inv == null) {
            return;
        }
        BillingManager.inventory = inv;
        if(setupListener.queryListener != null){
            setupListener.handler.post(new QueryRunnable(this, inv));
        }
    }


}
