/*
 * Background task whose work depends on mode. Mode 1 pushes settings to the wristband and then
 * requests every activity record. Mode 2 converts raw items and saves them with a sync time, and
 * mode 3 saves items as they are. The first constructor supplies the service and record count for
 * mode 1; the list constructors supply items and startIndex for modes 2 and 3, and the one with a
 * dialog also lets onPostExecute dismiss it and show a toast.
 */
package com.selmemex.max.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.selmemex.max.R;
import com.selmemex.max.helper.DialogHelper;
import com.selmemex.max.helper.DisplayHelper;
import com.selmemex.max.helper.ProfileHelper;
import com.selmemex.max.helper.DataConverter;
import com.selmemex.max.database.ProfileDatabase;
import com.selmemex.max.main.MainActivity;
import com.selmemex.max.service.BLEService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 同步时的异步操作. 1. 写入模式，闹钟，目标，个人信息，时间格式，单位并轮询从手环中获取数据 2. 转换并保存历史数据 and 显示Toast提示
 */
public class SyncTask extends AsyncTask {
    private int mode = 0;
    private final int delayMs = 30;
    /**
     * Stays -1 when the service constructor is used; only modes 2 and 3 pass it to saveHistory.
     */
    private int startIndex = -1;
    private ProgressDialog progressDialog = null;
    Context context;
    private List items = new ArrayList();
    /**
     * Set only by the first constructor, so mode 1 must run from a task built with it.
     */
    private BLEService service;
    private int activityCount = 0;
    private int activitySn = 0;

    public SyncTask(Context context, BLEService service, int activityCount, int activitySn, int mode) {
        this.context = context;
        this.mode = mode;
        this.service = service;
        this.activityCount = activityCount;
        this.activitySn = activitySn;
    }

    public SyncTask(Context context, List items, int startIndex, int mode) {
        this.items = items;
        this.context = context;
        this.mode = mode;
        this.startIndex = startIndex;

    }

    public SyncTask(Context context, List items, int startIndex, ProgressDialog progressDialog, int mode) {
        this.items = items;
        this.context = context;
        this.mode = mode;
        this.startIndex = startIndex;
        this.progressDialog = progressDialog;

    }

    private void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        switch (mode) {
            case 1:
                // A 30 ms pause precedes each write, except that get_version_code and set_day_mode
                // go back to back.
                pause(delayMs);
                service.get_version_code();
                service.set_day_mode(context);
                pause(delayMs);
                service.set_alarm(context);
                pause(delayMs);
                service.set_target(context);
                pause(delayMs);
                service.set_profile(context);
                pause(delayMs);
                service.set_time_format(context);
                pause(delayMs);
                // The unit comes from ProfileHelper rather than from the context, unlike the other
                // settings.
                service.set_unit(ProfileHelper.getUnit());

                // Visits every index once, starting after activitySn and wrapping round. activityCount
                // 3 with activitySn 1 gives 2, 0, 1. With activityCount 0 the loop is skipped.
                for (int i = 1; i <= activityCount; i++) {
                    pause(delayMs);
                    service.get_activity_by_sn((activitySn + i) % activityCount, 0);

                    pause(delayMs);
                    service.get_activity_by_sn((activitySn + i) % activityCount, 6);

                    pause(delayMs);
                    service.get_activity_by_sn((activitySn + i) % activityCount, 12);

                    pause(delayMs);
                    service.get_activity_by_sn((activitySn + i) % activityCount, 18);

                }

                // Same preferences file that MyApp opens; a missing version yields null and skips
                // the block.
                SharedPreferences preferences = context.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
                String version = preferences.getString("KEY_VERSION_WATCH", null);
                // Screen direction and touch vibration are pushed only when the stored watch
                // version string contains SH07.
                if (version != null && version.contains("SH07")) {
                    Log.i("test", "version contains SH07, sync HV and touch vibration");
                    pause(delayMs);
                    service.setHV(DisplayHelper.getScreenDirection(context));
                    pause(delayMs);
                    boolean touchVibration = DisplayHelper.isTouchVibrationOn(context);
                    int vibrationTime = DisplayHelper.getTouchVibrationTime(context);
                    service.setTouchVibration(touchVibration, vibrationTime);
                }

                break;

            case 2:
                // items is replaced by the converted list before the shared save step below.
                items = DataConverter.convertActivityList(context, items);
                // 继续执行case 3的保存
            case 3:
                ProfileDatabase.saveHistory(context, items, startIndex);
                // Only mode 2 records the sync time; mode 3 saves history without touching it.
                if (mode == 2) {
                    ProfileDatabase.saveSyncTime(context, Calendar.getInstance());
                }
                // Both modes end with a history-changed broadcast, sent from the background
                // thread.
                MainActivity.sendHistoryDataChangeBroadcast(context);
                break;
            default:
                break;
        }

        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the UI thread after doInBackground. Only mode 2 clears items, and the dismiss,
        // toast and null reset happen only when a dialog was passed in.
        if (mode == 2) {
            if (progressDialog != null) {
                items.clear();
                DialogHelper.dismissDialog(progressDialog);
                Toast.makeText(context, context.getString(R.string.toast_data_transform_complete), Toast.LENGTH_SHORT).show();
                progressDialog = null;
            } else {
                items.clear();
            }
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
    }
}
