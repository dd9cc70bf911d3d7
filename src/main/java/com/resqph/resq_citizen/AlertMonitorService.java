/*
 * The foreground service that CitizenAlerts.startMonitoring starts and stopMonitoring stops. It shows
 * notification 77 on the resq-monitor channel and, while alerts are enabled in the resq_alerts
 * preferences, runs a round about every 15 seconds: it fetches the batch for the stored code with
 * CitizenAlerts.fetchAlerts, applies it with syncAlerts (manual, so new or revised alerts notify)
 * and then lets ChatRelay.notifyOfficeMessage check the stored office's conversation. A failed round
 * writes nothing, so last_check ages and getMonitorStatus reports the monitor stale. Once
 * monitoring is off the service stops itself.
 */
package com.resqph.resq_citizen;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import unnamed.ChatRelay;
import unnamed.CitizenAlerts;

public class AlertMonitorService extends Service implements Runnable {
    public Thread loop;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(77, CitizenAlerts.createAlertNotificationBuilder(this, "resq-monitor")
                .setContentTitle("Monitoring official alerts").build());
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
        return START_STICKY;
    }

    @Override
    public void run() {
        try {
            while (round()) {
                Thread.sleep(15_000);
            }
            stopSelf();
        } catch (InterruptedException e) {
            // onDestroy ends the loop.
        }
    }

    /** One check; false when monitoring is off and nothing was done. */
    public boolean round() {
        SharedPreferences preferences = getSharedPreferences("resq_alerts", MODE_PRIVATE);
        if (!preferences.getBoolean("enabled", false)) {
            return false;
        }
        String code = preferences.getString("code", "");
        try {
            CitizenAlerts.syncAlerts(this, code, CitizenAlerts.fetchAlerts(this, code), true);
            ChatRelay.notifyOfficeMessage(this, preferences.getLong("office", 0));
        } catch (Exception e) {
            // Left for the next round; getMonitorStatus turns stale after two minutes without one.
        }
        return true;
    }

    @Override
    public void onDestroy() {
        if (loop != null) {
            loop.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
