/*
 * Stand-in for the app's EaseUI constants (no registry serves EaseUI): the message attribute keys
 * for the sender's head photo and nickname.
 */
package com.easemob.easeui.common;

public class Commons {
    public static final String EaseUiHeadPhoto = "EaseUiHeadPhoto";
    public static final String EaseUiNickName = "EaseUiNickName";
}
