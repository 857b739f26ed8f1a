/*
 * MemoryBooster.startClean calls onStarted before killing any process and onFinished afterwards,
 * both on its calling thread.
 */
package com.torrilix.startrepair;

public interface CleanListenerMemory {

    void onStarted();

    /**
     * @param availableRAM available RAM in MB, read after the clean
     * @param totalRAM     total RAM in MB
     */
    void onFinished(long availableRAM, long totalRAM);
}
