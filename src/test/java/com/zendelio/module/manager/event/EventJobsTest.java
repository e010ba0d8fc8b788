/*
 * Tests the event layer under Robolectric: observer helpers that replay their latest data, a
 * satisfy manager that fires once a set of numbers is met, keyed and repeating handler posts, and
 * a CcAsyncTask's threads. It also checks sequences and batches of events. Events and callbacks
 * append to the shared mLog, and each test checks the log's order. Work posted to the main looper
 * runs only when a test idles it, so each test idles the looper, waits with Phone.idleUntil, or
 * runs queued tasks by hand before asserting.
 */
package com.zendelio.module.manager.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavalio.globy.Phone;
import com.zendelio.module.app.CcHandler;
import com.zendelio.module.compat.CcAsyncTask;
import com.zendelio.module.manager.CcObserver;
import com.zendelio.module.manager.CcObserverHelper;
import com.zendelio.module.manager.CcObserverManager;
import com.zendelio.module.manager.CcSatisfyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/** L27 observers, events, handlers. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {
    /**
     * Every event and callback appends here; it is synchronized so an append from a background
     * thread and a read on the test thread don't race.
     */
    final List<String> mLog = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    /**
     * Builds a CcEvent whose run only logs its name, so the log shows which events ran and in what
     * order.
     */
    private CcEvent event(String name) {
        return new CcEvent() {
            @Override
            public void run() {
                mLog.add(name);
            }
        };
    }

    @Test
    public void observersGetNotificationsAndTheRecentOneOnRequest() {
        List<String> first = new ArrayList<>();
        List<String> late = new ArrayList<>();
        CcObserver<String> firstObserver = (subject, data) -> first.add(data);
        // The nanoTime suffix keeps this helper's key apart from keys that other tests register in
        // the shared CcObserverManager.
        CcObserverHelper<String> news = new CcObserverHelper<>("news-" + System.nanoTime());
        // A notification sent with no observer is not kept as recent data, so the recent data
        // stays null.
        news.notifyObservers("lost");
        assertNull(news.getRecentNotifyData());

        news.addObserver(firstObserver);
        assertTrue(news.hasObserver());
        news.notifyObservers("sale");
        assertEquals(List.of("sale"), first);
        assertEquals("sale", news.getRecentNotifyData());

        // Passing true hands the recent data "sale" to the new observer at once, without notifying
        // the first observer again.
        news.addObserver((subject, data) -> late.add(data), true);
        assertEquals(List.of("sale"), late);
        assertEquals(List.of("sale"), first);
        news.removeObserver(firstObserver);
        // Notifying through the singleton by the helper's key reaches the same observers, so this
        // checks the removal on that path too.
        CcObserverManager.getInstance().notifyObservers(getKey(news), "new");
        assertEquals(List.of("sale"), first);
        assertEquals(List.of("sale", "new"), late);
    }

    /**
     * Reads the private mKey by reflection; any reflective failure becomes an AssertionError, so
     * the test fails without declaring checked exceptions.
     */
    private static String getKey(CcObserverHelper<?> helper) {
        try {
            java.lang.reflect.Field key = CcObserverHelper.class.getDeclaredField("mKey");
            key.setAccessible(true);
            return (String) key.get(helper);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void satisfyManagerCallsBackOnceEveryNumberIsMet() {
        List<String> done = new ArrayList<>();
        // The callback waits for both 1 and 2 and gets the data of the satisfy call that completes
        // the set.
        CcSatisfyManager<String> manager = new CcSatisfyManager<>(done::add, 1, 2);
        manager.satisfy(1, "one");
        // 3 was never registered, so this call neither completes nor blocks the set.
        manager.satisfy(3, "unknown");
        assertTrue(done.isEmpty());
        manager.satisfy(2, "two");
        assertEquals(List.of("two"), done);
        // Reopening 1 means satisfying 2 again cannot fire, so the count stays at one.
        manager.unsatisfy(1);
        manager.satisfy(2);
        assertEquals(1, done.size());
        manager.clear();
        // After clear, 5 must be met as well: satisfying 1 and 2 alone does not fire.
        manager.addSatisfy(5);
        manager.satisfy(1);
        manager.satisfy(2);
        assertEquals(1, done.size());
        manager.satisfy(5);
        assertEquals(2, done.size());
    }

    @Test
    public void handlerRunsKeyedAndRepeatingCallbacksUntilRemoved() {
        CcHandler handler = new CcHandler();
        handler.postDelayed(() -> mLog.add("once"), 100, "k");
        handler.postDelayed(() -> mLog.add("cancelled"), 100, "gone");
        handler.removeCallbacks("gone");
        Runnable tick = () -> mLog.add("tick");
        handler.postRepeatDelayed(tick, 50);
        // Over 160 ms ticks run at 50, 100 and 150. The tick due at 100 is reposted only when the
        // first tick runs at 50, so it queues behind "once", which was posted at 0 for the same
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(160));
        assertEquals(List.of("tick", "once", "tick", "tick"), mLog);
        handler.removeRepeatDelayedCallbacks(tick);
        // With the repeat removed, 200 more ms add nothing and the log stays at four entries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(4, mLog.size());

        // A newer post under the same key replaces a pending one.
        handler.postDelayed(() -> mLog.add("sh"), 100, "search");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Posted at 50 ms under "search", this replaces "sh" before it is due, so only "shoes"
        // runs.
        handler.postDelayed(() -> mLog.add("shoes"), 100, "search");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("shoes"), mLog.subList(4, mLog.size()));
        // A task that posts itself again under its key can still be cancelled by that key.
        Runnable[] again = new Runnable[1];
        again[0] = () -> {
            mLog.add("again");
            handler.postDelayed(again[0], 100, "loop");
        };
        handler.postDelayed(again[0], 100, "loop");
        // After 150 ms the task has run once, at 100, and reposted itself for 200. Removing "loop"
        // at 150 drops that repost, so "again" appears only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        handler.removeCallbacks("loop");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(List.of("shoes", "again"), mLog.subList(4, mLog.size()));
    }

    @Test
    public void asyncTaskReturnsItsResultOnTheMainThread() {
        String[] result = new String[1];
        new CcAsyncTask<String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Reports which thread runs the background work; the expected "worker" shows it is
                // off the main looper.
                return Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker";
            }

            @Override
            protected void onPostExecute(String value) {
                result[0] = value + (Looper.myLooper() == Looper.getMainLooper() ? "/main" : "/worker");
            }
        }.execute();
        // Pumps until onPostExecute has stored a result, which shows it ran on the main looper.
        Phone.idleUntil(() -> result[0] != null);
        assertEquals("worker/main", result[0]);
    }

    @Test
    public void sequenceRunsChildrenInOrderAndFinishesOnce() {
        // Nothing is idled before the asserts, so with false the whole sequence, listener
        // included, runs inside start.
        CcEventSequence sequence = new CcEventSequence(false);
        sequence.add(event("a"));
        sequence.add(2, event("b"));
        sequence.add(event("c"));
        // b was added with the number 2, and cancel(2) drops it before start, so only a and c are
        // logged.
        sequence.cancel(2);
        sequence.setEventListener(() -> mLog.add("done"));
        sequence.start();
        assertEquals(List.of("a", "c", "done"), mLog);
        assertFalse(sequence.isRunning());

        mLog.clear();
        // The default sequence does not finish inside start; idleUntil waits for "done", and the
        // order still follows the adds.
        CcEventSequence async = new CcEventSequence();
        async.add(event("x"));
        async.add(event("y"));
        async.setEventListener(() -> mLog.add("done"));
        async.start();
        Phone.idleUntil(() -> mLog.contains("done"));
        assertEquals(List.of("x", "y", "done"), mLog);
    }

    @Test
    public void batchCountsEachChildOnceEvenWhenOneIsCancelled() {
        List<Runnable> queued = new ArrayList<>();
        Executor later = queued::add;
        // Tasks go into queued instead of running, so the cancel below lands before any child has
        // run.
        ShadowPausedAsyncTask.overrideExecutor(later);
        try {
            CcEventBatch batch = new CcEventBatch();
            CcEvent first = event("first");
            batch.add(first);
            batch.add(event("second"));
            batch.setEventListener(() -> mLog.add("done"));
            batch.start();
            batch.cancel(first);
            // Iterates over a copy, so a task that queues more work doesn't break the loop.
            for (Runnable task : new ArrayList<>(queued)) task.run();
            // The cancelled child is skipped but still counted, so "done" follows "second" exactly
            // once.
            assertEquals(List.of("second", "done"), mLog);
            assertTrue(first.isCancelled());

            // A batch with no children finishes at once.
            CcEventBatch empty = new CcEventBatch();
            empty.setEventListener(() -> mLog.add("empty"));
            // No idling or queued tasks run here, so the empty batch reports done within start.
            empty.start();
            assertEquals(List.of("second", "done", "empty"), mLog);
        } finally {
            // Restores the default executor so later tests don't queue into this list.
            ShadowPausedAsyncTask.reset();
        }
    }
}
