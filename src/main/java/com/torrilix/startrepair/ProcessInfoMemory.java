/*
 * Immutable pair filled by MemoryBooster.startScan. packageName is package-private so startClean
 * reads it for killBackgroundProcesses, while other code sees only processName.
 */
package com.torrilix.startrepair;

/**
 * A running app process found by MemoryBooster's scan, with the package it belongs to.
 */
public class ProcessInfoMemory {

    private final String processName;
    final String packageName;

    ProcessInfoMemory(String processName, String packageName) {
        this.processName = processName;
        this.packageName = packageName;
    }

    public String getProcessName() {
        return processName;
    }
}
