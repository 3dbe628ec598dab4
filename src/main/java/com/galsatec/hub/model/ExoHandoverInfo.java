/*
 * Carries the handover identifiers: erpNumber and the owner and client company codes, plus the
 * separate fields erp, occ and ccc.
 */
package com.galsatec.hub.model;

public class ExoHandoverInfo {

    private String erpNumber;
    private String ownerCompanyCode;
    private String clientCompanyCode;
    /**
     * The erp, occ and ccc fields are separate from the three fields above; the constructor never
     * sets them, so only their setters fill them.
     */
    private String erp;
    private String occ;
    private String ccc;

    public ExoHandoverInfo() {
    }

    /**
     * Fills in only erpNumber, ownerCompanyCode and clientCompanyCode.
     */
    public ExoHandoverInfo(String erpNumber, String ownerCompanyCode, String clientCompanyCode) {
        this.erpNumber = erpNumber;
        this.ownerCompanyCode = ownerCompanyCode;
        this.clientCompanyCode = clientCompanyCode;
    }

    public String getErpNumber() {
        return erpNumber;
    }

    public void setErpNumber(String erpNumber) {
        this.erpNumber = erpNumber;
    }

    public String getOwnerCompanyCode() {
        return ownerCompanyCode;
    }

    public void setOwnerCompanyCode(String ownerCompanyCode) {
        this.ownerCompanyCode = ownerCompanyCode;
    }

    public String getClientCompanyCode() {
        return clientCompanyCode;
    }

    public void setClientCompanyCode(String clientCompanyCode) {
        this.clientCompanyCode = clientCompanyCode;
    }

    public String getErp() {
        return erp;
    }

    public void setErp(String erp) {
        this.erp = erp;
    }

    public String getOcc() {
        return occ;
    }

    public void setOcc(String occ) {
        this.occ = occ;
    }

    public String getCcc() {
        return ccc;
    }

    public void setCcc(String ccc) {
        this.ccc = ccc;
    }
}
