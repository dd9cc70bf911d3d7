/*
 * How often frames are analyzed: NORMAL analyzes one frame, then skips frames until the session's
 * detection timeout has passed; UNRESTRICTED analyzes every frame.
 */
package unnamed;

public enum DetectionSpeed {
    NORMAL,
    UNRESTRICTED
}
