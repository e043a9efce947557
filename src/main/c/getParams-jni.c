/*
 * libgetParams-jni: the request signer behind NetworkManager.generateSign.
 * validation = lower-case MD5 hex of the UTF-8 bytes of "k1=v1&k2=v2&...&kn=vn" + securityKey,
 * the pairs sorted by name; a null value counts as "". The server checks the same rule.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    char *name;
    char *value;
} pair_t;

static int compare_pairs(const void *a, const void *b) {
    return strcmp(((const pair_t *) a)->name, ((const pair_t *) b)->name);
}

static char *copy_utf(JNIEnv *env, jstring text) {
    if (text == NULL) {
        return strdup("");
    }
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
    return copy;
}

static jstring md5_hex(JNIEnv *env, jstring text) {
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jmethodID get_bytes = (*env)->GetMethodID(env, string_class, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray bytes = (*env)->CallObjectMethod(env, text, get_bytes, (*env)->NewStringUTF(env, "UTF-8"));
    jclass digest_class = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID get_instance = (*env)->GetStaticMethodID(env, digest_class, "getInstance",
                                                       "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jobject digest = (*env)->CallStaticObjectMethod(env, digest_class, get_instance, (*env)->NewStringUTF(env, "MD5"));
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jmethodID digest_bytes = (*env)->GetMethodID(env, digest_class, "digest", "([B)[B");
    jbyteArray hash = (*env)->CallObjectMethod(env, digest, digest_bytes, bytes);
    jsize length = (*env)->GetArrayLength(env, hash);
    jbyte *raw = (*env)->GetByteArrayElements(env, hash, NULL);
    char hex[2 * 64 + 1];
    static const char digits[] = "0123456789abcdef";
    for (jsize i = 0; i < length && i < 64; i++) {
        hex[2 * i] = digits[((unsigned char) raw[i]) >> 4];
        hex[2 * i + 1] = digits[((unsigned char) raw[i]) & 0x0f];
    }
    hex[2 * length] = '\0';
    (*env)->ReleaseByteArrayElements(env, hash, raw, JNI_ABORT);
    return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT jstring JNICALL
Java_net_ixleria_lib_net_NetworkManager_generateSign(JNIEnv *env, jclass clazz, jobject context,
                                                     jobject params, jstring securityKey) {
    jclass list_class = (*env)->FindClass(env, "java/util/List");
    jmethodID size_method = (*env)->GetMethodID(env, list_class, "size", "()I");
    jmethodID get_method = (*env)->GetMethodID(env, list_class, "get", "(I)Ljava/lang/Object;");
    jclass pair_class = (*env)->FindClass(env, "org/apache/http/NameValuePair");
    jmethodID name_method = (*env)->GetMethodID(env, pair_class, "getName", "()Ljava/lang/String;");
    jmethodID value_method = (*env)->GetMethodID(env, pair_class, "getValue", "()Ljava/lang/String;");

    jint count = params == NULL ? 0 : (*env)->CallIntMethod(env, params, size_method);
    pair_t *pairs = calloc(count > 0 ? count : 1, sizeof(pair_t));
    size_t total = 1;
    for (jint i = 0; i < count; i++) {
        jobject pair = (*env)->CallObjectMethod(env, params, get_method, i);
        jstring name = (*env)->CallObjectMethod(env, pair, name_method);
        jstring value = (*env)->CallObjectMethod(env, pair, value_method);
        pairs[i].name = copy_utf(env, name);
        pairs[i].value = copy_utf(env, value);
        total += strlen(pairs[i].name) + strlen(pairs[i].value) + 2;
        (*env)->DeleteLocalRef(env, pair);
        (*env)->DeleteLocalRef(env, name);
        (*env)->DeleteLocalRef(env, value);
    }
    qsort(pairs, count, sizeof(pair_t), compare_pairs);

    char *key = copy_utf(env, securityKey);
    char *text = malloc(total + strlen(key));
    text[0] = '\0';
    for (jint i = 0; i < count; i++) {
        if (i > 0) {
            strcat(text, "&");
        }
        strcat(text, pairs[i].name);
        strcat(text, "=");
        strcat(text, pairs[i].value);
        free(pairs[i].name);
        free(pairs[i].value);
    }
    strcat(text, key);
    free(pairs);
    free(key);

    jstring joined = (*env)->NewStringUTF(env, text);
    free(text);
    return md5_hex(env, joined);
}
