/*
 * Builds the flat header map sent with each report: device ID and MAC from DeviceInfo, brand,
 * model, OS name and release, a root flag, API level and a carrier label. It also adds the app key
 * and channel from AgentConfig, package name, app label and version name, the user ID and two
 * fixed SDK identifiers. Keys are short codes such as DI, DM and AV. One try block covers
 * everything from the carrier through the app version; a failure at any step there skips the rest
 * of the block and blanks AK and AC. The device entries before the block, and AUI, SDKVC and SDKV
 * after it, are always present.
 */
package com.lorvatec.monitor.report;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lorvatec.monitor.AgentConfig;
import com.lorvatec.monitor.util.DeviceInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ReportParamsBuilder {

    private static ReportParamsBuilder instance = null;

    /**
     * Lazily created singleton; it keeps no state, so one instance serves every context.
     */
    public static synchronized ReportParamsBuilder getInstance() {

        if (instance == null) {
            instance = new ReportParamsBuilder();
        }
        return instance;
    }

    /**
     * Picks a label by the prefix of the subscriber ID. A SecurityException, a null ID or an
     * unmatched prefix all fall back to the same label as the first branch.
     */
    private String getCarrierName(Context context) {

        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // 判断是否获取到IMSI
        String str;
        try {
            str = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            str = null;
        }

        if (str != null) {

            if (str.startsWith("46000") || str.startsWith("46002")) {
                return "移动";
            } else if (str.startsWith("46001")) {
                return "联通";
            } else if (str.startsWith("46003")) {
                return "电信";
            }
        }
        // 未能识别时默认为移动
        return "移动";
    }

    private String getRootFlag() {

        // Returns "1" when an su file exists at either of the two paths checked, else "0"; an
        // exception while checking also yields "0".
        String rootFlag = "0";

        try {
            File suDir = new File("/system/bin/su");

            boolean suBinExists = suDir.exists();

            suDir = new File("/system/xbin/su");

            boolean suXbinExists = suDir.exists();

            if (suBinExists || suXbinExists) {

                rootFlag = "1";
            } else {
                rootFlag = "0";
            }
        } catch (Exception e) {
            return rootFlag;
        }

        return rootFlag;
    }

    /**
     * 功能描述 方法 组装 Request的请求参数
     * 
     * @param context
     * @return 最终Http 请求参数
     */
    public Map buildRequestParams(Context context,String userId) {

        Map headParams = new HashMap();

        headParams.put("DI", DeviceInfo.getDeviceId(context));
        headParams.put("MAC", DeviceInfo.getMacAddress(context));
        headParams.put("DB", Build.BRAND);
        headParams.put("DM", Build.MODEL);
        headParams.put("SN", "Android");
        headParams.put("SV", Build.VERSION.RELEASE);
        headParams.put("IJ", getRootFlag());
        headParams.put("APIL", Build.VERSION.SDK_INT + "");

        String CARR;
        try {
            // getBytes uses the platform default charset, which on Android is UTF-8, so decoding
            // as UTF-8 returns the label unchanged.
            CARR = new String(getCarrierName(context).getBytes(), "utf-8");
            headParams.put("MO", CARR);

            // 获取包名
            headParams.put("PN", "");

            // The result is unused; if the lookup throws, control jumps to the catch and AK and AC
            // are blanked.
            context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // An empty or null AppKey or Channel throws here, so the catch writes empty AK and AC
            // and the app name and version entries are left out.
            if (TextUtils.isEmpty(AgentConfig.AppKey) || TextUtils.isEmpty(AgentConfig.Channel)) {

                throw new Exception("please call the MonitoringAgent initLorvatec method");
            }

            headParams.put("AK", AgentConfig.AppKey);
            headParams.put("AC", AgentConfig.Channel);
            String PackageName = context.getPackageName();
            // An empty package name still produces the APN, AN and AV keys, as empty strings.
            if (PackageName == null || PackageName.equals("")) {

                headParams.put("APN", "");
                headParams.put("AN", "");
                headParams.put("AV", "");
            } else {
                headParams.put("APN", PackageName);
                // AN is the app's visible label from the package manager; AV below is its
                // versionName.
                headParams.put("AN", context.getPackageManager().getPackageInfo(
                        PackageName, 0).applicationInfo.loadLabel(
                        context.getPackageManager()).toString());
                headParams.put("AV", context.getPackageManager().getPackageInfo(
                        PackageName, 0).versionName);
            }

        } catch (Exception e) {
            e.printStackTrace();
            headParams.put("AK", "");
            headParams.put("AC", "");

        }
        // These three are added outside the try, so they are present even when the block above
        // fails; AUI may be null.
        headParams.put("AUI", userId);
        headParams.put("SDKVC", "160524");
        headParams.put("SDKV", "3.0.4.2");
        return headParams;
    }
}
