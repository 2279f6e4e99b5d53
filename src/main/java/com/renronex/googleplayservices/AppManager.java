package com.renronex.googleplayservices;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Static holder of the current activity and the Unity game view. All view work is posted to the
 * activity's UI thread.
 */
public final class AppManager
{
    private static final String LogTag = "AppManager";

    private AppManager() { }

    private static Activity activity = null;
    private static View gameView = null;

    /**
     * Initializes the static AppManager class for a new running activity.
     */
    public static void prepare(final Activity context)
    {
        // === Preconditions.
        if (context == null)
            throw new IllegalArgumentException("Context activity missing.");

        final Boolean contextChanged = activity != null && activity != context;

        // === Mutate globals.
        activity = context;

        // === React to new or updated context.
        safeRunOnUiThread("Prepare", new Runnable() {
            // Runs later on the UI thread, after prepare has already returned.
            @Override
            public void run()
            {
                // Set again, as a free queued before this prepare clears it when it runs.
                activity = context;
                // Do not reassign game view, unless the activity changed.
                if (gameView != null && !contextChanged)
                    return;
                gameView = null;

                // Locate the game view by briefly adding a dummy view to the content layout.
                final View view = new View(context);
                // The content parent is found by adding a zero-size view and reading its parent.
                // The dummy view is removed at once, so the layout is left unchanged.
                context.addContentView(view, new ViewGroup.LayoutParams(0, 0));
                final ViewGroup parent = (ViewGroup)view.getParent();
                parent.removeView(view);

                for (int i = 0, count = parent.getChildCount(); i < count; ++i) {
                    View child = parent.getChildAt(i);
                    // Matched by class name string, so no Unity type is needed at compile time. A
                    // subclass with a different name is not found.
                    if (child.getClass().getName().equals("com.unity3d.player.UnityPlayer")) {
                        gameView = child;
                        break;
                    }
                }

                if (gameView == null) Log.w(LogTag,
                        "Could not locate game view (UnityPlayer not part of main layout) - separate banners will not" +
                        " work, using overlay instead.");
            }
        });
    }

    /**
     * Releases the static settings in the AppManager.
     */
    public static void free()
    {
        if (activity != null)
        {
            // Cleared on the UI thread, so tasks queued before free still see the activity.
            safeRunOnUiThread("Free", new Runnable() {
                @Override
                public void run()
                {
                    activity = null;
                    gameView = null;
                }
            });
        }
    }

    /**
     * Enables or disables immersive mode.
     * Below SDK version 19, this method does nothing.
     */
    public static void setImmersiveMode(final boolean state)
    {
        if (activity != null) {
            safeRunOnUiThread("ImmersiveMode", new Runnable() {
                @Override
                public void run()
                {
                    try {
                        // Immersive mode requires API version 19.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // When state is false, navigation and status bars are still hidden,
                            // but without the sticky flag. Any exception, including a missing game
                            // view, is caught below.
                            gameView.setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                                            | (state ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0));
                        }
                    } catch (Exception e) {}
                }
            });
        }
    }

    /**
     * Helper method to execute given code with safety wrapper in UI-thread.
     */
    private static void safeRunOnUiThread(final String taskName, final Runnable task)
    {
        // Calls made before prepare, or after free has taken effect, are dropped with a log entry
        // instead of throwing.
        if (activity == null) {
            Log.e(LogTag, taskName + " called without prior call to Prepare.");
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Throwable is caught so a failing task cannot take down the UI thread's
                    // looper.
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
