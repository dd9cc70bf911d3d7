/*
 * The local record of report SMS sends (resq_report_sms.db). Table sends keeps one row per report
 * id with the hash of number and body, the number of parts and the state; table send_parts keeps
 * the last outcome each part reported, per kind (sent or delivered). A send starts submitted, is
 * sent once every part reports sent, delivered once every part reports delivered, and failed when
 * one part fails to send; SmsReportHandler marks it unknown when SmsManager throws.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class ReportDatabase extends SQLiteOpenHelper {

    public ReportDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sends (id TEXT PRIMARY KEY, hash TEXT NOT NULL, parts INTEGER NOT NULL, state TEXT NOT NULL)");
        db.execSQL("CREATE TABLE send_parts (id TEXT NOT NULL, kind TEXT NOT NULL, part INTEGER NOT NULL, ok INTEGER NOT NULL, PRIMARY KEY (id, kind, part))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }

    /** Stores a new send as submitted; false when the id is already recorded, whatever its state. */
    public boolean recordSubmission(String id, String hash, int parts) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("hash", hash);
        values.put("parts", parts);
        values.put("state", "submitted");
        return getWritableDatabase().insertWithOnConflict("sends", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /** The stored id, state and part count, or null when the id was never recorded. */
    public Map getSendStatus(String id) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT state, parts FROM sends WHERE id=?", new String[]{id})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return MapsKt.mapOf(new Pair[]{
                new Pair("id", id), new Pair("state", cursor.getString(0)), new Pair("parts", cursor.getInt(1))});
        }
    }

    /**
     * Records one part's report and moves the state: a failed sent part fails the send; once every
     * part has reported sent, a submitted or unknown send is sent; once every part has reported
     * delivered, a send that did not fail is delivered. A part reporting twice counts once.
     */
    public void updateState(String id, String kind, int part, boolean ok) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("INSERT OR REPLACE INTO send_parts (id, kind, part, ok) VALUES (?, ?, ?, ?)", new Object[]{id, kind, part, ok ? 1 : 0});
        if ("sent".equals(kind)) {
            if (!ok) {
                db.execSQL("UPDATE sends SET state='failed' WHERE id=?", new Object[]{id});
                return;
            }
            db.execSQL("UPDATE sends SET state='sent' WHERE id=? AND state IN ('submitted', 'unknown')"
                + " AND parts=(SELECT COUNT(*) FROM send_parts WHERE id=? AND kind='sent' AND ok=1)", new Object[]{id, id});
        } else if ("delivered".equals(kind)) {
            db.execSQL("UPDATE sends SET state='delivered' WHERE id=? AND state<>'failed'"
                + " AND parts=(SELECT COUNT(*) FROM send_parts WHERE id=? AND kind='delivered' AND ok=1)", new Object[]{id, id});
        }
    }
}
