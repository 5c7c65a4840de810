/*
 * Drives CertIssuer.CertRequest through its builder and listener: the first test waits for a
 * refused licence to report a nonzero code and its message, the second holds the first request's
 * listener open and checks that a second request completes only after that listener returns.
 */
package com.cyralia.omnidoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A document request runs the SDK's licence check first; the SDK stand-in refuses it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CertIssuerTest {

    @Test
    public void refusedLicenceStopsTheRequest() throws Exception {
        // The arrays give the anonymous listener slots it can write from another thread; the latch
        // makes the test wait for that write.
        final long[] state = {0};
        final String[] message = {null};
        final CountDownLatch done = new CountDownLatch(1);
        CertIssuer.CertRequest.initialize(RuntimeEnvironment.getApplication(), "licence")
                .setName("name")
                .setRrn("900101".getBytes(), "1234567".getBytes())
                .setCertPath("/nonexistent/signCert.der")
                .setCertPass("pass".getBytes())
                .setIssueDoc(0x8010001L, null, "07", "01", "N", "N", "N", "1", null, null, null, null)
                .request(new CertIssuer.CompleteListener() {
                    public void onODComplete(long nRet, String desc) {
                        state[0] = nRet;
                        message[0] = desc;
                        done.countDown();
                    }
                });
        // Fails rather than hangs if the listener is not called within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNotEquals(0, state[0]);
        assertEquals("라이선스 오류", message[0]);
    }

    @Test
    public void aSecondRequestRunsOnlyAfterTheFirstHasEnded() throws Exception {
        // firstInListener says the first run reached its listener, release lets that listener
        // return, and secondDone says the second run finished.
        final CountDownLatch firstInListener = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch secondDone = new CountDownLatch(1);
        CertIssuer.CertRequest.initialize(RuntimeEnvironment.getApplication(), "licence")
                .request(new CertIssuer.CompleteListener() {
                    public void onODComplete(long nRet, String desc) {
                        firstInListener.countDown();
                        // Blocks the first run inside its listener until the test releases it, for
                        // at most 10 seconds.
                        try { release.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
                    }
                });
        assertTrue(firstInListener.await(10, TimeUnit.SECONDS));
        CertIssuer.CertRequest.initialize(RuntimeEnvironment.getApplication(), "licence")
                .request(new CertIssuer.CompleteListener() {
                    public void onODComplete(long nRet, String desc) { secondDone.countDown(); }
                });
        // 500 ms without the second listener being called shows it waits for the first.
        assertFalse("the second run went on while the first was still in its run",
                secondDone.await(500, TimeUnit.MILLISECONDS));
        // Once the first listener returns, the second request must complete.
        release.countDown();
        assertTrue(secondDone.await(10, TimeUnit.SECONDS));
    }
}
