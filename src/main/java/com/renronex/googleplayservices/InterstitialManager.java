/*
 * Keeps one InterstitialAd in static state for a full-screen ad. prepare creates or adopts it,
 * loadAd fetches content, openInterstitial shows it once loaded, and free clears the state. Each
 * call is queued on the activity's UI thread by safeRunOnUiThread, so prepare must run first for
 * the others to take effect; otherwise they are logged and dropped.
 */
package com.renronex.googleplayservices;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class InterstitialManager
{
    private static final String LogTag = "Interstitial";

    private InterstitialManager() { }

    /**
     * Set only inside prepare's UI task and cleared by free.
     */
    private static InterstitialAd interstitial = null;
    private static Activity activity = null;

    /**
     * Queues creating the interstitial, or adopting the existing one with a new listener; no ad is
     * fetched until loadAd.
     */
    public static void prepare(final String interstitialAdUnitId, final IAdListener listener, final Activity context)
    {
        // === Preconditions.
        if (listener == null)
            throw new IllegalArgumentException("Listener missing.");
        if (context == null)
            throw new IllegalArgumentException("Context activity missing.");

        // Compares the previous activity with the new one before it is overwritten; the first call
        // gives false.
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
                String adUnitId = interstitialAdUnitId;

                // === Parsing input info.
                if (adUnitId == null || adUnitId.length() == 0) {
                    // A null or empty id falls back to a fixed id so that the interstitial can
                    // still be created.
                    Log.d(LogTag, "No ad unit id specified, using test unit id.");
                    adUnitId = "ca-app-pub-3940256099942544/1033173712";
                }

                // === Reconfiguration or new object.
                if (interstitial != null && (
                        !adUnitId.equals(interstitial.getAdUnitId()) ||
                                contextChanged)) {
                    // A different ad unit or a new activity means the existing interstitial cannot
                    // be reused.
                    Log.d(LogTag,
                            "Detected change in configuration, cannot reuse existing " + LogTag + " object, " +
                                    (!adUnitId.equals(interstitial.getAdUnitId()) ? "ad unit changed, " : "") +
                                    (contextChanged ? "activity changed, " : "") +
                                    ", recreating..");

                    free();
                    activity = context;
                }

                // A new InterstitialAd gets only the unit id and listener; content is requested
                // separately by loadAd.
                if (interstitial == null) {
                    Log.d(LogTag, "Creating new native " + LogTag + " object.");

                    interstitial = new InterstitialAd(context);
                    interstitial.setAdUnitId(adUnitId);
                    interstitial.setAdListener(new AdListenerProxy(listener, LogTag));

                    // Do not actually load ad, explicit call necessary.
                } else {
                    Log.d(LogTag, "Adopting existing native " + LogTag + " object.");
                    // The listener is replaced on every prepare so callbacks reach the latest
                    // caller.
                    interstitial.setAdListener(new AdListenerProxy(listener, LogTag));
                }
            }
        });
    }

    public static void openInterstitial()
    {
        safeRunOnUiThread("OpenInterstitial", new Runnable() {
            @Override
            public void run()
            {
                // show() is reached only once an ad has finished loading; otherwise the call does
                // nothing, so a loadAd must have completed first.
                if (interstitial != null && interstitial.isLoaded()) {
                    Log.d(LogTag, "Opening interstitial ad.");
                    interstitial.show();
                }
            }
        });
    }

    public static void loadAd()
    {
        safeRunOnUiThread("LoadAd", new Runnable() {
            @Override
            public void run()
            {
                // Skips the request while one is in flight or an ad is already waiting, so
                // repeated calls never replace a loaded ad.
                if (interstitial != null && !interstitial.isLoading() && !interstitial.isLoaded()) {
                    Log.d(LogTag, "Pre-loading new ad.");
                    interstitial.loadAd(new AdRequest.Builder().build());
                }
            }
        });
    }

    public static void free()
    {
        // Without an activity nothing is queued. The finally block clears both fields whatever
        // happens in the try block.
        if (activity != null)
        {
            safeRunOnUiThread("Free", new Runnable() {
                @Override
                public void run()
                {
                    try {
                        if (interstitial != null) {
                            Log.d(LogTag, "Disposing interstitial.");
                        }
                    } finally {
                        interstitial = null;
                        activity = null;
                    }
                }
            });
        }
    }

    /**
     * Posts the task to the current activity's UI thread; anything the task throws is logged under
     * this class's tag rather than escaping. With no activity, the call is logged and dropped.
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
