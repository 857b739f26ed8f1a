/*
 * Reads RAM size from /proc/meminfo and the data partition's total and available space from
 * StatFs. formatSize turns each byte count into two-decimal text in Locale.US, so the decimal
 * point is always a dot.
 */
package com.torrilix.startrepair;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Memory and storage sizes of the device, each as text with its unit, e.g. "3.51 GB".
 */
public class DeviceInfo {

    /**
     * MemTotal from /proc/meminfo, which counts in kB.
     */
    public static String getTotalRAM() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Stripping every non-digit turns "MemTotal:  3670016 kB" into 3670016, and
                    // times 1024 that is 3758096384 bytes, shown as "3.50 GB".
                    return formatSize(Long.parseLong(line.replaceAll("\\D", "")) * 1024);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Empty text if the file can't be read or has no MemTotal line.
        return "";
    }

    public static String getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return formatSize(stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    public static String getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return formatSize(stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }

    private static String formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = 0;
        // The cap at TB keeps the index in range. For example, 1572864 bytes divides twice to 1.5,
        // giving "1.50 MB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f %s", size, units[unit]);
    }
}
