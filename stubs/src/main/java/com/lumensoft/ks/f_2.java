// Stand-in for the certificate toolkit's CMP client com.lumensoft.ks.f_2 (vendor SDK, no Maven artifact).
// Issue and update speak the CA's CMP protocol through the vendor's relay, which is not available:
// they dial nothing and answer with a failure code (never CMP200/CMP201).
package com.lumensoft.ks;

import android.content.Context;

import com.signkorea.securedata.SecureData;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

public class f_2 {
    public byte[] cert;
    public String certPath;
    private int billFlag;
    private byte[] localKey;

    public void setBillFlag(int flag) {
        this.billFlag = flag;
    }

    public Hashtable issue(String refNum, String authCode, String password, String ip, int port,
                           int timeoutSec, int keyBits, Context context) {
        return unavailable("CMP900");
    }

    public Hashtable update(String certPath, SecureData password, String ip, int port,
                            int timeoutSec, int keyBits, Context context) {
        return unavailable("CMP900");
    }

    /** Loads the stored private key file of a certificate folder; false when there is none. */
    public boolean getKeyFromLocal(String path) {
        try {
            localKey = Files.readAllBytes(new File(path, "signPri.key").toPath());
            certPath = path;
            return true;
        } catch (Exception e) {
            localKey = null;
            return false;
        }
    }

    private Hashtable unavailable(String code) {
        Hashtable<String, String> values = new Hashtable<String, String>();
        values.put("CODE", code);
        values.put("MESSAGE", "인증서 중계 서버를 사용할 수 없습니다. (billing " + (billFlag == 1 ? "on" : "off") + ")");
        return values;
    }
}
