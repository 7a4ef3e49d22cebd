/*
 * Tests EvdelixRetryManager, which stores requests in EvdelixRetryDb and resends them until the
 * server accepts or the model's try limit is reached. It then reports the outcome to an
 * IRetryListener. Each model gets its own server key, whose file holds how many times the server
 * refuses it. The server's request log for that key is read back to count attempts. Outcomes
 * arrive on a worker thread, so the listener adds them to a queue that the test polls with a
 * timeout.
 */
package com.evdelix.net_retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.evdelix.net_retry.callback.IRetryListener;
import com.evdelix.support.SdkServerData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EvdelixRetryManagerTest {
    private Application app;
    /**
     * Capacity 10; add throws when the queue is full, which these tests never reach with at most
     * one outcome each.
     */
    private final BlockingQueue<String> outcomes = new ArrayBlockingQueue<>(10);

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The manager is process-wide; each test starts from a new one, as a new process would.
        Field instance = EvdelixRetryManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A model for a fresh server key that the server refuses the given number of times. */
    private EvdelixRetryModel model(int refusals, int maxTries) throws Exception {
        // A random key keeps each model's refusal count and attempt log apart from other tests'
        // entries.
        String key = UUID.randomUUID().toString();
        File file = new File(SdkServerData.dir(), "retry/" + key);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), String.valueOf(refusals));
        // The key is the last path segment of the URL, which attempts() splits off again.
        return new EvdelixRetryModel("https://game.sdkhost.example/retry/" + key, "{\"order\":\"" + key + "\"}", maxTries);
    }

    private EvdelixRetryManager initManager() {
        EvdelixRetryManager manager = EvdelixRetryManager.getInstance();
        // The listener comes first: init may replay stored rows on the worker at once.
        manager.setRetryListener(new IRetryListener() {
            @Override
            public void onSuccess(EvdelixRetryModel model, String result) {
                outcomes.add("success " + model.getUrl());
            }

            @Override
            public void onFail(EvdelixRetryModel model, String message) {
                outcomes.add("fail " + model.getUrl());
            }
        });
        manager.init(app);
        return manager;
    }

    private int storedRows() {
        // A new handle per count, closed by try-with-resources, reads what the manager has
        // written.
        try (EvdelixRetryDb db = new EvdelixRetryDb(app)) {
            return db.getAll().size();
        }
    }

    private List<JSONObject> attempts(EvdelixRetryModel model) throws Exception {
        String key = model.getUrl().substring(model.getUrl().lastIndexOf('/') + 1);
        return SdkServerData.awaitEvents("/retry/" + key, e -> true);
    }

    @Test
    public void storedRequestIsRetriedUntilDeliveredAndItsRowRemoved() throws Exception {
        EvdelixRetryManager manager = initManager();
        EvdelixRetryModel model = model(2, 5);

        // Passing true stores the request before it is sent, so a row exists right after push.
        manager.push(model, true);
        assertEquals(1, storedRows());

        assertEquals("success " + model.getUrl(), outcomes.poll(20, TimeUnit.SECONDS));
        List<JSONObject> attempts = attempts(model);
        // Two refusals, then one success: three attempts, and only the third is marked taken.
        assertEquals(3, attempts.size());
        assertFalse(attempts.get(1).getBoolean("taken"));
        assertTrue(attempts.get(2).getBoolean("taken"));
        assertEquals(0, storedRows());
    }

    @Test
    public void rowsStoredBeforeInitAreReplayedAtInit() throws Exception {
        EvdelixRetryModel stored = model(0, 3);
        try (EvdelixRetryDb db = new EvdelixRetryDb(app)) {
            // Written straight to the database before any manager exists, as an earlier process
            // would have left it.
            db.add(stored);
        }

        initManager();

        assertEquals("success " + stored.getUrl(), outcomes.poll(10, TimeUnit.SECONDS));
        assertEquals(0, storedRows());
    }

    @Test
    public void pushBeforeInitThrowsAndDestroyedModelIsDropped() throws Exception {
        EvdelixRetryModel model = model(0, 3);
        try {
            // Before init, push throws NullPointerException.
            EvdelixRetryManager.getInstance().push(model, true);
            fail("push before init");
        } catch (NullPointerException expected) {
        }

        EvdelixRetryManager manager = initManager();
        // A model marked destroyed is neither stored nor sent, so no outcome arrives within a
        // second.
        model.setDestroy(true);
        manager.push(model, true);

        assertEquals(0, storedRows());
        assertNull(outcomes.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void requestThatNeverGetsThroughStopsAtItsLimit() throws Exception {
        EvdelixRetryManager manager = initManager();
        // 100 refusals exceed the limit of 3: exactly three attempts, then onFail, and the row is
        // removed.
        EvdelixRetryModel model = model(100, 3);

        manager.push(model, true);

        assertEquals("fail " + model.getUrl(), outcomes.poll(20, TimeUnit.SECONDS));
        assertEquals(3, attempts(model).size());
        assertEquals(0, storedRows());
    }
}
