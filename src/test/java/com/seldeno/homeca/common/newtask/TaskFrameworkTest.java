/*
 * Exercises GenericTask and TaskManager directly, without a server. Small GenericTask subclasses
 * each show one behaviour, and a shared listener collects every bundle passed to onPostExecute.
 * run starts a task through the manager with null params and a singleton flag. finish waits for
 * each task's background work with get and then idles the main looper, because onPostExecute is
 * posted there and has not yet run. BlockingTask waits on the static release latch, which the
 * singleton test creates before starting tasks and counts down to let them end.
 */
package com.seldeno.homeca.common.newtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** GenericTask's preset RESULT and TaskManager's singleton rule. */
@RunWith(RobolectricTestRunner.class)
public class TaskFrameworkTest {

    /** Succeeds without writing RESULT and returns null. */
    public static class QuietTask extends GenericTask {
        public QuietTask(Context c, TaskManager m, TaskListener l, Map<String, Object> p) {
            super(c, m, l, p);
        }

        /**
         * Returns null rather than taskResult. The test shows the listener still receives
         * taskResult, with RESULT preset to OK and this INFO.
         */
        @Override
        protected Bundle _doInBackground(Map<String, Object> params) {
            taskResult.putString("INFO", "done");
            return null;
        }
    }

    public static class ThrowingTask extends GenericTask {
        public ThrowingTask(Context c, TaskManager m, TaskListener l, Map<String, Object> p) {
            super(c, m, l, p);
        }

        @Override
        protected Bundle _doInBackground(Map<String, Object> params) {
            // The exception leaves _doInBackground, and the test expects the listener to receive
            // RESULT UNKNOWERROR in its place.
            throw new IllegalStateException("boom");
        }
    }

    /**
     * Static because the task classes are static nested classes that the manager builds from their
     * class, so they cannot reach a test instance. A fresh latch is set before any BlockingTask
     * runs.
     */
    static CountDownLatch release;

    /** Runs until the test releases it. */
    public static class BlockingTask extends GenericTask {
        public BlockingTask(Context c, TaskManager m, TaskListener l, Map<String, Object> p) {
            super(c, m, l, p);
        }

        @Override
        protected Bundle _doInBackground(Map<String, Object> params) {
            try {
                // The 30-second limit keeps a test that never counts down from hanging; await's
                // false return on timeout is ignored.
                release.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, which catching InterruptedException clears.
                Thread.currentThread().interrupt();
            }
            return taskResult;
        }
    }

    /**
     * Filled on the main looper by onPostExecute, so its size counts finished tasks only after
     * finish has idled the looper.
     */
    private final List<Bundle> results = new ArrayList<Bundle>();
    private final TaskListener listener = new TaskListener() {
        @Override
        public void onPreExecute(GenericTask task) {
        }

        @Override
        public void onPostExecute(GenericTask task, Bundle result) {
            results.add(result);
        }

        @Override
        public void onProgressUpdate(GenericTask task, Bundle param) {
        }

        @Override
        public void onCancelled(GenericTask task, Bundle result) {
        }
    };
    private final TaskManager manager = new TaskManager();

    private GenericTask run(Class<? extends GenericTask> cls, boolean singleton) {
        return manager.runTask(cls, RuntimeEnvironment.getApplication(), listener, null, singleton);
    }

    private static void finish(GenericTask... tasks) throws Exception {
        for (GenericTask t : tasks) {
            // Waits at most 30 seconds per task for the background part; the listener call comes
            // later, on the main looper.
            t.get(30, TimeUnit.SECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resultStartsOkAndAnExceptionBecomesUnknownError() throws Exception {
        finish(run(QuietTask.class, true));
        assertEquals(1, results.size());
        assertEquals(TaskResult.OK, results.get(0).getSerializable("RESULT"));
        assertEquals("done", results.get(0).getString("INFO"));

        finish(run(ThrowingTask.class, true));
        assertEquals(2, results.size());
        assertEquals(TaskResult.UNKNOWERROR, results.get(1).getSerializable("RESULT"));
    }

    @Test
    public void singletonReturnsTheRunningTaskOfTheSameClass() throws Exception {
        release = new CountDownLatch(1);
        GenericTask first = run(BlockingTask.class, true);
        // A singleton run while a BlockingTask is still running returns that same object instead
        // of starting another.
        assertSame(first, run(BlockingTask.class, true));
        // With singleton false, a second BlockingTask starts alongside the first.
        GenericTask second = run(BlockingTask.class, false);
        assertNotSame(first, second);
        GenericTask other = run(QuietTask.class, true); // another class is not held back
        assertNotSame(first, other);

        release.countDown();
        finish(first, second, other);
        // Three results: the repeated singleton run added no run of its own.
        assertEquals(3, results.size());
        // once finished, a singleton run starts a new task
        GenericTask third = run(BlockingTask.class, true);
        assertNotSame(first, third);
        assertNotSame(second, third);
        finish(third);
        assertEquals(4, results.size());
    }
}
