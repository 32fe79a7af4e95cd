/*
 * Holds a channel string and an extra-info map, both stored as passed and never reassigned.
 */
package template;

import java.util.Map;

/**
 * 渠道信息：渠道号和其他附加信息
 *
 */
final class ChannelInfo {

    final String mChannel;
    final Map<String, String> mExtraInfo;

    ChannelInfo(String channel, Map<String, String> extraInfo) {
        mChannel = channel;
        mExtraInfo = extraInfo;
    }
}
