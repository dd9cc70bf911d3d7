/*
 * Issue 14: an encoder's class load registers its descriptors and encode names the value it
 * refuses; ProtoMessageInfo's flags and syntax; EmojiCompatInitializer.createGraph; LogEvent
 * equality by content.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncodersTest {
    @Test
    public void classLoadRegistersDescriptorsAndEncodeNamesTheValue() {
        int before = CodecHelper.descriptors.size();
        Encoder encoder = CoroutineSerializerRegistry.INSTANCE;
        List<Pair> added = CodecHelper.descriptors.subList(before, CodecHelper.descriptors.size());
        assertEquals(7, added.size());
        for (int i = 0; i < 7; i++) {
            assertSame(Message.class, added.get(i).getFirst());
            assertEquals(i + 1, ((FieldDescriptor) added.get(i).getSecond()).tag);
        }
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> encoder.encode("report-42", null));
        assertTrue(e.getMessage().contains("report-42"));
    }

    @Test
    public void protoMessageInfoFlagsSpanCharsAndGiveTheSyntax() {
        // 0xE004 keeps 4 and says another char follows; 0x0001 adds 1 << 13.
        ProtoMessageInfo info = new ProtoMessageInfo(null, "\uE004\u0001", new Object[0]);
        assertEquals(8196, info.flags);
        assertEquals(3, info.getSyntax());
        assertEquals(1, new ProtoMessageInfo(null, "\u0005", new Object[0]).getSyntax());
        assertEquals(2, new ProtoMessageInfo(null, "\u0000", new Object[0]).getSyntax());
    }

    @Test
    public void createGraphNeedsAContextAndMakesEachSingletonOnce() {
        EmojiCompatInitializer initializer = new EmojiCompatInitializer();
        assertThrows(IllegalStateException.class, initializer::createGraph);
        initializer.context = RuntimeEnvironment.getApplication();
        ProviderGraph graph = initializer.createGraph();
        BackendRuntime runtime = (BackendRuntime) graph.runtimeProvider.get();
        assertSame(runtime, graph.runtimeProvider.get());
        assertSame(graph.executorProvider.get(), runtime.executor);
        assertSame(graph.storeProvider.get(), runtime.eventStore);
        assertSame(runtime.eventStore, runtime.workScheduler.store);
    }

    @Test
    public void logEventsAreEqualByContent() {
        LogEvent a = new LogEvent(1L, 7, 2L, new byte[]{1, 2}, "{}", 3L, null);
        LogEvent b = new LogEvent(1L, 7, 2L, new byte[]{1, 2}, "{}", 3L, null);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, new LogEvent(1L, 7, 2L, new byte[]{1, 3}, "{}", 3L, null));
        assertNotEquals(a, new LogEvent(1L, null, 2L, new byte[]{1, 2}, "{}", 3L, null));
    }
}
