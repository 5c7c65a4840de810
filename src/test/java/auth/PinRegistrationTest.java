package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** First step of PIN registration: the PIN client (AuthInterface type 1) builds the init request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PinRegistrationTest {

    @Test
    public void pinClientBuildsInitRequest() {
        AuthClient2 client = AuthInterface.getInstance(1);
        assertTrue(client.initialize(RuntimeEnvironment.getApplication(), "", "", ""));
        String request = client.initRegistration();
        assertEquals(ErrorCode.NO_ERROR, client.getError());
        assertTrue(request, request.contains("\"op\":\"Reg\""));
    }
}
