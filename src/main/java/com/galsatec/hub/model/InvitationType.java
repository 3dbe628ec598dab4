package com.galsatec.hub.model;

/**
 * State of a driver's invitation to join the hub: CONFIRM waits for the hub to accept, ACCEPT has
 * been accepted. Stored by name in the invitation table.
 */
public enum InvitationType {
    /**
     * Stored by name, so renaming a constant leaves existing rows without a match.
     */
    CONFIRM, ACCEPT
}
