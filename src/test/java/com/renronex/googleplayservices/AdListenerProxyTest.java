/*
 * Checks that AdListenerProxy passes each ad callback to the IAdListener it wraps, and logs failed
 * loads under the tag it was given. Host records each callback as a string, so the tests compare
 * event lists. Robolectric's ShadowLog captures the log calls so that their levels can be read
 * back in order.
 */
package com.renronex.googleplayservices;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdListenerProxyTest
{
    /**
     * JUnit builds a new instance for each test, so every test starts with an empty event list.
     */
    private final Host host = new Host();
    private final AdListenerProxy proxy = new AdListenerProxy(host, "Proxy");

    @Test
    public void everyEventIsForwarded()
    {
        proxy.onAdLoaded();
        proxy.onAdOpened();
        proxy.onAdLeftApplication();
        proxy.onAdClosed();
        assertEquals(Arrays.asList("loaded", "opened", "left", "closed"), host.events);
    }

    @Test
    public void failedLoadsAreLoggedByCodeAndForwardedRaw()
    {
        // Clears the logs already captured, so only this test's entries under the tag are counted.
        ShadowLog.clear();
        // The four named codes are 0 to 3. The value 42 matches none of them and checks that an
        // unknown code still reaches the listener unchanged.
        for (int code : new int[] { AdRequest.ERROR_CODE_INTERNAL_ERROR, AdRequest.ERROR_CODE_INVALID_REQUEST,
                AdRequest.ERROR_CODE_NETWORK_ERROR, AdRequest.ERROR_CODE_NO_FILL, 42 })
            proxy.onAdFailedToLoad(code);

        assertEquals(Arrays.asList("failed 0", "failed 1", "failed 2", "failed 3", "failed 42"), host.events);
        List<Integer> levels = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Proxy"))
            levels.add(item.type);
        // The expected level for each code, in order: internal error gives a warning, invalid
        // request gives an error, network error and no fill give info, and the unknown 42 gives an
        // error.
        assertEquals(Arrays.asList(Log.WARN, Log.ERROR, Log.INFO, Log.INFO, Log.ERROR), levels);
    }

    @Test(expected = IllegalArgumentException.class)
    public void missingListenerThrows() { new AdListenerProxy(null, "Proxy"); }
}
