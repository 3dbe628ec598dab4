/*
 * Shows checked over total orders in the title and, once rating finishes, closes with RESULT_OK if
 * every order succeeded or forces a refresh otherwise.
 */
package com.galsatec.hub.ui;

import com.galsatec.hub.R;
import com.galsatec.hub.adapter.OrderListAdapter;
import com.galsatec.hub.model.event.RatingViewEvent;
import com.galsatec.hub.model.event.SearchRatingDriverByOrdersEvent;
import com.galsatec.hub.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class BatchDeliveryActivity extends SingleCDeliveryGroupOrderList {

    @Override
    public void refreshCheckedState() {
        super.refreshCheckedState();
        OrderListAdapter.CheckSummary checkSummary = adapter.buildSelection(false);
        setTitle(getString(R.string.order) + "(" + checkSummary.checkedCount + "/" + getTotalCount() + ")");
    }

    @Override
    protected void afterRatingFinish(String appendMsg) {
        // For example, 5 of 5 succeeded posts the rating search for SCAN and closes, 3 of 5 posts
        // it for VIEW_ALL and refreshes, and 0 posts nothing.
        boolean allSucc = successOrderIds.size() == getTotalCount();
        LogUtil.info2(TAG, "ratingAfterFinish()>>" + appendMsg
                + " successOrderIds.size(): " + successOrderIds.size()
                + " getTotalCount(): "+getTotalCount()
                + " isAllSuccess: " + allSucc);
        if (successOrderIds.size() > 0) {
            //搜索评星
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
