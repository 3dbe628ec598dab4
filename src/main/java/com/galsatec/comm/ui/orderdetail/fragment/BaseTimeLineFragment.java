/*
 * Drives one order's timeline page: a small map above a list of entries, filled by a presenter
 * that the subclass injects. onViewCreated calls initInjector before it looks up the views, then
 * runs init and setupView, and only after those startLogic. That way the presenter exists before
 * anything uses it, and the adapter and click handlers exist before the presenter starts pushing
 * data back. The presenter fills the page through the View methods. The map view's own lifecycle
 * calls are forwarded from the fragment's lifecycle.
 */
package com.galsatec.comm.ui.orderdetail.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.galsatec.comm.R;
import com.galsatec.comm.bean.ExceptionType;
import com.galsatec.comm.bean.MilestoneDetails;
import com.galsatec.comm.bean.OrderDiscrepancy;
import com.galsatec.comm.bean.timeline.DiscrepancyNode;
import com.galsatec.comm.bean.timeline.EventNode;
import com.galsatec.comm.bean.timeline.INodeItem;
import com.galsatec.comm.ui.map.model.MarkerInfo;
import com.galsatec.comm.ui.orderdetail.contract.IBaseTimeLineContract;
import com.galsatec.comm.ui.orderdetail.presenter.BaseTimeLinePresenter;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.OrderMapView;
import com.galsatec.comm.view.StatusDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Timeline page of an order: the order's map above the list of its milestones, events and
 * discrepancies. Once its view exists the fragment injects and hands over its presenter
 * (initInjector), runs init (the presenter's init) and setupView, then the presenter's
 * startLogic. Tapping the map opens the full map, tapping an entry opens its details.
 */
public abstract class BaseTimeLineFragment<P extends BaseTimeLinePresenter> extends Fragment
        implements IBaseTimeLineContract.View {

    /**
     * Holds the simple name of the runtime subclass, not of this base class, because getClass is
     * resolved on the instance.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Set through setPresenter, which initInjector is expected to call. init, onViewCreated and
     * onDestroy skip the presenter while it is null; the click handlers and list rows call it
     * directly.
     */
    protected P mPresenter;

    protected OrderMapView mOrderMapView;

    protected TextView mSlaView;

    protected TextView mEpodView;

    protected RecyclerView mTimeLineView;

    /**
     * Created in setupView, so showTimeLine only works once setupView has run; the order in
     * onViewCreated ensures that for calls made from startLogic.
     */
    protected TimeLineAdapter mAdapter;

    private MaterialDialog progressDialog;

    private StatusDialog statusDialog;

    /**
     * Zoom used to centre the map on the order's latest point.
     */
    private static final float MAP_ZOOM = 14f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBundle is only called when the fragment was given arguments, so implementations need
        // not check for null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            getBundle(arguments);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_timeline, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initInjector();
        mOrderMapView = (OrderMapView) view.findViewById(R.id.timeline_map);
        mSlaView = (TextView) view.findViewById(R.id.tv_sla);
        mEpodView = (TextView) view.findViewById(R.id.tv_upload_epod);
        mTimeLineView = (RecyclerView) view.findViewById(R.id.rv_timeline);
        init();
        setupView(view);
        if (mPresenter != null) {
            mPresenter.startLogic();
        }
    }

    /**
     * Reads the fragment's arguments; only called when there are some.
     */
    public abstract void getBundle(Bundle bundle);

    /**
     * Fills the @Inject fields, sets the presenter and gives it this fragment as its view.
     */
    public abstract void initInjector();

    /**
     * Runs the presenter's init; fragments that override it call super first.
     */
    public void init() {
        if (mPresenter != null) {
            mPresenter.init();
        }
    }

    /**
     * Sets up the list and the click actions; fragments that override it call super.
     */
    public void setupView(View view) {
        mAdapter = new TimeLineAdapter();
        mTimeLineView.setLayoutManager(new LinearLayoutManager(getContext()));
        mTimeLineView.setAdapter(mAdapter);
        // Passes GONE to setLlTruckVisibility, so that part of the map view is not shown on this
        // page.
        mOrderMapView.setLlTruckVisibility(View.GONE);
        // Only taps on the map view itself go to the presenter's gotoFullMap.
        mOrderMapView.getMapView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.gotoFullMap();
            }
        });
        mEpodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.uploadEpod();
            }
        });
    }

    public void setPresenter(P presenter) {
        this.mPresenter = presenter;
    }

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view has to follow its host's lifecycle: it resumes after the fragment does, and
        // it pauses before the fragment in onPause below.
        mOrderMapView.getMapView().onResume();
    }

    @Override
    public void onPause() {
        mOrderMapView.getMapView().onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed with the view rather than in onDestroy, because a new map view is
        // inflated each time the view is recreated.
        mOrderMapView.getMapView().onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The presenter is told first; then any dialogs still showing are dismissed so none
        // outlives the fragment.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        hideStatusDialog();
        super.onDestroy();
    }

    @Override
    public void showTimeLine(List<INodeItem> timeline) {
        // The adapter keeps this list itself rather than a copy, so it shows whatever the list
        // holds when it next draws.
        mAdapter.setItems(timeline);
    }

    /**
     * Centres the map on the latest point: the truck, else the last route point, else the
     * delivery or pickup site.
     */
    @Override
    public void showMapOverlay(List<MarkerInfo> markers) {
        // An empty or missing list leaves the camera where it was.
        if (markers == null || markers.isEmpty()) {
            return;
        }
        // Starts from the last marker and moves to each truck marker it finds, so the last truck
        // marker wins. For example, pickup, delivery, two route points and a truck focus on the
        // truck. The same list without the truck focuses on the second route point.
        MarkerInfo focus = markers.get(markers.size() - 1);
        for (MarkerInfo marker : markers) {
            if (marker.type == MarkerInfo.TYPE_TRUCK) {
                focus = marker;
            }
        }
        // Jumps straight to the point at MAP_ZOOM, replacing whatever zoom the user had set.
        mOrderMapView.getMapView().getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                new LatLng(focus.latitude, focus.longitude), MAP_ZOOM));
    }

    @Override
    public void setSlaViewVisibility(int visibility) {
        mSlaView.setVisibility(visibility);
    }

    @Override
    public void setSlaViewText(String text) {
        mSlaView.setText(text);
    }

    @Override
    public void setupPopEpodMenuView(boolean visible, String text) {
        // The label is set even when the view is being hidden, so it is ready if a later call
        // shows it.
        mEpodView.setText(text);
        setupMenuViewVisibility(visible);
    }

    @Override
    public void setupMenuViewVisibility(boolean visible) {
        mEpodView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSelection(int position) {
        mTimeLineView.scrollToPosition(position);
    }

    @Override
    public void showLoading(String message) {
        // Any dialog still showing is dismissed first, so at most one loading dialog exists and
        // the field always refers to the one on screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new MaterialDialog.Builder(getContext())
                .theme(Theme.LIGHT)
                .content(message)
                .progress(true, 0)
                .build();
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        // showMessage, showError and showToastMessage all end in the same toast here.
        ToastUtils.show(getContext(), message);
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(getContext(), message);
    }

    @Override
    public void showToastMessage(String message) {
        ToastUtils.show(getContext(), message);
    }

    @Override
    public void showStatusDialog(StatusDialog.StatusType statusType, String message,
            DialogInterface.OnDismissListener listener) {
        // The previous status dialog is dismissed before a new one is built, so only one is open
        // at a time.
        hideStatusDialog();
        statusDialog = new StatusDialog(getContext());
        statusDialog.setStuteType(statusType).setMsgInfo(message).setDismissListener(listener).show();
    }

    @Override
    public void hideStatusDialog() {
        if (statusDialog != null) {
            statusDialog.dismiss();
        }
    }

    @Override
    public void onExit() {
        // getActivity is null once the fragment is detached, and then nothing happens.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean openedGps() {
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // False when the system has no location service or the GPS provider is off; other
        // providers are not checked.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Rows of the timeline: a milestone with the time it was reached (dimmed while not reached),
     * an event or discrepancy with its kind, the no-cargo mark.
     */
    protected class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.NodeHolder> {

        /**
         * Formats reached times to the minute in the device's default locale; one formatter serves
         * every row.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        private List<INodeItem> items = new ArrayList<>();

        public void setItems(List<INodeItem> items) {
            // A null list becomes an empty one. The whole list is redrawn, since no finer change
            // is reported.
            this.items = items == null ? new ArrayList<INodeItem>() : items;
            notifyDataSetChanged();
        }

        @Override
        public NodeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_timeline_node, parent, false);
            return new NodeHolder(view);
        }

        @Override
        public void onBindViewHolder(NodeHolder holder, final int position) {
            INodeItem item = items.get(position);
            String title = "";
            String time = "";
            String desc = "";
            // Rows other than milestones count as reached, so only an unreached milestone is
            // dimmed.
            boolean reached = true;
            if (item instanceof BaseTimeLinePresenter.MilestoneNode) {
                MilestoneDetails milestone = ((BaseTimeLinePresenter.MilestoneNode) item).getMilestone();
                title = getString(milestoneLabel(milestone));
                // A milestone counts as reached when it has an actual time; without one its time
                // stays empty and the time view is hidden.
                reached = milestone.actual != null;
                time = reached ? dateFormat.format(milestone.actual) : "";
                desc = milestone.comments == null ? "" : milestone.comments;
            } else if (item instanceof EventNode) {
                ExceptionType type = ((EventNode) item).getException().type;
                // filterTimeLine only adds events whose type is set, so type is not null here.
                title = getString(type.getRes());
            } else if (item instanceof DiscrepancyNode) {
                OrderDiscrepancy discrepancy = ((DiscrepancyNode) item).getDiscrepancy();
                ExceptionType type = discrepancy.getType();
                // A discrepancy without a type falls back to the general cargo discrepancy label.
                title = getString(type == null ? R.string.cargo_discrepancy : type.getRes());
                desc = discrepancy.comments == null ? "" : discrepancy.comments;
            } else if (item instanceof BaseTimeLinePresenter.NoCargoNode) {
                title = getString(R.string.timeline_no_cargo);
            }
            // Every text, visibility and the alpha are set on each bind, because holders are
            // reused and would otherwise keep another row's values.
            holder.titleView.setText(title);
            holder.timeView.setText(time);
            holder.timeView.setVisibility(time.isEmpty() ? View.GONE : View.VISIBLE);
            holder.descView.setText(desc);
            holder.descView.setVisibility(desc.isEmpty() ? View.GONE : View.VISIBLE);
            holder.itemView.setAlpha(reached ? 1f : 0.5f);
            // The click passes the position captured at bind time; the presenter looks that
            // position up in its own timeline, which is the list the adapter shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.viewTimeLineDetails(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Side states (the x_1 milestones) are labelled like the milestone they follow.
         */
        private int milestoneLabel(MilestoneDetails milestone) {
            // milestone.id is not null here because filterTimeLine skips milestones without an id,
            // and a switch on a null enum would throw. Any id not listed gets the ePOD label.
            switch (milestone.id) {
                case MILESTONE_1:
                    return R.string.short_create_time;
                case MILESTONE_2:
                case MILESTONE_2_1:
                    return R.string.consignee_title_allocated;
                case MILESTONE_3:
                case MILESTONE_3_1:
                    return R.string.hubshipper_title_dispatched;
                case MILESTONE_4:
                case MILESTONE_4_1:
                    return R.string.picked;
                case MILESTONE_5:
                    return R.string.consignee_title_delivered;
                default:
                    return R.string.epod;
            }
        }

        class NodeHolder extends RecyclerView.ViewHolder {
            final TextView titleView;
            final TextView timeView;
            final TextView descView;

            NodeHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_node_title);
                timeView = (TextView) itemView.findViewById(R.id.tv_node_time);
                descView = (TextView) itemView.findViewById(R.id.tv_node_desc);
            }
        }
    }
}
