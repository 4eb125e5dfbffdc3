/*
 * Application singleton that, in onCreate, stores itself for getIntance() and opens the private
 * "KEY_WRISTBAND" preferences, one shared editor and a lock pattern helper. Other classes read
 * these, and the public BLE service field, through that instance.
 */
package com.selmemex.max.been;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.selmemex.max.service.BLEService;
import com.way.view.LockPatternUtils;

public class MyApp extends Application {
    /**
     * Null until onCreate has run.
     */
    private static MyApp instance;
    public BLEService mService;

    public static MyApp getIntance() {
        return instance;
    }

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private LockPatternUtils lockPatternUtils;
    public int densityDPI;
    public boolean isLock = true;

    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    public LockPatternUtils getLockPatternUtils() {
        return lockPatternUtils;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    @Override
    public void onCreate() {
        instance = this;
        // SyncTask opens the same file by name, so both see one store.
        sharedPreferences = super.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        lockPatternUtils = new LockPatternUtils(this);
        super.onCreate();
    }

}
