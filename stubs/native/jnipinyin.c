/*
 * Stand-in for the app's native pinyin library libjni-pinyin.so (the natives of
 * com.baidu.sim.util.UtilPinyin and com.baidu.sim.util.UtilMatch), which no package registry
 * serves.
 *
 * getJniPinyin(codepoint): the index of the character's syllable in UtilPinyin.PINYIN_TABLE, or
 * -1. The reading comes from pinyin4j (net.sourceforge.pinyin4j.PinyinHelper, on the class path):
 * its first reading, without the tone digit and capitalised ("zhang1" -> "Zhang"; "lu:3" -> "Lv",
 * "lu:e4" -> "Lue").
 *
 * matchJniPinyin(name, length, pattern): turns the first length chars of the name into pinyin
 * with UtilPinyin.toPinyin ("张三" -> "ZhangSan"; a capital marks where a syllable or word starts)
 * and matches the pattern against it the way UtilMatch.computeMatchScore does: each pattern char
 * is looked for from the current place on; a digit matches a letter on its keypad key (or the
 * same digit), a letter the same letter in either case, but a capital only a syllable start; a
 * miss skips to the next syllable start (-3 when the missed char is one). A hit scores 5, 10 on a
 * syllable start; 5 more when no syllable start is left after the match, and a score <= 0 counts
 * as 2. When the pattern runs past the pinyin's end, the scan begins again at the next syllable
 * start (-3 for each one passed over), so a typed run can start at any syllable. It returns the
 * matched indexes into the pinyin (null when there is no match);
 * getMatchVal then gives the score (-1 for no match) and getPinyichar the pinyin, which the
 * callers show after the name with those indexes highlighted.
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *            -o DIR/libjni-pinyin.so stubs/native/jnipinyin.c
 * and give DIR to the JVM as java.library.path.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* PINYIN_TABLE, read once from UtilPinyin */
static char **table;
static int table_size;

/* results of the last match, read by getMatchVal and getPinyichar */
static int match_val = -1;
static jchar *match_pinyin;
static jsize match_pinyin_len;

static int load_table(JNIEnv *env, jclass pinyin_class)
{
    jfieldID fid;
    jobjectArray arr;
    int i, n;
    char **t;

    if (table != NULL)
        return 0;
    fid = (*env)->GetStaticFieldID(env, pinyin_class, "PINYIN_TABLE", "[Ljava/lang/String;");
    if (fid == NULL)
        return -1;
    arr = (jobjectArray)(*env)->GetStaticObjectField(env, pinyin_class, fid);
    if (arr == NULL)
        return -1;
    n = (*env)->GetArrayLength(env, arr);
    t = calloc(n, sizeof(char *));
    for (i = 0; i < n; i++) {
        jstring s = (jstring)(*env)->GetObjectArrayElement(env, arr, i);
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        t[i] = strdup(c);
        (*env)->ReleaseStringUTFChars(env, s, c);
        (*env)->DeleteLocalRef(env, s);
    }
    table = t;
    table_size = n;
    return 0;
}

/* "zhang1" -> "Zhang", "lu:3" -> "Lv", "lu:e4" -> "Lue" */
static void to_syllable(const char *reading, char *out, size_t size)
{
    size_t n = 0;
    const char *p;

    for (p = reading; *p != '\0' && n + 1 < size; p++) {
        if (*p >= '0' && *p <= '9')
            continue;
        if (*p == ':')
            continue;
        if (*p == 'u' && p[1] == ':') {
            /* u-umlaut is "v" at the end of a syllable and "u" before a vowel */
            out[n++] = (p[2] == '\0' || (p[2] >= '0' && p[2] <= '9')) ? 'v' : 'u';
            continue;
        }
        out[n++] = *p;
    }
    out[n] = '\0';
    if (n > 0 && out[0] >= 'a' && out[0] <= 'z')
        out[0] = (char)(out[0] - 32);
}

JNIEXPORT jint JNICALL Java_com_baidu_sim_util_UtilPinyin_getJniPinyin(JNIEnv *env, jclass cls, jint codepoint)
{
    jclass helper;
    jmethodID mid;
    jobjectArray readings;
    jstring first;
    const char *c;
    char syllable[16];
    int i;

    if (codepoint < 0x80 || codepoint > 0xFFFF)
        return -1;
    if (load_table(env, cls) != 0)
        return -1;
    helper = (*env)->FindClass(env, "net/sourceforge/pinyin4j/PinyinHelper");
    if (helper == NULL)
        return -1;
    mid = (*env)->GetStaticMethodID(env, helper, "toHanyuPinyinStringArray", "(C)[Ljava/lang/String;");
    if (mid == NULL)
        return -1;
    readings = (jobjectArray)(*env)->CallStaticObjectMethod(env, helper, mid, (jchar)codepoint);
    (*env)->DeleteLocalRef(env, helper);
    if ((*env)->ExceptionCheck(env) || readings == NULL || (*env)->GetArrayLength(env, readings) == 0)
        return -1;
    first = (jstring)(*env)->GetObjectArrayElement(env, readings, 0);
    if (first == NULL)
        return -1;
    c = (*env)->GetStringUTFChars(env, first, NULL);
    to_syllable(c, syllable, sizeof(syllable));
    (*env)->ReleaseStringUTFChars(env, first, c);
    (*env)->DeleteLocalRef(env, first);
    (*env)->DeleteLocalRef(env, readings);
    for (i = 0; i < table_size; i++)
        if (strcmp(table[i], syllable) == 0)
            return i;
    return -1;
}

static int is_start(jchar c)
{
    /* as UtilMatch.toKeypadChar leaves them: a capital, or any other char from 'A' up that is
       no small letter */
    return c >= 'A' && !(c >= 'a' && c <= 'z');
}

static jchar keypad(jchar c)
{
    static const char digits[] = "22233344455566677778889999";
    if (c >= 'A' && c <= 'Z')
        c = (jchar)(c + 32);
    if (c >= 'a' && c <= 'z')
        return (jchar)digits[c - 'a'];
    return c;
}

/* 0 for no hit, else the score of pattern char p on pinyin char t */
static int hit(jchar t, jchar p)
{
    int t_cap = t >= 'A' && t <= 'Z';
    int p_cap = p >= 'A' && p <= 'Z';

    if (p_cap || (p >= 'a' && p <= 'z')) {
        if ((t | 32) != (p | 32) || !((t >= 'A' && t <= 'Z') || (t >= 'a' && t <= 'z')))
            return 0;
    } else if (keypad(t) != p) {
        return 0;
    }
    if (p_cap)
        return t_cap ? 5 : 0;
    return t_cap ? 10 : 5;
}

static void set_pinyin(const jchar *s, jsize len)
{
    free(match_pinyin);
    match_pinyin = malloc((len + 1) * sizeof(jchar));
    if (len > 0)
        memcpy(match_pinyin, s, len * sizeof(jchar));
    match_pinyin_len = len;
}

JNIEXPORT jintArray JNICALL Java_com_baidu_sim_util_UtilMatch_matchJniPinyin(JNIEnv *env, jclass cls,
        jstring target, jint length, jstring pattern)
{
    jclass pinyin_class;
    jmethodID to_pinyin;
    jstring name, pinyin;
    const jchar *t, *p;
    jsize tl, pl, n;
    jint *positions;
    jintArray result = NULL;
    int score = 0, i = 0, j = 0, matched, start = 0, base = 0;

    match_val = -1;
    set_pinyin(NULL, 0);
    if (target == NULL || pattern == NULL)
        return NULL;
    n = (*env)->GetStringLength(env, target);
    if (length < n)
        n = length < 0 ? 0 : length;
    t = (*env)->GetStringChars(env, target, NULL);
    name = (*env)->NewString(env, t, n);
    (*env)->ReleaseStringChars(env, target, t);

    pinyin_class = (*env)->FindClass(env, "com/baidu/sim/util/UtilPinyin");
    if (pinyin_class == NULL)
        return NULL;
    to_pinyin = (*env)->GetStaticMethodID(env, pinyin_class, "toPinyin", "(Ljava/lang/String;)Ljava/lang/String;");
    if (to_pinyin == NULL)
        return NULL;
    pinyin = (jstring)(*env)->CallStaticObjectMethod(env, pinyin_class, to_pinyin, name);
    if ((*env)->ExceptionCheck(env) || pinyin == NULL)
        return NULL;

    tl = (*env)->GetStringLength(env, pinyin);
    pl = (*env)->GetStringLength(env, pattern);
    t = (*env)->GetStringChars(env, pinyin, NULL);
    p = (*env)->GetStringChars(env, pattern, NULL);
    set_pinyin(t, tl);
    positions = malloc((pl + 1) * sizeof(jint));

    while (1) {
        int s;
        if (i >= pl) {
            matched = 1;
            break;
        }
        if (j >= tl) {
            matched = 0;
            /* try again from the next syllable start; the one passed over costs -3, as a miss
               on it does */
            if (start < tl && is_start(t[start]))
                base -= 3;
            for (start++; start < tl && !is_start(t[start]); start++)
                ;
            if (start >= tl)
                break;
            score = base;
            i = 0;
            j = start;
            continue;
        }
        s = hit(t[j], p[i]);
        if (s > 0) {
            positions[i++] = j++;
            score += s;
        } else {
            if (is_start(t[j]))
                score -= 3;
            /* skip to the start of the next syllable */
            for (j++; j < tl && !is_start(t[j]); j++)
                ;
        }
    }
    if (matched) {
        int rest = 0;
        for (; j < tl; j++)
            if (is_start(t[j]))
                rest = 1;
        if (!rest)
            score += 5;
        match_val = score <= 0 ? 2 : score;
        result = (*env)->NewIntArray(env, pl);
        if (result != NULL)
            (*env)->SetIntArrayRegion(env, result, 0, pl, positions);
    }
    free(positions);
    (*env)->ReleaseStringChars(env, pinyin, t);
    (*env)->ReleaseStringChars(env, pattern, p);
    return result;
}

JNIEXPORT jint JNICALL Java_com_baidu_sim_util_UtilMatch_getMatchVal(JNIEnv *env, jclass cls)
{
    return match_val;
}

JNIEXPORT jstring JNICALL Java_com_baidu_sim_util_UtilMatch_getPinyichar(JNIEnv *env, jclass cls)
{
    static const jchar empty[1];
    return (*env)->NewString(env, match_pinyin != NULL ? match_pinyin : empty, match_pinyin_len);
}
