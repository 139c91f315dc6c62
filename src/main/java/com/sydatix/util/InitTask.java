/*
 * Runnable that calls InstalledAppsLoader.load with a new MusicMetaReceiver.MetaChangedInfo each
 * run.
 */
package com.sydatix.util;

import com.sydatix.common.MusicMetaReceiver;

final class InitTask implements Runnable {
    @Override
    public void run() {
        InstalledAppsLoader.load(new MusicMetaReceiver.MetaChangedInfo());
    }
}
