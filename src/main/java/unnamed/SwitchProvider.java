/*
 * A provider whose value is fixed when it is built, by variant: 11 the creation context (the
 * application context of the graph's context), 15 the small-display quirk and 27 the
 * extra-cropping quirk, each present only when its device table lists this device (Build.MODEL,
 * upper-cased), else null.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import androidx.camera.camera2.compat.quirk.ExtraCroppingQuirk;
import androidx.camera.camera2.compat.quirk.SmallDisplaySizeQuirk;

import java.util.Locale;

public final class SwitchProvider implements ValueSource {
    public final Object value;

    public SwitchProvider(int variant) {
        this(variant, null);
    }

    public SwitchProvider(int variant, ValueSource source) {
        String model = Build.MODEL.toUpperCase(Locale.ROOT);
        switch (variant) {
            case 11:
                value = ((Context) source.get()).getApplicationContext();
                break;
            case 15:
                value = SmallDisplaySizeQuirk.a.containsKey(model) ? new SmallDisplaySizeQuirk() : null;
                break;
            default:
                value = ExtraCroppingQuirk.a.containsKey(model) ? new ExtraCroppingQuirk() : null;
                break;
        }
    }

    @Override
    public Object get() {
        return value;
    }
}
