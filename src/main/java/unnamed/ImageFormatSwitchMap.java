/*
 * Maps each CaptureFormat ordinal to a switch case: PRIV 1, YUV 2, JPEG 3, any other constant 0. A
 * missing constant leaves its slot 0 instead of failing class loading.
 */
package unnamed;

public abstract class ImageFormatSwitchMap {

  public static final int[] CAPTURE_FORMAT_CASES;

  static {
    int[] map = new int[CaptureFormat.values().length];
    try {
      map[CaptureFormat.PRIV.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      map[CaptureFormat.YUV.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      map[CaptureFormat.JPEG.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    CAPTURE_FORMAT_CASES = map;
  }
}
