/*
 * Null-tolerant checks and edits on strings, plus a JSON pretty-printer for logs. The negated
 * checks and replace are built on isEmpty and isBlank, so changing what counts as empty changes
 * them all. replace and substringAfter hand back the input unchanged when it or a needed argument
 * is missing.
 */
package com.galsatec.comm.utils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

/**
 * Null-safe string helpers: null counts as empty, blank means empty or white space only.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        // Null and zero-length text fall through to true. A single non-white-space character, as
        // in " a ", returns false at its index.
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (!Character.isWhitespace(text.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        // Compares the string forms, so a StringBuilder and a String with the same characters are
        // equal. Two nulls are equal; null and non-null are not.
        return a == null ? b == null : b != null && a.toString().equals(b.toString());
    }

    public static boolean equalsIgnoreCase(CharSequence a, CharSequence b) {
        return a == null ? b == null : b != null && a.toString().equalsIgnoreCase(b.toString());
    }

    public static boolean contains(CharSequence text, CharSequence part) {
        return text != null && part != null && text.toString().contains(part);
    }

    public static String defaultString(String text) {
        return text == null ? "" : text;
    }

    public static String trimToEmpty(String text) {
        return text == null ? "" : text.trim();
    }

    public static String replace(String text, String search, String replacement) {
        // An empty search is refused because String.replace would put the replacement between
        // every character, e.g. "abc" with "" and "-" would give "-a-b-c-".
        return isEmpty(text) || isEmpty(search) || replacement == null ? text : text.replace(search, replacement);
    }

    /**
     * The text after the first separator; "" when there is none.
     */
    public static String substringAfter(String text, String separator) {
        if (isEmpty(text) || separator == null) {
            return text;
        }
        int index = text.indexOf(separator);
        // E.g. ("a=b=c", "=") finds index 1 and returns "b=c". An empty separator matches at 0 and
        // returns the whole text.
        return index < 0 ? "" : text.substring(index + separator.length());
    }

    /**
     * JSON text indented for a log; text that is not JSON comes back as it is.
     */
    public static String formatJson(String json) {
        try {
            // serializeNulls keeps null members in the output. A parse failure, such as malformed
            // text, is caught below.
            return new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(JsonParser.parseString(json));
        } catch (RuntimeException e) {
            return json;
        }
    }
}
