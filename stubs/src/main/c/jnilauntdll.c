/*
 * Stand-in for the native library jnilauntdll. Each JNI entry point hands the call on, with the same
 * arguments (an instance method also passes its object first), to the static Java method of the
 * same name in jnilauntdll.JniLauntdll (stubs/src/main/java), which does the work. Exceptions thrown there
 * pass back to the caller unchanged.
 */
#include <jni.h>

static int target(JNIEnv *env, const char *cn, const char *mn, const char *sig, jclass *c, jmethodID *m)
{
    *c = (*env)->FindClass(env, cn);
    if (*c == NULL) return 0;
    *m = (*env)->GetStaticMethodID(env, *c, mn, sig);
    return *m != NULL;
}

JNIEXPORT jstring JNICALL Java_com_lorrovia_rdtech_jnilauntdll_JniLauntdll_laConvertDspNameToUserName(JNIEnv *env, jclass cls, jstring a0)
{
    jclass c; jmethodID m;
    if (!target(env, "jnilauntdll/JniLauntdll", "laConvertDspNameToUserName", "(Ljava/lang/String;)Ljava/lang/String;", &c, &m)) return 0;
    return (jstring)(*env)->CallStaticObjectMethod(env, c, m, a0);
}

JNIEXPORT jstring JNICALL Java_com_lorrovia_rdtech_jnilauntdll_JniLauntdll_laGetFullName(JNIEnv *env, jclass cls, jstring a0)
{
    jclass c; jmethodID m;
    if (!target(env, "jnilauntdll/JniLauntdll", "laGetFullName", "(Ljava/lang/String;)Ljava/lang/String;", &c, &m)) return 0;
    return (jstring)(*env)->CallStaticObjectMethod(env, c, m, a0);
}

JNIEXPORT jstring JNICALL Java_com_lorrovia_rdtech_jnilauntdll_JniLauntdll_laGetAccountSidString(JNIEnv *env, jclass cls, jstring a0)
{
    jclass c; jmethodID m;
    if (!target(env, "jnilauntdll/JniLauntdll", "laGetAccountSidString", "(Ljava/lang/String;)Ljava/lang/String;", &c, &m)) return 0;
    return (jstring)(*env)->CallStaticObjectMethod(env, c, m, a0);
}

JNIEXPORT jstring JNICALL Java_com_lorrovia_rdtech_jnilauntdll_JniLauntdll_laGetAccountDomain(JNIEnv *env, jclass cls)
{
    jclass c; jmethodID m;
    if (!target(env, "jnilauntdll/JniLauntdll", "laGetAccountDomain", "()Ljava/lang/String;", &c, &m)) return 0;
    return (jstring)(*env)->CallStaticObjectMethod(env, c, m);
}

JNIEXPORT jstring JNICALL Java_com_lorrovia_rdtech_jnilauntdll_JniLauntdll_laRegistryConvertUserNameToSID(JNIEnv *env, jclass cls, jstring a0)
{
    jclass c; jmethodID m;
    if (!target(env, "jnilauntdll/JniLauntdll", "laRegistryConvertUserNameToSID", "(Ljava/lang/String;)Ljava/lang/String;", &c, &m)) return 0;
    return (jstring)(*env)->CallStaticObjectMethod(env, c, m, a0);
}

JNIEXPORT jint JNICALL Java_com_lorrovia_rdtech_jnilauntdll_JniLauntdll_laRegistryConvertUserNameToUID(JNIEnv *env, jclass cls, jstring a0)
{
    jclass c; jmethodID m;
    if (!target(env, "jnilauntdll/JniLauntdll", "laRegistryConvertUserNameToUID", "(Ljava/lang/String;)I", &c, &m)) return 0;
    return (jint)(*env)->CallStaticIntMethod(env, c, m, a0);
}

JNIEXPORT jstring JNICALL Java_com_lorrovia_rdtech_jnilauntdll_JniLauntdll_laRegistryConvertUserNameToBatchInfo(JNIEnv *env, jclass cls, jstring a0)
{
    jclass c; jmethodID m;
    if (!target(env, "jnilauntdll/JniLauntdll", "laRegistryConvertUserNameToBatchInfo", "(Ljava/lang/String;)Ljava/lang/String;", &c, &m)) return 0;
    return (jstring)(*env)->CallStaticObjectMethod(env, c, m, a0);
}

JNIEXPORT jstring JNICALL Java_com_lorrovia_rdtech_jnilauntdll_JniLauntdll_laRegistryConvertDspNameToUserName(JNIEnv *env, jclass cls, jstring a0)
{
    jclass c; jmethodID m;
    if (!target(env, "jnilauntdll/JniLauntdll", "laRegistryConvertDspNameToUserName", "(Ljava/lang/String;)Ljava/lang/String;", &c, &m)) return 0;
    return (jstring)(*env)->CallStaticObjectMethod(env, c, m, a0);
}

JNIEXPORT jint JNICALL Java_com_lorrovia_rdtech_jnilauntdll_JniLauntdll_laRegistryGetMaxUID(JNIEnv *env, jclass cls)
{
    jclass c; jmethodID m;
    if (!target(env, "jnilauntdll/JniLauntdll", "laRegistryGetMaxUID", "()I", &c, &m)) return 0;
    return (jint)(*env)->CallStaticIntMethod(env, c, m);
}

JNIEXPORT jstring JNICALL Java_com_lorrovia_rdtech_jnilauntdll_JniLauntdll_laRegistryConvertUserNameToDspName(JNIEnv *env, jclass cls, jstring a0)
{
    jclass c; jmethodID m;
    if (!target(env, "jnilauntdll/JniLauntdll", "laRegistryConvertUserNameToDspName", "(Ljava/lang/String;)Ljava/lang/String;", &c, &m)) return 0;
    return (jstring)(*env)->CallStaticObjectMethod(env, c, m, a0);
}

JNIEXPORT jstring JNICALL Java_com_lorrovia_rdtech_jnilauntdll_JniLauntdll_laRegistryGetFullName(JNIEnv *env, jclass cls, jstring a0)
{
    jclass c; jmethodID m;
    if (!target(env, "jnilauntdll/JniLauntdll", "laRegistryGetFullName", "(Ljava/lang/String;)Ljava/lang/String;", &c, &m)) return 0;
    return (jstring)(*env)->CallStaticObjectMethod(env, c, m, a0);
}

JNIEXPORT jboolean JNICALL Java_com_lorrovia_rdtech_jnilauntdll_JniLauntdll_laAddUserAceToReport(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2)
{
    jclass c; jmethodID m;
    if (!target(env, "jnilauntdll/JniLauntdll", "laAddUserAceToReport", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z", &c, &m)) return 0;
    return (jboolean)(*env)->CallStaticBooleanMethod(env, c, m, a0, a1, a2);
}

JNIEXPORT jboolean JNICALL Java_com_lorrovia_rdtech_jnilauntdll_JniLauntdll_laDelUserAceFromReport(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2)
{
    jclass c; jmethodID m;
    if (!target(env, "jnilauntdll/JniLauntdll", "laDelUserAceFromReport", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z", &c, &m)) return 0;
    return (jboolean)(*env)->CallStaticBooleanMethod(env, c, m, a0, a1, a2);
}

JNIEXPORT jstring JNICALL Java_com_lorrovia_rdtech_jnilauntdll_JniLauntdll_laMgmtCmdRetrieve(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    jclass c; jmethodID m;
    if (!target(env, "jnilauntdll/JniLauntdll", "laMgmtCmdRetrieve", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", &c, &m)) return 0;
    return (jstring)(*env)->CallStaticObjectMethod(env, c, m, a0, a1);
}

JNIEXPORT jboolean JNICALL Java_com_lorrovia_rdtech_jnilauntdll_JniLauntdll_isLawsonAdministrator(JNIEnv *env, jclass cls)
{
    jclass c; jmethodID m;
    if (!target(env, "jnilauntdll/JniLauntdll", "isLawsonAdministrator", "()Z", &c, &m)) return 0;
    return (jboolean)(*env)->CallStaticBooleanMethod(env, c, m);
}
