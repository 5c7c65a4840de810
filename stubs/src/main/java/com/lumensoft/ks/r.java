// Stand-in for the certificate toolkit's password rule com.lumensoft.ks.r (vendor SDK, no Maven artifact):
// a certificate password has at least 10 characters with a letter, a digit and a special character.
package com.lumensoft.ks;

public class r {

    public static boolean isValidPassword(byte[] password) throws KSException {
        if (password == null)
            throw new KSException(-1);
        boolean letter = false, digit = false, special = false;
        for (byte ch : password) {
            if (Character.isLetter(ch)) letter = true;
            else if (Character.isDigit(ch)) digit = true;
            else if (ch > 32 && ch < 127) special = true;
        }
        return password.length >= 10 && letter && digit && special;
    }
}
