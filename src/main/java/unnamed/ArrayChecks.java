/*
 * Null checks for array prefixes that report the index of the first null element.
 */
package unnamed;

public abstract class ArrayChecks {

  /**
   * Checks that the elements of the {@code array}, up to but excluding index {@code limit}, are not {@code null}.
   */
  public static void requireNonNullUpTo(Object[] array, int limit) {
    for (int i = 0; i < limit; i++) {
      if (array[i] == null) {
        // Stops at the first null, so for [a, null, null] only index 1 is reported.
        NullPointers.fail(Encoders.prefixed(i, "at index "));
        return;
      }
    }
  }
}
