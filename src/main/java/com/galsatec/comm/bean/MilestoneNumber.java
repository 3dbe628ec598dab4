package com.galsatec.comm.bean;

/**
 * Order milestones in progress order. The x_1 constants are the side states of the milestone
 * before them (for example MILESTONE_3_1 follows MILESTONE_3), so ordinal comparisons such as
 * "at or after MILESTONE_4" include MILESTONE_4_1.
 * <p>
 * Ordinals are stored in the database (orders.milestone, milestone table, attachments) and
 * written to Parcels, and the names are sent to the server as path segments and extras. Do not
 * reorder, rename or insert constants.
 */
public enum MilestoneNumber {
    /**
     * An ordinal comparison such as id.ordinal() >= MILESTONE_4.ordinal() holds for MILESTONE_4
     * through MILESTONE_6_1.
     */
    MILESTONE_1,
    MILESTONE_2,
    MILESTONE_2_1,
    MILESTONE_3,
    MILESTONE_3_1,
    MILESTONE_4,
    MILESTONE_4_1,
    MILESTONE_5,
    MILESTONE_6,
    MILESTONE_6_1
}
