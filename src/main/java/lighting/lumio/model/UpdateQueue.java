/*
 * Runs updates keyed by id on one background HandlerThread, one in flight per id. enqueue stores
 * the newest update for its id and calls process, which takes every waiting update whose id is not
 * pending, marks the id in flight, and runs preprocess, onStart and send. A subclass reports the
 * outcome with notifyResult or notifyFailure; both post back to the thread, and the id is released
 * (after the release delay on success) and process runs again, so an update that arrived meanwhile
 * for that id goes next. Failures are re-queued through prepare until the attempt count passes 3,
 * then reported through onError.
 */
package lighting.lumio.model;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public abstract class UpdateQueue<U extends UpdateQueue.Update, R> {

    public interface Update {
        Long getReleaseDelay();

        String getId();

        int getAttempt();
    }

    /**
     * Bound to the looper of the thread started in the constructor, so the tasks posted to it run
     * one at a time in posting order.
     */
    private final Handler handler;
    // Queued updates by id; a null value marks an id whose update is in flight.
    private final HashMap<Object, U> updates;
    /**
     * Ids that are in flight or held for their release delay; process skips waiting updates whose
     * id is here.
     */
    private final HashSet<Object> pending;

    public UpdateQueue() {
        // The thread is named after the concrete subclass.
        String name = this.getClass().getSimpleName();
        HandlerThread thread = new HandlerThread(name);
        thread.start();

        Looper looper = thread.getLooper();
        this.handler = new Handler(looper);
        this.updates = new HashMap<>();
        this.pending = new HashSet<>();
    }

    /**
     * A null or non-positive delay posts the task to run as soon as possible; otherwise it runs
     * after delay milliseconds.
     */
    private void postDelayed(Long delay, Function0<Unit> task) {
        if (delay == null || delay <= 0) {
            handler.post((Runnable) (task != null ? new InvokeRunnable(task) : task));
        } else {
            handler.postDelayed((Runnable) (task != null ? new InvokeRunnable(task) : task), delay);
        }
    }

    /**
     * Only posts a pass to the queue thread and returns, so it can be called from any thread and
     * the pass sees the map and set only on that thread.
     */
    public final void process() {
        final class ProcessTask extends Lambda implements Function0 {
            ProcessTask() {
                super(0);
            }

            @Override
            public Object invoke() {
                run();
                return Unit.INSTANCE;
            }

            public final void run() {
                Collection<U> values = updates.values();
                Intrinsics.checkExpressionValueIsNotNull(values, "updates.values");

                // Null values are in-flight markers and are dropped; for example with {a: U1, b:
                // null, c: U3} and pending {c}, only U1 is taken.
                Iterable<U> queued = CollectionsKt.filterNotNull(values);
                List<U> waiting = new ArrayList<>();
                for (U value : queued) {
                    if (!pending.contains(value.getId())) {
                        waiting.add(value);
                    }
                }

                List<String> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(waiting, 10));
                for (U value : waiting) {
                    ids.add(value.getId());
                }
                // The whole batch is marked pending and set to the null marker before any hook
                // runs, so each taken update leaves the waiting state once; a later enqueue for
                // the same id overwrites the marker and waits for the release.
                pending.addAll(ids);
                for (String id : ids) {
                    updates.put(id, null);
                }

                // A preprocess failure drops only that update; the rest of the batch is still
                // sent.
                List<U> prepared = new ArrayList<>();
                for (U value : waiting) {
                    try {
                        Intrinsics.checkExpressionValueIsNotNull(value, "it");
                        prepared.add(preprocess(value));
                    } catch (Throwable e) {
                        Intrinsics.checkExpressionValueIsNotNull(value, "it");
                        // A failure goes through fail only while the id is still tracked.
                        // Otherwise checkTracked has already reported it as rejected.
                        if (checkTracked(value)) {
                            fail(value, e);
                        }
                    }
                }

                // An exception from onStart or send goes to fail, which calls onError and releases
                // the id without a retry.
                for (U value : prepared) {
                    try {
                        onStart(value);
                        send(value);
                    } catch (Throwable e) {
                        if (checkTracked(value)) {
                            fail(value, e);
                        }
                    }
                }
            }
        }
        postDelayed(null, new ProcessTask());
    }

    /**
     * Queues the update on the queue's thread, in place of any update for its id that is still
     * waiting. While an update for the id is in flight, this one waits until the id is released.
     */
    public final void enqueue(final U update) {
        Intrinsics.checkParameterIsNotNull(update, "update");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Overwrites any waiting update or null marker for the id, so only the newest
                // update per id is ever sent.
                updates.put(update.getId(), update);
                process();
            }
        });
    }

    // Returns whether the update is still tracked; otherwise reports it as rejected.
    private boolean checkTracked(U update) {
        // An id counts as tracked while its key is in the map, including when its value is the
        // null marker.
        if (this.updates.containsKey(update.getId())) {
            return true;
        }
        onRejected(update);
        return false;
    }

    /**
     * The id stays in pending until notifyResult, notifyFailure or fail releases it.
     */
    protected abstract void send(U update);

    protected U preprocess(U update) {
        Intrinsics.checkParameterIsNotNull(update, "update");
        return update;
    }

    // Called on the queue's thread just before the prepared update is sent.
    protected void onStart(U update) {
        Intrinsics.checkParameterIsNotNull(update, "update");
    }

    /**
     * Builds the update that the retry step puts back in the queue; its attempt count decides
     * whether retrying stops.
     */
    protected U prepare(U update) {
        Intrinsics.checkParameterIsNotNull(update, "update");
        return update;
    }

    protected void onResult(U update, R result) {
        Intrinsics.checkParameterIsNotNull(update, "update");
    }

    protected void onError(U update, Throwable e) {
        Intrinsics.checkParameterIsNotNull(update, "update");
        Intrinsics.checkParameterIsNotNull(e, "e");
    }

    protected void onRejected(U update) {
        Intrinsics.checkParameterIsNotNull(update, "update");
    }

    /**
     * Posts the retry decision to the queue thread rather than running it on the caller's thread.
     */
    protected final void notifyFailure(U update, Throwable e) {
        Intrinsics.checkParameterIsNotNull(update, "update");
        Intrinsics.checkParameterIsNotNull(e, "e");

        final class RetryTask extends Lambda implements Function0 {
            RetryTask() {
                super(0);
            }

            @Override
            public Object invoke() {
                run();
                return Unit.INSTANCE;
            }

            public final void run() {
                if (checkTracked(update)) {
                    U prepared = prepare(update);
                    int attempt = prepared.getAttempt();
                    // The check uses the attempt of the update returned by prepare: 4 or more goes
                    // to onError with the original update.
                    if (attempt > 3) {
                        onError(update, e);
                    } else if (updates.get(update.getId()) != null) {
                        onRejected(update);
                    } else {
                        updates.put(prepared.getId(), prepared);
                    }
                }

                // Runs in every branch, and its process call lets the re-queued or newer update
                // go.
                removePending(update.getId());
            }
        }
        postDelayed(null, new RetryTask());
    }

    /**
     * Posts the result handling to the queue thread, so onResult and the release run there.
     */
    protected final void notifyResult(U update, R result) {
        Intrinsics.checkParameterIsNotNull(update, "update");

        final class ResultTask extends Lambda implements Function0 {
            ResultTask() {
                super(0);
            }

            @Override
            public Object invoke() {
                run();
                return Unit.INSTANCE;
            }

            public final void run() {
                if (checkTracked(update)) {
                    onResult(update, result);
                }

                Long releaseDelay = update.getReleaseDelay();
                // With a release delay of 500, the id stays pending 500 ms after the result, and a
                // waiting update for it waits that long.
                if (releaseDelay != null && releaseDelay > 0) {
                    // Keep the id pending until the release delay has passed.
                    final class ReleaseTask extends Lambda implements Function0 {
                        ReleaseTask() {
                            super(0);
                        }

                        @Override
                        public Object invoke() {
                            run();
                            return Unit.INSTANCE;
                        }

                        public final void run() {
                            removePending(update.getId());
                        }
                    }
                    postDelayed(releaseDelay, new ReleaseTask());
                } else {
                    removePending(update.getId());
                }
            }
        }
        postDelayed(null, new ResultTask());
    }

    /**
     * Calling process after removing the id gives any waiting update for it a chance to be sent.
     */
    private void removePending(String id) {
        this.pending.remove(id);
        this.process();
    }

    /**
     * Reports the error and releases the id at once, with no retry; process relies on it when a
     * hook throws.
     */
    protected final void fail(U update, Throwable e) {
        Intrinsics.checkParameterIsNotNull(update, "update");
        Intrinsics.checkParameterIsNotNull(e, "e");

        this.onError(update, e);
        this.removePending(update.getId());
    }

}
