/*
 * User testimonials: a list of entries, each with an icon, content and nickname.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 用户心声.
 */
public class UserSoundData {
    public List<UserSoundDataDetail> data;

    public static class UserSoundDataDetail {
        public String icon;
        public String content;
        public String nickname;
    }
}
