/* Stand-in for libsmart-otp.so, the native side of com.alnolia.android.nfc.otp.MNOManager (the NFC
 * smart-OTP card SDK, served by no registry). select sends SELECT to the card through the IsoDep the
 * app hands over and returns the card's answer; the vendor's applet AID is not in the tree, so it
 * selects the card's default applet (no AID). mutualAuth and issue (pairing) need the vendor's card
 * keys, which no stand-in has: mutualAuth gives no session key (an empty array) and issue answers
 * 6982 (security status not satisfied) without talking to the card. */
#include <jni.h>

static jbyteArray transceive(JNIEnv *env, jobject card, const jbyte *apdu, jsize len) {
    jclass cls = (*env)->GetObjectClass(env, card);
    jmethodID m = (*env)->GetMethodID(env, cls, "transceive", "([B)[B");
    if (m == NULL) return NULL;
    jbyteArray in = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, in, 0, len, apdu);
    jbyteArray out = (jbyteArray) (*env)->CallObjectMethod(env, card, m, in);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return (*env)->NewByteArray(env, 0);
    }
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_alnolia_android_nfc_otp_MNOManager_select(JNIEnv *env, jobject self, jobject card) {
    static const jbyte select[] = {0x00, (jbyte) 0xA4, 0x04, 0x00, 0x00};
    if (card == NULL) return (*env)->NewByteArray(env, 0);
    return transceive(env, card, select, sizeof select);
}

JNIEXPORT jbyteArray JNICALL Java_com_alnolia_android_nfc_otp_MNOManager_mutualAuth(JNIEnv *env, jobject self, jobject card, jobject ctx) {
    return (*env)->NewByteArray(env, 0);
}

JNIEXPORT jbyteArray JNICALL Java_com_alnolia_android_nfc_otp_MNOManager_issue(JNIEnv *env, jobject self, jobject card, jobject ctx) {
    static const jbyte sw[] = {0x69, (jbyte) 0x82};
    jbyteArray out = (*env)->NewByteArray(env, 2);
    (*env)->SetByteArrayRegion(env, out, 0, 2, sw);
    return out;
}
