/*
 * Finds the installed APK path from the Context, reads the APK's key-value extra info through
 * ChannelMapReader, and exposes the value stored under "channel". Every reader starts with
 * getApkPath. readChannelInfo and getChannel split the map into the channel and the remaining
 * entries, held in a ChannelInfo. A missing path, a failed lookup or a null map ends in null
 * rather than an exception.
 */
package template;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

/**
 * Android 渠道信息读取类
 *
 */
public final class ApkChannelReader {

    private ApkChannelReader() {}

    /**
     * 读取 APK 文件中的渠道信息和附加信息。
     *
     * @return 渠道信息和附加信息，包含在 {@link ChannelInfo} 中。
     *         如果发生任何错误，则返回 null。
     */
    @Nullable
    private static ChannelInfo readChannelInfo(@NonNull Context context) {
        String apkPath = getApkPath(context);
        final Map<String, String> extraInfo;
        // The assignment inside the condition runs only when the path is non-empty, so readMap
        // never receives an empty path.
        if (TextUtils.isEmpty(apkPath)
                || (extraInfo = ChannelMapReader.readMap(new File(apkPath))) == null) {
            return null;
        }
        final String channel = extraInfo.get("channel");
        // Removing "channel" leaves only the extra entries for ChannelInfo. This changes the map
        // that readMap returned.
        extraInfo.remove("channel");
        return new ChannelInfo(channel, extraInfo);
    }

    /**
     * 读取 APK 文件中参数名所指定的附加信息的值。
     *
     * @param key 参数名，不能为空。
     * @return 参数名所指定的附加信息的值，如果发生错误则返回 null。
     */
    @Nullable
    private static String readChannelValue(@NonNull Context context, @NonNull String key) {
        String apkPath = getApkPath(context);
        final Map<String, String> extraInfo;
        if (TextUtils.isEmpty(apkPath)) {
            extraInfo = null;
        } else {
            extraInfo = ChannelMapReader.readMap(new File(apkPath));
        }
        // A key absent from the map and a failed read both return null, so callers cannot tell the
        // two apart.
        return extraInfo == null ? null : extraInfo.get(key);
    }

    /**
     * 获取 APK 文件中的所有附加信息，包括渠道。
     *
     * @return APK 文件中的所有附加信息，包括渠道，如果为空或发生错误，则返回 null。
     */
    @Nullable
    private static Map<String, String> readChannelMap(@NonNull Context context) {
        String apkPath = getApkPath(context);
        return TextUtils.isEmpty(apkPath)
                ? null
                : ChannelMapReader.readMap(new File(apkPath));
    }

    /**
     * Any Throwable from getApplicationInfo is swallowed and gives null. sourceDir is the path of
     * the APK the app was installed from.
     */
    @Nullable
    private static String getApkPath(@NonNull Context context) {
        String apkPath = null;
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo == null) {
                return null;
            }
            apkPath = appInfo.sourceDir;
        } catch (Throwable ignored) {
        }
        return apkPath;
    }

    /**
     * 获取渠道号
     */
    @Nullable
    public static String getChannel(@NonNull Context context) {
        String apkPath = getApkPath(context);
        ChannelInfo channelInfo = null;
        String channel = null;
        final Map<String, String> extraInfo;
        // Null is returned when the path is empty or the map is null. A map without a "channel"
        // key still builds a ChannelInfo, but its channel is null, so the result is null as well.
        if (!TextUtils.isEmpty(apkPath) && (extraInfo = ChannelMapReader.readMap(new File(apkPath))) != null) {
            channel = extraInfo.get("channel");
            extraInfo.remove("channel");
            channelInfo = new ChannelInfo(channel, extraInfo);
        }
        if(channelInfo == null){
            return null;
        }
        return channelInfo.mChannel;
    }

    /**
     * 获取渠道号
     */
    @Nullable
    private static String getChannelFallback(@NonNull Context context) {
        String apkPath = getApkPath(context);
        ChannelInfo channelInfo = null;
        String channel = null;
        final Map<String, String> extraInfo;
        // Same steps as getChannel, so it gives the same result for the same APK.
        if (!TextUtils.isEmpty(apkPath) && (extraInfo = ChannelMapReader.readMap(new File(apkPath))) != null) {
            channel = extraInfo.get("channel");
            extraInfo.remove("channel");
            channelInfo = new ChannelInfo(channel, extraInfo);
        }
        if(channelInfo == null){
            return null;
        }
        return channelInfo.mChannel;
    }

}
