/*
 * Checks that CodeGuardClient returns an error token rather than a passing one when its server
 * cannot be reached.
 */
package dorlato.codeguard.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Without a reachable CodeGuard server the integrity token is an error token, never a pass. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CodeGuardTokenTest {

    @Test
    public void unreachableServerGivesErrorToken() throws Exception {
        // The URL is a loopback address where nothing answers, so the token comes from the
        // connection-failure path.
        String token = CodeGuardClient.getInstance().generateToken(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/");
        JSONObject json = new JSONObject(token);
        assertEquals("CG_CONN_ENGINE01", json.getString("CODE_APP_INFO"));
        // The token is passed as the failure message, so a wrong code shows the whole JSON.
        assertTrue(token, json.getString("CODE_RESPONSE").startsWith("E101"));
    }
}
