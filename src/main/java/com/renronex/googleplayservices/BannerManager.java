/*
 * Keeps a single banner AdView in static state and places it in the activity's content layout,
 * either as an overlay or in a strip below the Unity game view. Every public call is posted to the
 * UI thread through safeRunOnUiThread, which needs prepare to have set activity first. prepare
 * creates or adopts the AdView. showBanner and hideBanner move it into and out of the layout,
 * loadAd requests content explicitly, and free destroys it and clears the fields.
 */
package com.renronex.googleplayservices;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public final class BannerManager
{
    private static final String LogTag = "Banner";

    // === Data.
    private static Activity activity = null;
    private static AdView adView = null;
    /**
     * Gravity flags for the banner. A negative value selects the separate strip below the game
     * view, and only its horizontal bits are then used.
     */
    private static int placement = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    /**
     * Pixel size the current AdView was built with, which prepare compares to spot a size change;
     * -1 until the first AdView is created.
     */
    private static int lastBannerSizeX = -1, lastBannerSizeY = -1;
    private static int background = Color.BLACK;
    /**
     * Tracks whether adView is in the layout, so that repeated showBanner or hideBanner calls each
     * do nothing.
     */
    private static Boolean isShowing = false;

    /**
     * The main Unity3D game view, located during prepare. If it cannot be found, banners are shown as overlay.
     */
    private static View gameView = null;

    /**
     * Queues creation or reconfiguration of the banner on the UI thread; no ad is requested until
     * loadAd. A negative gravity asks for a separate strip below the game view.
     */
    public static void prepare(
            final String bannerAdUnitId, final AdSize size, final int gravityAlignment_NegativeForSeparate,
            final int backgroundColor, final IAdListener listener, final Activity context)
    {
        // === Preconditions.
        if (listener == null)
            throw new IllegalArgumentException("Listener missing.");
        if (context == null)
            throw new IllegalArgumentException("Context activity missing.");

        // Computed before activity is overwritten, because it compares the previous activity with
        // the new one; the first prepare gives false.
        final Boolean contextChanged = activity != null && activity != context;

        // === Mutate globals.
        activity = context;

        // === React to new or updated context.
        safeRunOnUiThread("Prepare", new Runnable() {
            @Override
            public void run()
            {
                // Set again, as a free queued before this prepare clears it when it runs.
                activity = context;
                String adUnitId = bannerAdUnitId;
                AdSize bannerSize = size;

                // === Parsing input info.
                if (adUnitId == null || adUnitId.length() == 0) {
                    // A null or empty id falls back to a fixed id so that the banner can still be
                    // created.
                    Log.d(LogTag, "No ad unit id specified, using test unit id.");
                    adUnitId = "ca-app-pub-3940256099942544/6300978111";
                }

                if (bannerSize == null) {
                    // Sizes are compared in pixels for this context, so the same AdSize can count
                    // as changed when its pixel width or height for the context differs.
                    bannerSize = AdSize.SMART_BANNER;
                    Log.d(LogTag, "No size specified, using SMART_BANNER.");
                }

                // === Reconfiguration or new object.
                if (adView != null && (
                        !adUnitId.equals(adView.getAdUnitId()) ||
                                lastBannerSizeX != bannerSize.getWidthInPixels(context) ||
                                lastBannerSizeY != bannerSize.getHeightInPixels(context) ||
                                contextChanged)) {
                    // A different ad unit, a different pixel width or height, or a new activity
                    // counts as a change the existing AdView cannot take.
                    Log.d(LogTag,
                            "Detected change in configuration, cannot reuse existing " + LogTag + " object, " +
                                    (!adUnitId.equals(adView.getAdUnitId()) ? "ad unit changed, " : "") +
                                    (lastBannerSizeX != bannerSize.getWidthInPixels(context)
                                            ? "width changed from " + lastBannerSizeX + " to " + bannerSize.getWidthInPixels(context) + ", " : "") +
                                    (lastBannerSizeY != bannerSize.getHeightInPixels(context)
                                            ? "height changed from " + lastBannerSizeY + " to " + bannerSize.getHeightInPixels(context) + ", " : "") +
                                    (contextChanged ? "activity changed, " : "") +
                                    "recreating..");

                    free();
                    activity = context;
                }

                // The game view is searched for only while unset; free clears it, so the next
                // prepare searches again.
                if (gameView == null) {
                    // Locate the game view by briefly adding a dummy view to the content layout.
                    final View view = new View(context);
                    // A zero-size dummy view added to the content area reveals the content parent.
                    // The dummy is removed again, and the parent's children are scanned by class
                    // name for the Unity player view.
                    context.addContentView(view, new ViewGroup.LayoutParams(0, 0));
                    final ViewGroup parent = (ViewGroup)view.getParent();
                    parent.removeView(view);

                    for (int i = 0, count = parent.getChildCount(); i < count; ++i) {
                        View child = parent.getChildAt(i);
                        if (child.getClass().getName().equals("com.unity3d.player.UnityPlayer")) {
                            gameView = child;
                            break;
                        }
                    }

                    if (gameView == null) Log.w(LogTag,
                            "Could not locate game view (UnityPlayer not part of main layout) - separate banners will not" +
                            " work, using overlay instead.");
                }

                // A new AdView records the placement, colour and pixel size it was built with, so
                // later prepare calls can tell what changed.
                if (adView == null) {
                    Log.d(LogTag, "Creating new native " + LogTag + " object.");
                    placement = gravityAlignment_NegativeForSeparate;
                    background = backgroundColor;
                    lastBannerSizeX = bannerSize.getWidthInPixels(context);
                    lastBannerSizeY = bannerSize.getHeightInPixels(context);

                    adView = new AdView(context);
                    adView.setAdUnitId(adUnitId);
                    adView.setAdSize(bannerSize);
                    adView.setAdListener(new AdListenerProxy(listener, LogTag));
                    adView.setBackgroundColor(backgroundColor);
                    // Kept hidden until showBanner adds it to the layout and makes it visible.
                    adView.setVisibility(View.GONE);

                    // Do not actually load ad, explicit call necessary.
                } else {
                    Log.d(LogTag, "Adopting existing native " + LogTag + " object.");

                    // For an adopted AdView only the settings that differ are applied.
                    if (background != backgroundColor) {
                        background = backgroundColor;
                        adView.setBackgroundColor(backgroundColor);
                    }

                    if (placement != gravityAlignment_NegativeForSeparate) {
                        // showBanner and hideBanner read placement when they run, so a banner that
                        // is not showing only needs the new value stored.
                        if (isShowing) {
                            Log.d(LogTag, "Placement changed, re-establishing layout..");
                            hideBanner();
                            placement = gravityAlignment_NegativeForSeparate;
                            showBanner();
                        } else {
                            placement = gravityAlignment_NegativeForSeparate;
                        }
                    }

                    // A fresh proxy is attached on every prepare, so callbacks reach the latest
                    // listener.
                    adView.setAdListener(new AdListenerProxy(listener, LogTag));
                }
            }
        });
    }

    /**
     * Returns whether the banner manager is currently showing a banner.
     */
    public static Boolean isBannerShowing() { return isShowing; }

    /**
     * Queues adding the banner to the layout. It does nothing if the banner is already showing or
     * no AdView exists yet.
     */
    public static void showBanner()
    {
        safeRunOnUiThread("ShowBanner", new Runnable() {
            @Override
            public void run()
            {
                if (!isShowing && adView != null) {
                    isShowing = true;

                    // The separate strip needs both a negative placement and a located game view;
                    // otherwise the banner is added as an overlay.
                    if (placement < 0 && gameView != null) {
                        // === Attempting to add banner to separate view area.
                        int bannerHeight = adView.getAdSize().getHeightInPixels(activity);
                        // The banner is pinned to the bottom and keeps only the horizontal bits of
                        // placement. For example, -1 has all bits set, so its horizontal part is
                        // 0x07, FILL_HORIZONTAL.
                        int bannerGravity = Gravity.BOTTOM | (placement & Gravity.HORIZONTAL_GRAVITY_MASK);

                        Log.d(LogTag, "Adding separate banner to layout (height = " + bannerHeight + "px).");

                        // Game view fills the content area above the banner.
                        FrameLayout.LayoutParams gamePos =
                                new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        Gravity.TOP);

                        // Banner will have the actual bottom with announced height.
                        gamePos.setMargins(0, 0, 0, bannerHeight);
                        // The game view keeps full size but gets a bottom margin equal to the
                        // banner height, and the banner fills that strip. For example, a 150 px
                        // banner leaves the game the area above the lowest 150 px.
                        FrameLayout.LayoutParams bannerPos =
                                new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        bannerHeight,
                                        bannerGravity);

                        ((ViewGroup)gameView.getParent()).removeView(gameView);
                        // The banner is added first and the game view is re-added after it with
                        // the new params, so the game view comes later in the child order.
                        activity.addContentView(adView, bannerPos);
                        activity.addContentView(gameView, gamePos);

                    } else {
                        Log.d(LogTag, "Adding overlay banner to layout.");
                        // An overlay keeps both the horizontal and vertical bits. The default
                        // BOTTOM | CENTER_HORIZONTAL puts a wrap-content banner at bottom centre.
                        int bannerGravity = placement & (Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.VERTICAL_GRAVITY_MASK);
                        activity.addContentView(adView, new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                bannerGravity));
                    }

                    // Make display aware.
                    adView.setVisibility(View.VISIBLE);
                    // Resumes the AdView, which hideBanner pauses.
                    adView.resume();
                }
            }
        });
    }

    /**
     * Queues removing the banner from the layout and pausing it. The AdView is kept for a later
     * showBanner.
     */
    public static void hideBanner()
    {
        safeRunOnUiThread("HideBanner", new Runnable() {
            @Override
            public void run()
            {
                if (isShowing) {
                    isShowing = false;

                    if (adView != null)
                    {
                        // Stop ads and remove from layout.
                        adView.pause();
                        // Removal is skipped when the banner has no ViewGroup parent.
                        if (adView.getParent() instanceof ViewGroup)
                            ((ViewGroup)adView.getParent()).removeView(adView);
                        adView.setVisibility(View.GONE);

                        // In the separate layout the game view still carries its bottom margin, so
                        // it is re-added to the same parent with plain full-size params.
                        if (placement < 0 && gameView != null) {
                            Log.d(LogTag, "Removing separate banner from layout and restoring game view, paused ads.");
                            // Put back where it was, as a new activity may already be set.
                            final ViewGroup parent = (ViewGroup)gameView.getParent();
                            parent.removeView(gameView);
                            parent.addView(gameView, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                        } else {
                            Log.d(LogTag, "Removed overlay banner from layout, paused ads.");
                        }
                    }
                }
            }
        });
    }

    /**
     * Pauses the AdView without touching the layout or isShowing.
     */
    public static void pauseAds()
    {
        safeRunOnUiThread("PauseAds", new Runnable() {
            @Override
            public void run()
            {
                if (adView != null) {
                    Log.d(LogTag, "Pausing ads.");
                    adView.pause();
                }
            }
        });
    }

    /**
     * Resumes the AdView without touching the layout or isShowing.
     */
    public static void resumeAds()
    {
        safeRunOnUiThread("ResumeAds", new Runnable() {
            @Override
            public void run()
            {
                if (adView != null) {
                    Log.d(LogTag, "Resuming ads.");
                    adView.resume();
                }
            }
        });
    }

    /**
     * Requests a new ad with a default request unless one is already loading. This needs the
     * AdView that prepare creates.
     */
    public static void loadAd()
    {
        safeRunOnUiThread("LoadAd", new Runnable() {
            @Override
            public void run()
            {
                if (adView != null && !adView.isLoading()) {
                    Log.d(LogTag, "Loading new ad explicitly.");
                    adView.loadAd(new AdRequest.Builder().build());
                }
            }
        });
    }

    /**
     * Queues disposal only when an activity is set. The finally block clears every static field
     * even if hiding or destroy throws, so the next prepare starts over.
     */
    public static void free()
    {
        if (activity != null)
        {
            safeRunOnUiThread("Free", new Runnable() {
                @Override
                public void run()
                {
                    try {
                        if (adView != null) {
                            Log.d(LogTag, "Disposing banner.");
                            hideBanner();
                            adView.destroy();
                        }
                    } finally {
                        adView = null;
                        isShowing = false;
                        gameView = null;
                        activity = null;
                    }
                }
            });
        }
    }

    /**
     * Posts the task to the current activity's UI thread and logs anything it throws instead of
     * letting it escape. With no activity, the call is logged and dropped.
     */
    private static void safeRunOnUiThread(final String taskName, final Runnable task)
    {
        if (activity == null) {
            Log.e(LogTag, taskName + " called without prior call to Prepare.");
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } catch (Throwable ex) {
                        Log.e(LogTag, "Fatal error in " + taskName, ex);
                    }
                }
            });
        }
    }
}
