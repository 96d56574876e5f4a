/*
 * Stand-in for the vendor's native library "sso", which cannot be had. Each native method of
 * com.lorrovia.security.authen.TrustedUtil (and of the older com.lorrovia.lawsec.authen.util
 * TrustedUtil) is handed on to the Java class sso.SsoLibrary (stubs/src/main/java), which does
 * the work. Build (one line, from the repository root):
 * gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o target/native/libsso.so stubs/src/main/c/sso/sso.c
 */
#include <jni.h>

static jclass lib(JNIEnv *env)
{
    return (*env)->FindClass(env, "sso/SsoLibrary");
}

static jobject callObject(JNIEnv *env, const char *name, const char *sig, jvalue *args)
{
    jclass cls = lib(env);
    if (cls == NULL) return NULL;
    jmethodID m = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (m == NULL) return NULL;
    return (*env)->CallStaticObjectMethodA(env, cls, m, args);
}

static jcharArray readWithoutEcho(JNIEnv *env, jobject self, jint len)
{
    jvalue args[2];
    args[0].l = self;
    args[1].i = len;
    return (jcharArray) callObject(env, "nrdWNE", "(Ljava/lang/Object;I)[C", args);
}

JNIEXPORT jcharArray JNICALL
Java_com_lorrovia_security_authen_TrustedUtil_nrdWNE(JNIEnv *env, jobject self, jint len)
{
    return readWithoutEcho(env, self, len);
}

JNIEXPORT jcharArray JNICALL
Java_com_lorrovia_lawsec_authen_util_TrustedUtil_nrdWNE(JNIEnv *env, jobject self, jint len)
{
    return readWithoutEcho(env, self, len);
}

JNIEXPORT jobject JNICALL
Java_com_lorrovia_security_authen_TrustedUtil_laGetCurrentOSUserID(JNIEnv *env, jclass cls, jboolean genericOnly)
{
    jvalue args[1];
    args[0].z = genericOnly;
    return callObject(env, "laGetCurrentOSUserID", "(Z)Ljava/util/HashMap;", args);
}

JNIEXPORT jstring JNICALL
Java_com_lorrovia_security_authen_TrustedUtil_laGetAccountSidString(JNIEnv *env, jclass cls, jstring name)
{
    jvalue args[1];
    args[0].l = name;
    return (jstring) callObject(env, "laGetAccountSidString", "(Ljava/lang/String;)Ljava/lang/String;", args);
}

JNIEXPORT jboolean JNICALL
Java_com_lorrovia_lawsec_authen_util_TrustedUtil_userIsOSUser(JNIEnv *env, jclass cls, jstring name, jstring domain)
{
    jclass lc = lib(env);
    if (lc == NULL) return JNI_FALSE;
    jmethodID m = (*env)->GetStaticMethodID(env, lc, "userIsOSUser", "(Ljava/lang/String;Ljava/lang/String;)Z");
    if (m == NULL) return JNI_FALSE;
    return (*env)->CallStaticBooleanMethod(env, lc, m, name, domain);
}
