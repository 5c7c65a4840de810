/*
 * Tests SecureChannelManager, whose static state initManager resets before each test. It covers
 * three things: sealing and unsealing a stored value, the key exchange that opens a packet
 * channel, and the limit on exchange retries.
 */
package app.cert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecureChannelManagerTest {

    @Before
    public void setUp() {
        SecureChannelManager.initManager();
    }

    @Test
    public void storedValueRoundTrips() {
        // The sealed form must differ from the plain text and unseal back to it exactly.
        String stored = SecureChannelManager.encryptSelf_new("8001011234567");
        assertNotEquals("8001011234567", stored);
        assertEquals("8001011234567", SecureChannelManager.decryptSelf_new(stored));
        // Input that was never sealed decodes to "" rather than throwing.
        assertEquals("", SecureChannelManager.getDecodeText("not sealed"));
    }

    @Test
    public void keyExchangeEstablishesChannel() throws Exception {
        // The request key is taken before any reply. Until setSharedEncKey succeeds there is no
        // channel, and encryptPacketData returns null.
        byte[] request = SecureChannelManager.getSharedReqKey();
        assertFalse(SecureChannelManager.isSecureChannelEstablished());
        assertNull(SecureChannelManager.encryptPacketData(new byte[] {1, 2, 3}));

        // A P-256 key pair plays the server. Its X.509-encoded public key is copied into the reply
        // after one leading status byte.
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
        gen.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair server = gen.generateKeyPair();
        byte[] pub = server.getPublic().getEncoded();
        byte[] reply = new byte[pub.length + 1];
        System.arraycopy(pub, 0, reply, 1, pub.length);

        // A leading byte of 1 makes setSharedEncKey return -100. With 0 it returns 0 and the
        // channel counts as established.
        reply[0] = 1;
        assertEquals(-100, SecureChannelManager.setSharedEncKey(reply));
        reply[0] = 0;
        assertEquals(0, SecureChannelManager.setSharedEncKey(reply));
        assertTrue(SecureChannelManager.isSecureChannelEstablished());
        assertTrue(request.length > 0);

        byte[] body = "E9223 body".getBytes("UTF-8");
        byte[] sealed = SecureChannelManager.encryptPacketData(body);
        assertArrayEquals(body, SecureChannelManager.decryptPacketData(sealed));
        // Flipping one bit in the last byte of the sealed packet must make decryption return null.
        sealed[sealed.length - 1] ^= 1;
        assertNull(SecureChannelManager.decryptPacketData(sealed));
    }

    @Test
    public void retryIsLimited() {
        // After initManager, the first three retries return true and the fourth returns false.
        assertTrue(SecureChannelManager.retryExchangeSharedKey());
        assertTrue(SecureChannelManager.retryExchangeSharedKey());
        assertTrue(SecureChannelManager.retryExchangeSharedKey());
        assertFalse(SecureChannelManager.retryExchangeSharedKey());
    }
}
