package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;


import com.cyvera.corelib.control.CtlButton;
import com.cyvera.corelib.control.CtlEditText;
import com.cyvera.corelib.control.CtlLabel;
import com.cyvera.corelib.form.FormManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.trading.TradingServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

/**
 * The certificate screen's scraping button (2502, menu 인증센터 > 인증서) asks for an earned-income
 * certificate with the certificate chosen from its list (GM:StartScraping); ScrapingHelper starts the document SDK, whose
 * licence check refuses, and the screen shows the refusal from OnScrapingData. The main view's START_SCRAPING
 * refuses a document type it does not issue before the certificate is read.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrapingTest {
    /** A self-signed test certificate (CN=tester,OU=personal4IB,O=yessign,C=KR), DER. */
    static final String CERT = ""
            + "MIIDbTCCAlWgAwIBAgIUCcOhtr0kPp8t2oEbolokqJjeUkswDQYJKoZIhvcNAQELBQAwRjELMAkGA1UEBhMCS1IxEDAOBgNVBAoM"
            + "B3llc3NpZ24xFDASBgNVBAsMC3BlcnNvbmFsNElCMQ8wDQYDVQQDDAZ0ZXN0ZXIwHhcNMjYxMjE0MjEwMzQxWhcNMzYxMjExMjEw"
            + "MzQxWjBGMQswCQYDVQQGEwJLUjEQMA4GA1UECgwHeWVzc2lnbjEUMBIGA1UECwwLcGVyc29uYWw0SUIxDzANBgNVBAMMBnRlc3Rl"
            + "cjCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAMbXrCm4wJzFtcGY0HbW3mFyhcP02/NMwFrHsUcfSUZhnuIMPvpzenhs"
            + "5FkSjYC7RNvI1IZ4N8sKeGH12dWIZZfnminIwgsUi/fX0fdZDIJpZzLP7m+a8VSiCtkdAXLJRtbVoBR59nS93V9427fO5z5SPUoU"
            + "Y+HqqQKipIPJKD1ryGMqnV62HL8V1vgCQuvi6Rwsm1loIdS24Qlj6+Fz86xmyuwgy611r+mPGRj0pqsWTx5LPl34rczmQ+fdbzWZ"
            + "F3th43FCqXKud72IrNbrUyoAsP82pNKBcuy7ExBZMeqMP4ZiFLP6L4icb5/tu5kEw7fX3hUWRMp9wMvk9ZJTawECAwEAAaNTMFEw"
            + "HQYDVR0OBBYEFAX8B1GdJ6zoDTU8uPPha/1ZpHvPMB8GA1UdIwQYMBaAFAX8B1GdJ6zoDTU8uPPha/1ZpHvPMA8GA1UdEwEB/wQF"
            + "MAMBAf8wDQYJKoZIhvcNAQELBQADggEBAGXkHZYT8lBNT67HZwo194+i2xUNdYHkwMoyfwfL5wNxhn6j1xlN57LfCEYmaL/oDqdh"
            + "D4PUFFGZqqL7WzxxMGVluZl4dXlDHzeuW4sw9xI8qPTbW/il7WJ+V0KG2TZDPI+KHqXZ2j7yyPhgw3ltoB29PoB+PyYgkevqRbUM"
            + "FXd7anmKJ5lANvrGtcTEnCqCf/+WE6fgFTTtvzHYz//ALvgnGmRxob6dZzGOM09nf04lFBAMb5TPHQhnWqm4AI5gLwrWp540/svd"
            + "OuNElA4r7UnGIez3k7t93uR/oOGBvqiG4NNHsF34e4P3w2g5ei3WG0R90dKaDIRUr2JNYL+9HCg=";

    @Test
    public void refusedLicenceReachesTheScreen() throws Exception {
        TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
        server.start();
        try {
            WMSmartActivity activity = Launch.start(server.getPort(), 20000);
            // the user's certificate where the certificate toolkit reads them
            File user = new File(Environment.getExternalStorageDirectory(), "NPKI/yessign/USER/tester");
            user.mkdirs();
            Files.write(new File(user, "signCert.der").toPath(), Base64.getDecoder().decode(CERT));

            activity.getMainView().openScreen("2502");
            assertEquals("2502", NavigateTest.waitScreen(activity, "2502"));
            FormManager screen = activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
            CtlLabel result = (CtlLabel) screen.getControlObject("lblResult");

            // a document type the helper does not issue is refused before the certificate is read
            screen.setSharedData("SCRAPING_DOCTYPE", "Lease");
            screen.sendMessageToMainEx("START_SCRAPING", "CN=tester,OU=personal4IB,O=yessign,C=KR", "pass");
            assertEquals("ScrapingFailed| 발급받을 문서 유형 오류입니다.", waitCaption(result));

            // the screen's button: the certificate chosen from the phone's list and its password typed, an earned-income certificate asked for
            result.setCaption("");
            assertEquals("tester", ((com.cyvera.corelib.control.CtlCombo) screen.getControlObject("cboCert")).getCaption());
            ((CtlEditText) screen.getControlObject("edtCertPwd")).setCaption("pass");
            ((CtlButton) screen.getControlObject("btnScraping")).performClick();
            assertEquals("ScrapingFailed|1001|라이선스 오류", waitCaption(result));
        } finally {
            Launch.finish();
            server.stop();
        }
    }

    /** With no certificate on the phone, the scraping button ends in ScrapingFailed for the certificate, before the document SDK. */
    @Test
    public void noCertificateFailsTheScraping() throws Exception {
        TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
        server.start();
        try {
            WMSmartActivity activity = Launch.start(server.getPort(), 20000);
            activity.getMainView().openScreen("2502");
            assertEquals("2502", NavigateTest.waitScreen(activity, "2502"));
            FormManager screen = activity.getMainView().getViewManager().getFormView().getCurrView().getFormManager();
            ((CtlEditText) screen.getControlObject("edtCertPwd")).setCaption("pass");
            ((CtlButton) screen.getControlObject("btnScraping")).performClick();
            assertEquals("ScrapingFailed|-1|cert", waitCaption((CtlLabel) screen.getControlObject("lblResult")));
        } finally {
            Launch.finish();
            server.stop();
        }
    }

    private static String waitCaption(CtlLabel label) throws Exception {
        for (int i = 0; i < 400 && label.getCaption().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return label.getCaption();
    }
}
