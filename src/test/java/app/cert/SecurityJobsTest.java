/*
 * Runs the app's certificate, signing and scan code under Robolectric. Each certificate test first
 * writes a self-signed certificate and a password-encrypted private key to emulated external
 * storage with npkiCert. It then drives CertManager through certCommand, which posts one command
 * and pumps the main looper until the handler receives the reply string. Relay tests write a
 * loopback config with relayConfig and start CertRelayServer on the manager's port before any
 * command, and stop it and delete the config in finally. setUp must run first, so that storage
 * reads as mounted and the session singleton exists.
 */
package app.cert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.security.vguard2.RealtimeScanningService;
import com.cyvera.corelib.security.vguard2.ScanActivity;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.mainlib.ViewIds;
import com.cyvera.mainlib.WMCertManageActivity;
import com.lumensoft.ks.b;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyActivityTest;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.generators.PKCS5S1ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.Callable;

import app.account.UserSession;
import app.packet2.PacketManager;
import app.request.Packet;
import app.request.TrRequest;
import app.util.HexUtil;
import stub.certrelay.CertRelayServer;

/**
 * Certificates, per-packet signing, the V-Guard scan and the Kakao Pay SDK's
 * signing, each through the app's own classes with the toolkit/SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecurityJobsTest {

    /**
     * Used as both issuer and subject, so the certificate signs itself. The tests read the DN back
     * from the listed certificate instead of reusing this constant.
     */
    private static final String DN = "CN=Hong Gildong,OU=Test,O=TestCA,C=KR";
    /**
     * Request body for signedPacket, which expects these exact bytes to start at offset 22 of the
     * built packet's data.
     */
    private static final byte[] DATA = "E1234 order 005930 10".getBytes();

    private Application app;

    @Before
    public void setUp() {
        // Reset before every test, so no test sees another test's Application.
        app = RuntimeEnvironment.getApplication();
        // npkiCert writes under getExternalStorageDirectory, so storage must read as mounted
        // before any certificate is written or listed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Called only so the session singleton exists before the tests use its static members.
        UserSession.getInstance();
    }

    /** The licence check refuses; the NPKI certificate is listed, its password changed, then it is deleted. */
    @Test
    public void certificateListPasswordChangeAndDelete() throws Exception {
        KeyPair kp = rsa();
        // The key is encrypted under "pw-old". The directory is kept so the test can check that
        // the certificate file is gone after deletion.
        File dir = npkiCert(kp, "pw-old");
        // Each CertManager test first stores a fully set-up activity in this global.
        CoreUtils.g_MainActivity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        // The licence check returns false here, yet listing and the commands below still work, so
        // nothing later depends on it passing.
        assertFalse(CertManager.initializeLib(app));

        // Exactly one entry is expected: the certificate npkiCert just wrote.
        Vector<b> list = CertManager.getUserCetificateList(app);
        assertEquals(1, list.size());
        String dn = list.get(0).getSubjectDn();

        // The data argument joins the old and new passwords with SEPARATOR. A wrong old password
        // gives Failed with code [-1001].
        String reply = certCommand("ReqCertPasswordChange", dn, "wrong" + CertManager.SEPARATOR + "pw-new");
        assertTrue(reply, reply.startsWith("RetCertPasswordChange`Failed`[-1001]"));
        reply = certCommand("ReqCertPasswordChange", dn, "pw-old" + CertManager.SEPARATOR + "pw-new");
        assertTrue(reply, reply.startsWith("RetCertPasswordChange`Success`"));
        // After the change, only the new password opens the stored key, and the old one is
        // refused.
        assertTrue(CertManager.simpleCheckPwdWithDN(app, dn, "pw-new"));
        assertFalse(CertManager.simpleCheckPwdWithDN(app, dn, "pw-old"));

        // Deleting with the replaced password fails with [9995], which shows the change was
        // written to the key file.
        reply = certCommand("ReqCertFileDelete", dn, "pw-old");
        assertTrue(reply, reply.startsWith("RetCertFileDelete`Failed`[9995]"));
        reply = certCommand("ReqCertFileDelete", dn, "pw-new");
        assertTrue(reply, reply.startsWith("RetCertFileDelete`Success`"));
        // A successful delete removes signCert.der from disk and leaves the certificate list
        // empty.
        assertFalse(new File(dir, "signCert.der").exists());
        assertEquals(0, CertManager.getUserCetificateList(app).size());
    }

    /** A certificate goes to the relay (stand-in) under the number the phone got, is deleted, and comes back. */
    @Test
    public void certificateExportAndImportThroughTheRelay() throws Exception {
        npkiCert(rsa(), "pw");
        CoreUtils.g_MainActivity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The config must exist before any command, so that the manager reads the loopback relay
        // address.
        File config = relayConfig();
        // The relay listens on the port the manager uses for export and import.
        CertRelayServer relay = new CertRelayServer(CertManager.SERVER_ICRP_RELAY_PORT);
        relay.start();
        try {
            String dn = CertManager.getUserCetificateList(app).get(0).getSubjectDn();
            // The number is fetched first and always has eight digits. Export and import then go
            // under it.
            String reply = certCommand("ReqCertNum", "", "");
            assertTrue(reply, reply.matches("RetCertNum`Success`\\d{8}"));
            // A wrong password makes the export fail with [SC401].
            reply = certCommand("ReqCertFileExport", dn, "wrong");
            assertTrue(reply, reply.startsWith("RetCertFileExport`Failed`[SC401]"));
            reply = certCommand("ReqCertFileExport", dn, "pw");
            assertTrue(reply, reply.startsWith("RetCertFileExport`Success`"));
            // The local copy is removed, so only the relay can bring the certificate back.
            reply = certCommand("ReqCertFileDelete", dn, "pw");
            assertTrue(reply, reply.startsWith("RetCertFileDelete`Success`"));

            // Import replies with the DN of the certificate it restored, and the original password
            // still opens the restored key.
            reply = certCommand("ReqCertFileImport", "", "");
            assertEquals("RetCertFileImport`Success`" + dn, reply);
            assertTrue(CertManager.simpleCheckPwdWithDN(app, dn, "pw"));
            // A second import finds nothing and reports [SC404].
            reply = certCommand("ReqCertFileImport", "", "");
            assertTrue(reply, reply.startsWith("RetCertFileImport`Failed`[SC404]"));
        } finally {
            relay.stop();
            config.delete();
        }
    }

    /** Import screen: the resident number typed on the keypad gets a code (port 9500), the PC side sends a certificate under it, the phone stores it. */
    @Test
    public void certificateImportScreenGetsACodeAndStoresTheSentCertificate() throws Exception {
        File dir = npkiCert(rsa(), "pw");
        // Both files are read as Base64 and then deleted, so the phone starts with no certificate
        // and only the PC side holds it.
        String cert = Base64.getEncoder().encodeToString(Files.readAllBytes(new File(dir, "signCert.der").toPath()));
        String key = Base64.getEncoder().encodeToString(Files.readAllBytes(new File(dir, "signPri.key").toPath()));
        new File(dir, "signCert.der").delete();
        new File(dir, "signPri.key").delete();
        dir.delete();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Display info and the resource manager are set from a live activity before the screen
        // builds its views.
        CoreUtils.initDisplayInfo(activity);
        ResourceManager.initInstance(activity);
        // Sets a fixed secure key for the keypad activity before the keypad is started.
        TransKeyHelper.setSecureKey("0123456789abcdef".getBytes());
        File config = relayConfig();
        // This port is also the one the PC socket connects to below, so both sides meet on the
        // same relay.
        CertRelayServer relay = new CertRelayServer(CertManager.SERVER_CERT_RELAY_PORT);
        relay.start();
        try {
            WMCertManageActivity screen = Robolectric.buildActivity(WMCertManageActivity.class).create().get();
            screen.findViewById(ViewIds.view_cert_import_jumin).performClick();
            TransKeyActivity keypad = Robolectric.buildActivity(TransKeyActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            TransKeyActivityTest.type(keypad, "8001011234567");
            screen.onActivityResult(TransKeyHelper.REQUEST_TRANSKEY_ACTIVITY_CERT_JUMIN, Activity.RESULT_OK, shadowOf(keypad).getResultIntent());
            screen.findViewById(ViewIds.view_cert_import_issue).performClick();
            TextView authCode = screen.findViewById(ViewIds.view_cert_import_authcode);
            // The code arrives asynchronously, so the test polls the view while pumping the
            // looper.
            waitUntil(() -> authCode.getText().length() > 0);
            String code = authCode.getText().toString();
            assertTrue(code, code.matches("\\d{8}"));
            // No certificate exists before the PC side sends one.
            assertEquals(0, CertManager.getUserCetificateList(app).size());

            try (Socket pc = new Socket("127.0.0.1", CertManager.SERVER_CERT_RELAY_PORT)) {
                // The PC line is "PUT", the code, the certificate and the key, separated by spaces
                // and ended by a newline. The relay acknowledges it with SC202.
                pc.getOutputStream().write(("PUT " + code + " " + cert + " " + key + "\n").getBytes("UTF-8"));
                assertEquals("SC202", new BufferedReader(new InputStreamReader(pc.getInputStream(), "UTF-8")).readLine());
            }
            // Storing completes asynchronously, and the test waits for the completion toast.
            waitUntil(() -> "인증서 가져오기가 완료되었습니다".equals(ShadowToast.getTextOfLatestToast()));
            // The stored key still opens with "pw", the password it was encrypted under.
            assertTrue(CertManager.simpleCheckPwdWithDN(app, CertManager.getUserCetificateList(app).get(0).getSubjectDn(), "pw"));
        } finally {
            relay.stop();
            config.delete();
        }
    }

    /** A short signature with a wrong password fails and keeps the password failure count; with the right one it signs and clears it. */
    @Test
    public void shortSignatureKeepsTheFailureCountUntilItSigns() throws Exception {
        npkiCert(rsa(), "pw");
        CoreUtils.g_MainActivity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        String dn = CertManager.getUserCetificateList(app).get(0).getSubjectDn();
        AppConfigStore.initConfig(app);
        // The failure count is preset to 3 so the test can see whether it changes.
        AppConfigStore.setInt(AppConfigStore.ETC_CERTPWD_FAIL_CNT, 3);

        // The param joins the DN and password with SEPARATOR, and the data is the text to sign.
        // Replies to this command start with the request name.
        String reply = certCommand("ReqSimpleCertCheck", dn + CertManager.SEPARATOR + "wrong", "order 005930 10");
        assertTrue(reply, reply.startsWith("ReqSimpleCertCheck`Failed`"));
        // A wrong password leaves the count at 3 instead of raising or clearing it.
        assertEquals(3, AppConfigStore.getInt(AppConfigStore.ETC_CERTPWD_FAIL_CNT, 0));
        reply = certCommand("ReqSimpleCertCheck", dn + CertManager.SEPARATOR + "pw", "order 005930 10");
        assertTrue(reply, reply.startsWith("ReqSimpleCertCheck`Success`"));
        // A successful signature resets the count to 0.
        assertEquals(0, AppConfigStore.getInt(AppConfigStore.ETC_CERTPWD_FAIL_CNT, 0));
    }

    /** The certificate picker, closed and shown again on the same view, lists the certificate again. */
    @Test
    public void certificatePickerShowsAgainAfterClosing() throws Exception {
        npkiCert(rsa(), "pw");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CoreUtils.initDisplayInfo(activity);
        ResourceManager.initInstance(activity);
        com.cyvera.mainlib.cert.CertSelectView picker = new com.cyvera.mainlib.cert.CertSelectView(activity, null, "", "pw");
        picker.showPopup();
        // The first popup is dismissed before showing it again on the same picker object.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        picker.showPopup();
        // The list is read from the latest dialog, which is the second popup.
        ListView list = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ViewIds.view_cert_manage_list);
        assertEquals(1, list.getAdapter().getCount());
    }

    /** The Kakao Pay SDK (stand-in) cannot sign, so the packet goes without signature and sign flag. */
    @Test
    public void kakaopayLoginWithoutSdkSendsUnsigned() throws Exception {
        UserSession.setKakaopayLoginSuccess();
        // With the pay-login flag set, the packet must carry no sign flag and nothing after the
        // data.
        assertEquals(0, signedPacket(false).length);
    }

    /** The V-Guard scan (stand-in without a virus engine) never reports clean; AUTO starts the real-time service. */
    @Test
    public void virusScanNeverPasses() {
        // TYPE "AUTO" is the case that starts the real-time service, and CALL_FROM must be echoed
        // back in the result.
        Intent intent = new Intent(app, ScanActivity.class).putExtra("TYPE", "AUTO").putExtra("CALL_FROM", "CONFIG");
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, intent).create().get();
        // A scan without a clean result ends as RESULT_CANCELED with EXTRA_VIRUS_RESULT -1.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(-1, result.getIntExtra(ScanActivity.EXTRA_VIRUS_RESULT, 0));
        assertEquals("CONFIG", result.getStringExtra("CALL_FROM"));
        assertEquals(RealtimeScanningService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }


    // ---- helpers


    /** Clicks the view (a field of the activity or of its dialog), types the keys on the secure keypad it starts, and hands the keypad's result back to the activity. */
    public static void typed(Activity activity, int viewId, String keys) {
        // Looks up the view by id and delegates to the View overload.
        typed(activity, activity.findViewById(viewId), keys);
    }

    public static void typed(Activity activity, View field, String keys) {
        field.performClick();
        // Taking the intent from the for-result queue keeps its request code, so receiveResult
        // reaches onActivityResult with the same code the field used.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        TransKeyActivity keypad = Robolectric.buildActivity(TransKeyActivity.class, started.intent).setup().get();
        TransKeyActivityTest.type(keypad, keys);
        shadowOf(activity).receiveResult(started.intent, shadowOf(keypad).getResultCode(), shadowOf(keypad).getResultIntent());
    }

    /** Builds a certify TR, checks the sign flag as expected and returns the bytes after the TR data. */
    private byte[] signedPacket(boolean signed) {
        TrRequest tr = new TrRequest();
        tr.setTrCode("E1234");
        tr.setReqData(DATA);
        // Certify asks the packet manager to sign the request.
        tr.setCertify(true);
        PacketManager manager = new PacketManager();
        manager.initPacketManager(app);
        Packet packet = manager.makeRequestTransactionPacket(1, tr);
        // The bit with value 8 in m_bTrFlag is the sign flag checked against the expectation.
        assertEquals(signed, (packet.m_headerTR.m_bTrFlag & 8) != 0);
        // m_szData may be longer than the valid data, so it is cut to m_nDataSize.
        byte[] all = Arrays.copyOf(packet.m_szData, packet.m_nDataSize);
        assertArrayEquals(DATA, Arrays.copyOfRange(all, 22, 22 + DATA.length));
        // Returns whatever follows DATA. The result is empty when nothing was appended.
        return Arrays.copyOfRange(all, 22 + DATA.length, all.length);
    }

    private String certCommand(String action, String param, String data) throws Exception {
        // A one-element array lets the anonymous handler hand the reply back to this method.
        final Object[] got = new Object[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only messages with what 85 are taken. obj is a list whose first element is the
                // reply string.
                if (msg.what == 85) got[0] = ((ArrayList<?>) msg.obj).get(0);
            }
        };
        CertManager.RequestCertCommand(app, action, param, data, null, handler);
        // Polls for up to 30 s. Each pass advances the main looper by 50 ms and sleeps 20 ms of
        // real time so background threads can run.
        long end = System.currentTimeMillis() + 30000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Fails the test with the action's name if no reply came before the deadline.
        assertNotNull(action + " gave no reply", got[0]);
        return (String) got[0];
    }

    /** The main config names the loopback relay (FileStorage anew: each test has its own files dir). */
    public static File relayConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File config = new File(app.getExternalFilesDir(null), "system/mainconfig.dat");
        config.getParentFile().mkdirs();
        // The file is written before FileStorage and the main config are loaded, so the load sees
        // CERT_RELAY_IP. Done the other way round, the old address would stay.
        Files.write(config.toPath(), "CERT_RELAY_IP=127.0.0.1\n".getBytes("ISO-8859-1"));
        FileStorage.initialize(app);
        AppConfigStore.loadMainConfig(app);
        // Returned so that the caller can delete it in finally.
        return config;
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // Uses the same polling as certCommand. The condition is checked again after the loop, so
        // a timeout fails with "timed out".
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    public static KeyPair rsa() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        // A new 2048-bit pair is made on each call.
        gen.initialize(2048);
        return gen.generateKeyPair();
    }

    /** NPKI/<CA>/USER/<name>/signCert.der (self-signed) and signPri.key (seedCBCWithSHA1 PKCS#8). */
    public static File npkiCert(KeyPair kp, String password) throws Exception {
        // The path is fixed, so a second call in the same test overwrites the same certificate
        // instead of adding one.
        File dir = new File(Environment.getExternalStorageDirectory(), "NPKI/TestCA/USER/Hong");
        dir.mkdirs();

        // The same identifier goes inside the TBS structure and in the outer certificate, and the
        // two must match.
        AlgorithmIdentifier sha256Rsa = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.11"), DERNull.INSTANCE);
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(BigInteger.valueOf(1234)));
        tbs.setIssuer(new X500Name(DN));
        tbs.setSubject(new X500Name(DN));
        tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 86400000L)));
        // The certificate is valid from one day ago to 365 days ahead. The L matters: 365 ×
        // 86400000 = 31,536,000,000, which overflows int.
        tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 365 * 86400000L)));
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()));
        tbs.setSignature(sha256Rsa);
        TBSCertificate t = tbs.generateTBSCertificate();
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(kp.getPrivate());
        s.update(t.getEncoded("DER"));
        // A certificate is the sequence of TBS, algorithm and signature bit string, DER-encoded.
        byte[] der = new DERSequence(new ASN1Encodable[] {t, sha256Rsa, new DERBitString(s.sign())}).getEncoded("DER");
        Files.write(new File(dir, "signCert.der").toPath(), der);

        byte[] salt = {1, 2, 3, 4, 5, 6, 7, 8};
        int iter = 2048;
        PKCS5S1ParametersGenerator gen = new PKCS5S1ParametersGenerator(new SHA1Digest());
        gen.init(password.getBytes(), salt, iter);
        // Derives 160 bits, which is 20 bytes. Bytes 0–15 become the SEED key, and the SHA-1 of
        // bytes 16–19 gives a 20-byte digest whose first 16 bytes are the IV.
        byte[] dk = ((KeyParameter) gen.generateDerivedParameters(160)).getKey();
        byte[] iv = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(dk, 16, 20)), 16);
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SEEDEngine()));
        cipher.init(true, new ParametersWithIV(new KeyParameter(Arrays.copyOf(dk, 16)), iv));
        byte[] plain = kp.getPrivate().getEncoded();
        byte[] enc = new byte[cipher.getOutputSize(plain.length)];
        int n = cipher.processBytes(plain, 0, plain.length, enc, 0);
        n += cipher.doFinal(enc, n);
        // The parameters are a sequence of the salt as an octet string and the iteration count.
        AlgorithmIdentifier seed = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.410.200004.1.15"),
                new DERSequence(new ASN1Encodable[] {new DEROctetString(salt), new ASN1Integer(iter)}));
        Files.write(new File(dir, "signPri.key").toPath(), new EncryptedPrivateKeyInfo(seed, Arrays.copyOf(enc, n)).getEncoded());
        return dir;
    }
}
