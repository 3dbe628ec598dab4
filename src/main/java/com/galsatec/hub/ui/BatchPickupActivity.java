package com.galsatec.hub.ui;

import com.galsatec.hub.R;
import com.galsatec.hub.adapter.OrderListAdapter;
import com.galsatec.hub.model.event.RatingViewEvent;
import com.galsatec.hub.model.event.SearchRatingDriverByOrdersEvent;
import com.galsatec.hub.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Batch pickup of the orders scanned one by one: the title shows the checked count over all
 * listed orders, and the screen returns RESULT_OK to the scanner once every order is picked up.
 */
public class BatchPickupActivity extends SinglePickupGroupOrderList {

    @Override
    public void refreshCheckedState() {
        super.refreshCheckedState();
        // Read after super has refreshed the checks, so the title matches them.
        OrderListAdapter.CheckSummary checkSummary = adapter.buildSelection(false);
        // E.g. 3 checked out of 5 listed shows the order text followed by "(3/5)".
        setTitle(getString(R.string.order) + "(" + checkSummary.checkedCount + "/" + getTotalCount() + ")");
    }

    /**
     * All listed orders done: rating on the scan page and back to the scanner. Otherwise the
     * remaining orders are listed again.
     */
    @Override
    protected void afterRatingFinish(String appendMsg) {
        // Compares counts only, against every listed order.
        boolean allSucc = successOrderIds.size() == getTotalCount();
        LogUtil.info2(TAG, "afterRatingFinish " + appendMsg + " success: " + successOrderIds.size()
                + " total: " + getTotalCount());
        // No rating event is posted when nothing succeeded. The scan page gets it only when all
        // orders succeeded; otherwise it goes to the view-all page.
        if (successOrderIds.size() > 0) {
            EventBus.getDefault().post(new SearchRatingDriverByOrdersEvent(successOrderIds,
                    allSucc ? RatingViewEvent.Page.SCAN : RatingViewEvent.Page.VIEW_ALL));
        }
        if (allSucc) {
            setResult(RESULT_OK);
            finish();
        } else {
            refreshWithForce();
        }
    }
}
