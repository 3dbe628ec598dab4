/*
 * String helpers for the last path segment and for masking Chinese characters.
 */
package com.galsatec.hub.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils2 {
    public static String getFileName(String path) {
        int lastSlash = path.lastIndexOf("/");
        int lastDot = path.lastIndexOf(".");
        // A slash and a dot may appear anywhere in the path: "/a/b.txt" gives "b.txt", "/a.d/c"
        // gives "c", and "b.txt" gives null.
        if (lastSlash != -1 && lastDot != -1) {
            return path.substring(lastSlash + 1);
        } else {
            return null;
        }
    }

    public static String replaceChinese(String msg, String replacement) {
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = pattern.matcher(msg);
        if(m.find()) {
            msg = m.replaceAll(replacement);
        }
        return msg;
    }
}
