/*
 * Wraps a Baidu GeoCoder as a Closeable, so closing the handle destroys the coder for that single
 * request.
 */
package com.sydatix.activity.history.gps.map.geocode;

import com.baidu.mapapi.search.geocode.GeoCoder;

import java.io.Closeable;
import java.io.IOException;

class GeoCoderHandle implements Closeable {
    final ReverseGeocodeProvider provider;
    final GeoCoder coder;

    GeoCoderHandle(ReverseGeocodeProvider provider, GeoCoder coder) {
        this.provider = provider;
        this.coder = coder;
    }

    @Override
    public void close() throws IOException {
        coder.destroy();
    }
}
