/*
 * Wraps a running geocode background task as a Closeable, so a caller can cancel the lookup by
 * closing the handle.
 */
package com.sydatix.activity.history.gps.map.geocode;

import com.cymetro.common.support.BackgroundTask;

import java.io.Closeable;
import java.io.IOException;

class AsyncGeocodeTaskHandle implements Closeable {
    final PlacesGeocodeProvider provider;
    final BackgroundTask task;

    AsyncGeocodeTaskHandle(PlacesGeocodeProvider provider, BackgroundTask task) {
        this.provider = provider;
        this.task = task;
    }

    @Override
    public void close() throws IOException {
        // Cancelling here is the only thing close does; the provider reference is only held
        // alongside the task.
        task.cancel2(true);
    }
}
