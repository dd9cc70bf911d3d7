/*
 * Stand-in for the Flutter shared-preferences plugin's async API (no registry serves it).
 * getString is a suspending read: a first call reads the key from the named preferences file on a
 * background thread and returns COROUTINE_SUSPENDED; the read resumes the call's
 * SharedPrefsContinuation, which calls getString again and gets the value (or the failure).
 */
package io.flutter.plugins.sharedpreferences;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import unnamed.SharedPrefsContinuation;

public final class SharedPreferencesAsyncApiRegistrar {
    public final Context context;

    public SharedPreferencesAsyncApiRegistrar(Context context) {
        this.context = context;
    }

    public Object getString(String key, String fileName, Continuation continuation) {
        if (continuation instanceof SharedPrefsContinuation && (((SharedPrefsContinuation) continuation).resultState & Integer.MIN_VALUE) != 0) {
            SharedPrefsContinuation resumed = (SharedPrefsContinuation) continuation;
            resumed.resultState -= Integer.MIN_VALUE;
            ResultKt.throwOnFailure(resumed.pendingResult);
            return resumed.pendingResult;
        }
        SharedPrefsContinuation frame = new SharedPrefsContinuation(this, continuation);
        new Thread(() -> {
            Object result;
            try {
                result = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
            } catch (RuntimeException e) {
                result = ResultKt.createFailure(e);
            }
            frame.resumeWith(result);
        }).start();
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
