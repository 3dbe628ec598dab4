package com.galsatec.comm.ui.map.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.comm.R;
import com.galsatec.comm.bean.AppType;
import com.galsatec.comm.di.scope.ContextLife;
import com.galsatec.comm.tools.IntentUtils;
import com.galsatec.comm.ui.base.BasePresenter;
import com.galsatec.comm.ui.map.contract.IBaseMapContract;
import com.galsatec.comm.ui.map.model.BaseMapModel;
import com.galsatec.comm.ui.map.model.MarkerInfo;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Presenter of the full order map: it draws the markers the timeline put in the
 * "EXTRA_MARKER_INFO" extra of the screen's intent.
 */
public abstract class BaseMapPresenter<V extends IBaseMapContract.View> extends BasePresenter<V> {

    @Inject
    @ContextLife("Activity")
    protected Context mContext;

    @Inject
    protected Activity mActivity;

    @Inject
    protected IntentUtils intentUtils;

    @Inject
    protected BaseMapModel mModel;

    protected List<MarkerInfo> markers = new ArrayList<>();

    /**
     * The client kind this map runs in.
     */
    public abstract AppType getAppType();

    @Override
    public void init() {
        // The key must match the one the timeline writes. A missing extra leaves the list empty,
        // and startLogic then shows the no-record message.
        List<MarkerInfo> extra = intentUtils.getParcelableArrayListExtra("EXTRA_MARKER_INFO");
        // Cleared first so that a second init does not draw every marker twice.
        markers.clear();
        if (extra != null) {
            markers.addAll(extra);
        }
    }

    /**
     * With nothing to draw the screen only tells so.
     */
    @Override
    public void startLogic() {
        // Runs after init, by which time markers holds whatever the intent carried.
        if (markers.isEmpty()) {
            mView.showMessage(mModel.getString(R.string.detail_no_record));
            return;
        }
        mView.showMarkers(markers);
    }
}
