// State and helpers shared by the app's native library (native-lib.cpp) and the engine stand-in (stubs/engine.cpp).
#pragma once
#include <jni.h>
#include <string>
#include <vector>

#define JNIF(cls, name) JNICALL Java_com_privilio_agtpro_##cls##_##name

struct Drawset {
    bool visible = true, xingzuolianxian = true, xingzuotuxing = false, zhongwenming = true, bianhao = false,
         xinxingxingming = true, shenkong = true, xsjjbz = false, xxns = false, mxy = false, kdw = false, mlt = false,
         xdgljj = false, drawnosel = false;
    int chinesexz = 0, shuiyin = 0, xztxld = 50, fdbs = 1;
};

extern Drawset g_set;
extern int g_vipvalue;
extern std::string g_shuiyintext;      // watermark text, UTF-8
extern std::string g_nowdatetime;      // "YYYY-MM-DD HH:MM:SS" from setnowdatetimeJNI
extern std::vector<int> g_xsfw;        // display range, x,y pairs

std::string jstr(JNIEnv *env, jstring s);                    // "" for null
std::string fromgbk(JNIEnv *env, jbyteArray b);               // GBK bytes to UTF-8, "" for null
std::string FormatDateTime(const std::string &s);            // "YYYY-MM-DD HH:MM:SS" or ""
bool jcheck(JNIEnv *env);                                     // clears and reports a pending Java exception
// Reads (set false: also w, h) or writes a Bitmap's ARGB pixels through getPixels/setPixels.
bool bitmappixels(JNIEnv *env, jobject bmp, std::vector<jint> &px, int &w, int &h, bool set);
extern const char *WJHSHUIYIN;                               // the watermark text of a user without VIP

struct Target { std::string name; double ra, dec; };          // ra in hours, dec in degrees
extern std::vector<Target> g_catalogue, g_comets;             // assets xs.dat and files/hx.dat
double nowjd();
bool datetime2jd(const std::string &s, double &jd);           // "YYYY-MM-DD HH:MM:SS" in UTC+8 to a Julian day
void sunradec(double jd, double &ra, double &dec);            // ra in hours, dec in degrees
// Altitude and azimuth (from north through east) in degrees of ra, dec for a place at a Julian day.
void horizontal(double jd, double ra, double dec, double lon, double lat, double &alt, double &az);
// A target by name as the navigation screens give it; issun for the Sun, whose place the caller computes.
bool findtarget(const std::string &key, double &ra, double &dec, bool &issun);
