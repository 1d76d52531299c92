/*
 * Checks which channel switches are open for the channel named in the manifest metadata, and
 * checks the monkey-testing flag.
 */
package com.welsarex.zen.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.welsarex.zen.framework.config.AdConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YHUtilsTest {

    /** Codes 0-2 (ad kinds), 10-16 (networks), and "r" for the reserve switch open for the channel. */
    private static String opened(Context context) {
        // Builds a space-separated list of the open codes. It ends in "r" or "-" for the switch
        // that is checked without a code.
        StringBuilder opened = new StringBuilder();
        for (int code : new int[]{0, 1, 2, 10, 11, 12, 13, 14, 15, 16}) {
            if (YHUtils.isCurrentChannelOpened(context, code)) {
                opened.append(code).append(' ');
            }
        }
        return opened.append(YHUtils.isCurrentChannelOpened(context) ? "r" : "-").toString();
    }

    @Test
    public void shippedConfigGatesEachSwitchByTheManifestChannel() {
        Context context = RuntimeEnvironment.getApplication();
        // Under the shipped manifest channel, the three ad kinds, network 14 and the code-less
        // switch are open.
        assertEquals("0 1 2 14 r", opened(context));
        assertFalse(YHUtils.isMonkeyTesting(context));

        String[][] channelAndOpened = {{"tencent", "12 -"}, {"baidu", "10 -"}, {"360", "11 -"},
                {"wandoujia", "15 -"}, {"adview", "16 -"}, {"huawei", "-"}};
        for (String[] row : channelAndOpened) {
            // Each row rewrites the UMENG_CHANNEL metadata in the shadow package info, and the
            // channel name serves as the failure message. Each channel here opens at most one
            // network and never the ad kinds.
            shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                    .applicationInfo.metaData.putString("UMENG_CHANNEL", row[0]);
            assertEquals(row[0], row[1], opened(context));
        }

        // The flag is set on the config object, and isMonkeyTesting reads it back.
        AdConfigManager.getInstance(context).getAdConfig().monkeyTesting = true;
        assertTrue(YHUtils.isMonkeyTesting(context));
    }
}
