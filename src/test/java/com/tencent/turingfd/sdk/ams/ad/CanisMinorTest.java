/*
 * Tests CanisMinor's switch values keyed by config id. refresh is expected to build activeMap from
 * the stored values, overrides and fallbacks, and isEnabled and buildDisabledKeys read that map.
 * requestUpdate is expected to send a report and store the configs from a valid answer, or return
 * false and store nothing. Setup resets the static fields of TuringDIDService and Andromeda that
 * the tests set, so each test starts from a service that does not fail.
 */
package com.tencent.turingfd.sdk.ams.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.SparseArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CanisMinorTest {
    private static final int FILES2 = continue_.FILES2.value;
    private static final int MAC = continue_.MAC.value;
    private static final int PKG_LIST = continue_.PKG_LIST.value;
    private static final int PKG_LIST_HASH = continue_.PKG_LIST_HASH.value;
    private static final int PKG_LIST_2 = continue_.PKG_LIST_2.value;

    private Application app;
    private CanisMinor configs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        configs = new CanisMinor();
        configs.caelum = new implements_(configs);
        TuringDIDService.fail = false;
        TuringDIDService.lastReport = null;
        Andromeda.result = 0;
    }

    /** A config answer as the service sends it: status, the configs (none when null), A. */
    private static byte[] answer(int status, Map<Integer, Integer> stored) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Each field is a tag byte, a type byte and a value. Tag 0 carries the status.
        out.writeByte(0);
        out.writeByte(int_.TYPE_INT);
        out.writeInt(status);
        if (stored != null) {
            // The configs are written to their own buffer first, because the struct field must
            // start with its byte length. For one entry the map is 14 bytes (tag, type, count,
            // key, value), so the whole struct field is 20 bytes.
            ByteArrayOutputStream nested = new ByteArrayOutputStream();
            DataOutputStream map = new DataOutputStream(nested);
            map.writeByte(0);
            map.writeByte(int_.TYPE_MAP);
            map.writeInt(stored.size());
            for (Map.Entry<Integer, Integer> entry : stored.entrySet()) {
                map.writeInt(entry.getKey());
                map.writeInt(entry.getValue());
            }
            out.writeByte(1);
            out.writeByte(int_.TYPE_STRUCT);
            out.writeInt(nested.size());
            out.write(nested.toByteArray());
        }
        // Tag 2 always ends the answer with the int 7, whether or not configs were written.
        out.writeByte(2);
        out.writeByte(int_.TYPE_INT);
        out.writeInt(7);
        return bytes.toByteArray();
    }

    private static SparseArray<Object> service(int status, byte[] payload) {
        SparseArray<Object> answer = new SparseArray<>();
        answer.put(else_.KEY_STATUS, status);
        answer.put(else_.KEY_PAYLOAD, payload);
        return answer;
    }

    @Test
    public void refreshLayersDefaultsStoredOverridesAndFallbacks() {
        strictfp_ stored = new strictfp_();
        stored.r.put(MAC, 0);
        stored.r.put(FILES2, 2);
        stored.r.put(PKG_LIST, 1);
        stored.r.put(PKG_LIST_HASH, 6);
        Canesatici.Jc.a(app, stored);
        configs.putOverride(FILES2, 7);
        configs.putOverride(MAC, 5);
        configs.putOverride(10001, 9);
        configs.putFallback(FILES2, 8);

        configs.refresh(app);

        // FILES2 takes its fallback 8 over both the stored 2 and the override 7. MAC keeps its
        // stored 0 over the override 5, and the id 10001, which has only an override, still reads
        // 0. PKG_LIST_HASH, stored as 6, reads 0.
        assertEquals(8, (int) configs.activeMap.get(FILES2));
        assertEquals(0, (int) configs.activeMap.get(MAC));
        assertEquals(0, (int) configs.activeMap.get(10001));
        assertEquals(0, (int) configs.activeMap.get(PKG_LIST_HASH));
        assertEquals(0, (int) configs.activeMap.get(PKG_LIST_2));
        assertTrue(configs.isEnabled(FILES2));
        assertFalse(configs.isEnabled(MAC));
        // An id missing from the map counts as enabled, while 0 counts as disabled.
        assertTrue(configs.isEnabled(424242));
        // A set is used because the order of the ids is not fixed. PKG_LIST, stored as 1, must not
        // appear.
        Set<String> disabled = new HashSet<>(Arrays.asList(configs.buildDisabledKeys().split(",")));
        assertEquals(Set.of("" + MAC, "10001", "" + PKG_LIST_HASH, "" + PKG_LIST_2), disabled);
    }

    @Test
    public void withinTheIntervalOrWhenTheServiceFailsNoUpdate() {
        // A last-update time of now falls inside the interval, so no report is sent. With 0, the
        // interval has passed, but a failing service still gives false.
        assertFalse(configs.requestUpdate(app, 0, "launch", System.currentTimeMillis(), "device-1"));
        assertNull(TuringDIDService.lastReport);

        TuringDIDService.fail = true;
        assertFalse(configs.requestUpdate(app, 0, "launch", 0, "device-1"));
    }

    @Test
    public void payloadFromTheServiceIsCheckedReadAndStored() throws Exception {
        TuringDIDService.reportAnswer = service(0, answer(0, Map.of(MAC, 0, FILES2, 3)));
        String deviceId = configs.readDeviceId(app);

        assertTrue(configs.requestUpdate(app, 0, "launch", 0, deviceId));
        // The report must carry "launch" under key 101 and the device id under key 207.
        assertEquals("launch", TuringDIDService.lastReport.get("101"));
        assertEquals(deviceId, TuringDIDService.lastReport.get("207"));
        assertEquals(Map.of(MAC, 0, FILES2, 3), Canesatici.Jc.C(app));
        configs.refresh(app);
        assertFalse(configs.isEnabled(MAC));

        // With 1 as the second argument and a one-byte report payload, the stored configs must be
        // those of refreshAnswer.
        TuringDIDService.reportAnswer = service(0, new byte[]{1});
        TuringDIDService.refreshAnswer = service(0, answer(0, Map.of(FILES2, 4)));
        assertTrue(configs.requestUpdate(app, 1, "launch", 0, deviceId));
        assertEquals(Map.of(FILES2, 4), Canesatici.Jc.C(app));

        // With Andromeda.result set to 1, a well-formed answer is refused and the store keeps
        // FILES2 4.
        Andromeda.result = 1;
        TuringDIDService.reportAnswer = service(0, answer(0, Map.of(MAC, 1)));
        assertFalse(configs.requestUpdate(app, 0, "launch", 0, deviceId));
        assertEquals(Map.of(FILES2, 4), Canesatici.Jc.C(app));
    }

    @Test
    public void statusOneOrNoConfigClearsTheStore() throws Exception {
        strictfp_ stored = new strictfp_();
        stored.r.put(MAC, 0);
        Canesatici.Jc.a(app, stored);

        // Status 1 clears the store even though the answer lists FILES2, and the call still
        // returns true.
        TuringDIDService.reportAnswer = service(0, answer(1, Map.of(FILES2, 1)));
        assertTrue(configs.requestUpdate(app, 0, "launch", 0, "device-1"));
        assertTrue(Canesatici.Jc.C(app).isEmpty());

        Canesatici.Jc.a(app, stored);
        // An answer with no config struct clears the store too.
        TuringDIDService.reportAnswer = service(0, answer(0, null));
        assertTrue(configs.requestUpdate(app, 0, "launch", 0, "device-1"));
        assertTrue(Canesatici.Jc.C(app).isEmpty());
    }
}
