/*
 * Static helpers for setup and logging. initMode reads the TQ_debugMode manifest meta-data value
 * and hands the result to setDebugMode. setDebugMode first calls setLogDebug, which reads UQMODE.
 * So each initMode call writes both the "DebugMode" and the "LogDebugMode" preferences, and sets
 * UPayGameSDK.isUQLogMode. The other helpers format the default time zone's raw offset as a GMT
 * string and add an "SI-" prefix to an order's notice URL.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.util.TimeZone;

public class UPayGameUtils {

    /**
     * Pads with zeros on the left up to width, for example width 2 and number 5 gives "05". A
     * number with more digits than width is appended whole, with no padding.
     */
    private static void appendNumber(StringBuilder builder, int width, int number) {
        String integerString = Integer.toString(number);
        for (int i = 0; i < width - integerString.length(); i++) {
            builder.append('0');
        }
        builder.append(integerString);
    }

    private static String createGmtOffsetString(boolean includeGmt,
                                                boolean includeMinuteSeparator, int offsetMillis) {
        // Integer division drops any part of a minute. The sign is then split off so that the
        // hours and minutes below are never negative. For example, 19800000 ms is 330 minutes,
        // giving "GMT+05:30", and -12600000 ms gives "GMT-03:30".
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        // A capacity of 9 fits the longest output, "GMT+hh:mm".
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    public static String getCurrentTimeZone() {
        // getRawOffset leaves out daylight saving, so the string shows the zone's standard offset.
        // The returned text also carries the marker words around the offset.
        TimeZone tz = TimeZone.getDefault();
        String currentTimeZone = "USDK**时区" + "    ";
        currentTimeZone += createGmtOffsetString(true, true,
                tz.getRawOffset())
                + "  USDK**时区";
        LogHelper.out("UPayGameUtils-->getCurrentTimeZone-->USDK当前时区=",
                currentTimeZone);
        return currentTimeZone;
    }

    public static void initMode(Context context) {
        // The meta-data is looked up twice. Debug mode is switched on only when the value is
        // present and is a Boolean true.
        if (UPayGameChannelHelper.getMetaDataValue(context, "TQ_debugMode") != null) {
            try {
                boolean state = (Boolean) UPayGameChannelHelper.getMetaDataValue(context,
                        "TQ_debugMode");
                if (state) {
                    LogHelper.out("UPayGameSDK>---initApplication>---initApplication>---devuser",
                            "0>>>>>" + state);
                    setDebugMode(context, true);
                    LogHelper.out("UPayGameSDK>---initApplication>---initApplication>--- 设置debug模式",
                            "测试环境开始");
                } else {
                    LogHelper.out("UPayGameSDK>---initApplication>---initApplication>---devuser",
                            "1>>>>>" + state);
                    setDebugMode(context, false);
                    LogHelper.out("UPayGameSDK>---initApplication>---initApplication>--- 设置debug模式",
                            "线上环境开始");
                }
                LogHelper.out("UPayGameSDK>---initApplication>---initApplication>---devuser  debugMode",
                        state + "");
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.out("UPayGameSDK>---initApplication>---devuser", "2>>>>>exception");
                setDebugMode(context, false);
                LogHelper.out("UPayGameSDK>---initApplication>---upay 异常设置debug模式",
                        "线上环境开始");
            }
        } else {
            LogHelper.out("UPayGameSDK>---initApplication>---devuser", "3>>>>>false");
            setDebugMode(context, false);
            LogHelper.out("UPayGameSDK>---initApplication>---upay 设置debug模式",
                    "线上环境开始");
        }
    }

    /**
     * Changes the given order in place and returns that same object. The prefix is added at most
     * once: "abc" becomes "SI-abc", and "SI-abc" stays unchanged. The notice URL must not be null.
     */
    public static UserOrder resetNoticeUrl(UserOrder rechargeOrder) {
        String noticeUrl = rechargeOrder.getNoticeUrl();
        if (!noticeUrl.startsWith("SI-")) {
            rechargeOrder.setNoticeUrl("SI-" + noticeUrl);
        }
        return rechargeOrder;
    }

    private static void setDebugMode(Context context, boolean flag) {
        try {
            // The log flag is set before anything else, so the logging calls below already follow
            // the UQMODE setting.
            setLogDebug(context);
            LogHelper.out("UPayGameSDK>---setDebugMode>---", "SDK 游戏setDebugMode启动");
            SharedPreferences sharedPreferences;
            sharedPreferences = context.getSharedPreferences("DebugMode",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("DebugMode", flag);
            // commit writes the value synchronously, so the stored mode is in place before the URL
            // for that mode is logged.
            editor.commit();
            //judge debugMode
            LogHelper.out("UPayGameSDK>---setDebugMode>---UPay debugMode===", flag);
            if (!flag) {
                LogHelper.out("UPayGameSDK>---setDebugMode>---setDebugMode(Context context, boolean flag)>"
                                + "---usdkOnline===",
                        UPayGameChannelHelper.getUsdkUrlOnline(context));
            } else {
                LogHelper.out("UPayGameSDK>---setDebugMode>---setDebugMode(Context context, boolean flag)>---usdkTest===",
                        UPayGameChannelHelper.getUsdkUrlTest(context));
            }
            LogHelper.out("UPayGameSDK>---setDebugMode>--- 设置debug模式", "结束");
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.out("UPayGameSDK>---setDebugMode>--- 设置debug模式", "结束：出现异常");
        }
    }

    /**
     * 根据元数据 UQMODE 设置日志调试模式：值为0时为true，否则（或缺失、异常时）为false
     *
     * @param context
     */
    private static void setLogDebug(Context context) {
        // The value is cast to Integer below. A value of any other type falls into the catch,
        // which treats it like a missing value.
        Object uqMode = UPayGameChannelHelper.getMetaDataValue(context, "UQMODE");
        SharedPreferences.Editor editor = context.getSharedPreferences("LogDebugMode",
                Context.MODE_PRIVATE).edit();
        if (uqMode == null) {
            // In every branch the static flag and the stored preference get the same value.
            UPayGameSDK.isUQLogMode = false;
            editor.putBoolean("LogDebugMode", false);
        } else {
            try {
                int state = (Integer) uqMode;
                if (state == 0) {
                    UPayGameSDK.isUQLogMode = true;
                    editor.putBoolean("LogDebugMode", true);
                } else {
                    UPayGameSDK.isUQLogMode = false;
                    editor.putBoolean("LogDebugMode", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                UPayGameSDK.isUQLogMode = false;
                editor.putBoolean("LogDebugMode", false);
            }
        }

        // One commit covers whichever branch ran.
        editor.commit();
    }
}
