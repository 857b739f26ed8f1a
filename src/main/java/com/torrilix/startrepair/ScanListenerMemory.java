/*
 * MemoryBooster.startScan calls onStarted first and onFinished last, synchronously; each scan
 * passes a new list that it never changes afterwards.
 */
package com.torrilix.startrepair;

import java.util.List;

public interface ScanListenerMemory {

    void onStarted();

    /**
     * @param availableRAM available RAM in MB
     * @param totalRAM     total RAM in MB
     * @param infos        the running processes that the scan found
     */
    void onFinished(long availableRAM, long totalRAM, List<ProcessInfoMemory> infos);
}
