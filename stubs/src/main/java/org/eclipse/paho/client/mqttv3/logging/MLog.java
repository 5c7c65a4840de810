// Stand-in for MLog.getMessageByResponseCode, which the push SDK calls but paho mqttv3 1.2.5 does not have.
package org.eclipse.paho.client.mqttv3.logging;

import org.eclipse.paho.client.mqttv3.MqttException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns an MqttException's text, which ends in its reason code "(n)", into paho's message for that code.
 */
public class MLog {
    private static final Pattern CODE = Pattern.compile("\\((\\d+)\\)\\s*$");

    public static String getMessageByResponseCode(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = CODE.matcher(text);
        if (!m.find()) {
            return text;
        }
        int code = Integer.parseInt(m.group(1));
        return new MqttException(code).getMessage() + " (" + code + ")";
    }
}
