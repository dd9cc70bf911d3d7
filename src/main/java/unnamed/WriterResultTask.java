/*
 * Answers a JsonFileWriter's waiting call on the UI thread: kind 1 with the written file's path,
 * kind 2 with the error the writer reported.
 */
package unnamed;

public final class WriterResultTask implements Runnable {
    public final JsonFileWriter writer;
    public final MethodResult callback;
    public final int kind;

    public WriterResultTask(JsonFileWriter writer, MethodResult callback, int kind) {
        this.writer = writer;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                callback.success(writer.file.getPath());
                return;
            default:
                callback.error("WRITE", writer.error.getMessage(), null);
        }
    }
}
