// Stand-in for the star-identification and sky-drawing engine of native-lib (a real constellation identifier is
// not rebuilt here). It finds the bright star-like spots of the photo, counts those inside the recognition range,
// measures their angular spread from the 35 mm focal length, and draws marks, neighbour lines, numbers, the display
// range and the watermark through MainActivity's drawing callbacks. It does not name stars or constellations.
// For the sky view (CameraActivity) it marks the bright spots of the camera frame the same way, and draws a plain
// azimuthal equidistant chart for the place and time: all-sky around the zenith, or centred on the Sun at the focal
// length's scale when a simulation tracks it. It draws what the app's data places: the constellation names, bright
// stars and deep-sky objects of xs.dat, the comets of hx.dat, the Sun and the navigation target above the horizon,
// the horizon, the cardinal directions as aztype orders them (0 north up and east left as the sky is seen, 1 east
// right, 2 south up), an altitude-azimuth grid and the device field of view. It ignores the system flags for the
// equator, ecliptic, Milky Way, constellation lines and figures, planets, Moon, compass, scale, magnitude limit,
// time, place and night mode, the Chinese asterisms (choosing them only hides the constellation names), the
// simulation's track kind (zxxttype) and every tracked body but the Sun.
#include "agt.h"
#include <algorithm>
#include <cmath>
#include <cstdio>
#include <cctype>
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

// ---------- the sky view (CameraActivity) ----------

// Settings from setskysetJNI. The flags are indexed as CameraActivity stores them (xtset_value0..21); XTSetActivity
// shows value 13 as its row 6 and values 6..12 as its rows 7..13, so each index below is the row its label names.
static std::vector<bool> g_xtset(22, true);
static int g_aztype = 0, g_chinesexz = 0, g_wyjtype = 0;
static bool g_wyjshow = false;
static double g_wyjdu = 0, g_wyjwidthdu = 0, g_wyjheightdu = 0;
enum { HORIZON = 0, DIRECTIONS = 1, STARNAMES = 7, SUN = 10, DEEPSKY = 11, COMETS = 12, CONSTNAMES = 13, GRID = 14, TARGET = 20 };

static const double D = M_PI / 180;

static double dot3(const double *a, const double *b) { return a[0] * b[0] + a[1] * b[1] + a[2] * b[2]; }

// The unit vector of an altitude and azimuth in degrees, in the horizon frame (x east, y north, z up).
static void hvec(double alt, double az, double *v) {
    v[0] = cos(alt * D) * sin(az * D); v[1] = cos(alt * D) * cos(az * D); v[2] = sin(alt * D);
}

// Azimuthal equidistant view: f the centre direction, u up and r right on the screen, in the horizon frame;
// k pixels per radian from the centre (cx, cy).
struct Sky {
    double f[3], u[3], r[3], k, cx, cy;
    bool at(double alt, double az, double &x, double &y) const {
        double v[3];
        hvec(alt, az, v);
        double b = dot3(v, r), c = dot3(v, u), s = hypot(b, c), th = acos(std::max(-1.0, std::min(1.0, dot3(v, f))));
        if (th > 3.1) return false;
        x = cx + (s > 0 ? k * th * b / s : 0);
        y = cy - (s > 0 ? k * th * c / s : 0);
        return true;
    }
};

// CameraActivity's drawing callbacks on the overlay.
struct Pen {
    JNIEnv *env; jobject thiz, mab; jmethodID line, text, ell;
    Pen(JNIEnv *e, jobject t, jobject m) : env(e), thiz(t), mab(m) {
        jclass c = env->GetObjectClass(thiz);
        line = env->GetMethodID(c, "drawline", "(IIIIIIILjava/lang/Object;)V");
        ell = env->GetMethodID(c, "drawellipse", "(IIIIIIILjava/lang/Object;)V");
        text = env->GetMethodID(c, "drawtext", "(IIIILjava/lang/String;Ljava/lang/Object;)V");
    }
    void seg(double x1, double y1, double x2, double y2, int color) {
        env->CallVoidMethod(thiz, line, (jint) x1, (jint) y1, (jint) x2, (jint) y2, 1, (jint) color, 0, mab);
    }
    void ring(double x, double y, int r, int color, bool filled) {
        env->CallVoidMethod(thiz, ell, (jint) x - r, (jint) y - r, (jint) x + r, (jint) y + r, 1, (jint) color, filled ? 0 : 1 << 16, mab);
    }
    void label(double x, double y, int size, int color, const std::string &s) {
        jstring js = env->NewStringUTF(s.c_str());
        env->CallVoidMethod(thiz, text, (jint) x, (jint) y, size, (jint) color, js, mab);
        env->DeleteLocalRef(js);
    }
};

// A line through the directions dir(t) gives for t = 0..360, broken where it leaves the view.
template <class F> static void curve(Pen &p, const Sky &s, F dir, int color) {
    double px = 0, py = 0, x, y, alt, az;
    bool had = false;
    for (int t = 0; t <= 360; t += 3) {
        dir(t, alt, az);
        bool ok = s.at(alt, az, x, y);
        if (ok && had && hypot(x - px, y - py) < s.k) p.seg(px, py, x, y, color);
        px = x; py = y; had = ok;
    }
}

extern "C" JNIEXPORT void JNIF(CameraActivity, setskysetJNI)(JNIEnv *env, jobject, jbooleanArray xtset, jint aztype,
        jint chinesexz, jint wyjtype, jboolean wyjshow, jfloat du, jfloat widthdu, jfloat heightdu) {
    if (xtset != nullptr) {
        jboolean b[22] = {};
        int n = std::min(22, (int) env->GetArrayLength(xtset));
        env->GetBooleanArrayRegion(xtset, 0, n, b);
        for (int i = 0; i < n; i++) g_xtset[i] = b[i];
    }
    g_aztype = aztype; g_chinesexz = chinesexz; g_wyjtype = wyjtype; g_wyjshow = wyjshow;
    g_wyjdu = du; g_wyjwidthdu = widthdu; g_wyjheightdu = heightdu;
}

extern "C" JNIEXPORT jboolean JNIF(CameraActivity, drawskyJNI)(JNIEnv *env, jobject thiz, jobject overlay, jobject frame,
        jstring datetime, jfloat lon, jfloat lat, jfloat focal, jint background, jint fangxiangtype, jint zxxttype, jint zxxtbh,
        jbyteArray target) {
    std::vector<jint> px;
    int w, h;
    jobject ob = mabmp(env, thiz, overlay);
    if (jcheck(env) || ob == nullptr || !bitmappixels(env, ob, px, w, h, false)) return false;
    double jd, ra, dec, sunalt, sunaz;
    if (!datetime2jd(jstr(env, datetime), jd)) jd = nowjd();
    sunradec(jd, ra, dec);
    horizontal(jd, ra, dec, lon, lat, sunalt, sunaz);
    // 0: the camera picture shows through, 1: black, 2: a sky colour for the Sun's altitude
    jint bg = background == 1 ? 0xFF000000 : background != 2 ? 0 : sunalt > 0 ? 0xFF4A78B8 : sunalt > -6 ? 0xFF283C70
              : sunalt > -12 ? 0xFF101830 : 0xFF000008;
    std::fill(px.begin(), px.end(), bg);
    if (!bitmappixels(env, ob, px, w, h, true)) return false;

    int fs = std::max(10, std::min(w, h) / 25), r = std::max(2, std::min(w, h) / 100);
    Pen p(env, thiz, overlay);
    if (frame != nullptr) {   // the camera frame's bright spots; a landscape sensor frame stands upright in the preview
        std::vector<jint> fp;
        int fw, fh;
        jobject fb = mabmp(env, thiz, frame);
        if (!jcheck(env) && fb != nullptr && bitmappixels(env, fb, fp, fw, fh, false))
            for (const Spot &s : findspots(fp, fw, fh)) {
                bool turn = fw > fh;
                p.ring(turn ? (fh - 1 - s.y) * w / fh : s.x * w / fw, turn ? s.x * h / fw : s.y * h / fh, 2 * r, 0xFF00FF00, false);
            }
    }

    // all-sky around the zenith, or around the Sun when a simulation tracks it, at the focal length's scale
    bool centred = fangxiangtype == 0 && zxxttype > 0 && zxxtbh == 0;
    Sky s;
    double north[3] = {0, 1, 0}, *f = s.f;
    hvec(centred ? sunalt : 90, centred ? sunaz : 0, f);
    for (int i = 0; i < 3; i++) s.u[i] = (i == 2) - f[2] * f[i];   // up: towards the zenith, or north from the zenith
    if (hypot(s.u[0], s.u[1]) + fabs(s.u[2]) < 1e-6) std::copy(north, north + 3, s.u);
    double un = sqrt(dot3(s.u, s.u)), sign = g_aztype == 2 ? -1 : 1;
    for (double &v : s.u) v *= sign / un;
    s.r[0] = f[1] * s.u[2] - f[2] * s.u[1]; s.r[1] = f[2] * s.u[0] - f[0] * s.u[2]; s.r[2] = f[0] * s.u[1] - f[1] * s.u[0];
    if (g_aztype == 1) for (double &v : s.r) v = -v;
    s.cx = w / 2.0; s.cy = h / 2.0;
    s.k = centred && focal > 0 ? w / (2 * atan(12 / focal)) : (std::min(w, h) / 2.0 - fs) / (M_PI / 2);

    double x, y;
    if (g_xtset[GRID]) {
        for (int a = 30; a < 90; a += 30) curve(p, s, [a](int t, double &alt, double &az) { alt = a; az = t; }, 0xFF405070);
        for (int a = 0; a < 360; a += 30) curve(p, s, [a](int t, double &alt, double &az) { alt = t / 4.0; az = a; }, 0xFF405070);
    }
    if (g_xtset[HORIZON]) curve(p, s, [](int t, double &alt, double &az) { alt = 0; az = t; }, 0xFF40C040);
    if (g_xtset[DIRECTIONS]) {
        const char *names[] = {"北", "东", "南", "西"};
        for (int i = 0; i < 4; i++)
            if (s.at(0, 90 * i, x, y)) p.label(x - fs / 2, y + fs / 2, fs, 0xFFFFA040, names[i]);
    }
    // the Chinese asterisms (bit 0) take the constellations' place; the stand-in has none of them to draw
    bool constellations = g_xtset[CONSTNAMES] && !(g_chinesexz & 1);
    for (const Target &t : g_catalogue) {
        double alt, az;
        horizontal(jd, t.ra, t.dec, lon, lat, alt, az);
        if (alt <= 0 || !s.at(alt, az, x, y)) continue;
        bool isconst = t.name.size() > 3 && t.name.compare(t.name.size() - 3, 3, "座") == 0;
        bool isdeep = t.name.size() > 1 && t.name[0] == 'M' && isdigit((unsigned char) t.name[1]);
        if (isconst) {
            if (constellations) p.label(x, y, fs, 0xFF80B0FF, t.name);
        } else if (isdeep) {
            if (g_xtset[DEEPSKY]) { p.ring(x, y, r + 1, 0xFFFF80FF, false); p.label(x + r + 2, y, fs, 0xFFFF80FF, t.name); }
        } else {
            p.ring(x, y, r, 0xFFFFFFFF, true);
            if (g_xtset[STARNAMES]) p.label(x + r + 2, y, fs, 0xFFFFFFFF, t.name);
        }
    }
    if (g_xtset[COMETS])
        for (const Target &t : g_comets) {
            double alt, az;
            horizontal(jd, t.ra, t.dec, lon, lat, alt, az);
            if (alt > 0 && s.at(alt, az, x, y)) { p.ring(x, y, r, 0xFF40FFFF, true); p.label(x + r + 2, y, fs, 0xFF40FFFF, t.name); }
        }
    if (g_xtset[SUN] && sunalt > 0 && s.at(sunalt, sunaz, x, y)) {
        p.ring(x, y, 2 * r, 0xFFFFE040, true);
        p.label(x + 2 * r + 2, y, fs, 0xFFFFE040, "太阳");
    }
    std::string name = fromgbk(env, target);
    bool issun;
    double alt, az;
    if (g_xtset[TARGET] && !name.empty() && findtarget(name, ra, dec, issun)) {
        if (issun) sunradec(jd, ra, dec);
        horizontal(jd, ra, dec, lon, lat, alt, az);
        if (alt > 0 && s.at(alt, az, x, y)) {
            p.ring(x, y, 3 * r, 0xFFFF4040, false);
            p.label(x + 3 * r + 2, y + fs, fs, 0xFFFF4040, name.substr(0, name.find('#')));
        }
    }
    if (g_wyjshow) {   // the device's field of view at the centre, its size in degrees
        double hw = s.k * (g_wyjtype == 3 ? g_wyjwidthdu : g_wyjdu) * D / 2, hh = g_wyjtype == 3 ? s.k * g_wyjheightdu * D / 2 : hw;
        if (g_wyjtype == 3) {
            p.seg(s.cx - hw, s.cy - hh, s.cx + hw, s.cy - hh, 0xFFFF8000); p.seg(s.cx + hw, s.cy - hh, s.cx + hw, s.cy + hh, 0xFFFF8000);
            p.seg(s.cx + hw, s.cy + hh, s.cx - hw, s.cy + hh, 0xFFFF8000); p.seg(s.cx - hw, s.cy + hh, s.cx - hw, s.cy - hh, 0xFFFF8000);
        } else if (g_wyjtype > 0) p.ring(s.cx, s.cy, (int) hw, 0xFFFF8000, false);
    }
    return !jcheck(env);
}
