/*
 * Layout provider that always reports no fold and returns the WindowLayout it was built with.
 */
package unnamed;

public final class WindowLayoutHolder implements WindowLayoutProvider {
    public final WindowLayout windowLayout;

    public WindowLayoutHolder(WindowLayout windowLayout) {
        this.windowLayout = windowLayout;
    }

    @Override
    public final boolean isFolding() {
        // Fixed answer, whatever the stored layout contains.
        return false;
    }

    @Override
    public final WindowLayout getWindowLayout() {
        return this.windowLayout;
    }
}
