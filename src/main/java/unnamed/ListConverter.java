/*
 * Turns a list into a string and back again.
 */
package unnamed;

import java.util.List;

public interface ListConverter {
    String serializeList(List list);

    List deserializeList(String text);
}
