/*
 * Serializable holder for the raw key bytes that KeypadDecoder.setKey stores.
 */
package app.keypad;

import java.io.Serializable;

public class KeyData implements Serializable {
    byte[] data;
}
