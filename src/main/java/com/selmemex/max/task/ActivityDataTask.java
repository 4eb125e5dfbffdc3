/*
 * Requests activity records from the BLE service on a background thread. For each of count indices
 * it sends four requests, with second arguments 0, 6, 12 and 18, pausing 30 ms before each. The
 * remaining lifecycle overrides only call super, so nothing is reported back.
 */
package com.selmemex.max.task;

import android.content.Context;
import android.os.AsyncTask;

import com.selmemex.max.service.BLEService;

public class ActivityDataTask extends AsyncTask {
    private final int delayMs = 30;
    private int count = 0;
    private int startIndex = 0;
    private BLEService service;
    Context context;

    public ActivityDataTask(Context context, BLEService service, int count, int startIndex) {
        this.context = context;
        this.service = service;
        this.count = count;
        this.startIndex = startIndex;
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
        for (int i = 0; i < count; i++) {
            pause(delayMs);
            // Indices start at startIndex and wrap modulo count, so count 3 with startIndex 2
            // gives 2, 0, 1. With count 0 the loop never runs.
            service.get_activity_by_sn((startIndex + i) % count, 0);
            pause(delayMs);
            service.get_activity_by_sn((startIndex + i) % count, 6);
            pause(delayMs);
            service.get_activity_by_sn((startIndex + i) % count, 12);
            pause(delayMs);
            service.get_activity_by_sn((startIndex + i) % count, 18);
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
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
