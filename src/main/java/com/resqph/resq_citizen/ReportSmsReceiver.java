/*
 * Receives the sent and delivered reports SmsManager broadcasts for each part of a report SMS
 * (the PendingIntents of SmsReportHandler.buildPendingIntents) and records them in ReportDatabase:
 * report id, kind and part index from the extras, ok when the result code is RESULT_OK.
 */
package com.resqph.resq_citizen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ReportDatabase;

public class ReportSmsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try (ReportDatabase database = new ReportDatabase(context, "resq_report_sms.db", null, 1)) {
            database.updateState(intent.getStringExtra("id"), intent.getStringExtra("kind"),
                intent.getIntExtra("part", -1), getResultCode() == Activity.RESULT_OK);
        }
    }
}
