package com.galsatec.comm.ui.orderdetail.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.baidu.location.BDLocation;
import com.galsatec.comm.bean.AppType;
import com.galsatec.comm.bean.AttachmentDetails;
import com.galsatec.comm.bean.ExceptionDetails;
import com.galsatec.comm.bean.HistoryDiscrepancyInfo;
import com.galsatec.comm.bean.ILocationDetails;
import com.galsatec.comm.bean.MilestoneDetails;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.bean.OrderDiscrepancy;
import com.galsatec.comm.bean.OrderLineDetails;
import com.galsatec.comm.bean.OrderLineDiscrepancyDetail;
import com.galsatec.comm.bean.TrackPointList;
import com.galsatec.comm.bean.mobilebean.LocationDetails;
import com.galsatec.comm.bean.timeline.DiscrepancyNode;
import com.galsatec.comm.bean.timeline.EventNode;
import com.galsatec.comm.bean.timeline.INodeItem;
import com.galsatec.comm.bean.timeline.NoCargoDetail;
import com.galsatec.comm.di.scope.ContextLife;
import com.galsatec.comm.tools.RxBaiduLocation;
import com.galsatec.comm.ui.base.BasePresenter;
import com.galsatec.comm.ui.map.model.MarkerInfo;
import com.galsatec.comm.ui.orderdetail.contract.IBaseTimeLineContract;
import com.galsatec.comm.ui.orderdetail.model.BaseTimeLineModel;
import com.galsatec.comm.utils.UnitTypeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Presenter of the order timeline page. Subclasses supply the order (its milestones,
 * discrepancies, sites and lines) and the track points; this class turns them into the timeline
 * entries and the map markers, and keeps which truck the map follows.
 */
public abstract class BaseTimeLinePresenter<V extends IBaseTimeLineContract.View>
        extends BasePresenter<V> {

    /**
     * Plate of the truck whose route the map shows; shared by the timeline and the truck picker.
     */
    private static String currentTruckName;

    @Inject
    @ContextLife("Activity")
    protected Context mContext;

    @Inject
    protected Fragment mFragment;

    @Inject
    protected BaseTimeLineModel mModel;

    /**
     * Latest location fix since startLogic; null until one arrives.
     */
    protected BDLocation location;

    /**
     * Whether the user may act on the order, as the order detail screen last reported.
     */
    protected boolean isOperational;

    /**
     * Routes of the order's trucks, one list per truck.
     */
    protected List<TrackPointList> trackPointLists = new ArrayList<>();

    protected List<INodeItem> timeline = new ArrayList<>();

    /**
     * Markers of the last displayMapOverlay, also handed to the full map screen.
     */
    protected ArrayList<MarkerInfo> mMakerInfos = new ArrayList<>();

    public BaseTimeLinePresenter() {
    }

    public static String getCurrentTruckName() {
        return currentTruckName;
    }

    public static void setCurrentTruckName(String truckName) {
        currentTruckName = truckName;
    }

    /**
     * Starts each page with no truck chosen.
     */
    @Override
    public void init() {
        // The field is static and outlives the page, so a truck chosen on an earlier order would
        // otherwise be looked up in this order's routes.
        currentTruckName = null;
    }

    /**
     * Follows the device location for as long as the page lives.
     */
    @Override
    public void startLogic() {
        mRxManage.add(new RxBaiduLocation(mContext).getLocation()
                .subscribe(new RxBaiduLocation.LocationObserver() {
                    @Override
                    public void onNext(BDLocation bdLocation) {
                        super.onNext(bdLocation);
                        // Written from the location callback; readers see whichever fix came last,
                        // or null.
                        location = bdLocation;
                    }
                }));
    }

    /**
     * Draws the order: SLA, menu, timeline and map.
     */
    public abstract void setupView();

    /**
     * Rebuilds the timeline: each milestone followed by its events (the no-cargo mark goes after
     * the pickup milestone), then the reported discrepancies; milestones without an id are left
     * out. The view then shows the new entries.
     */
    public void filterTimeLine() {
        timeline.clear();
        NoCargoDetail noCargo = getNoCargoDetail();
        List<MilestoneDetails> milestones = getMilestones();
        if (milestones != null) {
            for (MilestoneDetails milestone : milestones) {
                // A milestone without an id is dropped together with its events and any no-cargo
                // mark meant for it.
                if (milestone == null || milestone.id == null) {
                    continue;
                }
                timeline.add(new MilestoneNode(milestone));
                if (milestone.exceptions != null) {
                    for (ExceptionDetails exception : milestone.exceptions) {
                        // Events without a type are not shown.
                        if (exception != null && exception.type != null) {
                            timeline.add(new EventNode(exception));
                        }
                    }
                }
                // The mark is placed after this milestone's events. Clearing it keeps it to one
                // entry even if several milestones have this id; with no such milestone it is not
                // shown at all.
                if (noCargo != null && milestone.id == MilestoneNumber.MILESTONE_4) {
                    timeline.add(new NoCargoNode(noCargo));
                    noCargo = null;
                }
            }
        }
        // Discrepancies always come after every milestone, in the order given.
        List<OrderDiscrepancy> discrepancies = getDiscrepancies();
        if (discrepancies != null) {
            for (OrderDiscrepancy discrepancy : discrepancies) {
                timeline.add(new DiscrepancyNode(discrepancy));
            }
        }
        // The view gets this same list, which the next call clears and refills in place.
        mView.showTimeLine(timeline);
    }

    /**
     * Position of the entry an exception belongs to: the discrepancy whose relation id it is, or
     * the milestone holding an attachment of it. Null when no entry matches.
     */
    protected Integer getPositionBy(String exceptionId) {
        if (exceptionId == null) {
            return null;
        }
        // Positions refer to the timeline as last built and hold only until the next
        // filterTimeLine; the first matching entry wins.
        for (int i = 0; i < timeline.size(); i++) {
            INodeItem item = timeline.get(i);
            if (item instanceof DiscrepancyNode) {
                if (exceptionId.equals(((DiscrepancyNode) item).getDiscrepancy().relationId)) {
                    return i;
                }
            } else if (item instanceof MilestoneNode) {
                List<AttachmentDetails> attachments = ((MilestoneNode) item).getMilestone().attachments;
                if (attachments == null) {
                    continue;
                }
                for (AttachmentDetails attachment : attachments) {
                    if (exceptionId.equals(attachment.exceptionId)) {
                        return i;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Draws the pickup and delivery sites and the route of the current truck (the first truck when
     * none is chosen). Route points before pickup are left out unless isShowPrePickupRoute, and
     * the truck itself is drawn at its last point while the order is on its way.
     */
    public void displayMapOverlay() {
        // Cleared in place: the view and the full map screen are handed this same list.
        mMakerInfos.clear();
        addSiteMarker(MarkerInfo.TYPE_PICKUP, getFromLocationDetails());
        addSiteMarker(MarkerInfo.TYPE_DELIVERY, getToLocationDetails());
        TrackPointList track = getCurrentTrack();
        if (track != null && track.track != null) {
            boolean prePickupRoute = isShowPrePickupRoute();
            Date pickupDate = getPickupDate();
            MarkerInfo last = null;
            for (TrackPointList.Track point : track.track) {
                // Points without both coordinates cannot be drawn.
                if (point == null || point.lt == null || point.lg == null) {
                    continue;
                }
                // Points without a date are always kept, and so is every point while there is no
                // pickup date.
                if (!prePickupRoute && pickupDate != null && point.date != null
                        && point.date.before(pickupDate)) {
                    continue;
                }
                // Undated points carry time 0.
                long time = point.date == null ? 0 : point.date.getTime();
                last = new MarkerInfo(MarkerInfo.TYPE_ROUTE, point.lt, point.lg, track.name, time);
                mMakerInfos.add(last);
            }
            // The truck sits on the last point kept after filtering, not on the last point of the
            // route.
            if (last != null && isInTransit()) {
                mMakerInfos.add(new MarkerInfo(MarkerInfo.TYPE_TRUCK, last.latitude, last.longitude,
                        track.name, last.time));
            }
        }
        mView.showMapOverlay(mMakerInfos);
    }

    private void addSiteMarker(int type, ILocationDetails details) {
        // Only LocationDetails carries coordinates here; any other kind of site gets no marker.
        // Site markers carry time 0.
        if (!(details instanceof LocationDetails)) {
            return;
        }
        LocationDetails site = (LocationDetails) details;
        if (site.latitude == null || site.longitude == null) {
            return;
        }
        mMakerInfos.add(new MarkerInfo(type, site.latitude, site.longitude, site.companyName, 0));
    }

    private TrackPointList getCurrentTrack() {
        // With no routes, only the site markers are drawn.
        if (trackPointLists.isEmpty()) {
            return null;
        }
        for (TrackPointList track : trackPointLists) {
            if (currentTruckName != null && currentTruckName.equals(track.name)) {
                return track;
            }
        }
        // No chosen plate, or one not among the routes, falls back to the first route;
        // currentTruckName is left as it is.
        return trackPointLists.get(0);
    }

    /**
     * Plates of the trucks that have a route, each once, in route order.
     */
    public List<String> getTruckNameList() {
        List<String> names = new ArrayList<>();
        for (TrackPointList track : trackPointLists) {
            // A plate with several routes is listed once, while getCurrentTrack always uses the
            // first route of that plate.
            if (track.name != null && !names.contains(track.name)) {
                names.add(track.name);
            }
        }
        return names;
    }

    /**
     * Completes discrepancy lines with the cargo of the order line each refers to (by order line
     * id, else by line sequence), so the details screen can name the cargo.
     */
    protected void fillOrderLineForDiscrepancy(List<OrderLineDiscrepancyDetail> details) {
        List<OrderLineDetails> orderLines = getOrderLines();
        if (details == null || orderLines == null) {
            return;
        }
        for (OrderLineDiscrepancyDetail detail : details) {
            OrderLineDetails line = findOrderLine(orderLines, detail);
            if (line == null) {
                continue;
            }
            // Id and index are overwritten with the matched line's values, so a detail found by
            // sequence also gets its order line id.
            detail.setOrderLineId(line.getId());
            detail.setOrderLineIndex(line.getSequence());
            detail.setCargoCode(line.getProductCode());
            detail.setCargoName(line.getProductName());
            detail.setCargoUnit(UnitTypeUtils.getUnitText(line.getQuantity(), line.getUnitType(), mContext));
            detail.setTotalQuantity(line.getQuantity());
        }
    }

    private OrderLineDetails findOrderLine(List<OrderLineDetails> orderLines,
            OrderLineDiscrepancyDetail detail) {
        for (OrderLineDetails line : orderLines) {
            // Once a detail has an order line id, only the id is compared; an id matching no line
            // is not retried by sequence.
            if (detail.getOrderLineId() != null) {
                if (detail.getOrderLineId().equals(line.getId())) {
                    return line;
                }
            } else if (detail.getOrderLineIndex() != null
                    && detail.getOrderLineIndex() == line.getSequence()) {
                return line;
            }
        }
        return null;
    }

    /**
     * Opens what the timeline entry at the position stands for.
     */
    public abstract void viewTimeLineDetails(int position);

    public abstract void viewTimeLineDetails(HistoryDiscrepancyInfo item);

    /**
     * Opens the full map with the current markers.
     */
    public abstract void gotoFullMap();

    public abstract void uploadEpod();

    /**
     * The client kind the timeline runs in.
     */
    public abstract AppType getAppName();

    /**
     * Base address of the web service for the current account, or "" when there is none.
     */
    public abstract String getHost();

    /**
     * When the cargo was picked up, or null before pickup.
     */
    public abstract Date getPickupDate();

    public abstract boolean isShowPrePickupRoute();

    /**
     * True while the order is on its way, so its truck is drawn.
     */
    public abstract boolean isInTransit();

    protected abstract List<OrderLineDetails> getOrderLines();

    protected abstract NoCargoDetail getNoCargoDetail();

    protected abstract ILocationDetails getToLocationDetails();

    protected abstract ILocationDetails getFromLocationDetails();

    protected abstract List<MilestoneDetails> getMilestones();

    protected abstract List<OrderDiscrepancy> getDiscrepancies();

    /**
     * Timeline entry of one milestone of the order.
     */
    public static class MilestoneNode implements INodeItem {
        private final MilestoneDetails milestone;

        public MilestoneNode(MilestoneDetails milestone) {
            this.milestone = milestone;
        }

        public MilestoneDetails getMilestone() {
            return milestone;
        }
    }

    /**
     * Timeline entry marking that the order was picked up without cargo.
     */
    public static class NoCargoNode implements INodeItem {
        private final NoCargoDetail detail;

        public NoCargoNode(NoCargoDetail detail) {
            this.detail = detail;
        }

        public NoCargoDetail getDetail() {
            return detail;
        }
    }
}
