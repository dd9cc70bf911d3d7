/*
 * The shared bookkeeping of running requests: activeCount counts the slots in use and
 * threadPriorities keeps an entry per running request. Both change under lock; BackgroundTask kind 1
 * frees a request's slot and calls onRequestFinished when its work ends, which drops the entry.
 */
package unnamed;

import java.util.HashMap;

public final class RequestQueue {
    public static final Object lock = new Object();
    public static int activeCount;
    public static final HashMap threadPriorities = new HashMap();

    public static void onRequestFinished(Request request) {
        threadPriorities.remove(request);
    }
}
