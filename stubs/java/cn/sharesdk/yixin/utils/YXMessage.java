// Stand-in for ShareSDK's Yixin cn.sharesdk.yixin.utils.YXMessage (served by no registry).
package cn.sharesdk.yixin.utils;

/**
 * A message Yixin sends to the app. In an intent it travels as the extras KEY_TITLE and
 * KEY_DESCRIPTION.
 */
public class YXMessage {

    public static final String KEY_TITLE = "yx_message_title";
    public static final String KEY_DESCRIPTION = "yx_message_description";

    public String title;
    public String description;
}
