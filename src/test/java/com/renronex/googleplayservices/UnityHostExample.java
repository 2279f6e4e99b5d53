/*
 * Walks through one session the way a Unity game would use the plug-in. It prepares AppManager and
 * turns on immersive mode, then prepares, loads, shows and hides a separate banner. Next it loads
 * and opens an interstitial, and finally frees all three managers. Logs go to standard output and
 * the listener prints each event, so a run shows the sequence. Idling the main looper is what
 * completes each load.
 */
package com.renronex.googleplayservices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Unity can't run here, so this plays the game's part under Robolectric. Run it with
 * mvn -B -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
    @Test
    public void playTheGame()
    {
        // Sends Robolectric's captured log lines to standard output, so the managers' logging
        // appears alongside the game's prints.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new UnityPlayer(activity));

        IAdListener listener = new IAdListener() {
            @Override public void onAdFailedToLoad(int errorCode) { System.out.println("Game: onAdFailedToLoad " + errorCode); }
            @Override public void onAdLoaded() { System.out.println("Game: onAdLoaded"); }
            @Override public void onAdOpened() { System.out.println("Game: onAdOpened"); }
            @Override public void onAdClosed() { System.out.println("Game: onAdClosed"); }
            @Override public void onAdLeftApplication() { System.out.println("Game: onAdLeftApplication"); }
        };

        AppManager.prepare(activity);
        AppManager.setImmersiveMode(true);

        // An empty unit and a null size take the defaults; gravity -1 asks for the separate bottom
        // banner.
        BannerManager.prepare("", null, -1, Color.BLACK, listener, activity);
        BannerManager.loadAd();
        BannerManager.showBanner();
        shadowOf(Looper.getMainLooper()).idle();
        BannerManager.hideBanner();

        InterstitialManager.prepare("", listener, activity);
        InterstitialManager.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialManager.openInterstitial();

        // Each manager keeps static state, so freeing all three here leaves nothing behind for a
        // later run.
        BannerManager.free();
        InterstitialManager.free();
        AppManager.free();
    }
}
