/*
 * The screen's orientation as the display rotation gives it (rotation 0 to 3 in order).
 */
package unnamed;

public enum ScreenOrientation {
    PORTRAIT_UP,
    LANDSCAPE_LEFT,
    PORTRAIT_DOWN,
    LANDSCAPE_RIGHT
}
