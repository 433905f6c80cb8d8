// Stand-in for the star-identification and sky-drawing engine of native-lib (a real constellation identifier is
// not rebuilt here). It finds the bright star-like spots of the photo, counts those inside the recognition range,
// measures their angular spread from the 35 mm focal length, and draws marks, neighbour lines, numbers, the display
// range and the watermark through MainActivity's drawing callbacks. It does not name stars or constellations.
#include "agt.h"
#include <algorithm>
#include <cmath>
#include <cstdio>
#include <cstring>

struct Spot { double x, y, sum; };

struct Result {
    std::vector<Spot> spots;          // every spot of the photo, brightest first
    std::vector<int> range;           // recognition range, x,y pairs
    std::string text;
    int w = 0, h = 0;
    bool ok = false;
};

static Result g_res, g_backup;
static bool g_released = true;
static std::vector<std::vector<double>> g_djzdirs;   // direction of each batch photo's spot centre

static const int MINSPOTS = 5;

static jobject mabmp(JNIEnv *env, jobject thiz, jobject mab) {
    jmethodID m = env->GetMethodID(env->GetObjectClass(thiz), "getbmpfrommabitmap", "(Ljava/lang/Object;)Ljava/lang/Object;");
    return env->CallObjectMethod(thiz, m, mab);
}

static std::vector<Spot> findspots(const std::vector<jint> &px, int w, int h) {
    std::vector<unsigned char> g(px.size());
    double mean = 0, var = 0;
    for (size_t i = 0; i < px.size(); i++) {
        unsigned p = px[i];
        g[i] = (unsigned char) ((((p >> 16) & 255) * 299 + ((p >> 8) & 255) * 587 + (p & 255) * 114) / 1000);
        mean += g[i];
    }
    mean /= px.size();
    for (unsigned char v : g) var += (v - mean) * (v - mean);
    double thr = mean + std::max(40.0, 5 * sqrt(var / px.size()));
    std::vector<Spot> spots;
    std::vector<char> seen(px.size(), 0);
    std::vector<size_t> stack;
    size_t maxarea = px.size() / 1000 + 50;
    for (size_t i = 0; i < px.size(); i++) {
        if (seen[i] || g[i] <= thr) continue;
        double sx = 0, sy = 0, sum = 0;
        size_t area = 0;
        stack.assign(1, i);
        seen[i] = 1;
        while (!stack.empty()) {
            size_t k = stack.back();
            stack.pop_back();
            int x = k % w, y = k / w;
            sx += x * (double) g[k]; sy += y * (double) g[k]; sum += g[k]; area++;
            const int dx[] = {1, -1, 0, 0}, dy[] = {0, 0, 1, -1};
            for (int d = 0; d < 4; d++) {
                int nx = x + dx[d], ny = y + dy[d];
                if (nx < 0 || ny < 0 || nx >= w || ny >= h) continue;
                size_t n = (size_t) ny * w + nx;
                if (!seen[n] && g[n] > thr) { seen[n] = 1; stack.push_back(n); }
            }
        }
        if (area >= 2 && area <= maxarea) spots.push_back({sx / sum, sy / sum, sum});
    }
    std::sort(spots.begin(), spots.end(), [](const Spot &a, const Spot &b) { return a.sum > b.sum; });
    if (spots.size() > 200) spots.resize(200);
    return spots;
}

// Region callbacks of MainActivity: createmargn/ptinrgn/deletemargn.
struct Rgn {
    JNIEnv *env; jobject thiz, rgn = nullptr; jmethodID pt;
    Rgn(JNIEnv *e, jobject t, const std::vector<int> &v) : env(e), thiz(t) {
        jclass c = env->GetObjectClass(thiz);
        pt = env->GetMethodID(c, "ptinrgn", "(Ljava/lang/Object;II)Z");
        if (v.size() < 6) return;
        jintArray a = env->NewIntArray(v.size());
        env->SetIntArrayRegion(a, 0, v.size(), v.data());
        rgn = env->CallObjectMethod(thiz, env->GetMethodID(c, "createmargn", "([I)Ljava/lang/Object;"), a);
        if (jcheck(env)) rgn = nullptr;
    }
    bool in(double x, double y) {
        if (rgn == nullptr) return true;
        bool r = env->CallBooleanMethod(thiz, pt, rgn, (jint) x, (jint) y);
        return !jcheck(env) && r;
    }
    ~Rgn() {
        if (rgn) env->CallVoidMethod(thiz, env->GetMethodID(env->GetObjectClass(thiz), "deletemargn", "(Ljava/lang/Object;)V"), rgn);
        jcheck(env);
    }
};

static double polyarea(const std::vector<int> &v) {
    double a = 0;
    size_t n = v.size() / 2;
    for (size_t i = 0; i < n; i++) {
        size_t j = (i + 1) % n;
        a += (double) v[2 * i] * v[2 * j + 1] - (double) v[2 * j] * v[2 * i + 1];
    }
    return fabs(a) / 2;
}

// Copies src into dst and draws the current result with the current settings.
static bool drawresult(JNIEnv *env, jobject thiz, jobject src, jobject dst) {
    std::vector<jint> px;
    int w, h;
    jobject sb = mabmp(env, thiz, src), db = mabmp(env, thiz, dst);
    // setPixels throws, and so this fails, where dst is smaller than src
    if (jcheck(env) || sb == nullptr || db == nullptr || !bitmappixels(env, sb, px, w, h, false)
        || !bitmappixels(env, db, px, w, h, true)) return false;
    if (!g_set.visible || !g_res.ok) return true;
    jclass c = env->GetObjectClass(thiz);
    jmethodID ell = env->GetMethodID(c, "drawellipse", "(IIIIIIILjava/lang/Object;)V");
    jmethodID line = env->GetMethodID(c, "drawline", "(IIIIIIILjava/lang/Object;)V");
    jmethodID text = env->GetMethodID(c, "drawtext", "(IIIILjava/lang/String;Ljava/lang/Object;)V");
    Rgn shown(env, thiz, !g_xsfw.empty() ? g_xsfw : g_set.drawnosel ? std::vector<int>() : g_res.range);
    std::vector<Spot> sp;
    for (const Spot &s : g_res.spots) if (shown.in(s.x, s.y)) sp.push_back(s);
    int r = std::max(6, w / 150), fs = std::max(12, h * g_set.fdbs / 40);
    for (size_t i = 0; i < sp.size(); i++) {
        int x = (int) sp[i].x, y = (int) sp[i].y;
        env->CallVoidMethod(thiz, ell, x - r, y - r, x + r, y + r, 2, (jint) 0xFF00FF00, 1 << 16, dst);
        if (g_set.xingzuolianxian) {
            size_t best = i;
            double bd = 1e300;
            for (size_t j = 0; j < sp.size(); j++) {
                double d = hypot(sp[j].x - sp[i].x, sp[j].y - sp[i].y);
                if (j != i && d < bd) { bd = d; best = j; }
            }
            if (best != i) env->CallVoidMethod(thiz, line, x, y, (jint) sp[best].x, (jint) sp[best].y, 1, (jint) 0xFF4080FF, 0, dst);
        }
        if (g_set.bianhao) {
            jstring n = env->NewStringUTF(std::to_string(i + 1).c_str());
            env->CallVoidMethod(thiz, text, x + r, y - r, fs, (jint) 0xFFFFFF00, n, dst);
            env->DeleteLocalRef(n);
        }
        if (jcheck(env)) return false;
    }
    for (size_t i = 0; i + 1 < g_xsfw.size(); i += 2) {
        size_t j = (i + 2) % g_xsfw.size();
        env->CallVoidMethod(thiz, line, g_xsfw[i], g_xsfw[i + 1], g_xsfw[j], g_xsfw[j + 1], 2, (jint) 0xFFFFFF00, 1, dst);
    }
    if (g_set.shuiyin != 0) {
        std::string t = g_shuiyintext.find_first_not_of(' ') != std::string::npos ? g_shuiyintext
                        : (g_vipvalue == 1 || g_vipvalue == 2) ? "" : WJHSHUIYIN;
        if (!t.empty()) {
            jstring js = env->NewStringUTF(t.c_str());
            int x = g_set.shuiyin == 1 ? w / 2 : 10;
            env->CallVoidMethod(thiz, text, x, h - fs / 2, fs, (jint) 0xC0FFFFFF, js, dst);
        }
    }
    return !jcheck(env);
}

extern "C" JNIEXPORT jboolean JNIF(MainActivity, chulibmpJNI)(JNIEnv *env, jobject thiz, jobject src, jobject dst,
        jintArray range, jfloat focal, jstring time, jfloatArray rt, jboolean expert, jboolean wholerange,
        jint batchindex, jint batchcount, jstring svt, jboolean isexample) {
    Result r;
    std::vector<jint> px;
    jobject sb = mabmp(env, thiz, src);
    if (jcheck(env) || sb == nullptr || !bitmappixels(env, sb, px, r.w, r.h, false)) return false;
    if (range != nullptr) {
        r.range.resize(env->GetArrayLength(range) / 2 * 2);
        env->GetIntArrayRegion(range, 0, r.range.size(), r.range.data());
    }
    g_set.drawnosel = wholerange;
    r.spots = findspots(px, r.w, r.h);
    Rgn in(env, thiz, r.range);
    std::vector<Spot> inside;
    for (const Spot &s : r.spots) if (in.in(s.x, s.y)) inside.push_back(s);
    std::string when = FormatDateTime(jstr(env, time));
    char b[400];
    if (focal <= 0) {
        snprintf(b, sizeof b, "识别失败：没有焦距\n请输入35mm等效焦距");
    } else if (focal > 200) {
        snprintf(b, sizeof b, "识别失败：焦距%.0fmm超过200mm", focal);
    } else if ((int) inside.size() < MINSPOTS) {
        snprintf(b, sizeof b, "识别失败：范围内只找到%d个星点\n至少需要%d个", (int) inside.size(), MINSPOTS);
    } else {
        // angular spread of the spots inside the range, from the 35 mm focal length (36 mm frame width)
        double fpx = r.w / 36.0 * focal, maxang = 0;
        for (const Spot &a : inside)
            for (const Spot &c : inside) {
                double ax = (a.x - r.w / 2) / fpx, ay = (a.y - r.h / 2) / fpx, cx = (c.x - r.w / 2) / fpx, cy = (c.y - r.h / 2) / fpx;
                double cosang = (ax * cx + ay * cy + 1) / sqrt((ax * ax + ay * ay + 1) * (cx * cx + cy * cy + 1));
                maxang = std::max(maxang, acos(std::min(1.0, cosang)) * 180 / M_PI);
            }
        snprintf(b, sizeof b, "识别成功：找到%d个星点\n星点最大角距%.1f°\n35mm等效焦距%.0fmm%s%s", (int) inside.size(),
                 maxang, focal, when.empty() ? "" : "\n拍摄时间", when.c_str());
        r.ok = true;
        if (r.range.size() >= 6 && polyarea(r.range) * 16 < (double) r.w * r.h) strncat(b, "\n范围过小", sizeof b - strlen(b) - 1);
        if (batchcount > 0) {
            if (batchindex <= 0) g_djzdirs.clear();
            double sx = 0, sy = 0;
            for (const Spot &s : inside) { sx += s.x; sy += s.y; }
            double x = (sx / inside.size() - r.w / 2) / fpx, y = (sy / inside.size() - r.h / 2) / fpx, n = sqrt(x * x + y * y + 1);
            g_djzdirs.push_back({x / n, y / n, 1 / n});
        }
    }
    r.text = b;
    g_res = r;
    g_released = false;
    return r.ok && drawresult(env, thiz, src, dst);
}

extern "C" JNIEXPORT jboolean JNIF(MainActivity, regetbmpJNI)(JNIEnv *env, jobject thiz, jobject src, jobject dst) {
    return drawresult(env, thiz, src, dst);
}

extern "C" JNIEXPORT jstring JNIF(MainActivity, stringFromJNI)(JNIEnv *env, jobject) {
    return env->NewStringUTF(g_res.text.c_str());
}

// mode 0 keeps the current result, mode 1 brings it back.
extern "C" JNIEXPORT void JNIF(MainActivity, mainchulibackupandrestoreJNI)(JNIEnv *, jobject, jint mode) {
    if (mode == 0) g_backup = g_res;
    else if (mode == 1) { g_res = g_backup; g_released = false; }
}

extern "C" JNIEXPORT void JNIF(MainActivity, mainchulireleaseJNI)(JNIEnv *, jobject) {
    g_res = Result();
    g_released = true;
}

extern "C" JNIEXPORT jboolean JNIF(MainActivity, pdmainchulireleaseJNI)(JNIEnv *, jobject) { return g_released; }

static double angle(const std::vector<double> &a, const std::vector<double> &b) {
    return acos(std::min(1.0, a[0] * b[0] + a[1] * b[1] + a[2] * b[2])) * 180 / M_PI;
}

// Largest angular distance between the batch photos' spot centres, in degrees.
extern "C" JNIEXPORT jfloat JNIF(MainActivity, getdjzjdjlJNI)(JNIEnv *, jobject) {
    double m = 0;
    for (size_t i = 0; i < g_djzdirs.size(); i++)
        for (size_t j = i + 1; j < g_djzdirs.size(); j++) m = std::max(m, angle(g_djzdirs[i], g_djzdirs[j]));
    return m;
}

// Mean angular deviation of the batch photos' spot centres from their common mean direction, in degrees.
extern "C" JNIEXPORT jfloat JNIF(MainActivity, getdjz4tcJNI)(JNIEnv *, jobject) {
    if (g_djzdirs.empty()) return 0;
    std::vector<double> m(3, 0);
    for (const auto &d : g_djzdirs) for (int k = 0; k < 3; k++) m[k] += d[k];
    double n = sqrt(m[0] * m[0] + m[1] * m[1] + m[2] * m[2]), s = 0;
    for (int k = 0; k < 3; k++) m[k] /= n;
    for (const auto &d : g_djzdirs) s += angle(d, m);
    return s / g_djzdirs.size();
}

extern "C" JNIEXPORT jfloat JNIF(MainActivity, getdjz4tcmaxJNI)(JNIEnv *, jobject) { return 2.0f; }
