/*
 * Writes a JSON object to its file for an activity (SwitchRunnable's default branch), which then
 * answers the waiting call on the UI thread through WriterResultTask. closed is set once the
 * activity no longer wants the answer; reportError keeps the failure of the last write and logs it.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import org.json.JSONObject;

public final class JsonFileWriter {
    public final Activity activity;
    public final File file;
    public volatile boolean closed;
    public Exception error;

    public JsonFileWriter(Activity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    public void writeJson(File file, JSONObject object) {
        FilesKt.writeText(file, object.toString(), Charsets.UTF_8);
    }

    public void reportError(Exception e) {
        error = e;
        Log.e("JsonFileWriter", "Writing " + file + " failed", e);
    }
}
