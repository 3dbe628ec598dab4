package com.galsatec.hub.model;

/**
 * The three texts an order row shows in the grouped order list: its number, the company line and
 * the cargo summary.
 */
public interface IChildItemSetting {

    String getId();

    /**
     * May show an address instead of a company; see ItemPatternFactory.
     */
    String getCompany();

    String getCargo();
}
