/*
 * Contract for cargo list entries to report discrepancy, rejection and partial-pick state.
 */
package com.galsatec.hub.model.cargo;

public interface ICargoItem {
    //是否有差异（短缺、拒收、破损或部分提货）
    boolean isDiscrepancy();

    //是否有reject
    boolean isRejected();

    //是否部分提货
    boolean isPicked();
}
