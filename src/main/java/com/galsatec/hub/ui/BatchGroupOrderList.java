package com.galsatec.hub.ui;

/**
 * Batch screen over one group whose checked orders leave with a truck: the submit button opens the
 * truck list for them, the handshake button scans the driver's code (see
 * SingleDispatchGroupOrderList).
 */
public abstract class BatchGroupOrderList extends BatchOperationActivity {
}
