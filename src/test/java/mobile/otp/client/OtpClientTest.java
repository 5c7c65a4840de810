/*
 * Drives OtpClient through token issuance by playing the server's side: step 2 gets a ServerHello
 * carrying a freshly generated RSA public key and a fixed nonce, and step 3 gets a ServerFinish
 * that names the serial. The tests then read that serial and an OTP back, or change the PIN first
 * and check that the token is still read.
 */
package mobile.otp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sysavex.motplib.util.UrlCodec;

import org.bouncycastle.util.encoders.Base64;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

/** mOTP issuance (ClientHello, ServerHello, ClientNonce, ServerFinish) and then an OTP number from the stored token. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OtpClientTest {

    /**
     * Standard Base64 of the bytes, then passed through UrlCodec.encode; the key and nonce fields
     * of the ServerHello are given in this form.
     */
    private static String b64(byte[] b) {
        return new String(UrlCodec.encode(Base64.encode(b)));
    }

    /**
     * BigInteger.toByteArray is two's complement and prepends a zero byte when the top bit is set:
     * a 1024-bit modulus gives 129 bytes and comes out as 128, while the default exponent 65537
     * gives 01 00 01 unchanged.
     */
    private static byte[] unsigned(java.math.BigInteger v) {
        byte[] b = v.toByteArray();
        return b[0] == 0 ? java.util.Arrays.copyOfRange(b, 1, b.length) : b;
    }

    /** Issues a token of the given type through the three exchange steps; returns step 2's request. */
    private static String issue(Context ctx, OtpClient client, String type) throws Exception {
        // The ClientHello that step 1 returns is not checked.
        client.doExchangeStep1(ctx, "NH", type);

        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        RSAPublicKey pub = (RSAPublicKey) gen.generateKeyPair().getPublic();
        JSONObject hello = new JSONObject()
                .put("StatusCode", "0").put("ProtocolVersion", "2_0").put("MessageCode", "ServerHello")
                .put("SessionID", "S1")
                .put("ExchangeKey.N", b64(unsigned(pub.getModulus())))
                .put("ExchangeKey.E", b64(unsigned(pub.getPublicExponent())))
                .put("ServerNonce", b64(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20}));
        String nonceRequest = client.doExchangeStep2(ctx, hello.toString(), type);

        JSONObject finish = new JSONObject()
                .put("StatusCode", "0").put("ProtocolVersion", "2_0").put("MessageCode", "ServerFinish")
                .put("OtpSN", "123456789012").put("ExpireDate", "20301231");
        // A "0" from step 3 marks the issuance as complete; the serial in this ServerFinish is
        // what getSerialNumber must later give back.
        assertEquals("0", client.doExchangeStep3(ctx, finish.toString(), type));
        return nonceRequest;
    }

    @Test
    public void issuedTokenGivesSerialAndSixDigitOtp() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        OtpClient client = new OtpClient(ctx);
        String nonceRequest = issue(ctx, client, "0000");
        // Only the JSON shape of the step 2 request is checked; the request itself is the failure
        // message.
        assertTrue(nonceRequest, nonceRequest.startsWith("{"));

        assertEquals("123456789012", client.getSerialNumber("0000"));
        String otp = client.getOtpNumber("0000");
        assertTrue(otp, otp.matches("\\d{6}"));
    }

    @Test
    public void changedPinStillGivesTheIssuedToken() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        OtpClient client = new OtpClient(ctx);
        // 200 is the success code of each PIN call; the PIN is set before the token is issued
        // under type "0001".
        assertEquals(200, client.savePassword(ctx, "1111"));
        issue(ctx, client, "0001");

        // Changing 1111 to 2222 must leave the token readable, and the new PIN must then pass the
        // check.
        assertEquals(200, client.modifyPasswordWithOldPassword(ctx, "1111", "2222", "0001"));
        assertEquals(200, client.checkPassword(ctx, "2222"));
        assertEquals("123456789012", client.getSerialNumber("0001"));
    }
}
