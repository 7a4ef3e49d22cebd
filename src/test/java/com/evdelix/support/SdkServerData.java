package com.evdelix.support;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The stand-in server's data folder, which the build gives the tests as sdkserver.dir.
 */
public final class SdkServerData {
    private SdkServerData() {
    }

    /**
     * Needs the system property sdkserver.dir; without it, new File(null) throws
     * NullPointerException.
     */
    public static File dir() {
        return new File(System.getProperty("sdkserver.dir"));
    }

    /**
     * The logged events of one path that match, waiting up to ten seconds for at least one.
     */
    public static List<JSONObject> awaitEvents(String path, Predicate<JSONObject> match) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // 100 tries 100 ms apart give the ten seconds; the loop ends after the first pass that
        // finds a match.
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            Thread.sleep(100);
            File log = new File(dir(), "events.log");
            if (!log.exists()) {
                continue;
            }
            // Each pass rereads the whole log, and a line that is not JSON throws JSONException.
            for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
                JSONObject event = new JSONObject(line);
                if (path.equals(event.optString("path")) && match.test(event)) {
                    found.add(event);
                }
            }
        }
        // Empty when nothing matched in time.
        return found;
    }
}
