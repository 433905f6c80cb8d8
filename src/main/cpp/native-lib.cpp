// native-lib: the app's own native logic behind the Java `native` methods (drawing settings, VIP options,
// EXIF readers, dates and Julian days, the Sun and targets in the sky, comet data, pixel helpers).
// Date-time strings without a zone are China Standard Time (UTC+8).
#include "agt.h"
#include <algorithm>
#include <cmath>
#include <cstdio>
#include <cstdlib>
#include <cstring>
#include <ctime>
#include <fstream>
#include <map>
#include <sstream>

Drawset g_set;
int g_vipvalue = 0;
std::string g_shuiyintext;
std::string g_nowdatetime;
std::vector<int> g_xsfw;

static std::string g_waidir, g_datdir;
static double g_obsjd = 116.4, g_obswd = 39.9;   // observer longitude and latitude, Beijing until set

std::vector<Target> g_catalogue;

static const double PI = 3.14159265358979323846, RAD = PI / 180.0;
static const int ZONE = 8;

bool jcheck(JNIEnv *env) {
    if (env->ExceptionCheck()) { env->ExceptionClear(); return true; }
    return false;
}

std::string jstr(JNIEnv *env, jstring s) {
    if (s == nullptr) return "";
    const char *c = env->GetStringUTFChars(s, nullptr);
    std::string r(c);
    env->ReleaseStringUTFChars(s, c);
    return r;
}

std::string fromgbk(JNIEnv *env, jbyteArray b) {
    if (b == nullptr) return "";
    jclass cs = env->FindClass("java/lang/String");
    jmethodID ctor = env->GetMethodID(cs, "<init>", "([BLjava/lang/String;)V");
    jstring enc = env->NewStringUTF("GBK");
    jstring s = (jstring) env->NewObject(cs, ctor, b, enc);
    if (jcheck(env)) return "";
    return jstr(env, s);
}

static jbyteArray togbk(JNIEnv *env, const std::string &s) {
    jstring js = env->NewStringUTF(s.c_str());
    jclass cs = env->FindClass("java/lang/String");
    jmethodID gb = env->GetMethodID(cs, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray r = (jbyteArray) env->CallObjectMethod(js, gb, env->NewStringUTF("GBK"));
    if (jcheck(env)) return env->NewByteArray(0);
    return r;
}

// ---------- drawing settings and VIP options, kept in a file under the data dir ----------

struct Option { const char *label; bool def; };
static const Option OPTIONS[] = {
    {"星座连线颜色", true}, {"星座名称颜色", true}, {"恒星名称颜色", true},
    {"深空天体颜色", true}, {"显示银河", false}, {"显示地平线", false},
};
static const int OPTCOUNT = sizeof(OPTIONS) / sizeof(OPTIONS[0]);
static bool g_optb[OPTCOUNT] = {true, true, true, true, false, false};
static int g_optv[OPTCOUNT] = {0};

static std::string setfile() {
    std::string d = g_datdir.empty() ? g_waidir : g_datdir;
    if (d.empty()) return "";
    if (d.back() != '/') d += '/';
    return d + "drawset.cfg";
}

#define FLAGS(X) X(visible) X(xingzuolianxian) X(xingzuotuxing) X(zhongwenming) X(bianhao) X(xinxingxingming) \
    X(shenkong) X(xsjjbz) X(xxns) X(mxy) X(kdw) X(mlt) X(xdgljj) X(drawnosel)
#define INTS(X) X(chinesexz) X(shuiyin) X(xztxld) X(fdbs)

static void savesettings() {
    std::string f = setfile();
    if (f.empty()) return;
    std::ofstream o(f);
#define W(n) o << #n << ' ' << (int) g_set.n << '\n';
    FLAGS(W) INTS(W)
#undef W
    for (int i = 0; i < OPTCOUNT; i++) o << "opt" << i << ' ' << (int) g_optb[i] << ' ' << g_optv[i] << '\n';
}

static void loadsettings() {
    std::ifstream in(setfile());
    std::string k;
    long v;
    while (in >> k >> v) {
#define R(n) if (k == #n) g_set.n = (decltype(g_set.n)) v;
        FLAGS(R) INTS(R)
#undef R
        if (k.compare(0, 3, "opt") == 0) {
            int i = atoi(k.c_str() + 3);
            long c = 0;
            in >> c;
            if (i >= 0 && i < OPTCOUNT) { g_optb[i] = v != 0; g_optv[i] = (int) c; }
        }
    }
}

#define BOOLPAIR(cls, n) \
    extern "C" JNIEXPORT jboolean JNIF(cls, getdrawset##n##JNI)(JNIEnv *, jobject) { return g_set.n; } \
    extern "C" JNIEXPORT jboolean JNIF(cls, setdrawset##n##JNI)(JNIEnv *, jobject, jboolean b) { \
        g_set.n = b; savesettings(); return true; }
#define INTPAIR(cls, n) \
    extern "C" JNIEXPORT jint JNIF(cls, getdrawset##n##JNI)(JNIEnv *, jobject) { return g_set.n; } \
    extern "C" JNIEXPORT jboolean JNIF(cls, setdrawset##n##JNI)(JNIEnv *, jobject, jint v) { \
        g_set.n = v; savesettings(); return true; }

#define SETFLAGS(X) X(bianhao) X(kdw) X(mlt) X(mxy) X(shenkong) X(xdgljj) X(xingzuolianxian) X(xingzuotuxing) \
    X(xinxingxingming) X(xsjjbz) X(xxns) X(zhongwenming)
#define SETB(n) BOOLPAIR(SetActivity, n)
SETFLAGS(SETB)
INTPAIR(SetActivity, xztxld)
INTPAIR(SetActivity, fdbs)
INTPAIR(CSet2Activity, chinesexz)
INTPAIR(MainActivity, chinesexz)
INTPAIR(MainActivity, shuiyin)
INTPAIR(SysetActivity, shuiyin)
BOOLPAIR(MainActivity, visible)
BOOLPAIR(MainActivity, drawnosel)

extern "C" JNIEXPORT jboolean JNIF(VipActivity, setdrawsetshuiyinJNI)(JNIEnv *, jobject, jint v) {
    g_set.shuiyin = v; savesettings(); return true;
}

// Both low bits of chinesexz: the two kinds of Chinese constellations are shown in turn.
extern "C" JNIEXPORT jboolean JNIF(MainActivity, getisjiangexschinesexzJNI)(JNIEnv *, jobject) {
    return (g_set.chinesexz & 3) == 3;
}

extern "C" JNIEXPORT void JNIF(MainActivity, setvipvalueJNI)(JNIEnv *, jobject, jint v) { g_vipvalue = v; }

extern "C" JNIEXPORT void JNIF(MainActivity, setshuiyintextJNI)(JNIEnv *env, jobject, jbyteArray b) {
    g_shuiyintext = fromgbk(env, b);
}

const char *WJHSHUIYIN = "星空识别 标注";

extern "C" JNIEXPORT jstring JNIF(SysetActivity, getwjhshuiyinJNI)(JNIEnv *env, jobject) {
    return env->NewStringUTF(WJHSHUIYIN);
}

extern "C" JNIEXPORT jstring JNIF(MainActivity, qushuiyinstringFromJNI)(JNIEnv *env, jobject) {
    if (g_vipvalue == 1 || g_vipvalue == 2)
        return env->NewStringUTF("VIP用户可以在水印设置中修改或关闭水印");
    return env->NewStringUTF("未激活VIP的照片带有水印，激活VIP后可以去掉水印");
}

extern "C" JNIEXPORT void JNIF(MainActivity, setxsfwJNI)(JNIEnv *env, jobject, jintArray a, jint count) {
    g_xsfw.clear();
    if (a == nullptr || count <= 0) return;
    int n = std::min((int) env->GetArrayLength(a), count * 2);
    g_xsfw.resize(n);
    env->GetIntArrayRegion(a, 0, n, g_xsfw.data());
}

extern "C" JNIEXPORT void JNIF(MainActivity, setnowdatetimeJNI)(JNIEnv *env, jobject, jstring s) {
    g_nowdatetime = jstr(env, s);
}

extern "C" JNIEXPORT void JNIF(MainActivity, setwaidirJNI)(JNIEnv *env, jobject, jstring s) {
    g_waidir = jstr(env, s);
}

extern "C" JNIEXPORT jboolean JNIF(MainActivity, checkCPU)(JNIEnv *, jobject) { return true; }

extern "C" JNIEXPORT jint JNIF(MainActivity, getmaxjiaojuJNI)(JNIEnv *, jobject) { return 200; }
extern "C" JNIEXPORT jint JNIF(JiaojuActivity, getmaxjiaojuJNI)(JNIEnv *, jobject) { return 200; }

extern "C" JNIEXPORT jint JNIF(VipSetActivity, getoptionscountJNI)(JNIEnv *, jobject) { return OPTCOUNT; }

// Labels as equal-width GBK slots, padded with spaces.
extern "C" JNIEXPORT jbyteArray JNIF(VipSetActivity, getoptionscsJNI)(JNIEnv *env, jobject) {
    std::vector<std::vector<jbyte>> slots;
    size_t w = 0;
    for (const Option &o : OPTIONS) {
        jbyteArray b = togbk(env, o.label);
        std::vector<jbyte> v(env->GetArrayLength(b));
        env->GetByteArrayRegion(b, 0, v.size(), v.data());
        w = std::max(w, v.size());
        slots.push_back(v);
    }
    std::vector<jbyte> all;
    for (auto &v : slots) { v.resize(w, ' '); all.insert(all.end(), v.begin(), v.end()); }
    jbyteArray r = env->NewByteArray(all.size());
    env->SetByteArrayRegion(r, 0, all.size(), all.data());
    return r;
}

static jbooleanArray boolarray(JNIEnv *env, const bool *b) {
    jboolean t[OPTCOUNT];
    for (int i = 0; i < OPTCOUNT; i++) t[i] = b[i];
    jbooleanArray r = env->NewBooleanArray(OPTCOUNT);
    env->SetBooleanArrayRegion(r, 0, OPTCOUNT, t);
    return r;
}

extern "C" JNIEXPORT jbooleanArray JNIF(VipSetActivity, getoptionsbJNI)(JNIEnv *env, jobject) {
    return boolarray(env, g_optb);
}

extern "C" JNIEXPORT jbooleanArray JNIF(VipSetActivity, getoptionsbdefaultJNI)(JNIEnv *env, jobject) {
    bool d[OPTCOUNT];
    for (int i = 0; i < OPTCOUNT; i++) d[i] = OPTIONS[i].def;
    return boolarray(env, d);
}

extern "C" JNIEXPORT jintArray JNIF(VipSetActivity, getoptionsvJNI)(JNIEnv *env, jobject) {
    jintArray r = env->NewIntArray(OPTCOUNT);
    env->SetIntArrayRegion(r, 0, OPTCOUNT, g_optv);
    return r;
}

extern "C" JNIEXPORT jboolean JNIF(VipSetActivity, setoptionsbJNI)(JNIEnv *env, jobject, jbooleanArray a) {
    if (a == nullptr) return false;
    jboolean t[OPTCOUNT];
    int n = std::min((int) env->GetArrayLength(a), OPTCOUNT);
    env->GetBooleanArrayRegion(a, 0, n, t);
    for (int i = 0; i < n; i++) g_optb[i] = t[i];
    savesettings();
    return true;
}

extern "C" JNIEXPORT jboolean JNIF(VipSetActivity, setoptionsvJNI)(JNIEnv *env, jobject, jintArray a) {
    if (a == nullptr) return false;
    int n = std::min((int) env->GetArrayLength(a), OPTCOUNT);
    env->GetIntArrayRegion(a, 0, n, g_optv);
    savesettings();
    return true;
}

// ---------- EXIF of a JPEG file ----------

struct Exif { std::string datetimeoriginal, datetime; double focal = 0, focal35 = 0; };

static Exif readexif(const std::string &path) {
    Exif e;
    std::ifstream f(path, std::ios::binary);
    std::vector<unsigned char> d((std::istreambuf_iterator<char>(f)), std::istreambuf_iterator<char>());
    if (d.size() < 4 || d[0] != 0xFF || d[1] != 0xD8) return e;
    size_t p = 2;
    while (p + 4 <= d.size() && d[p] == 0xFF) {
        int marker = d[p + 1];
        size_t len = (d[p + 2] << 8) | d[p + 3];
        if (marker == 0xDA || marker == 0xD9) break;
        if (marker == 0xE1 && p + 10 <= d.size() && memcmp(&d[p + 4], "Exif\0\0", 6) == 0) {
            size_t t = p + 10, end = std::min(d.size(), p + 2 + len);
            bool le = d[t] == 'I';
            auto u16 = [&](size_t o) -> unsigned { if (t + o + 2 > end) return 0;
                return le ? d[t + o] | d[t + o + 1] << 8 : d[t + o] << 8 | d[t + o + 1]; };
            auto u32 = [&](size_t o) -> unsigned long { if (t + o + 4 > end) return 0;
                return le ? (unsigned long) u16(o) | (unsigned long) u16(o + 2) << 16
                          : (unsigned long) u16(o) << 16 | u16(o + 2); };
            auto str = [&](size_t o, unsigned long n) { std::string s;
                for (unsigned long i = 0; i < n && t + o + i < end && d[t + o + i]; i++) s += (char) d[t + o + i];
                return s; };
            unsigned long exififd = 0;
            for (int pass = 0; pass < 2; pass++) {
                unsigned long ifd = pass == 0 ? u32(4) : exififd;
                if (ifd == 0) break;
                unsigned n = u16(ifd);
                for (unsigned i = 0; i < n; i++) {
                    size_t en = ifd + 2 + i * 12;
                    unsigned tag = u16(en), type = u16(en + 2);
                    unsigned long cnt = u32(en + 4), val = u32(en + 8);
                    if (tag == 0x8769) exififd = val;
                    else if (tag == 0x0132) e.datetime = str(cnt > 4 ? val : en + 8, cnt);
                    else if (tag == 0x9003) e.datetimeoriginal = str(cnt > 4 ? val : en + 8, cnt);
                    else if (tag == 0x920A && type == 5 && u32(val + 4)) e.focal = (double) u32(val) / u32(val + 4);
                    else if (tag == 0xA405) e.focal35 = type == 3 ? u16(en + 8) : val;
                }
            }
            break;
        }
        p += 2 + len;
    }
    return e;
}

extern "C" JNIEXPORT jstring JNIF(MainActivity, getDateTimeOriginalstringFromJNI)(JNIEnv *env, jobject, jstring path) {
    Exif e = readexif(jstr(env, path));
    return env->NewStringUTF(e.datetimeoriginal.empty() ? e.datetime.c_str() : e.datetimeoriginal.c_str());
}

extern "C" JNIEXPORT jfloat JNIF(MainActivity, getfocallengthYFromJNI)(JNIEnv *env, jobject, jstring path) {
    return readexif(jstr(env, path)).focal;
}

extern "C" JNIEXPORT jfloat JNIF(MainActivity, get35mmfocallengthYFromJNI)(JNIEnv *env, jobject, jstring path) {
    return readexif(jstr(env, path)).focal35;
}

// ---------- date-time strings ----------

struct DT { int y, mo, d, h, mi, s; };

static bool leap(int y) {   // Gregorian from 1583, Julian before
    if (y > 1582) return (y % 4 == 0 && y % 100 != 0) || y % 400 == 0;
    return ((y % 4) + 4) % 4 == 0;
}

static int monthdays(int y, int m) {
    static const int md[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    return m == 2 && leap(y) ? 29 : md[m - 1];
}

// "YYYY-MM-DD HH:MM:SS" or EXIF "YYYY:MM:DD HH:MM:SS", B.C. years as "B.C.-YYYY-..." (astronomical year 1-YYYY).
static bool parsedt(const std::string &in, DT &t) {
    std::string s = in;
    bool bc = s.compare(0, 5, "B.C.-") == 0;
    if (bc) s = s.substr(5);
    const char *pat = "dddd?dd?dd dd:dd:dd";
    if (s.size() != strlen(pat)) return false;
    for (size_t i = 0; i < s.size(); i++) {
        if (pat[i] == 'd' ? !isdigit((unsigned char) s[i]) : pat[i] == '?' ? s[i] != s[4] : s[i] != pat[i]) return false;
    }
    if (s[4] != '-' && s[4] != ':') return false;
    t = {atoi(s.c_str()), atoi(s.c_str() + 5), atoi(s.c_str() + 8), atoi(s.c_str() + 11), atoi(s.c_str() + 14), atoi(s.c_str() + 17)};
    if (bc) t.y = 1 - t.y;
    return t.mo >= 1 && t.mo <= 12 && t.d >= 1 && t.d <= monthdays(t.y, t.mo) && t.h < 24 && t.mi < 60 && t.s < 60;
}

static std::string fmtdt(const DT &t) {
    char b[40];
    if (t.y <= 0) snprintf(b, sizeof b, "B.C.-%04d-%02d-%02d %02d:%02d:%02d", 1 - t.y, t.mo, t.d, t.h, t.mi, t.s);
    else snprintf(b, sizeof b, "%04d-%02d-%02d %02d:%02d:%02d", t.y, t.mo, t.d, t.h, t.mi, t.s);
    return b;
}

std::string FormatDateTime(const std::string &s) {
    DT t;
    if (s.empty() || !parsedt(s, t)) return s;
    return fmtdt(t);
}

extern "C" JNIEXPORT jstring JNIF(MainActivity, FormatDateTimeOriginalstringJNI)(JNIEnv *env, jobject, jstring s) {
    return env->NewStringUTF(FormatDateTime(jstr(env, s)).c_str());
}

extern "C" JNIEXPORT jboolean JNIF(JiaojuActivity, JianchaDateTimeOriginalstringJNI)(JNIEnv *env, jobject, jstring s) {
    DT t;
    std::string v = jstr(env, s);
    return v.compare(0, 4, "B.C.") != 0 && parsedt(v, t);
}

// Julian day of a calendar date and time (Gregorian from 1582-10-15, Julian before).
static double dt2jd(const DT &t) {
    int y = t.y, m = t.mo;
    if (m <= 2) { y--; m += 12; }
    long b = 0;
    if (t.y > 1582 || (t.y == 1582 && (t.mo > 10 || (t.mo == 10 && t.d >= 15)))) {
        long a = (long) floor(y / 100.0);
        b = 2 - a + (long) floor(a / 4.0);
    }
    long day = (long) floor(365.25 * (y + 4716)) + (long) floor(30.6001 * (m + 1)) + t.d + b;
    return day - 1524.5 + (t.h * 3600 + t.mi * 60 + t.s) / 86400.0;
}

static DT jd2dt(double jd) {
    double js = floor(jd * 86400.0 + 0.5);          // whole seconds
    double z = floor((js + 43200.0) / 86400.0);     // day number starting at noon-based JD + 0.5
    long secs = (long) (js + 43200.0 - z * 86400.0);
    long a = (long) z;
    if (z >= 2299161) {
        long al = (long) floor((z - 1867216.25) / 36524.25);
        a = (long) z + 1 + al - (long) floor(al / 4.0);
    }
    long b = a + 1524;
    long c = (long) floor((b - 122.1) / 365.25);
    long d = (long) floor(365.25 * c);
    long e = (long) floor((b - d) / 30.6001);
    DT t;
    t.d = (int) (b - d - (long) floor(30.6001 * e));
    t.mo = (int) (e < 14 ? e - 1 : e - 13);
    t.y = (int) (t.mo > 2 ? c - 4716 : c - 4715);
    t.h = (int) (secs / 3600); t.mi = (int) (secs / 60 % 60); t.s = (int) (secs % 60);
    return t;
}

extern "C" JNIEXPORT jdouble JNIF(mymoniclass, datetimestring2df)(JNIEnv *env, jobject, jstring s) {
    DT t;
    if (!parsedt(jstr(env, s), t)) return 0;
    return dt2jd(t);
}

extern "C" JNIEXPORT jstring JNIF(mymoniclass, df2datetimestring)(JNIEnv *env, jobject, jdouble jd) {
    return env->NewStringUTF(fmtdt(jd2dt(jd)).c_str());
}

// addtype 1: add years, the day clamped to the month's length.
extern "C" JNIEXPORT jstring JNIF(mymoniclass, datetimestringadd)(JNIEnv *env, jobject, jstring s, jint addtype, jint n) {
    DT t;
    std::string v = jstr(env, s);
    if (!parsedt(v, t)) return env->NewStringUTF(v.c_str());
    if (addtype == 1) {
        t.y += n;
        t.d = std::min(t.d, monthdays(t.y, t.mo));
    }
    return env->NewStringUTF(fmtdt(t).c_str());
}

// ---------- the sky ----------

double nowjd() { return time(nullptr) / 86400.0 + 2440587.5; }

bool datetime2jd(const std::string &s, double &jd) {
    DT t;
    if (!parsedt(s, t)) return false;
    jd = dt2jd(t) - ZONE / 24.0;
    return true;
}

void sunradec(double jd, double &ra, double &dec) {
    double n = jd - 2451545.0;
    double L = fmod(280.460 + 0.9856474 * n, 360.0), g = fmod(357.528 + 0.9856003 * n, 360.0) * RAD;
    double lam = (L + 1.915 * sin(g) + 0.020 * sin(2 * g)) * RAD, eps = (23.439 - 0.0000004 * n) * RAD;
    ra = atan2(cos(eps) * sin(lam), cos(lam)) / RAD / 15.0;
    if (ra < 0) ra += 24;
    dec = asin(sin(eps) * sin(lam)) / RAD;
}

void horizontal(double jd, double ra, double dec, double lon, double lat, double &alt, double &az) {
    double gmst = fmod(280.46061837 + 360.98564736629 * (jd - 2451545.0), 360.0);
    double ha = (gmst + lon - ra * 15.0) * RAD;
    double s = sin(lat * RAD) * sin(dec * RAD) + cos(lat * RAD) * cos(dec * RAD) * cos(ha);
    alt = asin(std::max(-1.0, std::min(1.0, s))) / RAD;
    az = atan2(-cos(dec * RAD) * sin(ha), sin(dec * RAD) * cos(lat * RAD) - cos(dec * RAD) * sin(lat * RAD) * cos(ha)) / RAD;
    if (az < 0) az += 360;
}

static double altitude(double jd, double ra, double dec, double lon, double lat) {
    double alt, az;
    horizontal(jd, ra, dec, lon, lat, alt, az);
    return alt;
}

extern "C" JNIEXPORT jfloat JNIF(mymoniclass, getsungaoduJNI)(JNIEnv *env, jobject, jstring s, jint jd_wd, jfloat jd, jfloat wd) {
    if (jd_wd == 1) { g_obsjd = jd; g_obswd = wd; }
    double t, ra, dec;
    if (!datetime2jd(jstr(env, s), t)) t = nowjd();
    sunradec(t, ra, dec);
    return altitude(t, ra, dec, g_obsjd, g_obswd);
}

static std::string trim(const std::string &s) {
    size_t a = s.find_first_not_of(" \t\r\n"), b = s.find_last_not_of(" \t\r\n");
    return a == std::string::npos ? "" : s.substr(a, b - a + 1);
}

static void loadcatalogue(std::istream &in, std::vector<Target> &into) {
    std::string line;
    while (std::getline(in, line)) {
        std::istringstream ls(line);
        Target t;
        if (ls >> t.name >> t.ra >> t.dec) into.push_back(t);
    }
}

std::vector<Target> g_comets;
static long g_cometversion = 0;

// Comet data: first line "HXDAT <format> <version>", then "name ra dec" lines.
static const int HXFORMAT = 1;
static bool readcomets(const std::string &path, int &format, long &version, std::vector<Target> *into) {
    std::ifstream in(path);
    std::string magic;
    if (!(in >> magic >> format >> version) || magic != "HXDAT") return false;
    std::vector<Target> list;
    loadcatalogue(in, list);
    if (list.empty()) return false;
    if (into) *into = list;
    return true;
}

static std::string datpath(const char *name) {
    std::string d = g_datdir;
    if (!d.empty() && d.back() != '/') d += '/';
    return d + name;
}

// Finds a target: "name#XhYm#D°M'" (custom or star-table form), a catalogue or comet name, or "<list name> <name>".
bool findtarget(const std::string &key0, double &ra, double &dec, bool &issun) {
    std::string key = trim(key0);
    issun = false;
    size_t h1 = key.find('#');
    if (h1 != std::string::npos) {
        size_t h2 = key.find('#', h1 + 1);
        if (h2 == std::string::npos) return false;
        int rh = 0, d = 0;
        double rm = 0, dm = 0;
        if (sscanf(key.c_str() + h1 + 1, "%dh%lfm", &rh, &rm) != 2) return false;
        std::string ds = key.substr(h2 + 1);
        bool neg = !ds.empty() && ds[0] == '-';
        if (sscanf(ds.c_str(), "%d", &d) != 1) return false;
        size_t deg = ds.find("°");
        if (deg != std::string::npos) sscanf(ds.c_str() + deg + strlen("°"), "%lf", &dm);
        ra = rh + rm / 60.0;
        dec = neg ? d - dm / 60.0 : d + dm / 60.0;
        return ra >= 0 && ra < 24 && fabs(dec) <= 90;
    }
    if (key == "太阳") { issun = true; return true; }
    for (const std::vector<Target> *list : {&g_catalogue, &g_comets})
        for (const Target &t : *list)
            if (t.name == key) { ra = t.ra; dec = t.dec; return true; }
    size_t sp = key.find(' ');
    if (sp != std::string::npos) return findtarget(key.substr(sp + 1), ra, dec, issun);
    return false;
}

// Altitude of a target now for the observer's place; exactly 0 when it is not found.
static float targetaltitude(JNIEnv *env, jbyteArray b, bool highest) {
    double ra, dec, jd = nowjd();
    bool issun;
    if (!findtarget(fromgbk(env, b), ra, dec, issun)) return 0;
    if (issun) sunradec(jd, ra, dec);
    float a = highest ? 90 - fabs(g_obswd - dec) : altitude(jd, ra, dec, g_obsjd, g_obswd);
    return a == 0 ? 1e-4f : a;
}

extern "C" JNIEXPORT jfloat JNIF(CameraActivity, getdpgdJNI)(JNIEnv *env, jobject, jbyteArray b) { return targetaltitude(env, b, false); }
extern "C" JNIEXPORT jfloat JNIF(GotoActivity, getdpgdJNI)(JNIEnv *env, jobject, jbyteArray b) { return targetaltitude(env, b, false); }
extern "C" JNIEXPORT jfloat JNIF(gotoFragment1, getdpgdJNI)(JNIEnv *env, jobject, jbyteArray b) { return targetaltitude(env, b, false); }
extern "C" JNIEXPORT jfloat JNIF(gotoFragment10, getdpgdJNI)(JNIEnv *env, jobject, jbyteArray b) { return targetaltitude(env, b, false); }
extern "C" JNIEXPORT jfloat JNIF(gotoFragment1, getmaxdpgdJNI)(JNIEnv *env, jobject, jbyteArray b) { return targetaltitude(env, b, true); }
extern "C" JNIEXPORT jfloat JNIF(gotoFragment10, getmaxdpgdJNI)(JNIEnv *env, jobject, jbyteArray b) { return targetaltitude(env, b, true); }

// 1: a valid file newer than the current comet data, -1: valid but of a newer format than this app reads, 0: not usable.
extern "C" JNIEXPORT jint JNIF(MainActivity, checkhxdatJNI)(JNIEnv *env, jobject, jstring path, jstring now) {
    int format;
    long version;
    if (!readcomets(jstr(env, path), format, version, nullptr)) return 0;
    if (format > HXFORMAT) return -1;
    return version > g_cometversion ? 1 : 0;
}

extern "C" JNIEXPORT jstring JNIF(gotoFragment10, gethxdaufilecsFromJNI)(JNIEnv *env, jobject) {
    int format;
    if (!readcomets(datpath("hx.dat"), format, g_cometversion, &g_comets)) g_comets.clear();
    std::string r = std::to_string(g_comets.size()) + "\n";
    for (const Target &t : g_comets) r += t.name + "\n";
    return env->NewStringUTF(r.c_str());
}

extern "C" JNIEXPORT jboolean JNIF(MainActivity, zhunbeiJNI)(JNIEnv *env, jobject thiz) {
    jmethodID m = env->GetMethodID(env->GetObjectClass(thiz), "checkandgetdatdir", "()Ljava/lang/String;");
    jstring dir = (jstring) env->CallObjectMethod(thiz, m);
    if (jcheck(env)) return false;
    g_datdir = jstr(env, dir);
    loadsettings();
    g_catalogue.clear();
    std::ifstream xs(datpath("xs.dat"));
    loadcatalogue(xs, g_catalogue);
    int format;
    if (!readcomets(datpath("hx.dat"), format, g_cometversion, &g_comets)) { g_comets.clear(); g_cometversion = 0; }
    return !g_catalogue.empty();
}

// ---------- crop factors ----------

extern "C" JNIEXPORT jfloat JNIF(MainActivity, getjjxsYFromJNI)(JNIEnv *env, jobject, jstring make, jstring model) {
    static const struct { const char *make, *model; float f; } T[] = {
        {"CANON", "EOS 80D", 1.6f}, {"CANON", "EOS 5D", 1.0f}, {"NIKON", "D7500", 1.5f}, {"NIKON", "D850", 1.0f},
        {"SONY", "ILCE-6400", 1.5f}, {"SONY", "ILCE-7", 1.0f}, {"OLYMPUS", "E-M10", 2.0f}, {"PANASONIC", "DC-GH5", 2.0f},
        {"XIAOMI", "MI 9", 6.0f}, {"HUAWEI", "ELE-AL00", 5.6f},
    };
    std::string mk = jstr(env, make), md = jstr(env, model);
    for (const auto &t : T)
        if (mk.find(t.make) != std::string::npos && md.find(t.model) != std::string::npos) return t.f;
    return 0;
}

// ---------- pixels ----------

bool bitmappixels(JNIEnv *env, jobject bmp, std::vector<jint> &px, int &w, int &h, bool set) {
    jclass c = env->GetObjectClass(bmp);
    if (!set) {
        w = env->CallIntMethod(bmp, env->GetMethodID(c, "getWidth", "()I"));
        h = env->CallIntMethod(bmp, env->GetMethodID(c, "getHeight", "()I"));
        px.resize((size_t) w * h);
    }
    jintArray a = env->NewIntArray(w * h);
    if (jcheck(env) || a == nullptr) return false;
    jmethodID m = env->GetMethodID(c, set ? "setPixels" : "getPixels", "([IIIIIII)V");
    if (set) env->SetIntArrayRegion(a, 0, w * h, px.data());
    env->CallVoidMethod(bmp, m, a, 0, w, 0, 0, w, h);
    if (jcheck(env)) return false;
    if (!set) env->GetIntArrayRegion(a, 0, w * h, px.data());
    env->DeleteLocalRef(a);
    return true;
}

extern "C" JNIEXPORT jboolean JNIF(MainActivity, chulipngtoumingJNI)(JNIEnv *env, jobject, jobject bmp, jint alpha) {
    std::vector<jint> px;
    int w, h;
    if (bmp == nullptr || !bitmappixels(env, bmp, px, w, h, false)) return false;
    for (jint &p : px) {
        unsigned a = ((unsigned) p >> 24) * alpha / 255;
        p = (jint) ((a << 24) | ((unsigned) p & 0xFFFFFF));
    }
    return bitmappixels(env, bmp, px, w, h, true);
}

extern "C" JNIEXPORT jint JNIF(widget_Camera2View, calpjgrayJNI)(JNIEnv *env, jobject, jbyteArray b) {
    if (b == nullptr) return 0;
    jsize n = env->GetArrayLength(b);
    if (n == 0) return 0;
    std::vector<unsigned char> v(n);
    env->GetByteArrayRegion(b, 0, n, (jbyte *) v.data());
    long long sum = 0;
    for (unsigned char c : v) sum += c;
    return (jint) (sum / n);
}

// Planar Y (w*h), then U and V (w/2*h/2 each), into the myandroidbitmap's pixels.
extern "C" JNIEXPORT jboolean JNIF(widget_Camera2View, yuv2rgbJNI)(JNIEnv *env, jobject, jobject mab, jbyteArray b) {
    if (mab == nullptr || b == nullptr) return false;
    jobject bmp = env->GetObjectField(mab, env->GetFieldID(env->GetObjectClass(mab), "bmp", "Landroid/graphics/Bitmap;"));
    std::vector<jint> px;
    int w, h;
    if (bmp == nullptr || !bitmappixels(env, bmp, px, w, h, false)) return false;
    size_t ys = (size_t) w * h, cs = (size_t) (w / 2) * (h / 2);
    if ((size_t) env->GetArrayLength(b) < ys + 2 * cs) return false;
    std::vector<unsigned char> v(ys + 2 * cs);
    env->GetByteArrayRegion(b, 0, v.size(), (jbyte *) v.data());
    auto clamp = [](double x) { return (int) std::max(0.0, std::min(255.0, x)); };
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            size_t ci = (size_t) std::min(y / 2, h / 2 - 1) * (w / 2) + std::min(x / 2, w / 2 - 1);
            double Y = v[(size_t) y * w + x], U = v[ys + ci] - 128.0, V = v[ys + cs + ci] - 128.0;
            px[(size_t) y * w + x] = (jint) (0xFF000000u | clamp(Y + 1.402 * V) << 16
                                            | clamp(Y - 0.344 * U - 0.714 * V) << 8 | clamp(Y + 1.772 * U));
        }
    return bitmappixels(env, bmp, px, w, h, true);
}
