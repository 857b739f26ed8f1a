/*
 * startScan collects the running app processes that pass its package filter, and startClean kills
 * each kept package's background processes. The list from the last scan is the only state the two
 * share, so a clean before any scan kills nothing and only reports memory. Both report memory from
 * ActivityManager.getMemoryInfo in whole MB.
 */
package com.torrilix.startrepair;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the running app processes and kills their packages' background processes. Both runs call
 * their listener on the calling thread before they return.
 */
public class MemoryBooster {

    private static final String TAG = "MemoryBooster";

    private final Context context;
    private final ActivityManager activityManager;
    private boolean debug;
    /**
     * Must be set before startScan, which calls it without a null check; cleanListener must
     * likewise be set before startClean.
     */
    private ScanListenerMemory scanListener;
    private CleanListenerMemory cleanListener;
    private List<ProcessInfoMemory> processes = new ArrayList<>();

    public MemoryBooster(Context context) {
        this.context = context;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setScanListener(ScanListenerMemory scanListener) {
        this.scanListener = scanListener;
    }

    public void setCleanListener(CleanListenerMemory cleanListener) {
        this.cleanListener = cleanListener;
    }

    /**
     * Keeps every running app process but this app's own and, unless includeSystemApps, those of
     * system apps; a package that is not installed counts as a system one.
     */
    public void startScan(boolean includeSystemApps) {
        scanListener.onStarted();
        // A new list each scan, so the list given to an earlier onFinished is never changed
        // afterwards.
        processes = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
            // The package is the process name up to the first colon, so "com.example.busy:remote"
            // gives "com.example.busy".
            String packageName = info.processName.split(":")[0];
            // This also drops this app's own ":worker"-style processes, since only the part before
            // the colon is compared.
            if (packageName.equals(context.getPackageName())) {
                continue;
            }
            boolean system;
            try {
                system = (packageManager.getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package, such as one uninstalled since its process started, is kept
                // only when includeSystemApps is true.
                system = true;
            }
            if (includeSystemApps || !system) {
                log("Found " + info.processName);
                processes.add(new ProcessInfoMemory(info.processName, packageName));
            }
        }
        ActivityManager.MemoryInfo memoryInfo = readMemory();
        // Dividing by 1048576 truncates to whole MB, so 512L << 20 bytes reports 512.
        scanListener.onFinished(memoryInfo.availMem / 1048576, memoryInfo.totalMem / 1048576, processes);
    }

    /**
     * Kills the background processes of each package that the last scan found.
     */
    public void startClean() {
        cleanListener.onStarted();
        for (ProcessInfoMemory process : processes) {
            log("Killing " + process.packageName);
            // Killing is per package, so a package with several found processes is killed once per
            // process.
            activityManager.killBackgroundProcesses(process.packageName);
        }
        ActivityManager.MemoryInfo memoryInfo = readMemory();
        cleanListener.onFinished(memoryInfo.availMem / 1048576, memoryInfo.totalMem / 1048576);
    }

    private ActivityManager.MemoryInfo readMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        log("Available RAM " + memoryInfo.availMem + " of " + memoryInfo.totalMem + " bytes");
        return memoryInfo;
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
