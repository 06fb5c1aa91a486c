/*
 * Two independent helpers: one orders string pairs by key and one computes an MD5 digest as text.
 * A caller that wants a digest over ordered parameters has to join the sorted entries into a
 * string itself before hashing.
 */
package com.ixvafen.uniplugin_sandpay;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MD5Utils {

    /**
     * 按key的字典序排列待签名的参数
     */
    public static List<Map.Entry<String, String>> sortMap(Map<String, String> map) {
        // The entries go into a new list, so sorting it never reorders the map itself.
        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                // String.compareTo orders by UTF-16 code units, so uppercase keys come before
                // lowercase ones ("Z" before "a"). A null key throws NullPointerException here.
                // Keys from one Map never tie.
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        return infoIds;
    }

    /**
     * UTF-8字节的MD5，小写十六进制
     */
    public static String getMD5(String content) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(Charset.forName("UTF-8")));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff turns the signed byte into 0–255, so byte -1 prints as "ff". %02x keeps the
            // leading zero, so 10 prints as "0a". The 16 digest bytes thus always give 32
            // characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
