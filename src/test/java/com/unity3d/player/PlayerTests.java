package com.unity3d.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowLog;

/** What the player tests share. */
final class PlayerTests {

    private PlayerTests() {
    }

    /** What the player was told, in order, of the reports starting with prefix. */
    static List<String> reports(String prefix) {
        // Reports are the messages logged under the "UnityPlayer" tag, kept in log order.
        return ShadowLog.getLogsForTag("UnityPlayer").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
    }

    /** Runs the main looper a millisecond at a time, giving worker threads time too, until the condition holds. */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 5000 rounds, about five seconds, and then fails through the assert below.
        for (int i = 0; i < 5000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            // idleFor only advances the fake clock; the real sleep lets worker threads make
            // progress.
            Thread.sleep(1);
        }
        assertTrue(condition.getAsBoolean());
    }
}
