/*
 * Holds one relation of a user to either a location or an XTTEMAIL target, and moves it across
 * Android Parcels. The type field picks which private pair backs the generic accessors: LOCATION
 * uses id and name, XTTEMAIL uses xttId and email, and any other or null type reads back null and
 * ignores writes. Because setId and setName route on type, type has to be set before them.
 * writeToParcel and the Parcel constructor must list fields in the same order, with enums carried
 * as ordinals and -1 standing for null.
 */
package com.galsatec.hub.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class RelationDetails implements Parcelable {

    public String userId;
    /**
     * Read by isAvailableUser, whose rule differs per type.
     */
    public EmployeeStatus status;
    public Date lastUpdated; // last update time
    public RelationType type;
    /**
     * User selected.
     */
    public Boolean isSelected;
    /**
     * Token owner role.
     */
    public TokenOwnerRole role;
    /**
     * Device token id.
     */
    public String deviceTokenId;
    public boolean notifyOnOrderDispatch;
    public boolean notifyOnMilestoneUpdate;
    public boolean notifyOnException;
    public boolean canSplitByQuantity;
    public Long ownerCompanyId;
    /**
     * Backs getId and setId only while type is LOCATION; the XTTEMAIL id lives in xttId.
     */
    private String id;
    /*
     * For hubs
     */
    private String name;
    private String xttId;
    /**
     * Backs getName for XTTEMAIL, yet getEmail returns it whatever the type.
     */
    private String email;

    public String getId() {
        if (type == RelationType.LOCATION) {
            return id;
        } else if (type == RelationType.XTTEMAIL) {
            return xttId;
        }
        return null;
    }

    public String getName() {
        if (type == RelationType.LOCATION) {
            return name;
        } else if (type == RelationType.XTTEMAIL) {
            return email;
        }
        return null;
    }

    public void setId(String id) {
        if (type == RelationType.LOCATION) {
            this.id = id;
        } else if (type == RelationType.XTTEMAIL) {
            this.xttId = id;
        }
    }

    public void setName(String name) {
        if (type == RelationType.LOCATION) {
            this.name = name;
        } else if (type == RelationType.XTTEMAIL) {
            this.email = name;
        }
    }

    /**
     * For LOCATION any status except OFFLINE counts, so a null status is available; for XTTEMAIL
     * only ONLINE counts, so null is not; any other or null type gives false.
     */
    public boolean isAvailableUser() {
        if (type == RelationType.LOCATION) {
            return status != EmployeeStatus.OFFLINE;
        } else if (type == RelationType.XTTEMAIL) {
            return status == EmployeeStatus.ONLINE;
        } else {
            return false;
        }
    }

    /**
     * Returns the fixed tag matching type, or null when type is neither kind.
     */
    public String getApiTag() {
        if (type == RelationType.LOCATION) {
            return "hub";
        } else if (type == RelationType.XTTEMAIL) {
            return "xtt";
        }
        return null;
    }

    public String getEmail() {
        return email;
    }


    /**
     * Each null-able enum is written as its ordinal or -1, the Long as its value or -1L, and the
     * Date as its epoch milliseconds or -1; the Boolean goes through writeValue so a null
     * isSelected survives.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.xttId);
        dest.writeString(this.email);
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeLong(this.lastUpdated != null ? this.lastUpdated.getTime() : -1);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeValue(this.isSelected);
        dest.writeInt(this.role != null ? this.role.ordinal() : -1);
        dest.writeString(this.deviceTokenId);
        dest.writeString(this.userId);
        dest.writeByte(this.notifyOnOrderDispatch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.notifyOnMilestoneUpdate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.notifyOnException ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canSplitByQuantity ? (byte) 1 : (byte) 0);
        dest.writeLong(this.ownerCompanyId != null ? this.ownerCompanyId : -1L);
    }

    public RelationDetails() {
    }

    /**
     * Reads fields in exactly the write order; a changed order, or reordered constants in any of
     * the three enums, makes values land in the wrong fields or map to a different constant. A
     * stored ownerCompanyId of -1, or a Date whose time is exactly -1 ms, is read back as null.
     */
    protected RelationDetails(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.xttId = in.readString();
        this.email = in.readString();
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : EmployeeStatus.values()[tmpStatus];
        long tmpLastUpdated = in.readLong();
        this.lastUpdated = tmpLastUpdated == -1 ? null : new Date(tmpLastUpdated);
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : RelationType.values()[tmpType];
        this.isSelected = (Boolean) in.readValue(Boolean.class.getClassLoader());
        int tmpRole = in.readInt();
        this.role = tmpRole == -1 ? null : TokenOwnerRole.values()[tmpRole];
        this.deviceTokenId = in.readString();
        this.userId = in.readString();
        this.notifyOnOrderDispatch = in.readByte() != 0;
        this.notifyOnMilestoneUpdate = in.readByte() != 0;
        this.notifyOnException = in.readByte() != 0;
        this.canSplitByQuantity = in.readByte() != 0;
        long tmpOwnerCompanyId = in.readLong();
        this.ownerCompanyId = tmpOwnerCompanyId == -1L ? null : tmpOwnerCompanyId;
    }

    public static final Parcelable.Creator<RelationDetails> CREATOR = new Parcelable.Creator<RelationDetails>() {
        @Override
        public RelationDetails createFromParcel(Parcel source) {
            return new RelationDetails(source);
        }

        @Override
        public RelationDetails[] newArray(int size) {
            return new RelationDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
