/*
 * Drives ne with ma.a calls that share one key, and checks the statuses those calls end with.
 * ma.a's g() sets code 16 when it cancels a call that is not yet complete. Each tracker is built
 * from the key and a supplier returning the binder passed to tracker(), where null means no
 * binder.
 */
package com.google.android.gms.b;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.IBinder;

import com.google.android.gms.common.api.a;
import com.google.android.gms.common.api.g;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintWriter;
import java.io.StringWriter;

@RunWith(RobolectricTestRunner.class)
public class neTest {
    private final a.d<a.c> key = new a.d<>();
    /**
     * Counts listener runs. The first test expects one run as soon as the listener is set with
     * nothing pending, and one more after the last call completes.
     */
    private int told;

    private ne tracker(IBinder binder) {
        return new ne(key, () -> binder);
    }

    @Test
    public void theListenerIsToldWhenTheLastTrackedCallCompletes() {
        ne tracker = tracker(null);
        tracker.a(() -> told++);
        assertEquals(1, told);
        ma.a<g, a.c> first = new ma.a<>(null, key);
        ma.a<g, a.c> second = new ma.a<>(null, key);
        tracker.a(first);
        tracker.a(second);
        // g() on an incomplete call sets status 16 and runs its callback. Completing the first
        // call is expected to notify nothing while the second is still open.
        first.g();
        assertEquals(1, told);
        assertFalse(tracker.a.contains(first));
        second.g();
        assertEquals(2, told);
    }

    @Test
    public void lostConnectionFailsEveryPendingCall() {
        ne tracker = tracker(null);
        ma.a<g, a.c> call = new ma.a<>(null, key);
        tracker.a(call);
        // A call with result id 1 sits next to one without a result id, and the dump is expected
        // to count both.
        tracker.a(new ma.a<g, a.c>(1, key));
        StringWriter printed = new StringWriter();
        tracker.a(new PrintWriter(printed, true));
        assertEquals(" mUnconsumedApiCalls.size()=2" + System.lineSeparator(), printed.toString());
        assertTrue(tracker.c());

        tracker.b();
        // ma.a sets no code but 16 itself, so code 8 and the lost-connection message reach the
        // call through its d(Status).
        assertEquals(8, call.status.getStatusCode());
        assertEquals("The connection to Google Play services was lost", call.status.getStatusMessage());
        assertTrue(tracker.a.isEmpty());
        assertFalse(tracker.c());
    }

    @Test
    public void releaseLinksACallToALiveBinderAndCancelsItWhenTheBinderIsNullOrDead() {
        IBinder.DeathRecipient[] linked = new IBinder.DeathRecipient[1];
        ne live = tracker(new Binder() {
            @Override
            public void linkToDeath(DeathRecipient recipient, int flags) {
                linked[0] = recipient;
            }
        });
        ma.a<g, a.c> call = new ma.a<>(7, key);
        live.a(call);
        live.a();
        assertNotNull(linked[0]);
        // f() staying false shows that no status was set, so with a live binder the call was not
        // canceled.
        assertFalse(call.f());
        assertTrue(live.a.isEmpty());

        ne dead = tracker(new Binder() {
            @Override
            public boolean isBinderAlive() {
                return false;
            }
        });
        for (ne tracker : new ne[]{tracker(null), dead}) {
            call = new ma.a<>(7, key);
            // Both a call with a result id and one without are expected to end with 16, the code
            // that g() sets.
            ma.a<g, a.c> noResultId = new ma.a<>(null, key);
            tracker.a(call);
            tracker.a(noResultId);
            tracker.a();
            assertEquals(16, call.status.getStatusCode());
            assertEquals(16, noResultId.status.getStatusCode());
            assertTrue(tracker.a.isEmpty());
        }
    }
}
