/*
 * Gives a window's layout and says whether the window is folding.
 */
package unnamed;

public interface WindowLayoutProvider {
    boolean isFolding();

    WindowLayout getWindowLayout();
}
