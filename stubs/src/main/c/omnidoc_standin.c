/* Stand-in for libomniDoc.so, the native side of com.cyralia.omnidoc.OmniDoc (public-document SDK, served by no
 * registry). It holds the few entry points CertIssuer reaches before its licence check; the licence check
 * always refuses, so no document is ever issued. EncryptParams does not encrypt: it hex-encodes its input. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

#define OD_ERR_LICENSE 0x1001

JNIEXPORT jint JNICALL Java_com_cyralia_omnidoc_OmniDoc_SetDeviceInfoNative(JNIEnv *env, jobject self,
        jstring manufacturer, jstring model, jstring osVersion) {
    return (manufacturer && model && osVersion) ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_cyralia_omnidoc_OmniDoc_SetScriptDir(JNIEnv *env, jobject self, jstring path) {
    return path ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_cyralia_omnidoc_OmniDoc_SetLicense(JNIEnv *env, jobject self, jstring license) {
    return OD_ERR_LICENSE;
}

JNIEXPORT jstring JNICALL Java_com_cyralia_omnidoc_OmniDoc_EncryptParams(JNIEnv *env, jobject self, jbyteArray in) {
    if (in == NULL) return NULL;
    jsize n = (*env)->GetArrayLength(env, in);
    jbyte *b = (*env)->GetByteArrayElements(env, in, NULL);
    char *hex = malloc((size_t) n * 2 + 1);
    for (jsize i = 0; i < n; i++) sprintf(hex + i * 2, "%02x", (unsigned char) b[i]);
    hex[n * 2] = 0;
    (*env)->ReleaseByteArrayElements(env, in, b, JNI_ABORT);
    jstring out = (*env)->NewStringUTF(env, hex);
    free(hex);
    return out;
}

JNIEXPORT void JNICALL Java_com_cyralia_omnidoc_OmniDoc_CertRequestStructTerm(JNIEnv *env, jobject self, jlong access, jint type) {
}

JNIEXPORT void JNICALL Java_com_cyralia_omnidoc_OmniDoc_OmniDocReset(JNIEnv *env, jobject self) {
}
