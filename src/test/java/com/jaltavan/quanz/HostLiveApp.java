package com.jaltavan.quanz;

import com.jaltavan.quanz.mvp.system.application.LiveApp;

import java.io.File;

/**
 * The app's own LiveApp, as Robolectric runs it (robolectric.properties names this class). A device
 * gives the application a native library folder, which Fresco's SoLoader reads at start; Robolectric
 * leaves it null, so it is set here before LiveApp.onCreate runs unchanged.
 */
public class HostLiveApp extends LiveApp {
    @Override
    public void onCreate() {
        File libs = new File(System.getProperty("java.io.tmpdir"), "quanz-native-libs");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
        super.onCreate();
    }
}
