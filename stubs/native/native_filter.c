/* The native_filter JNI library: the image work of MakeIconActivity, DressupActivity and MakeupModel on the app's
 * PNG files (read and written with libpng). FindFaceLandmarks alone is a plain stand-in: no face-landmark model is
 * rebuilt, it places fixed proportions of a level face on the saved crop (see README). */
#include <jni.h>
#include <math.h>
#include <png.h>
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

/* App-relative PNG as 8-bit RGBA (straight alpha) in a new buffer; NULL if it can't be read. */
static unsigned char *load_png(JNIEnv *env, const char *rel, int *w, int *h)
{
    char path[4096];
    png_image im;
    unsigned char *px;
    memset(&im, 0, sizeof im);
    im.version = PNG_IMAGE_VERSION;
    if (!app_path(env, rel, path, sizeof path) || !png_image_begin_read_from_file(&im, path)) return NULL;
    im.format = PNG_FORMAT_RGBA;
    px = malloc(PNG_IMAGE_SIZE(im));
    if (px == NULL || !png_image_finish_read(&im, NULL, px, 0, NULL)) {
        free(px);
        png_image_free(&im);
        return NULL;
    }
    *w = (int) im.width;
    *h = (int) im.height;
    return px;
}

/* Writes w x h RGBA pixels to an app-relative PNG, then frees them. */
static void save_png(JNIEnv *env, const char *rel, int w, int h, unsigned char *px)
{
    char path[4096];
    png_image im;
    memset(&im, 0, sizeof im);
    im.version = PNG_IMAGE_VERSION;
    im.width = w;
    im.height = h;
    im.format = PNG_FORMAT_RGBA;
    if (app_path(env, rel, path, sizeof path)) png_image_write_to_file(&im, path, 0, px, 0, NULL);
    free(px);
}

/* Lightness as MakeupModel.toLightnessMap takes it: the mean of the largest and smallest channel. */
static int lightness(const unsigned char *p)
{
    int mx = p[0] > p[1] ? p[0] : p[1], mn = p[0] < p[1] ? p[0] : p[1];
    mx = p[2] > mx ? p[2] : mx;
    mn = p[2] < mn ? p[2] : mn;
    return (mx + mn) / 2;
}

/* Bilinear sample of a w x h RGBA image at (x, y) into out; outside the image is transparent. */
static void sample(const unsigned char *a, int w, int h, float x, float y, unsigned char *out)
{
    int x0 = (int) floorf(x), y0 = (int) floorf(y), i, c;
    float fx = x - x0, fy = y - y0, alpha = 0, col[3] = { 0, 0, 0 };
    for (i = 0; i < 4; i++) {
        int px = x0 + (i & 1), py = y0 + (i >> 1);
        float wt = ((i & 1) ? fx : 1 - fx) * ((i >> 1) ? fy : 1 - fy);
        if (px < 0 || py < 0 || px >= w || py >= h || wt <= 0) continue;
        const unsigned char *p = a + 4 * (py * w + px);
        /* colours weighted by their alpha, so transparent neighbours add no colour */
        for (c = 0; c < 3; c++) col[c] += wt * p[3] * p[c];
        alpha += wt * p[3];
    }
    for (c = 0; c < 3; c++) out[c] = (unsigned char) (alpha > 0 ? col[c] / alpha + 0.5f : 0);
    out[3] = (unsigned char) (alpha + 0.5f);
}

/* in (app-relative) transformed so that its four points src land on dst, written to out as w x h (the input's size
 * when w or h is not positive). The points are two ends (left, right) and a point on either side of the line between
 * them (top, bottom): each side of that line is mapped by the affine transform of its triangle, so the two meet on it. */
static void four_point_warp(JNIEnv *env, const char *in, const char *out, jintArray src, jintArray dst, int w, int h)
{
    int iw, ih, x, y;
    jint s[8], d[8];
    unsigned char *a = load_png(env, in, &iw, &ih), *o;
    if (a == NULL) return;
    if (w <= 0 || h <= 0) { w = iw; h = ih; }
    (*env)->GetIntArrayRegion(env, src, 0, 8, s);
    (*env)->GetIntArrayRegion(env, dst, 0, 8, d);
    double ex = d[2] - d[0], ey = d[3] - d[1];
    o = calloc((size_t) w * h, 4);
    for (y = 0; y < h; y++)
        for (x = 0; x < w; x++) {
            double px = x - d[0], py = y - d[1];
            /* the triangle of this side: left, right and top (point 2) or bottom (point 3) */
            int k = (ex * py - ey * px) * (ex * (d[5] - d[1]) - ey * (d[4] - d[0])) >= 0 ? 4 : 6;
            double fx = d[k] - d[0], fy = d[k + 1] - d[1], det = ex * fy - ey * fx;
            if (det == 0) continue;
            /* p = left + u (right - left) + v (side - left), carried to the same sum of the source points */
            double u = (px * fy - py * fx) / det, v = (ex * py - ey * px) / det;
            sample(a, iw, ih, (float) (s[0] + u * (s[2] - s[0]) + v * (s[k] - s[0])),
                   (float) (s[1] + u * (s[3] - s[1]) + v * (s[k + 1] - s[1])), o + 4 * ((size_t) y * w + x));
        }
    free(a);
    save_png(env, out, w, h, o);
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

/* tmp/tmp_tomask.png turned into a black-and-white mask in place: white where the lightness is above the
 * threshold that best splits the opaque pixels' lightness in two (Otsu's), black elsewhere and where transparent. */
static void tomask_by_threshold(JNIEnv *env)
{
    int w, h, i, t, best = 0, hist[256] = { 0 }, n = 0;
    double sum = 0, below = 0, nbelow = 0, bestvar = 0;
    unsigned char *a = load_png(env, "tmp/tmp_tomask.png", &w, &h);
    if (a == NULL) return;
    for (i = 0; i < w * h; i++)
        if (a[4 * i + 3] >= 128) {
            int l = lightness(a + 4 * i);
            hist[l]++;
            n++;
            sum += l;
        }
    for (t = 0; t < 256; t++) {
        /* lightness up to t is black, above it white */
        nbelow += hist[t];
        below += (double) t * hist[t];
        if (nbelow == 0 || nbelow == n) continue;
        double m0 = below / nbelow, m1 = (sum - below) / (n - nbelow), var = nbelow * (n - nbelow) * (m0 - m1) * (m0 - m1);
        if (var > bestvar) { bestvar = var; best = t; }
    }
    for (i = 0; i < w * h; i++) {
        unsigned char v = a[4 * i + 3] >= 128 && (bestvar == 0 || lightness(a + 4 * i) > best) ? 255 : 0;
        a[4 * i] = a[4 * i + 1] = a[4 * i + 2] = v;
        a[4 * i + 3] = 255;
    }
    save_png(env, "tmp/tmp_tomask.png", w, h, a);
}

/* MakeIconActivity: the score crop's mask */
JNIEXPORT void JNICALL Java_com_obranix_mengbao_activity_MakeIconActivity_TomaskByThreshold(JNIEnv *env, jobject self)
{
    tomask_by_threshold(env);
}

/* DressupActivity: makeup/facewarp_frame.png (else cache/facewarp_frame_last.png) warped so that the control points
 * move from their rest places (DressupActivity.WARP_POINTS of the frame) to xs, ys; the area around a moved point
 * follows it and the rest holds -> makeup/facewarp_frame_result.png */
JNIEXPORT void JNICALL Java_com_obranix_mengbao_activity_DressupActivity_Facewarp(
        JNIEnv *env, jobject self, jint mode, jint index, jintArray xs, jintArray ys)
{
    int w, h, x, y, i, n = (*env)->GetArrayLength(env, xs);
    unsigned char *a = load_png(env, "makeup/facewarp_frame.png", &w, &h), *o;
    if (a == NULL) a = load_png(env, "cache/facewarp_frame_last.png", &w, &h);
    if (a == NULL) return;
    jclass cls = (*env)->GetObjectClass(env, self);
    jobjectArray rest = (jobjectArray) (*env)->GetStaticObjectField(env, cls,
            (*env)->GetStaticFieldID(env, cls, "WARP_POINTS", "[[F"));
    float rx[16], ry[16], tx[16], ty[16], reach = 0.25f * (w < h ? w : h);
    jint px[16], py[16];
    if (n > 16) n = 16;
    (*env)->GetIntArrayRegion(env, xs, 0, n, px);
    (*env)->GetIntArrayRegion(env, ys, 0, n, py);
    for (i = 0; i < n; i++) {
        jfloat p[2];
        (*env)->GetFloatArrayRegion(env, (jfloatArray) (*env)->GetObjectArrayElement(env, rest, i), 0, 2, p);
        rx[i] = p[0] * w;
        ry[i] = p[1] * h;
        tx[i] = px[i];
        ty[i] = py[i];
    }
    o = malloc((size_t) w * h * 4);
    for (y = 0; y < h; y++)
        for (x = 0; x < w; x++) {
            /* each pixel takes its colour from where the moves bring it, each move fading with the distance from its point */
            float sx = x, sy = y;
            for (i = 0; i < n; i++) {
                float dx = x - tx[i], dy = y - ty[i], k = expf(-(dx * dx + dy * dy) / (2 * reach * reach));
                sx -= k * (tx[i] - rx[i]);
                sy -= k * (ty[i] - ry[i]);
            }
            sample(a, w, h, sx, sy, o + 4 * ((size_t) y * w + x));
        }
    free(a);
    save_png(env, "makeup/facewarp_frame_result.png", w, h, o);
}

/* DressupActivity: cache/smooth_tmp.png smoothed -> cache/smooth.png. A bilateral filter: neighbours count by their
 * distance and by how near their colour is, so edges stay; reach and colour tolerance grow with amount (0 to 20),
 * and 0 leaves the picture as it is. */
JNIEXPORT void JNICALL Java_com_obranix_mengbao_activity_DressupActivity_Smooth(JNIEnv *env, jobject self, jint amount)
{
    int w, h, x, y, dx, dy, c, r = 1 + amount / 4;
    float tol = 4.0f + amount * 3.0f;
    unsigned char *a = load_png(env, "cache/smooth_tmp.png", &w, &h), *o;
    if (a == NULL) return;
    o = malloc((size_t) w * h * 4);
    memcpy(o, a, (size_t) w * h * 4);
    for (y = 0; amount > 0 && y < h; y++)
        for (x = 0; x < w; x++) {
            const unsigned char *p = a + 4 * ((size_t) y * w + x);
            float sum[3] = { 0, 0, 0 }, wsum = 0;
            for (dy = -r; dy <= r; dy++)
                for (dx = -r; dx <= r; dx++) {
                    int nx = x + dx, ny = y + dy;
                    if (nx < 0 || ny < 0 || nx >= w || ny >= h) continue;
                    const unsigned char *q = a + 4 * ((size_t) ny * w + nx);
                    float d2 = 0;
                    for (c = 0; c < 3; c++) d2 += (float) (q[c] - p[c]) * (q[c] - p[c]);
                    float k = q[3] * expf(-(dx * dx + dy * dy) / (float) (r * r) - d2 / (2 * tol * tol));
                    for (c = 0; c < 3; c++) sum[c] += k * q[c];
                    wsum += k;
                }
            for (c = 0; c < 3 && wsum > 0; c++) o[4 * ((size_t) y * w + x) + c] = (unsigned char) (sum[c] / wsum + 0.5f);
        }
    free(a);
    save_png(env, "cache/smooth.png", w, h, o);
}

/* DressupActivity: the colour transfer's crop masks */
JNIEXPORT void JNICALL Java_com_obranix_mengbao_activity_DressupActivity_TomaskByThreshold(JNIEnv *env, jobject self)
{
    tomask_by_threshold(env);
}

/* Mean of each colour channel over the visible pixels of an app-relative PNG; 0 if there are none. */
static int colour_mean(JNIEnv *env, const char *rel, double *mean)
{
    int w, h, i, c, n = 0;
    double s[3] = { 0, 0, 0 };
    unsigned char *a = load_png(env, rel, &w, &h);
    if (a == NULL) return 0;
    for (i = 0; i < w * h; i++) {
        if (a[4 * i + 3] == 0) continue;
        n++;
        for (c = 0; c < 3; c++) s[c] += a[4 * i + c];
    }
    free(a);
    for (c = 0; c < 3 && n > 0; c++) mean[c] = s[c] / n;
    return n > 0;
}

/* DressupActivity: the face cache/iconFilter.png moved towards the picture's colours: each channel shifted by factor
 * times the difference between the mean of the picture's masked crop (tmp/colorTransfer_src.png) and that of the
 * face's (tmp/colorTransfer_dst.png), so the face keeps its own shading; transparent pixels stay transparent.
 * Written back to cache/iconFilter.png. */
JNIEXPORT void JNICALL Java_com_obranix_mengbao_activity_DressupActivity_ColorTransfer(JNIEnv *env, jobject self, jdouble factor)
{
    double ms[3], md[3];
    int w, h, i, c;
    unsigned char *a;
    if (!colour_mean(env, "tmp/colorTransfer_src.png", ms) || !colour_mean(env, "tmp/colorTransfer_dst.png", md)) return;
    if ((a = load_png(env, "cache/iconFilter.png", &w, &h)) == NULL) return;
    for (i = 0; i < w * h; i++)
        for (c = 0; c < 3 && a[4 * i + 3] > 0; c++)
            a[4 * i + c] = (unsigned char) fmin(fmax(a[4 * i + c] + factor * (ms[c] - md[c]) + 0.5, 0), 255);
    save_png(env, "cache/iconFilter.png", w, h, a);
}

/* MakeupModel: makeup/res_<tag>.png transformed so that its four points src land on dst -> makeup/res_<tag>_warp.png,
 * width x height */
JNIEXPORT void JNICALL Java_com_obranix_mengbao_model_MakeupModel_ImageWarp(
        JNIEnv *env, jobject self, jint tag, jintArray src, jintArray dst, jint width, jint height)
{
    char in[64], out[64];
    snprintf(in, sizeof in, "makeup/res_%d.png", (int) tag);
    snprintf(out, sizeof out, "makeup/res_%d_warp.png", (int) tag);
    four_point_warp(env, in, out, src, dst, width, height);
}

/* MakeupModel: makeup/res_tmp.png transformed so that its four points src land on dst -> makeup/res_tmp_warp.png */
JNIEXPORT void JNICALL Java_com_obranix_mengbao_model_MakeupModel_Mouthwarp(
        JNIEnv *env, jobject self, jintArray src, jintArray dst)
{
    four_point_warp(env, "makeup/res_tmp.png", "makeup/res_tmp_warp.png", src, dst, 0, 0);
}
