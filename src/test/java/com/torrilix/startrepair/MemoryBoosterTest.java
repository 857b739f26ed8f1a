/*
 * Feeds five fake running processes to the shadow ActivityManager and checks which names
 * MemoryBooster.startScan reports with and without system apps. onFinished runs before startScan
 * returns, so scan reads the names right after the call.
 */
package com.torrilix.startrepair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemoryBoosterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by every scan and cleared at its start, so a returned list must be compared before
     * the next scan.
     */
    private final List<String> found = new ArrayList<>();

    private List<String> scan(boolean includeSystemApps) {
        MemoryBooster booster = new MemoryBooster(app);
        found.clear();
        booster.setScanListener(new ScanListenerMemory() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onFinished(long availableRAM, long totalRAM, List<ProcessInfoMemory> infos) {
                for (ProcessInfoMemory info : infos) {
                    found.add(info.getProcessName());
                }
            }
        });
        booster.startScan(includeSystemApps);
        return found;
    }

    @Test
    public void scanLeavesOutItsOwnAppAndSystemAppsUnlessAsked() {
        MainActivityTest.install("com.example.user", "User", 0);
        MainActivityTest.install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // The app's own package and its ":worker" process are always dropped,
        // com.example.user:remote is kept, the FLAG_SYSTEM package is kept only with system apps,
        // and the uninstalled com.example.gone counts as system.
        for (String name : new String[]{app.getPackageName(), app.getPackageName() + ":worker", "com.example.user:remote", "com.example.system", "com.example.gone"}) {
            // pids run 1 to 5, from the list's size before each add.
            processes.add(new ActivityManager.RunningAppProcessInfo(name, processes.size() + 1, new String[]{name}));
        }
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setProcesses(processes);

        assertEquals(Arrays.asList("com.example.user:remote"), scan(false));
        // The expected order is that of the list given to setProcesses.
        assertEquals(Arrays.asList("com.example.user:remote", "com.example.system", "com.example.gone"), scan(true));
    }
}
