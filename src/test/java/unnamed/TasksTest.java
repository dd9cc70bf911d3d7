/*
 * The task and coroutine pieces: ListenerAdapter's kinds, CompletionState, PointerSegment,
 * OnceSequence, FlowWrapper and CompletedContinuation.copyWithDefaults.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.sequences.SequencesKt;

import org.junit.Test;

public class TasksTest {
    /**
     * Runs each listener on the calling thread, so it fires inside the add or complete call and
     * can be asserted on straight after.
     */
    static final Executor DIRECT = Runnable::run;

    /**
     * Each helper returns a task that is already complete, so listeners added later must still
     * hear the outcome.
     */
    static TaskImpl succeeded() {
        TaskImpl task = new TaskImpl();
        task.setResult("value");
        return task;
    }

    static TaskImpl failed() {
        TaskImpl task = new TaskImpl();
        task.setException(new IllegalStateException("boom"));
        return task;
    }

    static TaskImpl canceled() {
        TaskImpl task = new TaskImpl();
        task.setCanceled();
        return task;
    }

    /** What each listener kind heard from one task of each outcome. */
    static List<String> heard(TaskImpl task) {
        // The listeners are added after completion, and each fires at once, in the order it was
        // added.
        List<String> heard = new ArrayList<>();
        task.addSuccessListener(DIRECT, result -> heard.add("success " + result));
        task.addFailureListener(DIRECT, e -> heard.add("failure " + e.getMessage()));
        task.addCompleteListener(DIRECT, t -> heard.add("complete"));
        // The adapter is fed the task by a direct onComplete call; its cancel listener hears only
        // a cancelled task.
        new ListenerAdapter(DIRECT, (CancelListener) () -> heard.add("cancel")).onComplete(task);
        return heard;
    }

    @Test
    public void listenerKindsFireOnTheirOutcomeOnly() {
        assertEquals(List.of("success value", "complete"), heard(succeeded()));
        assertEquals(List.of("failure boom", "complete"), heard(failed()));
        // A cancelled task gives no success or failure, only complete and then the adapter's
        // cancel.
        assertEquals(List.of("complete", "cancel"), heard(canceled()));
        // Kind 0 passes the outcome on to its target task.
        TaskImpl target = new TaskImpl();
        // With kind 0, the failure's exception is copied to the target; a cancellation instead
        // marks the target canceled.
        new ListenerAdapter(DIRECT, new Object(), target, 0).onComplete(failed());
        assertEquals("boom", target.getException().getMessage());
        TaskImpl cancelTarget = new TaskImpl();
        new ListenerAdapter(DIRECT, new Object(), cancelTarget, 0).onComplete(canceled());
        assertTrue(cancelTarget.canceled);
    }

    @Test
    public void listenerAddedBeforeCompletionHearsItOnce() {
        TaskImpl task = new TaskImpl();
        List<Object> results = new ArrayList<>();
        task.addSuccessListener(DIRECT, results::add);
        assertTrue(results.isEmpty());
        // A listener added before completion fires when setResult runs; one added after fires at
        // once.
        task.setResult(7);
        assertEquals(List.of(7), results);
        task.addCompleteListener(DIRECT, t -> results.add("late"));
        assertEquals(List.of(7, "late"), results);
    }

    @Test
    public void completeKeepsTheFirstValueAndRunsListenersOnce() {
        CompletionState state = new CompletionState();
        int[] runs = new int[1];
        state.addListener(() -> runs[0]++, DIRECT);
        // Only the first complete succeeds. A completed null is stored as NULL_SENTINEL, so it can
        // be told apart from no value, and the listener runs just once.
        assertTrue(state.complete(null));
        assertFalse(state.complete("second"));
        assertSame(BaseFuture.NULL_SENTINEL, state.value);
        assertEquals(1, runs[0]);
    }

    static final class Segment extends PointerSegment {
        Segment(long id, Segment prev, int pointers) {
            super(id, prev, pointers);
        }

        @Override
        public int getMaxSlots() {
            // Two slots: the test's two incPointers calls fill a segment.
            return 2;
        }

        @Override
        public void onCancellation(int index, CoroutineContext context) {
        }
    }

    @Test
    public void segmentIsRemovedOncePointersAreGoneAndSlotsCounted() {
        // The chain is linked both ways: prev through the constructor and next by hand, with
        // middle starting at one pointer.
        Segment head = new Segment(0, null, 0);
        Segment middle = new Segment(1, head, 1);
        Segment tail = new Segment(2, middle, 0);
        head.next = middle;
        middle.next = tail;
        // Once both slots are counted, dropping the last pointer removes middle, and a removed
        // segment refuses tryIncPointers.
        assertFalse(middle.tryDecPointers());
        assertTrue(middle.tryIncPointers());
        middle.incPointers();
        middle.incPointers();
        assertFalse(middle.isRemoved());
        assertTrue(middle.tryDecPointers());
        assertTrue(middle.isRemoved());
        assertFalse(middle.tryIncPointers());
        // The last slot counted unlinks a segment with no pointers left, skipping removed ones.
        Segment other = new Segment(3, tail, 0);
        tail.next = other;
        tail.incPointers();
        tail.incPointers();
        // Middle and tail are both removed now, so head's next skips to other, and other's prev
        // points back to head.
        assertSame(other, head.getNext());
        assertSame(head, other.prev);
    }

    @Test
    public void onceSequenceIteratesOnce() {
        OnceSequence sequence = new OnceSequence(SequencesKt.sequenceOf("a", "b"));
        Iterator first = sequence.iterator();
        assertEquals("a", first.next());
        // A second iterator is refused even though the first is not used up.
        assertThrows(IllegalStateException.class, sequence::iterator);
    }

    @Test
    public void flowWrapperPassesValuesThrough() {
        List<Object> received = new ArrayList<>();
        // Both values pass through, the null included.
        FlowWrapper flow = new FlowWrapper((collector, completion) -> {
            collector.emit(1, completion);
            collector.emit(null, completion);
            return Unit.INSTANCE;
        });
        // collect returns the block's Unit. The collector returns Unit because add always yields
        // true, and the null completion is accepted here.
        assertSame(Unit.INSTANCE, flow.collect((value, completion) -> received.add(value) ? Unit.INSTANCE : null, null));
        assertEquals(java.util.Arrays.asList(1, null), received);
    }

    @Test
    public void flowWrapperDropsRepeatedValues() {
        List<Object> received = new ArrayList<>();
        FlowWrapper flow = new FlowWrapper((collector, completion) -> {
            // Only a repeat of the value just passed is dropped; "on" after "off" passes again.
            for (String value : new String[]{"on", "on", "off", "off", "on"}) collector.emit(value, completion);
            return Unit.INSTANCE;
        });
        flow.collect((value, completion) -> received.add(value) ? Unit.INSTANCE : null, null);
        assertEquals(List.of("on", "off", "on"), received);
    }

    @Test
    public void copyDefaultKeepsWhatTheMaskSays() {
        CancelHandler oldHandler = new CancelHandler() {};
        CancelHandler newHandler = new CancelHandler() {};
        Throwable oldCause = new RuntimeException("old");
        Throwable newCause = new RuntimeException("new");
        CompletedContinuation original = new CompletedContinuation("r", oldHandler, null, "token", oldCause);
        // Mask 16 keeps the original cancel cause and takes the new handler; mask 2 keeps the
        // original handler and takes the new cause.
        CompletedContinuation keepCause = CompletedContinuation.copyWithDefaults(original, newHandler, newCause, 16);
        assertEquals(new CompletedContinuation("r", newHandler, null, "token", oldCause), keepCause);
        CompletedContinuation keepHandler = CompletedContinuation.copyWithDefaults(original, newHandler, newCause, 2);
        assertEquals(new CompletedContinuation("r", oldHandler, null, "token", newCause), keepHandler);
        // 18 is 2 | 16. With bit 16 set, the cause argument is not used and cancelCause comes out
        // null.
        assertNull(new CompletedContinuation("r", oldHandler, null, oldCause, 18).cancelCause);
    }
}
