/*
 * Pre-login result: the center's login types, each listing its input Fields. Each Field gives a
 * key, label, hint and secret flag. helpList reuses GjjHomeEntryItemData entries.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 预登录结果:中心的登录方式、各方式要填的项、是否要图形验证码、登录帮助.
 */
public class GjjAccountData {
    public String addressCode;
    public int businessType;
    public String name;
    public boolean needYzm;
    public List<LoginType> loginTypes;
    public List<GjjHomeEntryItemData> helpList;

    public static class LoginType {
        public String type;
        public String name;
        public List<Field> fields;
    }

    public static class Field {
        public String key;
        public String name;
        public String hint;
        public boolean secret;
    }
}
