// Stand-in for the Baidu map SDK's Projection: converts between screen pixels and LatLng.
// Spherical Mercator (radius 6378137 m); at zoom z one density-independent pixel (dp) is
// 2^(18 - z) Mercator metres, so zoom 18 is 1 m per dp at the equator. Screen points are in
// pixels; the map's target sits at the centre of its view.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private static final double R = 6378137.0;
    private static final double MAX_LAT = 85.05112878;

    private final LatLng target;
    private final double metresPerPixel;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, float density, int width, int height) {
        this.target = target;
        this.metresPerPixel = Math.pow(2, 18 - zoom) / (density > 0 ? density : 1f);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        double dx = (mercX(latLng.longitude) - mercX(target.longitude)) / metresPerPixel;
        double dy = (mercY(latLng.latitude) - mercY(target.latitude)) / metresPerPixel;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 - dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double mx = mercX(target.longitude) + (point.x - width / 2.0) * metresPerPixel;
        double my = mercY(target.latitude) - (point.y - height / 2.0) * metresPerPixel;
        double lng = Math.toDegrees(mx / R);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(my / R)) - Math.PI / 2);
        return new LatLng(lat, lng);
    }

    private static double mercX(double lng) {
        return R * Math.toRadians(lng);
    }

    private static double mercY(double lat) {
        double clamped = Math.max(-MAX_LAT, Math.min(MAX_LAT, lat));
        return R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(clamped) / 2));
    }
}
