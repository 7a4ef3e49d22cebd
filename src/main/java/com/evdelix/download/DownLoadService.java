package com.evdelix.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evdelix.view.UpdateDialog;

/**
 * Started by the update's progress notification with the extra "fileMd5": pauses that download
 * when it runs and resumes it when it is paused.
 */
public class DownLoadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent may be null here; in that case nothing is paused or resumed.
        if (intent != null) {
            UpdateDialog.pauseOrResume(intent.getStringExtra("fileMd5"));
        }
        // The service stops after each command; START_NOT_STICKY keeps a killed service from
        // restarting without a new intent.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
