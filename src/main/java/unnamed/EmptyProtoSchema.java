/*
 * EMPTY pairs lite false with a zero-size FieldList over a 4-slot array.
 */
package unnamed;

import java.util.Arrays;

/** A flag paired with a field list; EMPTY holds an empty list. */
public final class EmptyProtoSchema {
  public static final EmptyProtoSchema EMPTY =
      new EmptyProtoSchema(false, FieldList.create(new Object[4], 0));

  public final FieldList fieldsList;
  public final boolean lite;

  public EmptyProtoSchema(boolean lite, FieldList fieldsList) {
    this.lite = lite;
    this.fieldsList = fieldsList;
  }

  static {
    Marker marker = new Marker();
    var elementData = new Object[4];
    var size = 0;
    // With a fresh 4-slot array this check is false, so the Marker goes into slot 0 without
    // growing.
    if (elementData.length < 1) {
      elementData = Arrays.copyOf(elementData, Capacities.grow(elementData.length, 1));
    }
    elementData[size++] = marker;
    FieldList.create(elementData, size);
    FieldList.create(new Object[4], 0);
  }
}
