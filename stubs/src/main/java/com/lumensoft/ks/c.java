// Stand-in for the certificate toolkit's store com.lumensoft.ks.c (vendor SDK, no Maven artifact):
// lists the user certificates kept as NPKI/<CA>/USER/<name>/signCert.der on external storage.
package com.lumensoft.ks;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.util.Vector;

public class c {

    public static Vector<b> getUserCertificateList(Context context) throws KSException {
        Vector<b> list = new Vector<b>();
        File[] cas = new File(Environment.getExternalStorageDirectory(), "NPKI").listFiles();
        if (cas == null)
            return list;
        for (File ca : cas) {
            File[] users = new File(ca, "USER").listFiles();
            if (users == null)
                continue;
            for (File user : users) {
                File der = new File(user, "signCert.der");
                if (!der.isFile())
                    continue;
                try {
                    list.add(new b(Files.readAllBytes(der.toPath()), user.getPath()));
                } catch (Exception e) {
                    // an unreadable certificate is left out of the list
                }
            }
        }
        return list;
    }

    /** Index of the certificate whose subject DN is dn in getUserCertificateList, or -1. */
    public static int getUserCertificate(String dn, Context context) throws KSException, UnsupportedEncodingException {
        Vector<b> list = getUserCertificateList(context);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSubjectDn().equals(dn))
                return i;
        }
        return -1;
    }
}
