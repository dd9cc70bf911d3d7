/*
 * Field-descriptor registration and encoding failures for the encoders. fieldPair pairs a
 * property class with its descriptor, register keeps that pair in descriptors (in registration
 * order), and unsupported builds the exception an encoder throws for a value it cannot write,
 * naming the value.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;

public final class CodecHelper {
    public static final List<Pair> descriptors = new CopyOnWriteArrayList<>();

    public static Pair fieldPair(Class property, FieldDescriptor descriptor) {
        return new Pair(property, descriptor);
    }

    public static void register(Pair descriptor) {
        descriptors.add(descriptor);
    }

    public static IllegalArgumentException unsupported(Object value) {
        return new IllegalArgumentException("Unsupported type: " + value);
    }
}
