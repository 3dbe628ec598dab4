// Stand-in for the Baidu map SDK's GeoCodeResult: an address and its location, when known.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private final String address;
    private final LatLng location;

    public GeoCodeResult(ERRORNO error, String address, LatLng location) {
        super(error);
        this.address = address;
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
