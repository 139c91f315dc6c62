/*
 * Reverse geocodes a point through Baidu's GeoCoder. It uses one new coder per request, whose
 * result goes to a ReverseGeocodeResultListener. The returned handle lets the caller destroy that
 * coder.
 */
package com.sydatix.activity.history.gps.map.geocode;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.sydatix.activity.history.gps.tool.PointData;

import java.io.Closeable;

public class ReverseGeocodeProvider extends GeocodeProvider.GeocodeProviderBase {
    @Override
    public Closeable geocode(PointData p, ResultCallback callback) {
        GeoCoder coder = GeoCoder.newInstance();
        // The listener is attached before the request is issued, so the result has somewhere to
        // go. It also gets the coder so it can destroy it after answering.
        coder.setOnGetGeoCodeResultListener(new ReverseGeocodeResultListener(this, callback, coder));
        // The point is converted to Baidu's LatLng form before the request is sent.
        coder.reverseGeoCode(new ReverseGeoCodeOption().location(p.toBaiduLatLng()));
        return new GeoCoderHandle(this, coder);
    }
}
