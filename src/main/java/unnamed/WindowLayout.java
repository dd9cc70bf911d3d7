/*
 * The layout of a window: the folding features that cross it.
 */
package unnamed;

import java.util.List;

public final class WindowLayout {
    public final List<FoldingFeature> features;

    public WindowLayout(List<FoldingFeature> features) {
        this.features = features;
    }
}
