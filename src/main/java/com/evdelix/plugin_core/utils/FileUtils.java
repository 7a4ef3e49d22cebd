package com.evdelix.plugin_core.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * File helpers for the plugin APKs.
 */
public class FileUtils {

    /**
     * Only checks existence, so a folder at that path also counts.
     */
    public static boolean fileExsit(String path) {
        return new File(path).exists();
    }

    /**
     * The file's md5 as 32 lowercase hex digits, or "" when it cannot be read.
     */
    public static String getMd5ByFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps the leading zero, so the result is always 32 digits. A Byte is
                // formatted unsigned, so byte -1 gives "ff" and byte 10 gives "0a".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True when both files exist and have the same md5.
     */
    public static boolean compareMd5(File first, File second) {
        // Existence is checked first, so a missing file is never hashed.
        return first.exists() && second.exists() && getMd5ByFile(first).equals(getMd5ByFile(second));
    }

    /**
     * The whole stream as UTF-8 text; the stream is left open.
     */
    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // Bytes are gathered before decoding, so a multibyte UTF-8 character split across two
        // reads stays whole.
        return out.toString("UTF-8");
    }

    public static void copyFile(File src, File dest) throws IOException {
        // The overload below closes this stream and makes dest's folder when it is missing.
        copyFile(new FileInputStream(src), dest.getAbsolutePath());
    }

    /**
     * Writes the stream to destPath, making its folder when needed, and closes the stream.
     */
    public static void copyFile(InputStream src, String destPath) throws IOException {
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        // Listing src as a resource closes the caller's stream too, even when a write fails.
        try (InputStream in = src; OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }

    /**
     * What a download tells after each chunk that it wrote; it answers false to stop there.
     */
    public interface DownloadListener {
        boolean onProgress(long have, long total);
    }

    /**
     * GETs url into file. With resume it asks for the bytes after those that the file holds and
     * appends them when the server answers 206; on a 200, or without resume, the file is written
     * anew; any other answer throws. Answers true when the body was read to its end and false when
     * the listener stopped it.
     */
    public static boolean download(String url, File file, boolean resume, DownloadListener listener) throws IOException {
        // Only bytes already on disk count. When have is 0, no Range header is sent.
        long have = resume && file.exists() ? file.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        if (have > 0) {
            conn.setRequestProperty("Range", "bytes=" + have + "-");
        }
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            throw new IOException("HTTP " + code);
        }
        // A 200 to a Range request carries the whole body, so the file is truncated instead of
        // appended to.
        if (code != HttpURLConnection.HTTP_PARTIAL) {
            have = 0;
        }
        // With 1000 bytes held and a 206 of 59000 bytes, total is 60000. With no length from the
        // server, getContentLengthLong is -1 and total is have - 1.
        long total = have + conn.getContentLengthLong();
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, have > 0)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                have += len;
                // Returning false closes the file and keeps what was written, so a later resume
                // can continue from it.
                if (!listener.onProgress(have, total)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Answers false both when the file is absent and when delete fails.
        return file.exists() && file.delete();
    }
}
