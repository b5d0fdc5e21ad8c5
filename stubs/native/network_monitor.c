/*
 * Stand-in for network_monitor_java.dll, the Windows library that io.bytezero.tools.NetworkMonitor
 * binds, built for Linux as libnetwork_monitor_java.so. Only init and setNotify are here.
 * After setNotify a thread reads the neighbour table (system property network.monitor.neighbours,
 * default /proc/net/arp) once a second and, whenever its complete entries change, calls
 * Notification.onNetworkChanged(0, NetworkInfo[]) with new NetworkInfo(ip, mac, hwType) each.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define ATF_COM 0x2 /* complete entry */

static JavaVM *jvm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jobject notification;
static jmethodID onNetworkChanged;
static jclass infoClass;
static jmethodID infoInit;
static char path[1024];
static int watching;

JNIEXPORT void JNICALL Java_io_bytezero_tools_NetworkMonitor_init(JNIEnv *env, jclass cls) {
    (*env)->GetJavaVM(env, &jvm);
}

/* Writes the complete entries as "ip hwtype mac\n" lines; returns how many. */
static int readNeighbours(char *buf, size_t size) {
    char line[512], ip[64], hw[64], flags[64], mac[64];
    size_t used = 0;
    int n = 0;
    FILE *f;

    pthread_mutex_lock(&lock);
    f = fopen(path, "r");
    pthread_mutex_unlock(&lock);
    buf[0] = '\0';
    if (f == NULL) {
        return 0;
    }
    if (fgets(line, sizeof line, f) != NULL) { /* header */
        while (fgets(line, sizeof line, f) != NULL) {
            if (sscanf(line, "%63s %63s %63s %63s", ip, hw, flags, mac) == 4
                    && (strtol(flags, NULL, 16) & ATF_COM)) {
                int w = snprintf(buf + used, size - used, "%s %s %s\n", ip, hw, mac);
                if (w < 0 || (size_t) w >= size - used) {
                    break;
                }
                used += w;
                n++;
            }
        }
    }
    fclose(f);
    return n;
}

static void *watch(void *arg) {
    static char last[65536], now[65536];
    JNIEnv *env;

    (*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, NULL);
    for (;;) {
        int n = readNeighbours(now, sizeof now);
        if (strcmp(now, last) != 0) {
            jobjectArray infos = (*env)->NewObjectArray(env, n, infoClass, NULL);
            char *p = now;
            int i;

            strcpy(last, now);
            for (i = 0; i < n; i++) {
                char ip[64], hw[64], mac[64];
                jstring guid, jmac;
                jobject info;

                sscanf(p, "%63s %63s %63s", ip, hw, mac);
                p = strchr(p, '\n') + 1;
                guid = (*env)->NewStringUTF(env, ip);
                jmac = (*env)->NewStringUTF(env, mac);
                info = (*env)->NewObject(env, infoClass, infoInit, guid, jmac, (jint) strtol(hw, NULL, 16));
                (*env)->SetObjectArrayElement(env, infos, i, info);
                (*env)->DeleteLocalRef(env, guid);
                (*env)->DeleteLocalRef(env, jmac);
                (*env)->DeleteLocalRef(env, info);
            }
            pthread_mutex_lock(&lock);
            (*env)->CallVoidMethod(env, notification, onNetworkChanged, (jint) 0, infos);
            pthread_mutex_unlock(&lock);
            if ((*env)->ExceptionCheck(env)) {
                (*env)->ExceptionDescribe(env);
                (*env)->ExceptionClear(env);
            }
            (*env)->DeleteLocalRef(env, infos);
        }
        sleep(1);
    }
    return NULL;
}

JNIEXPORT void JNICALL Java_io_bytezero_tools_NetworkMonitor_setNotify(JNIEnv *env, jclass cls, jobject notify) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "network.monitor.neighbours"), (*env)->NewStringUTF(env, "/proc/net/arp"));
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    pthread_t thread;

    if (infoClass == NULL) {
        infoClass = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "io/bytezero/tools/NetworkInfo"));
        infoInit = (*env)->GetMethodID(env, infoClass, "<init>", "(Ljava/lang/String;Ljava/lang/String;I)V");
    }
    pthread_mutex_lock(&lock);
    snprintf(path, sizeof path, "%s", chars);
    if (notification != NULL) {
        (*env)->DeleteGlobalRef(env, notification);
    }
    notification = (*env)->NewGlobalRef(env, notify);
    onNetworkChanged = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, notify), "onNetworkChanged",
            "(I[Lio/bytezero/tools/NetworkInfo;)V");
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, value, chars);

    if (!watching) {
        watching = 1;
        pthread_create(&thread, NULL, watch, NULL);
        pthread_detach(thread);
    }
}
