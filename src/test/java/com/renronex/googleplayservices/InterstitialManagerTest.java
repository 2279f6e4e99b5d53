/*
 * Drives InterstitialManager through prepare, load, open and free on a UnityPlayer activity, and
 * checks the listener events Host records. Loads complete only when the main looper is idled. An
 * opened ad is a dialog that Robolectric's ShadowDialog exposes, and dismissing it yields the
 * closed event. The static manager is freed after each test.
 */
package com.renronex.googleplayservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InterstitialManagerTest
{
    private final Host host = new Host();
    private final Activity activity = Host.activity(true);

    @After
    public void free() { InterstitialManager.free(); }

    private static void runMainLooper() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void loadedAdOpensAndCloses()
    {
        // A null unit id is accepted. Opening before any load shows nothing and sends no event.
        InterstitialManager.prepare(null, host, activity);
        InterstitialManager.openInterstitial();
        assertEquals(Collections.emptyList(), host.events);

        // Two loads before idling give one event, and a third load after the ad is loaded adds
        // none. Only one loaded entry is expected.
        InterstitialManager.loadAd();
        InterstitialManager.loadAd();
        runMainLooper();
        InterstitialManager.loadAd();
        runMainLooper();
        assertEquals(Arrays.asList("loaded"), host.events);

        InterstitialManager.openInterstitial();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Dismissing plays the user closing the ad. The looper is then idled so that the dismiss
        // callback has run before the check.
        ad.dismiss();
        runMainLooper();
        assertEquals(Arrays.asList("loaded", "opened", "closed"), host.events);
    }

    @Test
    public void sameUnitAdoptsTheAdAndAnotherRecreatesIt()
    {
        InterstitialManager.prepare("unit", host, activity);
        InterstitialManager.loadAd();
        runMainLooper();
        // A different unit replaces the loaded ad, so the open has nothing to show and no opened
        // event appears.
        InterstitialManager.prepare("other unit", host, activity);
        InterstitialManager.openInterstitial();
        assertEquals(Arrays.asList("loaded"), host.events);

        InterstitialManager.loadAd();
        runMainLooper();
        // The same unit again keeps the freshly loaded ad, so this open succeeds.
        InterstitialManager.prepare("other unit", host, activity);
        InterstitialManager.openInterstitial();
        assertEquals(Arrays.asList("loaded", "loaded", "opened"), host.events);
    }

    @Test
    public void freeAndPrepareFromTheGameThreadKeepTheAd() throws InterruptedException
    {
        InterstitialManager.prepare("unit", host, activity);
        // free followed by prepare with the same unit, from another thread, must leave a working
        // ad: a later load still reaches the listener.
        Host.onGameThread(() -> {
            InterstitialManager.free();
            InterstitialManager.prepare("unit", host, activity);
        });
        runMainLooper();
        InterstitialManager.loadAd();
        runMainLooper();
        assertEquals(Arrays.asList("loaded"), host.events);
    }

    @Test(expected = IllegalArgumentException.class)
    public void prepareWithoutActivityThrows() { InterstitialManager.prepare("unit", host, null); }
}
