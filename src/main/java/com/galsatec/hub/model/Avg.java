package com.galsatec.hub.model;

/**
 * Volume and weight of one unit of an order line (line total divided by its quantity).
 */
public class Avg {
    private double avgVol;
    private double avgWgt;

    /**
     * Example: a line of 4 units with total volume 2.0 and weight 10.0 gives Avg(0.5, 2.5).
     */
    public Avg(double avgVol, double avgWgt) {
        this.avgVol = avgVol;
        this.avgWgt = avgWgt;
    }

    public double getAvgVol() {
        return avgVol;
    }

    public double getAvgWgt() {
        return avgWgt;
    }
}
