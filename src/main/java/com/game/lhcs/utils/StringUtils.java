/*
 * Provides string helpers for URL suffixes, CDN-relative resource paths, reading a stream as UTF-8
 * text and MD5 hex digests.
 */
package com.game.lhcs.utils;

import android.net.Uri;

import com.game.lhcs.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// 字符串工具
public class StringUtils {
    // 地址路径的文件后缀，如 ".png"，不含参数；没有后缀时为 ""
    public static String getExtension(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) return "";
        int dot = path.lastIndexOf('.');
        // Only a dot inside the last path segment counts, e.g. "/img/a.png?v=1" gives ".png" (the
        // query is not part of the path) and "/a.b/file" gives "".
        if (dot < 0 || dot < path.lastIndexOf('/')) return "";
        return path.substring(dot);
    }

    // CDN 下游戏文件的相对路径（与版本文件列表一致），不是 CDN 的文件时为 null
    public static String getResourceUrl(String url, String suffix) {
        // Returns null when the suffix is null or empty, or when the URL is not under the CDN
        // prefix followed by "/".
        if (suffix == null || suffix.isEmpty() || !url.startsWith(Config.CDN + "/")) return null;
        // Drops the prefix and anything from the first "?" or "#", e.g. CDN + "/img/a.png?v=2#x"
        // gives "img/a.png".
        return url.substring(Config.CDN.length() + 1).split("[?#]", 2)[0];
    }

    // 读出流的全部内容，按 UTF-8 转为字符串
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // 字符串 UTF-8 字节的 MD5，十六进制
    public static String calculateMD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte yields
                // exactly two hex digits, e.g. -1 gives "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
