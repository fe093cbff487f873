package com.prirozo.conference.video;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Hardware H.264 encoding support of the device.
 */
public class AvcHardEncoder {

    /**
     * True when MediaCodecList has an encoder for video/avc.
     */
    public static boolean IsSupportHardEncode() {
        // This constructor and getCodecInfos need API level 21 or higher.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // MIME types are compared ignoring case; the first match ends the search.
                if (type.equalsIgnoreCase("video/avc")) {
                    return true;
                }
            }
        }
        return false;
    }
}
