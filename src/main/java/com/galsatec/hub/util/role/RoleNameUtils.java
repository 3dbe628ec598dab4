package com.galsatec.hub.util.role;

import android.content.Context;

import com.galsatec.hub.R;
import com.galsatec.hub.model.TokenOwnerRole;

/**
 * Words that depend on the account's role: the role's name, and the labels of the pickup and
 * delivery actions and of their handshakes (a hub dispatches and receives where a shipper picks up
 * and a consignee delivers).
 */
public class RoleNameUtils {

    /**
     * The role's name, "" for a role without one.
     */
    public static String getRoleName(TokenOwnerRole role, Context context) {
        // A null role and a role with rid -1 both give "" without a resource lookup.
        int rid = role == null ? -1 : role.getRid();
        return rid == -1 ? "" : context.getString(rid);
    }

    /**
     * A role that acts on no cargo of its own (none, or a driver).
     */
    public static boolean isLimitedRole(TokenOwnerRole role) {
        // Null counts as limited, so an account whose role is not yet known gets the restricted
        // behaviour.
        return role == null || role == TokenOwnerRole.Driver;
    }

    /**
     * hubText for the given hub role, otherText for any other role.
     */
    public static String resolveText(TokenOwnerRole role, TokenOwnerRole hubRole, String hubText, String otherText) {
        // Compared with ==, so a null role gets hubText only when hubRole is null too.
        return role == hubRole ? hubText : otherText;
    }

    /**
     * The same as resolveText; both names give the same answer.
     */
    public static String pickByRole(TokenOwnerRole role, TokenOwnerRole hubRole, String hubText, String otherText) {
        return resolveText(role, hubRole, hubText, otherText);
    }

    /** The pickup handshake: "Handshake Dispatch" for a hub shipper, else "Handshake Pickup". */
    public static String getHandshakeText(TokenOwnerRole role, Context context) {
        // Only HubShipper changes the pickup words; every other role, null included, gets the
        // pickup handshake.
        return context.getString(role == TokenOwnerRole.HubShipper ? R.string.handshake_dispatch : R.string.report_hs_pickup);
    }

    /** The delivery handshake: "Handshake Receive" for a hub consignee, else "Handshake Delivery". */
    public static String getHandOverText(TokenOwnerRole role, Context context) {
        // Only HubConsignee changes the delivery words; every other role, null included, gets the
        // delivery handshake.
        return context.getString(role == TokenOwnerRole.HubConsignee ? R.string.handshake_hub_receive : R.string.handshake_delivery);
    }

    /** The pickup action: "Dispatch" for a hub shipper, else "Pick Up". */
    public static String getPickupText(TokenOwnerRole role, Context context) {
        return context.getString(role == TokenOwnerRole.HubShipper ? R.string.dispatch : R.string.report_pickup);
    }

    /** The delivery action: "Receive into Hub" for a hub consignee, else "Confirm Delivery". */
    public static String getDeliverText(TokenOwnerRole role, Context context) {
        return context.getString(role == TokenOwnerRole.HubConsignee ? R.string.hub_receive : R.string.confrim_delivery);
    }

    /** The batch delivery handshake button's label. */
    public static String getHandshakeLabel(TokenOwnerRole role, Context context) {
        // Follows the single-order handshake label, so changing getHandOverText changes the batch
        // button too.
        return getHandOverText(role, context);
    }

    /** The batch delivery confirm button's label. */
    public static String getConfirmLabel(TokenOwnerRole role, Context context) {
        // Follows the single-order delivery label, so changing getDeliverText changes the batch
        // button too.
        return getDeliverText(role, context);
    }
}
