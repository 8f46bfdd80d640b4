/*
 * faceswap.c - native face-swap core of the FaceSwap photo editor
 * (com.brirato.faceswap.photoeditor.ActivityPhotoEditor), written for this project.
 *
 * Plain C99 + JNI. Pixels are moved only through android.graphics.Bitmap's own
 * getWidth/getHeight/getPixels/setPixels methods (no libjnigraphics), so the same code
 * runs on a device and under Robolectric on a desktop JVM.
 *
 *   ncsetsrc(slot, bitmap, count, pts)  stores up to 6 faces (eye, eye, mouth, chin as x,y)
 *   ncproc(bm1, bm2, id2, bm4, tt, mask, n)  draws layout tt into bm4, then pastes faces
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define MAX_FACES 6
#define FACE_FLOATS 8 /* eye1 x,y  eye2 x,y  mouth x,y  chin x,y */

/* ncsetsrc results */
#define S_BAD_SLOT  -1
#define S_BAD_COUNT -2
#define S_BAD_ARRAY -3
#define S_JNI       -4

/* ncproc results outside the face-entry range */
#define P_NO_OUTPUT -1 /* bm4 null */
#define P_JNI       -2 /* JNI call failed / Java exception */
#define P_BAD_SIZE  -3 /* a bitmap has no usable size */
#define P_NO_FIRST  -4 /* bm1 null */
#define P_BAD_TT    -5 /* unknown layout */
#define P_NO_MEM    -6
#define P_NO_SECOND -7 /* layout needs the second picture but it is missing */

/* ncproc face-entry results (the app treats -7058..-7000 as "face not there") */
#define E_SRC_PIC   -7001
#define E_SRC_FACE  -7002
#define E_DST_PIC   -7003
#define E_DST_FACE  -7004
#define E_SHORT     -7005
#define E_SRC_UNSET -7006
#define E_DST_UNSET -7007

typedef struct {
    int set, count, w, h;              /* w,h: bitmap size when the points were given */
    float pts[MAX_FACES][FACE_FLOATS];
} Slot;

typedef struct { int w, h; uint32_t *px; } Image;          /* ARGB, row-major */
typedef struct { int shown, dw, dh; float ox, oy, sc; } Place; /* picture -> output */

static Slot slots[2]; /* the editor calls from one worker thread at a time */

/* Returns 1 (and clears it) if a Java exception is pending. */
static int jfail(JNIEnv *env)
{
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 1;
    }
    return 0;
}

/* Width and height via Bitmap.getWidth()/getHeight(); 0 on success. */
static int bm_size(JNIEnv *env, jobject bm, int *w, int *h)
{
    int rc = -1;
    jclass c = (*env)->GetObjectClass(env, bm);
    if (c && !jfail(env)) {
        jmethodID gw = (*env)->GetMethodID(env, c, "getWidth", "()I");
        jmethodID gh = gw ? (*env)->GetMethodID(env, c, "getHeight", "()I") : NULL;
        if (gw && gh && !jfail(env)) {
            *w = (*env)->CallIntMethod(env, bm, gw);
            if (!jfail(env)) {
                *h = (*env)->CallIntMethod(env, bm, gh);
                if (!jfail(env)) rc = 0;
            }
        }
    }
    jfail(env);
    if (c) (*env)->DeleteLocalRef(env, c);
    return rc;
}

/* Whole-bitmap transfer through getPixels (get=1) or setPixels (get=0); 0 on success. */
static int bm_pixels(JNIEnv *env, jobject bm, uint32_t *px, int w, int h, int get)
{
    int rc = -1;
    jintArray arr = NULL;
    jclass c = (*env)->GetObjectClass(env, bm);
    if (c && !jfail(env)) {
        jmethodID m = (*env)->GetMethodID(env, c, get ? "getPixels" : "setPixels",
                                          "([IIIIIII)V");
        if (m && !jfail(env)) arr = (*env)->NewIntArray(env, w * h);
        if (arr && !jfail(env)) {
            if (!get) (*env)->SetIntArrayRegion(env, arr, 0, w * h, (const jint *)px);
            if (!jfail(env)) {
                (*env)->CallVoidMethod(env, bm, m, arr, 0, w, 0, 0, w, h);
                if (!jfail(env)) {
                    if (get) (*env)->GetIntArrayRegion(env, arr, 0, w * h, (jint *)px);
                    if (!jfail(env)) rc = 0;
                }
            }
        }
    }
    jfail(env);
    if (arr) (*env)->DeleteLocalRef(env, arr);
    if (c) (*env)->DeleteLocalRef(env, c);
    return rc;
}

/* Reads a bitmap into *im (caller frees im->px); 0 or a P_* code. */
static int load(JNIEnv *env, jobject bm, Image *im)
{
    if (bm_size(env, bm, &im->w, &im->h)) return P_JNI;
    if (im->w <= 0 || im->h <= 0 || im->w > INT32_MAX / im->h) return P_BAD_SIZE;
    im->px = malloc((size_t)im->w * im->h * sizeof(uint32_t));
    if (!im->px) return P_NO_MEM;
    return bm_pixels(env, bm, im->px, im->w, im->h, 1) ? P_JNI : 0;
}

static int clampi(int v, int lo, int hi) { return v < lo ? lo : v > hi ? hi : v; }

/* Bilinear sample at continuous coordinates (pixel centres at i+0.5), edges clamped.
 * Caller guarantees finite coordinates near the image. Result is opaque. */
static uint32_t sample(const Image *im, float x, float y)
{
    float fx = x - 0.5f, fy = y - 0.5f;
    int x0 = (int)floorf(fx), y0 = (int)floorf(fy);
    float ax = fx - x0, ay = fy - y0;
    int xa = clampi(x0, 0, im->w - 1), xb = clampi(x0 + 1, 0, im->w - 1);
    int ya = clampi(y0, 0, im->h - 1), yb = clampi(y0 + 1, 0, im->h - 1);
    uint32_t p00 = im->px[(size_t)ya * im->w + xa], p10 = im->px[(size_t)ya * im->w + xb];
    uint32_t p01 = im->px[(size_t)yb * im->w + xa], p11 = im->px[(size_t)yb * im->w + xb];
    uint32_t out = 0xFF000000u;
    for (int sh = 0; sh <= 16; sh += 8) {
        float c00 = (p00 >> sh) & 255, c10 = (p10 >> sh) & 255;
        float c01 = (p01 >> sh) & 255, c11 = (p11 >> sh) & 255;
        float top = c00 + (c10 - c00) * ax, bot = c01 + (c11 - c01) * ax;
        out |= (uint32_t)clampi((int)(top + (bot - top) * ay + 0.5f), 0, 255) << sh;
    }
    return out;
}

/* dst = a*src + (1-a)*dst per colour channel, opaque result. */
static uint32_t blend(uint32_t dst, uint32_t src, float a)
{
    uint32_t out = 0xFF000000u;
    for (int sh = 0; sh <= 16; sh += 8) {
        float d = (dst >> sh) & 255, s = (src >> sh) & 255;
        out |= (uint32_t)clampi((int)(d + (s - d) * a + 0.5f), 0, 255) << sh;
    }
    return out;
}

static void place(Place *p, float ox, float sc, int dw, int dh)
{
    p->shown = 1; p->ox = ox; p->oy = 0.f; p->sc = sc; p->dw = dw; p->dh = dh;
}

/* Placement of pictures 0 and 1 in the output for layout tt (same sizes as the Java side). */
static int layout(int tt, const Image im[2], Place pl[2])
{
    memset(pl, 0, 2 * sizeof(Place));
    if (tt < 0 || tt > 3) return P_BAD_TT;
    if (tt != 0 && !im[1].px) return P_NO_SECOND;
    if (tt == 0) place(&pl[0], 0.f, 1.f, im[0].w, im[0].h);
    if (tt == 1) place(&pl[1], 0.f, 1.f, im[1].w, im[1].h);
    if (tt == 2 || tt == 3) {
        int a = tt == 2 ? 0 : 1, b = 1 - a;      /* a at its own size, b scaled to a's height */
        float s = (float)im[a].h / im[b].h;
        place(&pl[a], 0.f, 1.f, im[a].w, im[a].h);
        place(&pl[b], (float)im[a].w, s, (int)(s * im[b].w), im[a].h);
    }
    return 0;
}

/* Draws a picture into the output at its placement, clamped to the output. */
static void draw_pic(Image *out, const Image *src, const Place *p)
{
    int x0 = (int)p->ox, y0 = (int)p->oy;
    int x1 = x0 + p->dw < out->w ? x0 + p->dw : out->w;
    int y1 = y0 + p->dh < out->h ? y0 + p->dh : out->h;
    for (int y = y0 < 0 ? 0 : y0; y < y1; y++)
        for (int x = x0 < 0 ? 0 : x0; x < x1; x++) {
            uint32_t *d = &out->px[(size_t)y * out->w + x];
            if (p->sc == 1.f) {
                int sx = x - x0, sy = y - y0;
                if (sx < src->w && sy < src->h) *d = src->px[(size_t)sy * src->w + sx] | 0xFF000000u;
            } else {
                *d = sample(src, (x + 0.5f - p->ox) / p->sc, (y + 0.5f - p->oy) / p->sc);
            }
        }
}

/* Face points in the picture's current pixel coordinates (rescaled if the size changed). */
static void face_pts(const Slot *s, int face, const Image *im, float q[8])
{
    float kx = s->w > 0 ? (float)im->w / s->w : 1.f, ky = s->h > 0 ? (float)im->h / s->h : 1.f;
    for (int i = 0; i < 8; i += 2) {
        q[i] = s->pts[face][i] * kx;
        q[i + 1] = s->pts[face][i + 1] * ky;
    }
}

/* Affine m (x' = m0 x + m1 y + m2, y' = m3 x + m4 y + m5) taking the three points p onto q.
 * Returns -1 if p is (nearly) collinear. */
static int affine3(const float p[6], const float q[6], float m[6])
{
    float u1x = p[2] - p[0], u1y = p[3] - p[1], u2x = p[4] - p[0], u2y = p[5] - p[1];
    float v1x = q[2] - q[0], v1y = q[3] - q[1], v2x = q[4] - q[0], v2y = q[5] - q[1];
    float det = u1x * u2y - u2x * u1y;
    if (!(fabsf(det) > 0.02f * hypotf(u1x, u1y) * hypotf(u2x, u2y))) return -1;
    m[0] = (v1x * u2y - v2x * u1y) / det;
    m[1] = (v2x * u1x - v1x * u2x) / det;
    m[3] = (v1y * u2y - v2y * u1y) / det;
    m[4] = (v2y * u1x - v1y * u2x) / det;
    m[2] = q[0] - m[0] * p[0] - m[1] * p[1];
    m[5] = q[1] - m[3] * p[0] - m[4] * p[1];
    return 0;
}

/* Pastes face s (points sp, picture src) over target points tp (output coordinates). */
static void paste_face(Image *out, const Image *src, const float sp[8], const float tp[8], int flip)
{
    float s[8], fwd[6], m[6], cx = 0.f;
    memcpy(s, sp, sizeof s);
    if (flip) {
        /* Mirror the source about the vertical axis through its face centre and swap the
         * eyes, so the mirrored left eye still lands on the target's first eye. */
        cx = (sp[0] + sp[2] + sp[4] + sp[6]) / 4.f;
        for (int i = 0; i < 8; i += 2) s[i] = 2.f * cx - sp[i];
        float t0 = s[0], t1 = s[1];
        s[0] = s[2]; s[1] = s[3]; s[2] = t0; s[3] = t1;
    }
    /* Third pair: chin, or mouth if the chin is (nearly) on the eye line. The transform is
     * solved directly in the inverse direction (target -> source) for sampling. */
    int ok = -1;
    for (int k = 6; k >= 4 && ok; k -= 2) {
        float sa[6] = { s[0], s[1], s[2], s[3], s[k], s[k + 1] };
        float ta[6] = { tp[0], tp[1], tp[2], tp[3], tp[k], tp[k + 1] };
        if (affine3(sa, ta, fwd) == 0) ok = affine3(ta, sa, m); /* both triangles usable */
    }
    if (ok) return;

    /* Face ellipse: axis v from eye midpoint towards chin, u across; centre 0.4 of the way
     * down, semi-axes 1.1 * eye distance across and 0.65 * eye-chin distance along. */
    float ex = (tp[0] + tp[2]) / 2.f, ey = (tp[1] + tp[3]) / 2.f;
    float eyed = hypotf(tp[2] - tp[0], tp[3] - tp[1]), cd = hypotf(tp[6] - ex, tp[7] - ey);
    if (eyed < 1.f || cd < 1.f) return;
    float vx = (tp[6] - ex) / cd, vy = (tp[7] - ey) / cd;
    float ccx = ex + 0.4f * cd * vx, ccy = ey + 0.4f * cd * vy;
    float ra = 1.1f * eyed, rb = 0.65f * cd, rmax = ra > rb ? ra : rb;
    int x0 = clampi((int)floorf(ccx - rmax), 0, out->w), x1 = clampi((int)ceilf(ccx + rmax), 0, out->w);
    int y0 = clampi((int)floorf(ccy - rmax), 0, out->h), y1 = clampi((int)ceilf(ccy + rmax), 0, out->h);
    for (int y = y0; y < y1; y++)
        for (int x = x0; x < x1; x++) {
            float px = x + 0.5f, py = y + 0.5f, dx = px - ccx, dy = py - ccy;
            float du = (dx * -vy + dy * vx) / ra, dv = (dx * vx + dy * vy) / rb;
            float r = sqrtf(du * du + dv * dv);
            if (r >= 1.f) continue;
            /* soft edge: opaque inside r 0.8, smoothstep down to 0 at the border */
            float t = r <= 0.8f ? 0.f : (r - 0.8f) / 0.2f, alpha = 1.f - t * t * (3.f - 2.f * t);
            float sx = m[0] * px + m[1] * py + m[2], sy = m[3] * px + m[4] * py + m[5];
            if (flip) sx = 2.f * cx - sx;
            if (!(sx >= 0.f && sy >= 0.f && sx < src->w && sy < src->h)) continue;
            uint32_t *d = &out->px[(size_t)y * out->w + x];
            *d = blend(*d, sample(src, sx, sy), alpha);
        }
}

JNIEXPORT jint JNICALL
Java_com_brirato_faceswap_photoeditor_ActivityPhotoEditor_ncsetsrc(JNIEnv *env, jclass cls,
        jint srcid, jobject bitmap, jint flags, jfloatArray mat)
{
    (void)cls;
    if (srcid < 0 || srcid > 1) return S_BAD_SLOT;
    Slot *s = &slots[srcid];
    memset(s, 0, sizeof *s); /* a failed set leaves the slot unset, never stale */
    if (flags < 0 || flags > MAX_FACES) return S_BAD_COUNT;
    if (flags > 0) {
        if (!mat || (*env)->GetArrayLength(env, mat) < flags * FACE_FLOATS) return S_BAD_ARRAY;
        (*env)->GetFloatArrayRegion(env, mat, 0, flags * FACE_FLOATS, &s->pts[0][0]);
        if (jfail(env)) return S_JNI;
    }
    if (bitmap && bm_size(env, bitmap, &s->w, &s->h)) {
        memset(s, 0, sizeof *s);
        return S_JNI;
    }
    s->count = flags;
    s->set = 1;
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_brirato_faceswap_photoeditor_ActivityPhotoEditor_ncproc(JNIEnv *env, jclass cls,
        jobject bm1, jobject bm2, jint id2, jobject bm4, jint tt, jintArray mask, jint n)
{
    (void)cls;
    Image im[2] = { { 0, 0, NULL }, { 0, 0, NULL } }, out = { 0, 0, NULL };
    Place pl[2];
    jint *ent = NULL;
    int rc = 0;

    if (!bm4) return P_NO_OUTPUT;
    if (!bm1) return P_NO_FIRST;
    if (bm_size(env, bm4, &out.w, &out.h)) return P_JNI;
    if (out.w <= 0 || out.h <= 0 || out.w > INT32_MAX / out.h) return P_BAD_SIZE;
    if ((rc = load(env, bm1, &im[0])) != 0) goto done;
    if (id2 >= 2 && bm2 && (rc = load(env, bm2, &im[1])) != 0) goto done;
    if ((rc = layout(tt, im, pl)) != 0) goto done;

    /* Read everything first: sources are the original pictures, never the output. */
    out.px = malloc((size_t)out.w * out.h * sizeof(uint32_t));
    if (!out.px) { rc = P_NO_MEM; goto done; }
    for (size_t i = 0; i < (size_t)out.w * out.h; i++) out.px[i] = 0xFF000000u;
    for (int p = 0; p < 2; p++)
        if (pl[p].shown) draw_pic(&out, &im[p], &pl[p]);

    if (mask && n != 0) {
        if (n < 0 || (*env)->GetArrayLength(env, mask) / 5 < n) { rc = E_SHORT; goto write; }
        ent = malloc((size_t)n * 5 * sizeof(jint));
        if (!ent) { rc = P_NO_MEM; goto write; }
        (*env)->GetIntArrayRegion(env, mask, 0, n * 5, ent);
        if (jfail(env)) { rc = P_JNI; goto write; }
        for (int e = 0; e < n; e++) {
            const jint *q = ent + 5 * e; /* src pic, src face, dst pic, dst face, flipped */
            int sp = q[0], sf = q[1], tp = q[2], tf = q[3];
            if (sp < 0 || sp > 1 || !im[sp].px) { rc = E_SRC_PIC; break; }
            if (!slots[sp].set) { rc = E_SRC_UNSET; break; }
            if (sf < 0 || sf >= slots[sp].count) { rc = E_SRC_FACE; break; }
            if (tp < 0 || tp > 1 || !im[tp].px) { rc = E_DST_PIC; break; }
            if (!slots[tp].set) { rc = E_DST_UNSET; break; }
            if (tf < 0 || tf >= slots[tp].count) { rc = E_DST_FACE; break; }
            if (!pl[tp].shown) continue; /* target picture not in this layout */

            float s[8], t[8];
            face_pts(&slots[sp], sf, &im[sp], s);
            face_pts(&slots[tp], tf, &im[tp], t);
            for (int i = 0; i < 8; i += 2) { /* target points -> output coordinates */
                t[i] = pl[tp].ox + pl[tp].sc * t[i];
                t[i + 1] = pl[tp].oy + pl[tp].sc * t[i + 1];
            }
            paste_face(&out, &im[sp], s, t, q[4] > 0);
        }
    }
write:
    if (bm_pixels(env, bm4, out.px, out.w, out.h, 0) && rc == 0) rc = P_JNI;
done:
    free(ent);
    free(out.px);
    free(im[0].px);
    free(im[1].px);
    return rc;
}
