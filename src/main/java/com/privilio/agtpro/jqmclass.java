/*
 * Builds a device identifier string from three parts: a source letter, 32 hex characters hashed
 * from the Android ID (or a stored random UUID when that ID is rejected), and 16 hex characters
 * from a salted hash of manufacturer and model. The static jqmtype carries which source was used
 * from getUniqueIdentifier to getjqm, so the device hash has to be computed before the letter is
 * chosen.
 */
package com.privilio.agtpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

class jqmclass {
    private static final String TAG = "jqmclass";
    private static final String PREF_UNIQUE_ID = "unique_id";
    private static final String PREF_DEVICE_ID = "device_id_prefs";
    /**
     * Written as a side effect of getUniqueIdentifier and read by getjqm; because it is static,
     * concurrent calls share it.
     */
    private static int jqmtype=0;//0 android id, 1 uuid

    /**
     * The result is 1 + 32 + 16 = 49 characters, for example "a" followed by the two hex strings.
     * It returns null if either hash fails.
     */
    public static String getjqm(Context  context){
        // 获取设备哈希值
        String deviceHash = getDeviceHash(context);

        // 获取匿名化设备分类
        String anonymizedDeviceClass = getAnonymizedDeviceClass();

        if (deviceHash == null || anonymizedDeviceClass == null) {
            return null;
        }

        // This runs after getDeviceHash so that jqmtype reflects this call's source; any value
        // other than 0 or 1 yields "e".
        String jqm;
        if(jqmtype==0)
            jqm="a";
        else if(jqmtype==1)
            jqm="u";
        else
            jqm="e";
        jqm+=deviceHash+anonymizedDeviceClass;

        Log.d(TAG, deviceHash);
        Log.d(TAG, anonymizedDeviceClass);
        Log.d(TAG, jqm);

        return jqm;
    }
    /**
     * 获取设备的哈希值
     * @param context 应用上下文
     * @return 设备唯一标识的SHA-256哈希值（前16字节）
     */
    public static String getDeviceHash(Context context) {
        // Returns 32 lowercase hex characters, or null if SHA-256 is unavailable.
        String uniqueId = getUniqueIdentifier(context);
        Log.d(TAG, uniqueId);
        return calculateSHA256(uniqueId);
    }

    /**
     * 获取唯一标识符
     * @param context 应用上下文
     * @return 设备唯一标识
     */
    private static String getUniqueIdentifier(Context context) {
        // 尝试获取Android ID
        String androidId = getAndroidId(context);

        // 验证Android ID是否有效
        if (isValidAndroidId(androidId)) {
            // The source prefix keeps an Android ID and a UUID that happen to be equal from
            // hashing the same way.
            jqmtype=0;
            return "ANDROID_ID_" + androidId;
        }

        // 第二种：获取持久化的UUID
        jqmtype=1;
        return getOrCreatePersistentUUID(context);
    }

    /**
     * 获取Android ID
     */
    private static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.e(TAG, "获取Android ID失败", e);
            return null;
        }
    }

    /**
     * Android ID有效性检查
     */
    private static boolean isValidAndroidId(String androidId) {
        return androidId != null
                && !androidId.isEmpty()
                && !androidId.equals("9774d56d682e549c") // 已知的共享ID
                && !androidId.matches("0+"); // 排除全0ID
    }

    /**
     * 获取或创建持久化的UUID
     */
    private static String getOrCreatePersistentUUID(Context context) {
        // 使用SharedPreferences持久化存储
        SharedPreferences prefs = context.getSharedPreferences(PREF_DEVICE_ID, Context.MODE_PRIVATE);
        // Generated once and stored, so later calls return the same value for as long as those
        // preferences exist.
        String uniqueId = prefs.getString(PREF_UNIQUE_ID, null);

        if (uniqueId == null) {
            // 生成新的UUID并存储
            uniqueId = "UUID_" + UUID.randomUUID().toString();
            // apply writes asynchronously, but the new value is returned immediately either way.
            context.getSharedPreferences(PREF_DEVICE_ID, Context.MODE_PRIVATE)
                    .edit()
                    .putString(PREF_UNIQUE_ID, uniqueId)
                    .apply();
        }

        return uniqueId;
    }

    /**
     * 计算输入字符串的SHA-256哈希值
     * @param input 输入字符串
     * @return SHA-256哈希值前16字节的十六进制表示
     */
    private static String calculateSHA256(String input) {
        if (input == null || input.isEmpty()) {
            return "invalid_input";
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // getBytes uses the default charset.
            byte[] hash = digest.digest(input.getBytes());
            // 将字节数组转换为十六进制字符串
            StringBuilder hexString = new StringBuilder();
            // Keeps 16 of the 32 digest bytes. "%02x" prints a negative byte unsigned, so -1
            // becomes "ff".
            for (int i=0;i<16; i++)  {
                String hex = String.format("%02x", hash[i]);
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "SHA-256算法不可用", e);
            return null;
        }
    }

    /**
     * 获取基础设备信息
     * @return 设备基本信息字符串
     */
    public static String getBasicDeviceInfo() {
        StringBuilder info = new StringBuilder();
        info.append(Build.MANUFACTURER).append(" ");
        info.append(Build.MODEL);
        return info.toString();
    }

    /**
     * 获取匿名化后的设备类别
     * 这是调用哈希函数的入口
     */
    public static String getAnonymizedDeviceClass() {
        // 获取原始设备信息
        String rawDeviceClass =
                Build.MANUFACTURER + " " +
                        Build.MODEL;
        Log.d("Vip",rawDeviceClass);

        // 应用APP特定的盐值进行哈希
        return hashWithSalt(rawDeviceClass);
    }

    /**
     * 使用加盐方式对字符串进行哈希
     */
    private static String hashWithSalt(String input) {
        try {
            // APP特定的盐值
            String salt="ASDFGHJKL123456789agtL123456789ASDFGHJK";
            // 拼接盐值
            String saltedInput = input + salt;
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(saltedInput.getBytes());
            // 转换为十六进制字符串（前8字节）
            StringBuilder hexString = new StringBuilder();
            for (int i=0;i<8; i++) {
                String hex = String.format("%02x", hash[i]);
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
