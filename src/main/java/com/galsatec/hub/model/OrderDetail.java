/*
 * Holds one order's data as public fields, moves it between Android components as a Parcel, and
 * derives from it which actions the current party may take. writeToParcel and the Parcel
 * constructor form one format and must keep the same field sequence. The permission checks combine
 * role, currentMilestone, handOverType, handshakeMode and the boxed flags, and several build on
 * isCanPick, isCanDelivery, isCanDispatch and isCanHandshake. Many compare milestone ordinals, so
 * they depend on the declaration order of MilestoneNumber and need a non-null currentMilestone.
 * Callback collects OrderDetail rows read from a database cursor through OrderTable.fromCursor.
 */
package com.galsatec.hub.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galsatec.comm.bean.EpodStatus;
import com.galsatec.comm.bean.EpodUploadIndicator;
import com.galsatec.comm.bean.ExceptionDetails;
import com.galsatec.comm.bean.ExceptionType;
import com.galsatec.comm.bean.HandshakeMode;
import com.galsatec.comm.bean.MilestoneDetails;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.bean.OrderDiscrepancy;
import com.galsatec.comm.bean.OrderLineDetails;
import com.galsatec.comm.bean.OrderPickupQuantityDetail;
import com.galsatec.comm.bean.TransportType;
import com.galsatec.comm.bean.TruckType;
import com.galsatec.comm.bean.mobilebean.LocationDetails;
import com.galsatec.comm.bean.timeline.NoCargoDetail;
import com.galsatec.comm.tools.db.Closure;
import com.galsatec.comm.utils.CommonUtils;
import com.galsatec.hub.db.OrderTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The order detail information
 */
public class OrderDetail implements Parcelable {

    /**
     * Boxed so it can be null; writeValue keeps that null across parceling.
     */
    public Long rowId;
    /**
     * order id
     */
    public Long orderId;
    /**
     * hand over type
     */
    public String handOverType;

    /**
     * relation id
     */
    public String relationId;
    /**
     * token owner id
     */
    public String tokenOwnerId;
    /**
     * id
     */
    public String id;
    /**
     * source id
     */
    public String sourceId;

    /**
     * role of the doer for this order.
     *
     * @see TokenOwnerRole
     */
    public TokenOwnerRole role;
    /**
     * order number
     */
    public String orderNumber;


    /**
     * ERP order number
     */
    public String erpNumber;

    /**
     * total quantity
     */
    public Integer totalQuantity;

    /**
     * total weight
     */
    public BigDecimal totalWeight;

    /**
     * total volume
     */
    public BigDecimal totalVolume;

    /**
     * shipper name
     */
    public String shipperName;
    /**
     * pickup site
     */
    public LocationDetails pickupDetail;
    /**
     * drop off site
     */
    public LocationDetails deliveryDetail;
    /**
     * creation date
     */
    public Date creationDate;
    /**
     * Cached text form of creationDate, filled in lazily by getOrderCreateDate and parceled, so a
     * formatted value survives a round trip.
     */
    public String strCreateDate;
    /**
     * ePod upload indicator (mandatory/optional/forbidden).
     *
     * @see EpodUploadIndicator
     */
    public EpodUploadIndicator epodUploadIndicator;

    /**
     * the ePod status
     */
    public EpodStatus epodStatus;

    /**
     * current milestone
     */
    public MilestoneNumber currentMilestone;
    /**
     * Whether mark the order as recalled.
     */
    public boolean isRecalled;
    /**
     * Whether mark the order as cancelled.
     */
    public boolean isCancelled;

    /**
     * Whether delete order
     */
    public boolean isDelete;
    /**
     * Whether mark the order as in exception.
     */
    public Boolean isExceptioned;
    /**
     * Whether the order has been read
     */
    public Boolean isRead;
    /**
     * exception or delay flag
     */
    public Boolean isExceptionOrDelayed = false;
    /**
     * Expiration date of the order
     */
    public Date expirationDate;
    /**
     * Last updated date
     */
    public Date lastUpdatedTime;
    /**
     * Actual pickup date
     */
    public Date actualPickupDate;
    /**
     * Actual deliver date
     */
    public Date actualDeliveryDate;
    /**
     * client reference number
     */
    public String clientReferenceNumber;
    /**
     * merged order number
     */
    public String mergedOrderNumber;

    /**
     * barcodeNumber
     */
    public String barcodeNumber;

    /**
     * whether loading is done by the driver
     */
    public Boolean loadingByDriver;

    /**
     * whether unloading is done by the driver
     */
    public Boolean unloadingByDriver;
    /**
     * line details, include the information about skus.
     *
     * @see OrderLineDetails
     */
    public List<OrderLineDetails> orderlines;

    /**
     * Text form kept beside orderlines; the two are parceled as separate entries and nothing in
     * this class derives one from the other.
     */
    public String orderlinesJson;

    /**
     * all the history milestones
     *
     * @see MilestoneDetails
     */
    public List<MilestoneDetails> milestones;

    /**
     * order's truck type.
     *
     * @see TruckType
     */
    public TruckType truckType;

    /**
     * driver information. All the drivers associated to this order.
     *
     * @see com.galsatec.comm.bean.DriverInfo
     */
    public List<com.galsatec.comm.bean.DriverInfo> drivers;

    /**
     * Text form kept beside drivers and parceled separately from it.
     */
    public String driversJson;
    /**
     * transport type
     */
    public TransportType transportType;

    /**
     * shipper/consignee's contact information.
     */
    public ContactDetails contactInformation;

    /**
     * Text form kept beside contactInformation and parceled separately from it.
     */
    public String contactInformationJson;
    /**
     * shipper/consignee's custom fields
     */
    public List<CustomFieldDetails> customFields;

    /**
     * Text form kept beside customFields and parceled separately from it.
     */
    public String customFieldsJson;

    /**
     * the order's rating details
     */
    public List<OrderRatingDetail> ratings;

    /**
     * Text form kept beside ratings and parceled separately from it.
     */
    public String ratingsJson;
    /**
     * mark if the order is rated. true: rated, otherwise not;
     */
    public Boolean isRated;

    /**
     * driver is online
     */
    public Boolean isDriverOnline;
    /**
     * ship from is online
     */
    public Boolean isShipFromOnline;

    /**
     * ship to is online
     */
    public Boolean isShipToOnline;

    /**
     * can dispatch or not
     */
    public Boolean canDispatch;

    /**
     * default pickup driver ids
     */
    public String driverIds;

    /**
     * isReportPickedQuantity, isCanRating and compulsoryHandshake (for Consignee) unbox it
     * directly, so they need it set; only isCanHandshake treats null as false.
     */
    public Boolean isMultipleTrucksAssigned;

    /**
     * order's discrepancy details.
     *
     * @see OrderDiscrepancy
     */
    public List<OrderDiscrepancy> discrepancies;
    /**
     * Parceled as a single object apart from the discrepancies list.
     */
    public OrderDiscrepancy handshakeDiscrepancy;

    public OrderPickupQuantityDetail orderPickupQuantityDetail;

    /**
     * a list of the rejection information for this order.
     *
     * @see RejectInfo
     */
    public List<RejectInfo> rejectInfos;

    /**
     * Whether this order is a pickup leg.
     */
    public Boolean isPickupLeg = false;

    /**
     * Default false.
     */
    public Boolean canPartialUpdate = false;

    /**
     * whether reporting discrepancy details is allowed
     */
    public Boolean allowReportDiscrepancyDetail = false;

    /**
     * Read through isAllowReportDiscrepancy, which unboxes it, to gate isAllowReportHsDiscrepancy
     * and isAllowReportExAndPickup.
     */
    public Boolean allowReportDiscrepancy = false;

    /**
     * true: the mobile app may update exception and pickup/delivery separately.
     */
    public Boolean moibleAppCanSeperateUpdate = false;

    /**
     * whether the order has rejection.
     */
    public boolean hasRejection = false;

    /**
     * hasEtcTemp treats null here as having no temperature data.
     */
    public TemperatureDetail temperatureDetail;


    /**
     * Used by isCanPick, isCanDelivery and isCanHandshake; those unbox it only on the branches
     * that reach it, such as when the delivery site requests a handshake.
     */
    public Boolean hasSplitQuantityLeaf;
    /**
     * When true it blocks isReportPickedQuantity; that method unboxes it, so it must be set when
     * the earlier conditions there hold.
     */
    public Boolean isSplitQuantityLeaf;

    /**
     * Parceled with writeValue, so null survives.
     */
    public Double truckLength;
    public String cargoType;
    public NoCargoDetail noCargoDetail;
    public Boolean canUndoSplit;

    /**
     * The id of hub which this order assigned to.
     */
    public String assignedHubId;

    public String ownerId;

    /**
     * Parceled as its ordinal with -1 for null; isHandoverOrder compares it to HANDOVER.
     */
    public HandshakeMode handshakeMode;

    /**
     * Leaves each field at its declared initial value: null, false, or the Boolean.FALSE defaults
     * given to the flags above.
     */
    public OrderDetail() {
    }


    @Override
    public int describeContents() {
        // No entry written by writeToParcel carries a file descriptor, so no content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence is the wire format read back by the Parcel constructor; a new field
        // must be written and read at the same position in both. Enums go as ordinals with -1 for
        // null, Dates as epoch milliseconds with -1 for null, primitive booleans as a byte, and
        // boxed values through writeValue so null is kept.
        dest.writeValue(this.rowId);
        dest.writeValue(this.orderId);
        dest.writeString(this.handOverType);
        dest.writeString(this.relationId);
        dest.writeString(this.tokenOwnerId);
        dest.writeString(this.id);
        dest.writeString(this.sourceId);
        // The ordinal ties the parcel to the declaration order of TokenOwnerRole; -1 stands for
        // null and is decoded back in the constructor.
        dest.writeInt(this.role == null ? -1 : this.role.ordinal());
        dest.writeString(this.orderNumber);
        dest.writeString(this.erpNumber);
        dest.writeValue(this.totalQuantity);
        // BigDecimal goes through Java serialization because Parcel has no direct writer for it.
        dest.writeSerializable(this.totalWeight);
        dest.writeSerializable(this.totalVolume);
        dest.writeString(this.shipperName);
        dest.writeParcelable(this.pickupDetail, flags);
        dest.writeParcelable(this.deliveryDetail, flags);
        // A Date whose time is exactly -1 ms encodes the same as null, so it reads back as null.
        dest.writeLong(creationDate != null ? creationDate.getTime() : -1);
        dest.writeString(this.strCreateDate);
        dest.writeInt(this.epodUploadIndicator == null ? -1 : this.epodUploadIndicator.ordinal());
        dest.writeInt(this.epodStatus == null ? -1 : this.epodStatus.ordinal());
        dest.writeInt(this.currentMilestone == null ? -1 : this.currentMilestone.ordinal());
        dest.writeByte(this.isRecalled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCancelled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDelete ? (byte) 1 : (byte) 0);
        dest.writeValue(this.isExceptioned);
        dest.writeValue(this.isRead);
        dest.writeValue(this.isExceptionOrDelayed);
        dest.writeLong(expirationDate != null ? expirationDate.getTime() : -1);
        dest.writeLong(lastUpdatedTime != null ? lastUpdatedTime.getTime() : -1);
        dest.writeLong(actualPickupDate != null ? actualPickupDate.getTime() : -1);
        dest.writeLong(actualDeliveryDate != null ? actualDeliveryDate.getTime() : -1);
        dest.writeString(this.clientReferenceNumber);
        dest.writeString(this.mergedOrderNumber);
        dest.writeString(this.barcodeNumber);
        dest.writeValue(this.loadingByDriver);
        dest.writeValue(this.unloadingByDriver);
        // Android's writeTypedList writes a length of -1 for a null list, and createTypedArrayList
        // turns that back into null, so null and empty lists stay distinct.
        dest.writeTypedList(this.orderlines);
        dest.writeString(this.orderlinesJson);
        dest.writeTypedList(this.milestones);
        dest.writeInt(this.truckType == null ? -1 : this.truckType.ordinal());
        dest.writeTypedList(this.drivers);
        dest.writeString(this.driversJson);
        dest.writeInt(this.transportType == null ? -1 : this.transportType.ordinal());
        dest.writeParcelable(this.contactInformation, flags);
        dest.writeString(this.contactInformationJson);
        dest.writeTypedList(this.customFields);
        dest.writeString(this.customFieldsJson);
        dest.writeTypedList(this.ratings);
        dest.writeString(this.ratingsJson);
        dest.writeValue(this.isRated);
        dest.writeValue(this.isDriverOnline);
        dest.writeValue(this.isShipFromOnline);
        dest.writeValue(this.isShipToOnline);
        dest.writeValue(this.canDispatch);
        dest.writeString(this.driverIds);
        dest.writeValue(this.isMultipleTrucksAssigned);
        dest.writeTypedList(this.discrepancies);
        dest.writeParcelable(this.handshakeDiscrepancy, flags);
        dest.writeParcelable(this.orderPickupQuantityDetail, flags);
        dest.writeTypedList(this.rejectInfos);
        dest.writeValue(this.isPickupLeg);
        dest.writeValue(this.canPartialUpdate);
        dest.writeValue(this.allowReportDiscrepancyDetail);
        dest.writeValue(this.allowReportDiscrepancy);
        dest.writeByte(this.hasRejection ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.temperatureDetail, flags);
        dest.writeValue(this.hasSplitQuantityLeaf);
        dest.writeValue(this.isSplitQuantityLeaf);
        dest.writeValue(this.truckLength);
        dest.writeString(this.cargoType);
        dest.writeParcelable(this.noCargoDetail, flags);
        dest.writeValue(this.canUndoSplit);
        dest.writeString(this.assignedHubId);
        dest.writeString(this.ownerId);
        // handshakeMode and moibleAppCanSeperateUpdate close the sequence, matching the last two
        // reads in the constructor.
        dest.writeInt(this.handshakeMode == null ? -1 : this.handshakeMode.ordinal());
        dest.writeValue(this.moibleAppCanSeperateUpdate);
    }

    /**
     * Mirrors writeToParcel read for read; casts on readValue results must match the boxed types
     * written, and each class loader lets nested parcelables be rebuilt.
     */
    protected OrderDetail(Parcel in) {
        this.rowId = (Long) in.readValue(Long.class.getClassLoader());
        this.orderId = (Long) in.readValue(Long.class.getClassLoader());
        this.handOverType = in.readString();
        this.relationId = in.readString();
        this.tokenOwnerId = in.readString();
        this.id = in.readString();
        this.sourceId = in.readString();
        int tmpRole = in.readInt();
        // Any value other than -1 indexes values() directly, so it must be an ordinal written by
        // writeToParcel for the same enum.
        this.role = tmpRole == -1 ? null : TokenOwnerRole.values()[tmpRole];
        this.orderNumber = in.readString();
        this.erpNumber = in.readString();
        this.totalQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalWeight = (BigDecimal) in.readSerializable();
        this.totalVolume = (BigDecimal) in.readSerializable();
        this.shipperName = in.readString();
        this.pickupDetail = in.readParcelable(LocationDetails.class.getClassLoader());
        this.deliveryDetail = in.readParcelable(LocationDetails.class.getClassLoader());
        long tmpCreationDate = in.readLong();
        // -1 marks a null Date on the write side; any other value is epoch milliseconds.
        this.creationDate = tmpCreationDate == -1 ? null : new Date(tmpCreationDate);
        this.strCreateDate = in.readString();
        int tmpEpodUploadIndicator = in.readInt();
        this.epodUploadIndicator = tmpEpodUploadIndicator == -1 ? null : EpodUploadIndicator.values()[tmpEpodUploadIndicator];
        int tmpEpodStatus = in.readInt();
        this.epodStatus = tmpEpodStatus == -1 ? null : EpodStatus.values()[tmpEpodStatus];
        int tmpCurrentMilestone = in.readInt();
        this.currentMilestone = tmpCurrentMilestone == -1 ? null : MilestoneNumber.values()[tmpCurrentMilestone];
        // Each primitive flag was written as one byte; any non-zero byte reads as true.
        this.isRecalled = in.readByte() != 0;
        this.isCancelled = in.readByte() != 0;
        this.isDelete = in.readByte() != 0;
        this.isExceptioned = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isRead = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // The parcel value replaces the false default set at declaration, so a null written on the
        // other side comes back null.
        this.isExceptionOrDelayed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        long tmpExpirationDate = in.readLong();
        this.expirationDate = tmpExpirationDate == -1 ? null : new Date(tmpExpirationDate);
        long tmpLastUpdatedTime = in.readLong();
        this.lastUpdatedTime = tmpLastUpdatedTime == -1 ? null : new Date(tmpLastUpdatedTime);
        long tmpActualPickupDate = in.readLong();
        this.actualPickupDate = tmpActualPickupDate == -1 ? null : new Date(tmpActualPickupDate);
        long tmpActualDeliveryDate = in.readLong();
        this.actualDeliveryDate = tmpActualDeliveryDate == -1 ? null : new Date(tmpActualDeliveryDate);
        this.clientReferenceNumber = in.readString();
        this.mergedOrderNumber = in.readString();
        this.barcodeNumber = in.readString();
        this.loadingByDriver = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.unloadingByDriver = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.orderlines = in.createTypedArrayList(OrderLineDetails.CREATOR);
        this.orderlinesJson = in.readString();
        this.milestones = in.createTypedArrayList(MilestoneDetails.CREATOR);
        int tmpTruckType = in.readInt();
        this.truckType = tmpTruckType == -1 ? null : TruckType.values()[tmpTruckType];
        this.drivers = in.createTypedArrayList(com.galsatec.comm.bean.DriverInfo.CREATOR);
        this.driversJson = in.readString();
        int tmpTransportType = in.readInt();
        this.transportType = tmpTransportType == -1 ? null : TransportType.values()[tmpTransportType];
        this.contactInformation = in.readParcelable(ContactDetails.class.getClassLoader());
        this.contactInformationJson = in.readString();
        this.customFields = in.createTypedArrayList(CustomFieldDetails.CREATOR);
        this.customFieldsJson = in.readString();
        this.ratings = in.createTypedArrayList(OrderRatingDetail.CREATOR);
        this.ratingsJson = in.readString();
        this.isRated = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isDriverOnline = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isShipFromOnline = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isShipToOnline = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.canDispatch = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.driverIds = in.readString();
        this.isMultipleTrucksAssigned = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.discrepancies = in.createTypedArrayList(OrderDiscrepancy.CREATOR);
        this.handshakeDiscrepancy = in.readParcelable(OrderDiscrepancy.class.getClassLoader());
        this.orderPickupQuantityDetail = in.readParcelable(OrderPickupQuantityDetail.class.getClassLoader());
        this.rejectInfos = in.createTypedArrayList(RejectInfo.CREATOR);
        // As with isExceptionOrDelayed, these reads replace the declared false defaults, and a
        // null that was written reads back as null.
        this.isPickupLeg = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.canPartialUpdate = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.allowReportDiscrepancyDetail = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.allowReportDiscrepancy = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.hasRejection = in.readByte() != 0;
        this.temperatureDetail = in.readParcelable(TemperatureDetail.class.getClassLoader());
        this.hasSplitQuantityLeaf = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isSplitQuantityLeaf = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.truckLength = (Double) in.readValue(Double.class.getClassLoader());
        this.cargoType = in.readString();
        this.noCargoDetail = in.readParcelable(NoCargoDetail.class.getClassLoader());
        this.canUndoSplit = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.assignedHubId = in.readString();
        this.ownerId = in.readString();
        int tmpHandshakeMode = in.readInt();
        this.handshakeMode = tmpHandshakeMode == -1 ? null : HandshakeMode.values()[tmpHandshakeMode];
        // Read last because writeToParcel writes it last, even though the field is declared much
        // earlier.
        this.moibleAppCanSeperateUpdate = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Whether the order uses the handover handshake mode.
     */
    public boolean isHandoverOrder() {
        // Calling equals on the constant makes a null handshakeMode yield false instead of
        // throwing.
        if (HandshakeMode.HANDOVER.equals(handshakeMode)) {
            return true;
        }
        return false;
    }

    /**
     * Whether the picked quantity can be reported for this order.
     */
    public boolean isReportPickedQuantity() {
        // Must be a pickup leg that allows partial update and can be picked
        return isPickupLeg && canPartialUpdate && isCanPick() && !isMultipleTrucksAssigned && totalQuantity != null && totalQuantity >= 0 && !isSplitQuantityLeaf;
    }

    /**
     * Whether the picked quantity can be reported, additionally gated by the given flag.
     *
     * @param isOneForSeparate must be true for the result to be true
     */
    public boolean isReportPickedQuantity(boolean isOneForSeparate) {
        // The no-argument check always runs first; the flag only changes a true result into false.
        return isReportPickedQuantity() && isOneForSeparate;
    }

    /**
     * Fails as soon as any line reports a quantity of 0; a null or empty orderlines list passes.
     */
    private boolean checkLines() {
        if (orderlines == null) {
            return true;
        }

        for (OrderLineDetails orderLineDetails : orderlines) {
            if (orderLineDetails.getQuantity() == 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns "" whenever creationDate is null, even if strCreateDate holds text. Otherwise a
     * non-empty cached string wins, so a later change to creationDate is not reflected until
     * strCreateDate is cleared.
     */
    public String getOrderCreateDate() {
        if (creationDate == null)
            return "";

        if (!TextUtils.isEmpty(strCreateDate)) {
            return strCreateDate;
        } else {
            // Formats once and caches; a null result from the formatter is stored as "" so callers
            // never get null, though "" means the next call formats again.
            strCreateDate = CommonUtils.dateFormatShort(creationDate.getTime());
            if (strCreateDate == null) {
                strCreateDate = "";
            }
            return strCreateDate;
        }
    }

    public boolean isCanDispatch() {
        // Only HubShipper can dispatch, and only at MILESTONE_2, MILESTONE_2_1, or MILESTONE_4
        // with handOverType "HAND_OVER_IN"; there the result is canDispatch unboxed, so it must be
        // set. Example: HubShipper at MILESTONE_4 with a null handOverType gives false.
        if (role == TokenOwnerRole.HubShipper)
            if (currentMilestone == MilestoneNumber.MILESTONE_2
                    || currentMilestone == MilestoneNumber.MILESTONE_2_1
                    || (currentMilestone == MilestoneNumber.MILESTONE_4 && "HAND_OVER_IN".equals(handOverType))) {
                return canDispatch;
            }
        return false;
    }

    public boolean isNotDispatched() {
        // Any milestone declared before MILESTONE_3 counts as not dispatched.
        if (currentMilestone.ordinal() < MilestoneNumber.MILESTONE_3.ordinal()) {
            return true;
        }
        return false;
    }

    /**
     * For Shipper or HubShipper at MILESTONE_3 or MILESTONE_3_1, with drivers known through
     * driverIds or drivers, unless transport is WATER or AIR. The last step reads the delivery
     * site's requestHandshake, so deliveryDetail must be non-null there. Example: Shipper, no
     * drivers, AIR, MILESTONE_3, delivery site without handshake gives true.
     */
    public boolean isCanPick() {
        if (role != TokenOwnerRole.Shipper && role != TokenOwnerRole.HubShipper)
            return false;

        if (TextUtils.isEmpty(driverIds) && (drivers == null || drivers.size() == 0) && !TransportType.WATER.equals(transportType) && !TransportType.AIR.equals(transportType)) {
            return false;
        }

        if (currentMilestone == MilestoneNumber.MILESTONE_3_1
                || currentMilestone == MilestoneNumber.MILESTONE_3) {
            // False only when the site requests a handshake and hasSplitQuantityLeaf is true;
            // hasSplitQuantityLeaf is unboxed only in that case.
            return !deliveryDetail.requestHandshake || !hasSplitQuantityLeaf;
        } else {
            return false;
        }
    }

    /**
     * For Consignee or HubConsignee at MILESTONE_4 or MILESTONE_4_1 with no handOverType; the same
     * handshake and split rule as isCanPick then decides, reading deliveryDetail.
     */
    public boolean isCanDelivery() {
        if (role != TokenOwnerRole.Consignee && role != TokenOwnerRole.HubConsignee)
            return false;
        if (currentMilestone == MilestoneNumber.MILESTONE_4
                || currentMilestone == MilestoneNumber.MILESTONE_4_1) {
            if (handOverType != null)
                return false;
            return !deliveryDetail.requestHandshake || !hasSplitQuantityLeaf;
        }
        return false;
    }

    /**
     * isCanHandshake can return true through isCanDispatch alone, so the extra pick-or-deliver
     * clause excludes that case. Example: HubShipper at MILESTONE_2 with canDispatch true passes
     * isCanHandshake, but fails isCanPick on the milestone and isCanDelivery on the role, giving
     * false.
     */
    public boolean isDiscrepancyHandshake() {
        return isCanHandshake() && (isCanPick() || isCanDelivery());
    }

    /**
     * Whether an exception can be reported, depending on the role and current milestone.
     */
    public boolean isCanReportException() {
        // Shipper needs MILESTONE_4 or later. HubShipper is refused below MILESTONE_4 and at
        // MILESTONE_4 with "HAND_OVER_IN", and is allowed above it. Any other role needs
        // MILESTONE_5 or later, or MILESTONE_4 with any handOverType.
        if (role == TokenOwnerRole.Shipper) {
            return currentMilestone.ordinal() >= MilestoneNumber.MILESTONE_4.ordinal();
        } else if (role == TokenOwnerRole.HubShipper) {
            if (currentMilestone.ordinal() <= MilestoneNumber.MILESTONE_4.ordinal() &&
                    (currentMilestone.ordinal() != MilestoneNumber.MILESTONE_4.ordinal() || "HAND_OVER_IN".equals(handOverType))) {
                return false;
            }
            return true;
        } else {
            if ((handOverType != null && currentMilestone.ordinal() == MilestoneNumber.MILESTONE_4.ordinal()) ||
                    currentMilestone.ordinal() >= MilestoneNumber.MILESTONE_5.ordinal())
                return true;
        }

        return false;
    }

    /**
     * True when the order can be dispatched, delivered or picked; checks stop at the first
     * success.
     */
    public boolean isSupportBatch() {
        if (isCanDispatch()) {
            return true;
        }
        if (isCanDelivery()) {
            return true;
        }
        if (isCanPick()) {
            return true;
        }
        return false;
    }

    /**
     * Shippers and HubShippers follow the pickup site and Consignee the delivery site, except with
     * several trucks; a null site, HubConsignee or any other role gives false.
     */
    public boolean compulsoryHandshake() {
        if (TokenOwnerRole.Shipper.equals(role) || TokenOwnerRole.HubShipper.equals(role)) {
            return pickupDetail == null ? false : pickupDetail.requestHandshake;
        } else if (TokenOwnerRole.Consignee.equals(role)) {
            if (isMultipleTrucksAssigned) return false;
            return deliveryDetail == null ? false : deliveryDetail.requestHandshake;
        }
        return false;
    }

    /**
     * Compared by identity, so a null indicator counts as not mandatory.
     */
    public boolean isCompulsoryEpod() {
        return epodUploadIndicator == EpodUploadIndicator.MANDATORY;
    }

    /**
     * Both must hold; the handshake check runs first and has its role-specific rules.
     */
    public boolean isCompulsoryHsAndEpod() {
        return compulsoryHandshake() && isCompulsoryEpod();
    }

    /**
     * Needs isMultipleTrucksAssigned and isRated set and false, and at least one driver. Parties
     * other than Shipper and HubShipper need MILESTONE_5 or later; shippers qualify from
     * MILESTONE_4, but at MILESTONE_4 only with no handOverType.
     */
    public boolean isCanRating() {
        if (isMultipleTrucksAssigned)
            return false;
        if (isRated)
            return false;
        if (drivers == null || drivers.isEmpty())
            return false;

        if (role != TokenOwnerRole.Shipper && role != TokenOwnerRole.HubShipper) {
            return currentMilestone.ordinal() >= MilestoneNumber.MILESTONE_5.ordinal();
        } else {
            if (currentMilestone.ordinal() >= MilestoneNumber.MILESTONE_4.ordinal()) {
                if (currentMilestone.ordinal() == MilestoneNumber.MILESTONE_4.ordinal()) {
                    return handOverType == null;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Ordinal range from MILESTONE_4 inclusive to MILESTONE_5 exclusive, so any constant declared
     * between them also qualifies; the same range as isTransit.
     */
    public boolean isAllowReportLocation() {
        return currentMilestone.ordinal() >= MilestoneNumber.MILESTONE_4.ordinal()
                && currentMilestone.ordinal() < MilestoneNumber.MILESTONE_5.ordinal();
    }

    /**
     * Maps MILESTONE_2 to 3, 3 and 3_1 to 4, 4 to 5, and 5 to 6; every other value, null included,
     * returns null. Using == means a null currentMilestone does not throw here.
     */
    public MilestoneNumber getNextMilestone() {
        if (currentMilestone == MilestoneNumber.MILESTONE_2) {
            return MilestoneNumber.MILESTONE_3;
        } else if (currentMilestone == MilestoneNumber.MILESTONE_3 || currentMilestone == MilestoneNumber.MILESTONE_3_1) {
            return MilestoneNumber.MILESTONE_4;
        } else if (currentMilestone == MilestoneNumber.MILESTONE_4) {
            return MilestoneNumber.MILESTONE_5;
        } else if (currentMilestone == MilestoneNumber.MILESTONE_5) {
            return MilestoneNumber.MILESTONE_6;
        }
        return null;
    }

    /**
     * Dispatch wins first. Then several trucks, roles declared before HubConsignee with a
     * split-quantity leaf, and WATER transport each block. Only after that does pick-or-deliver
     * decide. AIR is not blocked here, though isCanPick exempts both WATER and AIR from the driver
     * rule.
     */
    public boolean isCanHandshake() {
        if (isCanDispatch()) {
            return true;
        }

        if (isMultipleTrucksAssigned != null && isMultipleTrucksAssigned) {
            return false;
        }
        // hasSplitQuantityLeaf is unboxed only when the role check passes; role must be non-null
        // here.
        if (role.ordinal() < TokenOwnerRole.HubConsignee.ordinal()
                && hasSplitQuantityLeaf) {
            return false;
        }

        if (TransportType.WATER.equals(transportType)) {
            return false;
        }

        return isCanPick() || isCanDelivery();
    }

    /**
     * Any milestone at or after MILESTONE_5 by ordinal counts as delivered.
     */
    public boolean isDelivered() {
        return currentMilestone.ordinal() >= MilestoneNumber.MILESTONE_5.ordinal();
    }

    /**
     * Reads handOverType, unlike isHandoverOrder, which reads handshakeMode.
     */
    public boolean isHandover() {
        return currentMilestone == MilestoneNumber.MILESTONE_4
                && handOverType != null;
    }

    /**
     * Complement of isPicked: for a non-null milestone exactly one of the two is true.
     */
    public boolean isUnpicked() {
        return currentMilestone.ordinal() < MilestoneNumber.MILESTONE_4.ordinal();
    }

    public boolean isPicked() {
        return currentMilestone.ordinal() >= MilestoneNumber.MILESTONE_4.ordinal();
    }

    /**
     * Only for Consignee, and only at exactly MILESTONE_4 with a MANDATORY indicator.
     */
    public boolean isMandatoryEpod() {
        if (role != TokenOwnerRole.Consignee) {
            return false;
        }

        return epodUploadIndicator == EpodUploadIndicator.MANDATORY
                && currentMilestone.ordinal() == MilestoneNumber.MILESTONE_4.ordinal();
    }

    /**
     * Mandatory at MILESTONE_4 or optional from MILESTONE_5 to MILESTONE_6_1; both helpers repeat
     * the Consignee check.
     */
    public boolean isNeedEpod() {
        if (role != TokenOwnerRole.Consignee) {
            return false;
        }

        if (isMandatoryEpod()) {
            return true;
        }

        if (isOptionEpod()) {
            return true;
        }

        return false;
    }

    /**
     * Uses != FORBIDDEN, so a null indicator counts as allowed; the milestone range is inclusive
     * at both ends.
     */
    public boolean isOptionEpod() {
        if (role != TokenOwnerRole.Consignee) {
            return false;
        }

        return epodUploadIndicator != EpodUploadIndicator.FORBIDDEN
                && currentMilestone.ordinal() >= MilestoneNumber.MILESTONE_5.ordinal()
                && currentMilestone.ordinal() <= MilestoneNumber.MILESTONE_6_1.ordinal();
    }

    /**
     * Unboxes the field, so it must be non-null; it starts as false.
     */
    public boolean isAllowReportDiscrepancy() {
        return allowReportDiscrepancy;
    }

    public boolean isAllowReportDiscrepancyDetail() {
        return allowReportDiscrepancyDetail;
    }

    /**
     * Same test as isDiscrepancyHandshake, further gated by the discrepancy flag.
     */
    public boolean isAllowReportHsDiscrepancy() {
        // handshake quantity can be reported when the order can handshake and can be picked or delivered
        return isCanHandshake() && (isCanPick() || isCanDelivery()) && isAllowReportDiscrepancy();
    }

    /**
     * Unlike isAllowReportHsDiscrepancy, it needs no handshake, only the separate-update flag,
     * which is unboxed.
     */
    public boolean isAllowReportExAndPickup() {
        return moibleAppCanSeperateUpdate && (isCanPick() || isCanDelivery()) && isAllowReportDiscrepancy();
    }


    /**
     * Only the non-hub parties, Consignee and Shipper, may report per-SKU details.
     */
    public boolean isAllowReportSku() {
        if (!isAllowReportDiscrepancyDetail()) {
            return false;
        }

        return role == TokenOwnerRole.Consignee || role == TokenOwnerRole.Shipper;
    }

    /**
     * canDispatch is unboxed only when the earlier conditions hold.
     */
    public boolean isCanRecall() {
        return role == TokenOwnerRole.HubShipper
                && isCanPick()
                && canDispatch;
    }

    /**
     * The milestone is read only after hasRejection and the Consignee role both hold.
     */
    public boolean canRejection() {
        return hasRejection && role == TokenOwnerRole.Consignee && currentMilestone.ordinal() >= MilestoneNumber.MILESTONE_4.ordinal();
    }

    public boolean isTransit() {
        return currentMilestone.ordinal() >= MilestoneNumber.MILESTONE_4.ordinal()
                && currentMilestone.ordinal() < MilestoneNumber.MILESTONE_5.ordinal();
    }

    /**
     * Validity is decided by TemperatureDetail.isValidTempDetails.
     */
    public boolean hasEtcTemp() {
        if (temperatureDetail == null) {
            return false;
        } else {
            return temperatureDetail.isValidTempDetails();
        }
    }

    /**
     * Shown only to non-hub Consignee or Shipper while in transit and with valid temperature data.
     */
    public boolean isVisibleEtcTemp() {
        return (role == TokenOwnerRole.Consignee || role == TokenOwnerRole.Shipper) && isTransit() && hasEtcTemp();
    }

    /**
     * Scans every milestone's exceptions and stops at the first of type CP; null or empty lists
     * are skipped.
     */
    public boolean isCheckedIn() {
        if (milestones == null || milestones.isEmpty()) return false;

        for (MilestoneDetails milestone : milestones) {
            if (milestone.exceptions == null || milestone.exceptions.isEmpty()) continue;

            for (ExceptionDetails exception : milestone.exceptions) {
                if (exception.type == ExceptionType.CP) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Required by Parcelable; each instance is rebuilt through the protected Parcel constructor.
     */
    public static final Creator<OrderDetail> CREATOR = new Creator<OrderDetail>() {
        @Override
        public OrderDetail createFromParcel(Parcel source) {
            return new OrderDetail(source);
        }

        @Override
        public OrderDetail[] newArray(int size) {
            return new OrderDetail[size];
        }
    };

    /**
     * Receives one cursor at a time from its caller, who drives the iteration; each call appends
     * one converted row.
     */
    public static class Callback implements Closure<Cursor> {
        List<OrderDetail> selections;

        public Callback() {
            selections = new ArrayList<>();
        }

        @Override
        public void execute(Cursor cursor) {
            // Converts only the row the cursor currently points at.
            selections.add(OrderTable.fromCursor(cursor));
        }

        /**
         * Returns the live list, not a copy, so later execute calls show up in it.
         */
        public List<OrderDetail> getSelections() {
            return selections;
        }
    }
}
