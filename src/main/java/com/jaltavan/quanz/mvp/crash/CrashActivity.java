/*
 * An Activity whose onCreate only calls the superclass and sets no content view; it keeps a logcat
 * command line as a string array.
 */
package com.jaltavan.quanz.mvp.crash;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class CrashActivity extends Activity{

    String[] running = new String[] {"logcat", "-s", "adb logcat *: W"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
