// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the result of a location-to-address
// lookup (the app reads none of its fields).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    public ReverseGeoCodeResult(ERRORNO error) {
        super(error);
    }
}
