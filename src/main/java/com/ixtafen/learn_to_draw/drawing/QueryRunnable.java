/*
 * Posted by QueryListener, it passes the fetched inventory to the OnQueryFinishListener held by
 * the originating SetupListener, on that listener's handler thread.
 */
package com.ixtafen.learn_to_draw.drawing;

import com.ixtafen.learn_to_draw.utils.billing.Inventory;

class QueryRunnable implements Runnable {
    final QueryListener owner;
    final Inventory inventory;

    QueryRunnable(QueryListener owner, Inventory inv){
        this.owner = owner;
        this.inventory = inv;
    }

    @Override
    public void run() {
        owner.setupListener.queryListener.queryFinish(inventory);
    }


}
