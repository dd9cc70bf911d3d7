/*
 * A Runnable whose kind, fixed at construction, picks what run does with its two slots: 29 answers
 * the picked photo's JPEG bytes, 10 answers a chat or update value, 9 refreshes an
 * OrientationTracker.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class Task implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public Task(int kind, Object target) {
        this(kind, target, null);
    }

    public Task(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9:
                ((OrientationTracker) target).onRotationChanged();
                return;
            case 29:
                ((MethodResult) target).success(((ByteArrayOutputStream) value).toByteArray());
                return;
            default:
                ((MethodResult) target).success(value);
        }
    }
}
