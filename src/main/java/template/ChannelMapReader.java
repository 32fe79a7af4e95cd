/*
 * Turns the JSON text that ApkBlockReader.readString gives for an APK into a flat string map; a
 * null text or a failed parse yields null.
 */
package template;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 读取 APK 签名分块中以 JSON 保存的渠道信息
 *
 */
final class ChannelMapReader {

    private ChannelMapReader() {}

    /**
     * 读取渠道信息的全部键值对，"channel" 也在其中。
     *
     * @return 可修改的映射表；没有该分块或内容不是 JSON 对象时返回 null。
     */
    static Map<String, String> readMap(File apkFile) {
        String json = ApkBlockReader.readString(apkFile);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }
}
