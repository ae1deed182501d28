/*
 * Stand-in for the vendor's native speech front end libAudiofe_V1.so (the natives of
 * cn.thinkit.libtmfe.test.JNI), which no package registry serves. It does the front end's job on
 * the 16-bit PCM that the app feeds it: it cuts the input into 20 ms frames, finds the start and
 * the end of speech from the frame energy (voice-activity detection), and passes the speech
 * frames, with 200 ms before the start, back out as 16-bit little-endian PCM bytes.
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *            -o DIR/libAudiofe_V1.so stubs/native/audiofe.c -lm
 * and give DIR to the JVM as java.library.path.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

/* mfeSetParam */
#define PARAM_THRESHOLD 3   /* speech threshold: frame level in dB (20 log10 of the RMS) */
#define PARAM_TAIL 5        /* frames of silence that end the speech */
#define PARAM_MAX_SPEECH 10 /* longest speech in seconds, 0 for no limit */

/* mfeDetect */
#define STATE_WAIT 0
#define STATE_SPEECH 1
#define STATE_END 2
#define STATE_NO_SPEECH 3
#define STATE_TOO_SHORT 4

#define ERR_STATE (-1) /* called out of order: not initialised, opened or started */
#define ERR_PARAM (-2) /* unknown parameter or bad value */
#define ERR_MEMORY (-3)

#define FRAME_MS 20
#define LEAD_FRAMES 10          /* frames kept from before the speech start */
#define HEAD_MS 5000            /* listening time without speech before NO_SPEECH */
#define MIN_VOICED_FRAMES 10    /* speech with fewer loud frames is TOO_SHORT */

static struct {
    pthread_mutex_t lock;
    int initialised, opened, started;
    int rate, frame_len;
    int threshold, tail, max_speech;
    int state;
    short *frame;
    int frame_fill;
    short *lead;        /* ring of the last LEAD_FRAMES quiet frames */
    int lead_count, lead_next;
    int head_frames, speech_frames, voiced_frames, silence_run;
    unsigned char *out; /* speech passed out and not yet read */
    size_t out_len, out_pos, out_cap;
} fe = { .lock = PTHREAD_MUTEX_INITIALIZER, .threshold = 40, .tail = 30, .max_speech = 0 };

static int emit(const short *samples, int count)
{
    size_t need = fe.out_len + (size_t) count * 2;
    if (need > fe.out_cap) {
        size_t cap = fe.out_cap ? fe.out_cap : 16384;
        while (cap < need)
            cap *= 2;
        unsigned char *grown = realloc(fe.out, cap);
        if (grown == NULL)
            return ERR_MEMORY;
        fe.out = grown;
        fe.out_cap = cap;
    }
    for (int i = 0; i < count; i++) {
        fe.out[fe.out_len++] = (unsigned char) (samples[i] & 0xff);
        fe.out[fe.out_len++] = (unsigned char) ((samples[i] >> 8) & 0xff);
    }
    return 0;
}

static void finish_speech(void)
{
    fe.state = fe.voiced_frames >= MIN_VOICED_FRAMES ? STATE_END : STATE_TOO_SHORT;
}

static int process_frame(const short *frame)
{
    double sum = 0;
    for (int i = 0; i < fe.frame_len; i++)
        sum += (double) frame[i] * frame[i];
    double mean = sum / fe.frame_len;
    double level = mean > 1 ? 10 * log10(mean) : 0;
    int loud = level >= fe.threshold;
    int rc = 0;

    if (fe.state == STATE_WAIT) {
        if (loud) {
            /* the quiet frames just before the start, oldest first */
            int first = (fe.lead_next - fe.lead_count + LEAD_FRAMES) % LEAD_FRAMES;
            for (int i = 0; i < fe.lead_count && rc == 0; i++)
                rc = emit(fe.lead + ((first + i) % LEAD_FRAMES) * fe.frame_len, fe.frame_len);
            if (rc == 0)
                rc = emit(frame, fe.frame_len);
            fe.state = STATE_SPEECH;
            fe.speech_frames = 1;
            fe.voiced_frames = 1;
            fe.silence_run = 0;
        } else {
            memcpy(fe.lead + fe.lead_next * fe.frame_len, frame, fe.frame_len * sizeof(short));
            fe.lead_next = (fe.lead_next + 1) % LEAD_FRAMES;
            if (fe.lead_count < LEAD_FRAMES)
                fe.lead_count++;
            if (++fe.head_frames * FRAME_MS >= HEAD_MS)
                fe.state = STATE_NO_SPEECH;
        }
    } else if (fe.state == STATE_SPEECH) {
        rc = emit(frame, fe.frame_len);
        fe.speech_frames++;
        if (loud) {
            fe.voiced_frames++;
            fe.silence_run = 0;
        } else {
            fe.silence_run++;
        }
        if (fe.silence_run >= fe.tail)
            finish_speech();
        else if (fe.max_speech > 0 && fe.speech_frames * FRAME_MS >= fe.max_speech * 1000)
            finish_speech();
    }
    return rc;
}

static void release_buffers(void)
{
    free(fe.frame);
    free(fe.lead);
    free(fe.out);
    fe.frame = NULL;
    fe.lead = NULL;
    fe.out = NULL;
    fe.out_cap = fe.out_len = fe.out_pos = 0;
    fe.opened = 0;
    fe.started = 0;
}

JNIEXPORT jint JNICALL Java_cn_thinkit_libtmfe_test_JNI_mfeSetParam(JNIEnv *env, jobject self, jint param, jint value)
{
    int rc = 0;
    pthread_mutex_lock(&fe.lock);
    switch (param) {
    case PARAM_THRESHOLD:
        if (value < 0 || value > 96) rc = ERR_PARAM; else fe.threshold = value;
        break;
    case PARAM_TAIL:
        if (value < 1) rc = ERR_PARAM; else fe.tail = value;
        break;
    case PARAM_MAX_SPEECH:
        if (value < 0) rc = ERR_PARAM; else fe.max_speech = value;
        break;
    default:
        rc = ERR_PARAM;
    }
    pthread_mutex_unlock(&fe.lock);
    return rc;
}

JNIEXPORT jint JNICALL Java_cn_thinkit_libtmfe_test_JNI_mfeInit(JNIEnv *env, jobject self, jint sampleRate, jint outputMode)
{
    if (sampleRate <= 0 || sampleRate % (1000 / FRAME_MS) != 0 || outputMode != 0)
        return ERR_PARAM;
    pthread_mutex_lock(&fe.lock);
    /* a second init starts over with the new rate */
    release_buffers();
    fe.rate = sampleRate;
    fe.frame_len = sampleRate * FRAME_MS / 1000;
    fe.initialised = 1;
    pthread_mutex_unlock(&fe.lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_cn_thinkit_libtmfe_test_JNI_mfeExit(JNIEnv *env, jobject self)
{
    int rc = 0;
    pthread_mutex_lock(&fe.lock);
    if (!fe.initialised) {
        rc = ERR_STATE;
    } else {
        release_buffers();
        fe.initialised = 0;
    }
    pthread_mutex_unlock(&fe.lock);
    return rc;
}

JNIEXPORT jint JNICALL Java_cn_thinkit_libtmfe_test_JNI_mfeOpen(JNIEnv *env, jobject self)
{
    int rc = 0;
    pthread_mutex_lock(&fe.lock);
    if (!fe.initialised) {
        rc = ERR_STATE;
    } else if (!fe.opened) {
        fe.frame = malloc(fe.frame_len * sizeof(short));
        fe.lead = malloc((size_t) LEAD_FRAMES * fe.frame_len * sizeof(short));
        if (fe.frame == NULL || fe.lead == NULL) {
            release_buffers();
            rc = ERR_MEMORY;
        } else {
            fe.opened = 1;
        }
    }
    pthread_mutex_unlock(&fe.lock);
    return rc;
}

JNIEXPORT jint JNICALL Java_cn_thinkit_libtmfe_test_JNI_mfeClose(JNIEnv *env, jobject self)
{
    int rc = 0;
    pthread_mutex_lock(&fe.lock);
    if (!fe.opened)
        rc = ERR_STATE;
    else
        release_buffers();
    pthread_mutex_unlock(&fe.lock);
    return rc;
}

JNIEXPORT jint JNICALL Java_cn_thinkit_libtmfe_test_JNI_mfeStart(JNIEnv *env, jobject self)
{
    int rc = 0;
    pthread_mutex_lock(&fe.lock);
    if (!fe.opened) {
        rc = ERR_STATE;
    } else {
        fe.state = STATE_WAIT;
        fe.frame_fill = 0;
        fe.lead_count = fe.lead_next = 0;
        fe.head_frames = fe.speech_frames = fe.voiced_frames = fe.silence_run = 0;
        fe.out_len = fe.out_pos = 0;
        fe.started = 1;
    }
    pthread_mutex_unlock(&fe.lock);
    return rc;
}

JNIEXPORT jint JNICALL Java_cn_thinkit_libtmfe_test_JNI_mfeStop(JNIEnv *env, jobject self)
{
    int rc = 0;
    pthread_mutex_lock(&fe.lock);
    if (!fe.started)
        rc = ERR_STATE;
    else if (fe.state == STATE_SPEECH)
        finish_speech();
    else if (fe.state == STATE_WAIT)
        fe.state = STATE_NO_SPEECH;
    pthread_mutex_unlock(&fe.lock);
    return rc;
}

JNIEXPORT jint JNICALL Java_cn_thinkit_libtmfe_test_JNI_mfeSendData(JNIEnv *env, jobject self, jshortArray data, jint length)
{
    if (data == NULL || length < 0 || length > (*env)->GetArrayLength(env, data))
        return ERR_PARAM;
    int rc = 0;
    pthread_mutex_lock(&fe.lock);
    if (!fe.started) {
        rc = ERR_STATE;
    } else if (fe.state <= STATE_SPEECH && length > 0) {
        jshort *samples = (*env)->GetShortArrayElements(env, data, NULL);
        for (int i = 0; i < length && rc == 0 && fe.state <= STATE_SPEECH; i++) {
            fe.frame[fe.frame_fill++] = samples[i];
            if (fe.frame_fill == fe.frame_len) {
                fe.frame_fill = 0;
                rc = process_frame(fe.frame);
            }
        }
        (*env)->ReleaseShortArrayElements(env, data, samples, JNI_ABORT);
    }
    pthread_mutex_unlock(&fe.lock);
    return rc;
}

JNIEXPORT jint JNICALL Java_cn_thinkit_libtmfe_test_JNI_mfeDetect(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&fe.lock);
    int rc = fe.started ? fe.state : ERR_STATE;
    pthread_mutex_unlock(&fe.lock);
    return rc;
}

JNIEXPORT jint JNICALL Java_cn_thinkit_libtmfe_test_JNI_mfeGetCallbackData(JNIEnv *env, jobject self, jbyteArray buffer, jint size)
{
    if (buffer == NULL || size < 0 || size > (*env)->GetArrayLength(env, buffer))
        return ERR_PARAM;
    int count;
    pthread_mutex_lock(&fe.lock);
    if (!fe.started) {
        count = ERR_STATE;
    } else {
        size_t left = fe.out_len - fe.out_pos;
        count = left < (size_t) size ? (int) left : size;
        if (count > 0)
            (*env)->SetByteArrayRegion(env, buffer, 0, count, (const jbyte *) (fe.out + fe.out_pos));
        fe.out_pos += count;
        if (fe.out_pos == fe.out_len)
            fe.out_pos = fe.out_len = 0;
    }
    pthread_mutex_unlock(&fe.lock);
    return count;
}
