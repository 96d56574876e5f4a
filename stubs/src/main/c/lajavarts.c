/*
 * Stand-in for the native library lajavarts. Each JNI entry point hands the call on, with the same
 * arguments (an instance method also passes its object first), to the static Java method of the
 * same name in the class of package lajavarts named like the declaring class (stubs/src/main/java), which does the work. Exceptions thrown there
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

JNIEXPORT jobject JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsDBConnect(JNIEnv *env, jclass cls, jint a0)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsDBConnect", "(I)Ljava/lang/Integer;", &c, &m)) return 0;
    return (jobject)(*env)->CallStaticObjectMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsDBDisconnect(JNIEnv *env, jclass cls, jint a0)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsDBDisconnect", "(I)V", &c, &m)) return;
    (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsRegisterDBProgram(JNIEnv *env, jclass cls, jint a0, jint a1, jstring a2)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsRegisterDBProgram", "(IILjava/lang/String;)V", &c, &m)) return;
    (*env)->CallStaticVoidMethod(env, c, m, a0, a1, a2);
}

JNIEXPORT jobject JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsOpenDBFile(JNIEnv *env, jclass cls, jint a0, jstring a1, jstring a2, jint a3, jint a4)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsOpenDBFile", "(ILjava/lang/String;Ljava/lang/String;II)Ljava/lang/Integer;", &c, &m)) return 0;
    return (jobject)(*env)->CallStaticObjectMethod(env, c, m, a0, a1, a2, a3, a4);
}

JNIEXPORT void JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsCloseDBFile(JNIEnv *env, jclass cls, jint a0, jint a1)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsCloseDBFile", "(II)V", &c, &m)) return;
    (*env)->CallStaticVoidMethod(env, c, m, a0, a1);
}

JNIEXPORT void JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsBeginDBTransaction(JNIEnv *env, jclass cls, jint a0)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsBeginDBTransaction", "(I)V", &c, &m)) return;
    (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsEndDBTransaction(JNIEnv *env, jclass cls, jint a0)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsEndDBTransaction", "(I)V", &c, &m)) return;
    (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsRollbackDBTransaction(JNIEnv *env, jclass cls, jint a0)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsRollbackDBTransaction", "(I)V", &c, &m)) return;
    (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT void JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsStartDBWork(JNIEnv *env, jclass cls, jint a0, jint a1, jstring a2)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsStartDBWork", "(IILjava/lang/String;)V", &c, &m)) return;
    (*env)->CallStaticVoidMethod(env, c, m, a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsEndDBWork(JNIEnv *env, jclass cls, jint a0)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsEndDBWork", "(I)V", &c, &m)) return;
    (*env)->CallStaticVoidMethod(env, c, m, a0);
}

JNIEXPORT jbyteArray JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsGetUniqueId(JNIEnv *env, jclass cls, jint a0)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsGetUniqueId", "(I)[B", &c, &m)) return 0;
    return (jbyteArray)(*env)->CallStaticObjectMethod(env, c, m, a0);
}

JNIEXPORT jbyteArray JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsInsertDBRecs(JNIEnv *env, jclass cls, jint a0, jint a1, jbyteArray a2, jint a3)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsInsertDBRecs", "(II[BI)[B", &c, &m)) return 0;
    return (jbyteArray)(*env)->CallStaticObjectMethod(env, c, m, a0, a1, a2, a3);
}

JNIEXPORT jbyteArray JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsUpdateDBRec(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jobjectArray a3, jbyteArray a4)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsUpdateDBRec", "(III[Ljava/lang/Object;[B)[B", &c, &m)) return 0;
    return (jbyteArray)(*env)->CallStaticObjectMethod(env, c, m, a0, a1, a2, a3, a4);
}

JNIEXPORT void JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsDeleteRngDBRec(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jobjectArray a3)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsDeleteRngDBRec", "(III[Ljava/lang/Object;)V", &c, &m)) return;
    (*env)->CallStaticVoidMethod(env, c, m, a0, a1, a2, a3);
}

JNIEXPORT jbyteArray JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsFindDBRec(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jobjectArray a3, jint a4, jint a5, jint a6, jintArray a7, jintArray a8, jintArray a9, jintArray a10, jintArray a11, jintArray a12, jintArray a13, jintArray a14, jintArray a15, jintArray a16, jintArray a17, jintArray a18, jintArray a19, jobjectArray a20, jint a21, jintArray a22)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsFindDBRec", "(III[Ljava/lang/Object;III[I[I[I[I[I[I[I[I[I[I[I[I[I[Ljava/lang/Object;I[I)[B", &c, &m)) return 0;
    return (jbyteArray)(*env)->CallStaticObjectMethod(env, c, m, a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22);
}

JNIEXPORT jbyteArray JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsFindNltDBRec(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jobjectArray a3, jint a4, jint a5, jint a6, jintArray a7, jintArray a8, jintArray a9, jintArray a10, jintArray a11, jintArray a12, jintArray a13, jintArray a14, jintArray a15, jintArray a16, jintArray a17, jintArray a18, jintArray a19, jobjectArray a20, jint a21, jintArray a22)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsFindNltDBRec", "(III[Ljava/lang/Object;III[I[I[I[I[I[I[I[I[I[I[I[I[I[Ljava/lang/Object;I[I)[B", &c, &m)) return 0;
    return (jbyteArray)(*env)->CallStaticObjectMethod(env, c, m, a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22);
}

JNIEXPORT jbyteArray JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsFindNxtDBRec(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jint a3, jint a4, jstring a5, jstring a6)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsFindNxtDBRec", "(IIIIILjava/lang/String;Ljava/lang/String;)[B", &c, &m)) return 0;
    return (jbyteArray)(*env)->CallStaticObjectMethod(env, c, m, a0, a1, a2, a3, a4, a5, a6);
}

JNIEXPORT jbyteArray JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsFindPrvDBRec(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jint a3, jint a4, jstring a5, jstring a6)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsFindPrvDBRec", "(IIIIILjava/lang/String;Ljava/lang/String;)[B", &c, &m)) return 0;
    return (jbyteArray)(*env)->CallStaticObjectMethod(env, c, m, a0, a1, a2, a3, a4, a5, a6);
}

JNIEXPORT jbyteArray JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsBegRngDBRec(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jobjectArray a3, jint a4, jbyteArray a5, jint a6, jint a7, jintArray a8, jintArray a9, jintArray a10, jintArray a11, jintArray a12, jintArray a13, jintArray a14, jintArray a15, jintArray a16, jintArray a17, jintArray a18, jintArray a19, jintArray a20, jobjectArray a21, jint a22, jintArray a23)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsBegRngDBRec", "(III[Ljava/lang/Object;I[BII[I[I[I[I[I[I[I[I[I[I[I[I[I[Ljava/lang/Object;I[I)[B", &c, &m)) return 0;
    return (jbyteArray)(*env)->CallStaticObjectMethod(env, c, m, a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23);
}

JNIEXPORT jbyteArray JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsFindEndRngDBRec(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jobjectArray a3, jint a4, jbyteArray a5, jbyteArray a6, jint a7, jint a8, jintArray a9, jintArray a10, jintArray a11, jintArray a12, jintArray a13, jintArray a14, jintArray a15, jintArray a16, jintArray a17, jintArray a18, jintArray a19, jintArray a20, jintArray a21, jobjectArray a22, jint a23, jintArray a24)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsFindEndRngDBRec", "(III[Ljava/lang/Object;I[B[BII[I[I[I[I[I[I[I[I[I[I[I[I[I[Ljava/lang/Object;I[I)[B", &c, &m)) return 0;
    return (jbyteArray)(*env)->CallStaticObjectMethod(env, c, m, a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24);
}

JNIEXPORT jbyteArray JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsFindMidRngCndDBRec(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jobjectArray a3, jint a4, jint a5, jbyteArray a6, jbyteArray a7, jint a8, jint a9)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsFindMidRngCndDBRec", "(III[Ljava/lang/Object;II[B[BII)[B", &c, &m)) return 0;
    return (jbyteArray)(*env)->CallStaticObjectMethod(env, c, m, a0, a1, a2, a3, a4, a5, a6, a7, a8, a9);
}

JNIEXPORT jbyteArray JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsFindMidRngDBRec(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jobjectArray a3, jint a4, jint a5, jbyteArray a6, jbyteArray a7, jint a8, jint a9, jintArray a10, jintArray a11, jintArray a12, jintArray a13, jintArray a14, jintArray a15, jintArray a16, jintArray a17, jintArray a18, jintArray a19, jintArray a20, jintArray a21, jintArray a22, jobjectArray a23, jint a24, jintArray a25)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsFindMidRngDBRec", "(III[Ljava/lang/Object;II[B[BII[I[I[I[I[I[I[I[I[I[I[I[I[I[Ljava/lang/Object;I[I)[B", &c, &m)) return 0;
    return (jbyteArray)(*env)->CallStaticObjectMethod(env, c, m, a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23, a24, a25);
}

JNIEXPORT jbyteArray JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsFindNextRngDBRec(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jint a3, jint a4, jstring a5, jstring a6)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsFindNextRngDBRec", "(IIIIILjava/lang/String;Ljava/lang/String;)[B", &c, &m)) return 0;
    return (jbyteArray)(*env)->CallStaticObjectMethod(env, c, m, a0, a1, a2, a3, a4, a5, a6);
}

JNIEXPORT jbyteArray JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsFindPrevRngDBRec(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jint a3, jint a4, jstring a5, jstring a6)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsFindPrevRngDBRec", "(IIIIILjava/lang/String;Ljava/lang/String;)[B", &c, &m)) return 0;
    return (jbyteArray)(*env)->CallStaticObjectMethod(env, c, m, a0, a1, a2, a3, a4, a5, a6);
}

JNIEXPORT jbyteArray JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsAggRangeDBRec(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jintArray a3, jint a4, jobjectArray a5, jbyteArray a6, jstring a7, jstring a8, jboolean a9)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsAggRangeDBRec", "(III[II[Ljava/lang/Object;[BLjava/lang/String;Ljava/lang/String;Z)[B", &c, &m)) return 0;
    return (jbyteArray)(*env)->CallStaticObjectMethod(env, c, m, a0, a1, a2, a3, a4, a5, a6, a7, a8, a9);
}

JNIEXPORT void JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsCreateDBInd(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsCreateDBInd", "(III)V", &c, &m)) return;
    (*env)->CallStaticVoidMethod(env, c, m, a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsRemoveDBInd(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsRemoveDBInd", "(III)V", &c, &m)) return;
    (*env)->CallStaticVoidMethod(env, c, m, a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsTruncDBFile(JNIEnv *env, jclass cls, jint a0, jint a1)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsTruncDBFile", "(II)V", &c, &m)) return;
    (*env)->CallStaticVoidMethod(env, c, m, a0, a1);
}

JNIEXPORT jobject JNICALL Java_com_lorrovia_rdtech_db_api_DBJni_jniTsSendDBConfig(JNIEnv *env, jclass cls, jint a0, jboolean a1, jint a2, jint a3, jint a4, jstring a5)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/DBJni", "jniTsSendDBConfig", "(IZIIILjava/lang/String;)Ljava/lang/Object;", &c, &m)) return 0;
    return (jobject)(*env)->CallStaticObjectMethod(env, c, m, a0, a1, a2, a3, a4, a5);
}

JNIEXPORT jstring JNICALL Java_com_lorrovia_rdtech_util_Lawson_getNativeGenDir(JNIEnv *env, jclass cls)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/Lawson", "getNativeGenDir", "()Ljava/lang/String;", &c, &m)) return 0;
    return (jstring)(*env)->CallStaticObjectMethod(env, c, m);
}

JNIEXPORT jstring JNICALL Java_com_lorrovia_rdtech_util_Lawson_getNativeLawDir(JNIEnv *env, jclass cls)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/Lawson", "getNativeLawDir", "()Ljava/lang/String;", &c, &m)) return 0;
    return (jstring)(*env)->CallStaticObjectMethod(env, c, m);
}

JNIEXPORT jstring JNICALL Java_com_lorrovia_rdtech_util_Lawson_getNativeLaDBDir(JNIEnv *env, jclass cls)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/Lawson", "getNativeLaDBDir", "()Ljava/lang/String;", &c, &m)) return 0;
    return (jstring)(*env)->CallStaticObjectMethod(env, c, m);
}

JNIEXPORT jstring JNICALL Java_com_lorrovia_rdtech_util_Lawson_getNativeCobdir(JNIEnv *env, jclass cls)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/Lawson", "getNativeCobdir", "()Ljava/lang/String;", &c, &m)) return 0;
    return (jstring)(*env)->CallStaticObjectMethod(env, c, m);
}

JNIEXPORT void JNICALL Java_com_lorrovia_rdtech_util_Lawson_setPgmEnv(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/Lawson", "setPgmEnv", "(Ljava/lang/String;Ljava/lang/String;)V", &c, &m)) return;
    (*env)->CallStaticVoidMethod(env, c, m, a0, a1);
}

JNIEXPORT jboolean JNICALL Java_com_lorrovia_rdtech_util_LawsonJNI_validateJob(JNIEnv *env, jclass cls, jbyteArray a0, jbyteArray a1, jbyteArray a2, jbyteArray a3, jbyteArray a4, jobject a5)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/LawsonJNI", "validateJob", "([B[B[B[B[BLcom/lorrovia/rdtech/util/ValidationReply;)Z", &c, &m)) return 0;
    return (jboolean)(*env)->CallStaticBooleanMethod(env, c, m, a0, a1, a2, a3, a4, a5);
}

JNIEXPORT jstring JNICALL Java_com_lorrovia_rdtech_util_LawsonJNI_getProdLine(JNIEnv *env, jclass cls, jstring a0)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/LawsonJNI", "getProdLine", "(Ljava/lang/String;)Ljava/lang/String;", &c, &m)) return 0;
    return (jstring)(*env)->CallStaticObjectMethod(env, c, m, a0);
}

JNIEXPORT jstring JNICALL Java_com_lorrovia_rdtech_jobserver_JobServerInterfaces_JSRecoverJob(JNIEnv *env, jobject self, jstring a0)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/JobServerInterfaces", "JSRecoverJob", "(Ljava/lang/Object;Ljava/lang/String;)Ljava/lang/String;", &c, &m)) return 0;
    return (jstring)(*env)->CallStaticObjectMethod(env, c, m, self, a0);
}

JNIEXPORT jstring JNICALL Java_com_lorrovia_rdtech_jobserver_JobServerInterfaces_JSKillJob(JNIEnv *env, jobject self, jstring a0)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/JobServerInterfaces", "JSKillJob", "(Ljava/lang/Object;Ljava/lang/String;)Ljava/lang/String;", &c, &m)) return 0;
    return (jstring)(*env)->CallStaticObjectMethod(env, c, m, self, a0);
}

JNIEXPORT jstring JNICALL Java_com_lorrovia_rdtech_jobserver_JobServerInterfaces_JSImmediateSubmitJob(JNIEnv *env, jobject self, jstring a0, jstring a1)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/JobServerInterfaces", "JSImmediateSubmitJob", "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", &c, &m)) return 0;
    return (jstring)(*env)->CallStaticObjectMethod(env, c, m, self, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_lorrovia_rdtech_jobserver_JobServerInterfaces_JSRunJob(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2, jstring a3, jstring a4, jstring a5, jstring a6)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/JobServerInterfaces", "JSRunJob", "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", &c, &m)) return 0;
    return (jint)(*env)->CallStaticIntMethod(env, c, m, self, a0, a1, a2, a3, a4, a5, a6);
}

JNIEXPORT void JNICALL Java_com_lorrovia_rdtech_appserver_las_LASConnection_TMJrtsInit(JNIEnv *env, jclass cls)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/LASConnection", "TMJrtsInit", "()V", &c, &m)) return;
    (*env)->CallStaticVoidMethod(env, c, m);
}

JNIEXPORT jint JNICALL Java_com_lorrovia_rdtech_appserver_las_LASConnection_OpenLASConnection(JNIEnv *env, jobject self, jint a0)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/LASConnection", "OpenLASConnection", "(Ljava/lang/Object;I)I", &c, &m)) return 0;
    return (jint)(*env)->CallStaticIntMethod(env, c, m, self, a0);
}

JNIEXPORT void JNICALL Java_com_lorrovia_rdtech_appserver_las_LASConnection_CloseLASConnection(JNIEnv *env, jobject self, jint a0)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/LASConnection", "CloseLASConnection", "(Ljava/lang/Object;I)V", &c, &m)) return;
    (*env)->CallStaticVoidMethod(env, c, m, self, a0);
}

JNIEXPORT jbyteArray JNICALL Java_com_lorrovia_rdtech_appserver_las_LASComponent_ExecLASComponent(JNIEnv *env, jobject self, jint a0, jstring a1, jstring a2, jstring a3, jbyteArray a4, jbyteArray a5, jboolean a6, jbyteArray a7, jint a8)
{
    jclass c; jmethodID m;
    if (!target(env, "lajavarts/LASComponent", "ExecLASComponent", "(Ljava/lang/Object;ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;[B[BZ[BI)[B", &c, &m)) return 0;
    return (jbyteArray)(*env)->CallStaticObjectMethod(env, c, m, self, a0, a1, a2, a3, a4, a5, a6, a7, a8);
}
