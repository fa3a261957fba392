/*
 * Checks that JniCrashGuard.safeJniCall runs an action and turns a thrown Exception into a call of
 * its fallback. A counter records each fallback run, so each step can assert two things: a call
 * that succeeds leaves the counter alone, and a call that fails raises it by exactly one.
 */
package com.torsatia.evaluemaxai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class JniCrashGuardTest {

    @Test
    public void anExceptionIsCaughtAndOnlyThenRunsTheFallback() {
        AtomicInteger fallbacks = new AtomicInteger();
        JniCrashGuard.safeJniCall("ok", () -> { }, fallbacks::incrementAndGet);
        assertEquals(0, fallbacks.get());
        JniCrashGuard.safeJniCall("fails", () -> {
            throw new Exception("engine failed");
        }, fallbacks::incrementAndGet);
        assertEquals(1, fallbacks.get());
        // The two-argument form and a null fallback must both swallow the exception. The test
        // passes only if neither of these calls throws.
        JniCrashGuard.safeJniCall("fails", () -> {
            throw new IllegalStateException("engine failed");
        });
        JniCrashGuard.safeJniCall("no fallback", () -> {
            throw new Exception("engine failed");
        }, null);
        // Errors, such as a missing native method, are not caught
        assertThrows(UnsatisfiedLinkError.class, () -> JniCrashGuard.safeJniCall("missing", () -> {
            throw new UnsatisfiedLinkError("no engine");
        }));
    }
}
