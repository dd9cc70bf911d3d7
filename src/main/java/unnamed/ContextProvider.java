/*
 * Provides the Context the graph was created with. The variant is the only one the code builds
 * (1).
 */
package unnamed;

import android.content.Context;

public final class ContextProvider implements ValueSource {
    public final Context context;

    public ContextProvider(int variant, Context context) {
        this.context = context;
    }

    @Override
    public Object get() {
        return context;
    }
}
