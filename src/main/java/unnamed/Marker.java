/*
 * An object that stands for nothing but itself, put in a field list to mark a slot.
 */
package unnamed;

public final class Marker {
}
