/*
 * Checks DeviceInfo's text against fake StatFs numbers under Robolectric.
 */
package com.torrilix.startrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void sizesCarryTheirUnit() {
        // ShadowStatFs counts 4096-byte blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 917504, 900, 384);

        assertEquals("3.50 GB", DeviceInfo.getTotalInternalMemorySize());
        assertEquals("1.50 MB", DeviceInfo.getAvailableInternalMemorySize());
        // RAM comes from /proc/meminfo, not from the shadow, so only the shape is checked.
        assertTrue(DeviceInfo.getTotalRAM().matches("\\d+\\.\\d\\d [KMGT]B"));
    }
}
