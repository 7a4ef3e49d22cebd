package com.evdelix.plugin_core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ApkUtils {

    /**
     * The installed app's versionCode, or 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The certificates that sign every file of the APK (its JAR signature), or null when a file is
     * unsigned, its signature does not verify, or the files are signed by different certificates.
     */
    public static Set<Certificate> getSignerCertificates(File apk) throws IOException {
        Set<Certificate> signers = null;
        // true makes JarFile check each entry's signature as it is read.
        try (JarFile jar = new JarFile(apk, true)) {
            byte[] buffer = new byte[8192];
            for (JarEntry entry : Collections.list(jar.entries())) {
                // META-INF holds the signature files themselves, which are not signed, and
                // directories have no content.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                // A file's certificates are known once it has been read through.
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                    }
                }
                Certificate[] certificates = entry.getCertificates();
                if (certificates == null) {
                    // An unsigned file makes the whole APK count as unsigned.
                    return null;
                }
                Set<Certificate> entrySigners = new HashSet<>(Arrays.asList(certificates));
                // If a.txt is signed by A and b.txt by both A and B, the sets differ and the
                // answer is null.
                if (signers != null && !signers.equals(entrySigners)) {
                    return null;
                }
                signers = entrySigners;
            }
        } catch (SecurityException e) {
            return null;
        }
        // Still null when the APK has no files outside META-INF.
        return signers;
    }
}
