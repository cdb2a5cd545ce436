/* Stand-in for the native_filter JNI library (face landmarks, warps, smoothing, colour transfer): plain file pass-through (see README). */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* App folder from com.obranix.mengbao.util.AppUtils.getAppDir(), joined with rel into out. */
static int app_path(JNIEnv *env, const char *rel, char *out, size_t n)
{
    jclass cls = (*env)->FindClass(env, "com/obranix/mengbao/util/AppUtils");
    if (cls == NULL) return 0;
    jmethodID mid = (*env)->GetStaticMethodID(env, cls, "getAppDir", "()Ljava/lang/String;");
    if (mid == NULL) return 0;
    jstring js = (jstring) (*env)->CallStaticObjectMethod(env, cls, mid);
    if (js == NULL || (*env)->ExceptionCheck(env)) return 0;
    const char *dir = (*env)->GetStringUTFChars(env, js, NULL);
    snprintf(out, n, "%s/%s", dir, rel);
    (*env)->ReleaseStringUTFChars(env, js, dir);
    (*env)->DeleteLocalRef(env, js);
    return 1;
}

/* Reads a whole file; returns NULL if it can't. */
static unsigned char *read_file(const char *path, long *len)
{
    FILE *f = fopen(path, "rb");
    if (f == NULL) return NULL;
    fseek(f, 0, SEEK_END);
    *len = ftell(f);
    fseek(f, 0, SEEK_SET);
    unsigned char *buf = malloc(*len > 0 ? *len : 1);
    if (buf != NULL && fread(buf, 1, *len, f) != (size_t) *len) { free(buf); buf = NULL; }
    fclose(f);
    return buf;
}

/* Byte copy of app-relative src to app-relative dst (src == dst rewrites the file unchanged). */
static int copy_app_file(JNIEnv *env, const char *src, const char *dst)
{
    char in[4096], out[4096];
    long len = 0;
    if (!app_path(env, src, in, sizeof in) || !app_path(env, dst, out, sizeof out)) return 0;
    unsigned char *buf = read_file(in, &len);
    if (buf == NULL) return 0;
    FILE *f = fopen(out, "wb");
    int ok = f != NULL && fwrite(buf, 1, len, f) == (size_t) len;
    if (f != NULL) fclose(f);
    free(buf);
    return ok;
}

/* 77 face points in units of the eye distance, from the point between the eyes (x right, y down). */
static const float FACE[77][2] = {
    /* 0-12 jaw, left temple to right temple */
    {-1.10f, 0.00f}, {-1.08f, 0.45f}, {-1.02f, 0.80f}, {-0.92f, 1.15f}, {-0.75f, 1.50f}, {-0.45f, 1.80f},
    {0.00f, 1.95f}, {0.45f, 1.80f}, {0.75f, 1.50f}, {0.92f, 1.15f}, {1.02f, 0.80f}, {1.08f, 0.45f}, {1.10f, 0.00f},
    /* 13-15 forehead (right, centre, left) */
    {0.80f, -1.00f}, {0.00f, -1.20f}, {-0.80f, -1.00f},
    /* 16-21 left brow, 22-27 right brow */
    {-0.25f, -0.55f}, {-0.75f, -0.60f}, {-0.95f, -0.45f}, {-0.75f, -0.48f}, {-0.25f, -0.43f}, {-0.15f, -0.48f},
    {0.25f, -0.55f}, {0.75f, -0.60f}, {0.95f, -0.45f}, {0.75f, -0.48f}, {0.25f, -0.43f}, {0.15f, -0.48f},
    /* 28, 29 eyelids */
    {-0.50f, -0.20f}, {0.50f, -0.20f},
    /* 30-37 left eye: inner, .., top, .., outer, .., bottom, .. */
    {-0.25f, 0.00f}, {-0.32f, -0.08f}, {-0.50f, -0.11f}, {-0.66f, -0.08f},
    {-0.75f, 0.00f}, {-0.66f, 0.07f}, {-0.50f, 0.09f}, {-0.32f, 0.07f},
    /* 38, 39 pupils */
    {-0.50f, 0.00f}, {0.50f, 0.00f},
    /* 40-47 right eye: inner, .., top, .., outer, .., bottom, .. */
    {0.25f, 0.00f}, {0.32f, -0.08f}, {0.50f, -0.11f}, {0.66f, -0.08f},
    {0.75f, 0.00f}, {0.66f, 0.07f}, {0.50f, 0.09f}, {0.32f, 0.07f},
    /* 48-58 nose */
    {-0.10f, 0.30f}, {-0.16f, 0.60f}, {-0.22f, 0.78f}, {-0.12f, 0.88f}, {0.00f, 0.78f}, {0.12f, 0.88f},
    {0.22f, 0.78f}, {0.16f, 0.60f}, {0.10f, 0.30f}, {0.00f, 0.92f}, {0.00f, 0.40f},
    /* 59-65 left corner, upper lip top edge, right corner */
    {-0.42f, 1.25f}, {-0.28f, 1.15f}, {-0.10f, 1.10f}, {0.00f, 1.12f}, {0.10f, 1.10f}, {0.28f, 1.15f}, {0.42f, 1.25f},
    /* 66-68 upper lip inner edge, 69-71 lower lip inner edge (closed mouth) */
    {0.22f, 1.23f}, {0.00f, 1.23f}, {-0.22f, 1.23f}, {-0.22f, 1.27f}, {0.00f, 1.27f}, {0.22f, 1.27f},
    /* 72-76 lower lip bottom edge */
    {0.28f, 1.35f}, {0.12f, 1.40f}, {0.00f, 1.42f}, {-0.12f, 1.40f}, {-0.28f, 1.35f},
};

/* MakeIconActivity: landmarks of the face in tmp/tmp.png (a 320x320 crop, eyes level at the middle,
 * eye distance 1/5 of the width), in its pixels times scale; {-1} when there is no image. */
JNIEXPORT jintArray JNICALL Java_com_obranix_mengbao_activity_MakeIconActivity_FindFaceLandmarks(
        JNIEnv *env, jobject self, jfloat minx, jfloat scale)
{
    char path[4096];
    long len = 0;
    int w = 320, h = 320, i;
    jint pts[154];
    unsigned char *png = app_path(env, "tmp/tmp.png", path, sizeof path) ? read_file(path, &len) : NULL;
    if (png == NULL) {
        jint fail = -1;
        jintArray r = (*env)->NewIntArray(env, 1);
        (*env)->SetIntArrayRegion(env, r, 0, 1, &fail);
        return r;
    }
    /* PNG size from the IHDR chunk */
    if (len >= 24 && memcmp(png + 1, "PNG", 3) == 0 && memcmp(png + 12, "IHDR", 4) == 0) {
        w = (png[16] << 24) | (png[17] << 16) | (png[18] << 8) | png[19];
        h = (png[20] << 24) | (png[21] << 16) | (png[22] << 8) | png[23];
    }
    free(png);
    if (scale <= 0) scale = 1;
    for (i = 0; i < 77; i++) {
        pts[2 * i] = (jint) ((w * 0.5f + FACE[i][0] * w * 0.2f) * scale + 0.5f);
        pts[2 * i + 1] = (jint) ((h * 0.5f + FACE[i][1] * h * 0.2f) * scale + 0.5f);
    }
    jintArray r = (*env)->NewIntArray(env, 154);
    (*env)->SetIntArrayRegion(env, r, 0, 154, pts);
    return r;
}

/* MakeIconActivity: tmp/tmp_tomask.png rewritten in place (unchanged) */
JNIEXPORT void JNICALL Java_com_obranix_mengbao_activity_MakeIconActivity_TomaskByThreshold(JNIEnv *env, jobject self)
{
    copy_app_file(env, "tmp/tmp_tomask.png", "tmp/tmp_tomask.png");
}

/* DressupActivity: makeup/facewarp_frame.png (else cache/facewarp_frame_last.png) -> makeup/facewarp_frame_result.png */
JNIEXPORT void JNICALL Java_com_obranix_mengbao_activity_DressupActivity_Facewarp(
        JNIEnv *env, jobject self, jint mode, jint index, jintArray xs, jintArray ys)
{
    if (!copy_app_file(env, "makeup/facewarp_frame.png", "makeup/facewarp_frame_result.png"))
        copy_app_file(env, "cache/facewarp_frame_last.png", "makeup/facewarp_frame_result.png");
}

/* DressupActivity: cache/smooth_tmp.png -> cache/smooth.png */
JNIEXPORT void JNICALL Java_com_obranix_mengbao_activity_DressupActivity_Smooth(JNIEnv *env, jobject self, jint amount)
{
    copy_app_file(env, "cache/smooth_tmp.png", "cache/smooth.png");
}

/* DressupActivity: tmp/tmp_tomask.png rewritten in place (unchanged) */
JNIEXPORT void JNICALL Java_com_obranix_mengbao_activity_DressupActivity_TomaskByThreshold(JNIEnv *env, jobject self)
{
    copy_app_file(env, "tmp/tmp_tomask.png", "tmp/tmp_tomask.png");
}

/* DressupActivity: makeup/iconFilter.png rewritten in place (unchanged) */
JNIEXPORT void JNICALL Java_com_obranix_mengbao_activity_DressupActivity_ColorTransfer(JNIEnv *env, jobject self, jdouble factor)
{
    copy_app_file(env, "makeup/iconFilter.png", "makeup/iconFilter.png");
}

/* MakeupModel: makeup/res_<tag>.png -> makeup/res_<tag>_warp.png */
JNIEXPORT void JNICALL Java_com_obranix_mengbao_model_MakeupModel_ImageWarp(
        JNIEnv *env, jobject self, jint tag, jintArray src, jintArray dst, jint width, jint height)
{
    char in[64], out[64];
    snprintf(in, sizeof in, "makeup/res_%d.png", (int) tag);
    snprintf(out, sizeof out, "makeup/res_%d_warp.png", (int) tag);
    copy_app_file(env, in, out);
}

/* MakeupModel: makeup/res_tmp.png -> makeup/res_tmp_warp.png */
JNIEXPORT void JNICALL Java_com_obranix_mengbao_model_MakeupModel_Mouthwarp(
        JNIEnv *env, jobject self, jintArray src, jintArray dst)
{
    copy_app_file(env, "makeup/res_tmp.png", "makeup/res_tmp_warp.png");
}
