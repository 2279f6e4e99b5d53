/*
 * Exercises the banner life cycle of BannerManager on an Activity whose content holds a
 * UnityPlayer as its game view. prepare configures the banner, showBanner adds an AdView to the
 * content frame, hideBanner removes it, and free drops everything. With a given gravity the banner
 * is an overlay. With gravity -1 it is a full-width strip that pushes the game view up by a bottom
 * margin. Loads finish on the main looper, so tests idle it before reading Host's events. The
 * static manager is freed after each test.
 */
package com.renronex.googleplayservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BannerManagerTest
{
    /**
     * Top edge, centred horizontally; used as the overlay gravity.
     */
    private static final int TOP = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    /**
     * 320 by 50 dp. Its height in pixels depends on display density, so tests compute it with
     * getHeightInPixels instead of hard-coding it.
     */
    private static final AdSize BANNER = new AdSize(320, 50);

    private final Host host = new Host();
    private final Activity activity = Host.activity(true);
    private final View game = Host.content(activity).getChildAt(0);

    @After
    public void free() { BannerManager.free(); }

    /**
     * Finds the banner by type rather than by index, since it can sit at any child position.
     * Returns null when no banner is attached.
     */
    private AdView banner()
    {
        FrameLayout content = Host.content(activity);
        for (int i = 0; i < content.getChildCount(); ++i)
            if (content.getChildAt(i) instanceof AdView) return (AdView)content.getChildAt(i);
        return null;
    }

    private static FrameLayout.LayoutParams layout(View view) { return (FrameLayout.LayoutParams)view.getLayoutParams(); }

    private static void runMainLooper() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void overlayBannerUsesDefaultsAndShowsUntilHidden()
    {
        // An empty unit id and a null size select the defaults checked below. Nothing is attached
        // until showBanner.
        BannerManager.prepare("", null, TOP, Color.RED, host, activity);
        assertEquals(null, banner());

        BannerManager.showBanner();
        AdView banner = banner();
        assertTrue(BannerManager.isBannerShowing());
        assertEquals("ca-app-pub-3940256099942544/6300978111", banner.getAdUnitId());
        assertSame(AdSize.SMART_BANNER, banner.getAdSize());
        assertEquals(Color.RED, ((ColorDrawable)banner.getBackground()).getColor());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, layout(banner).width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, layout(banner).height);
        assertEquals(TOP, layout(banner).gravity);

        // Hiding both detaches the banner and sets it to GONE, so the reference held here still
        // shows the state.
        BannerManager.hideBanner();
        assertFalse(BannerManager.isBannerShowing());
        assertEquals(null, banner());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void separateBannerTakesTheBottomFromTheGameView()
    {
        int height = BANNER.getHeightInPixels(activity);
        // Gravity -1 selects the separate bottom layout instead of an overlay.
        BannerManager.prepare("unit", BANNER, -1, Color.BLACK, host, activity);
        BannerManager.showBanner();

        AdView banner = banner();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout(banner).width);
        assertEquals(height, layout(banner).height);
        assertEquals(Gravity.BOTTOM, layout(banner).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        // The game view's bottom margin equals the banner height, so the two don't overlap. For
        // example, 50 dp at density 2 gives round(50 × 2) = 100 pixels of margin.
        assertEquals(height, layout(game).bottomMargin);

        BannerManager.hideBanner();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout(game).height);
        assertEquals(0, layout(game).bottomMargin);
    }

    @Test
    public void separateBannerFallsBackToOverlayWithoutGameView()
    {
        // Without a UnityPlayer there is no game view to shrink. The banner is therefore laid over
        // the plain frame as child 1 with a wrapped height.
        Activity plain = Host.activity(false);
        BannerManager.prepare("unit", BANNER, -1, Color.BLACK, host, plain);
        BannerManager.showBanner();

        View banner = Host.content(plain).getChildAt(1);
        assertTrue(banner instanceof AdView);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, layout(banner).height);
    }

    @Test
    public void sameSettingsAdoptTheBannerAndOthersRecreateIt()
    {
        BannerManager.prepare("unit", BANNER, TOP, Color.BLACK, host, activity);
        BannerManager.showBanner();
        AdView first = banner();

        // Same unit and size, so the existing AdView is kept and only its gravity and colour
        // change.
        BannerManager.prepare("unit", BANNER, Gravity.BOTTOM, Color.BLUE, host, activity);
        assertSame(first, banner());
        assertEquals(Gravity.BOTTOM, layout(first).gravity);
        assertEquals(Color.BLUE, ((ColorDrawable)first.getBackground()).getColor());

        // This load belongs to the banner that the next prepare replaces. After idling, no loaded
        // event from it may reach the listener.
        BannerManager.loadAd();
        BannerManager.prepare("other unit", BANNER, Gravity.BOTTOM, Color.BLUE, host, activity);
        BannerManager.showBanner();
        assertNotSame(first, banner());
        runMainLooper();
        assertEquals(Collections.emptyList(), host.events);
    }

    @Test
    public void loadAdReachesTheListenerUnlessPaused()
    {
        BannerManager.prepare("unit", BANNER, TOP, Color.BLACK, host, activity);
        // Two loads before the looper runs must give a single event. A second load while the first
        // is pending is not passed on.
        BannerManager.loadAd();
        BannerManager.loadAd();
        runMainLooper();
        assertEquals(Arrays.asList("loaded"), host.events);

        // While paused, the load is held back. resume then delivers it and adds the second event.
        BannerManager.pauseAds();
        BannerManager.loadAd();
        runMainLooper();
        assertEquals(1, host.events.size());
        BannerManager.resumeAds();
        runMainLooper();
        assertEquals(Arrays.asList("loaded", "loaded"), host.events);
    }

    @Test
    public void freeDropsTheBannerAndLaterCalls()
    {
        // showBanner before any prepare must be ignored.
        BannerManager.showBanner();
        BannerManager.prepare("unit", BANNER, TOP, Color.BLACK, host, activity);
        BannerManager.showBanner();
        BannerManager.free();
        assertFalse(BannerManager.isBannerShowing());
        assertEquals(null, banner());

        // After free these calls find no banner and no listener, so nothing is attached and no
        // event is recorded.
        BannerManager.showBanner();
        BannerManager.loadAd();
        runMainLooper();
        assertEquals(null, banner());
        assertEquals(Collections.emptyList(), host.events);
    }

    @Test
    public void aNewActivityGetsTheBannerAndTheOldKeepsItsGameView() throws InterruptedException
    {
        BannerManager.prepare("unit", BANNER, -1, Color.BLACK, host, activity);
        BannerManager.showBanner();
        final Activity next = Host.activity(true);
        // Preparing on a new activity moves the banner away. The old game view gets its full space
        // back: it stays in its frame with no bottom margin.
        BannerManager.prepare("unit", BANNER, -1, Color.BLACK, host, next);
        assertSame(Host.content(activity), game.getParent());
        assertEquals(0, layout(game).bottomMargin);

        final Activity last = Host.activity(true);
        // free and prepare run on a non-main thread. Idling the main looper afterwards lets any
        // posted work finish before showBanner.
        Host.onGameThread(() -> {
            BannerManager.free();
            BannerManager.prepare("unit", BANNER, TOP, Color.BLACK, host, last);
        });
        runMainLooper();
        BannerManager.showBanner();
        // Index 1, because the UnityPlayer stays at index 0 and the overlay banner is added after
        // it.
        assertTrue(Host.content(last).getChildAt(1) instanceof AdView);
    }

    @Test(expected = IllegalArgumentException.class)
    public void prepareWithoutListenerThrows() { BannerManager.prepare("unit", BANNER, TOP, Color.BLACK, null, activity); }
}
