/* Stand-in for libnative-lib.so, the app's native sound engine (not rebuilt): it implements the
 * natives of FMODService and OBDIIHandler, keeps the engine's parameters and the live values
 * from the OBD-II reader, and logs each call with its values on stderr. initializeFMODFromJNI
 * runs the engine's update loop until terminateFMODFromJNI is called. */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <time.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t changed = PTHREAD_COND_INITIALIZER;
static int running, vehicle, idle_rpm, redline_rpm, volume;
static int rpm, load, speed, throttle, fuel, obd, dynamic_time;
static long updates;

#define LOG(...) do { fprintf(stderr, "native-lib: " __VA_ARGS__); fputc('\n', stderr); fflush(stderr); } while (0)

JNIEXPORT void JNICALL Java_com_velnetix_potenzadrive_FMODService_initializeFMODFromJNI(JNIEnv *env, jclass cls,
        jint vehicle_code, jint idle, jint redline, jint vol, jint mode, jboolean enabled) {
    pthread_mutex_lock(&lock);
    vehicle = vehicle_code; idle_rpm = idle; redline_rpm = redline; volume = vol; running = 1; updates = 0;
    LOG("initializeFMOD vehicle=%d idle=%d redline=%d volume=%d mode=%d enabled=%d", vehicle, idle, redline, vol, mode, enabled);
    while (running) {
        struct timespec until;
        clock_gettime(CLOCK_REALTIME, &until);
        until.tv_nsec += 20 * 1000000L;
        if (until.tv_nsec >= 1000000000L) { until.tv_sec++; until.tv_nsec -= 1000000000L; }
        pthread_cond_timedwait(&changed, &lock, &until);
        updates++;
    }
    LOG("engine stopped after %ld updates, last rpm=%d load=%d", updates, rpm, load);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_velnetix_potenzadrive_FMODService_terminateFMODFromJNI(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    LOG("terminateFMOD");
    running = 0;
    pthread_cond_broadcast(&changed);
    pthread_mutex_unlock(&lock);
}

#define SETTER(cls, name, var) \
    JNIEXPORT void JNICALL Java_com_velnetix_potenzadrive_##cls##_##name(JNIEnv *env, jclass c, jint value) { \
        pthread_mutex_lock(&lock); var = value; LOG(#name " %d", value); pthread_mutex_unlock(&lock); }

JNIEXPORT void JNICALL Java_com_velnetix_potenzadrive_FMODService_setRPMFromJNI(JNIEnv *env, jclass cls, jint idle, jint redline) {
    pthread_mutex_lock(&lock);
    idle_rpm = idle; redline_rpm = redline;
    LOG("setRPM idle=%d redline=%d", idle, redline);
    pthread_mutex_unlock(&lock);
}

SETTER(FMODService, setVolumeFromJNI, volume)
SETTER(OBDIIHandler, rpmFromJNI, rpm)
SETTER(OBDIIHandler, loadFromJNI, load)
SETTER(OBDIIHandler, speedFromJNI, speed)
SETTER(OBDIIHandler, throttleFromJNI, throttle)
SETTER(OBDIIHandler, fuelFromJNI, fuel)
SETTER(OBDIIHandler, obdFromJNI, obd)
SETTER(OBDIIHandler, dynamicTimeFromJNI, dynamic_time)
