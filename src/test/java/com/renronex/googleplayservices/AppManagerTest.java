/*
 * Checks that AppManager applies immersive mode to the game view, which is the first child of the
 * prepared Activity's content frame. It also checks that AppManager follows that view when
 * activities are replaced or re-prepared from another thread. Each test prepares with an Activity
 * from Host, switches immersive mode and reads the system UI flags back from the view. The free
 * call in @After clears the static state between tests.
 */
package com.renronex.googleplayservices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest
{
    /**
     * These flags are set in both modes; turning immersive mode on adds only
     * SYSTEM_UI_FLAG_IMMERSIVE_STICKY to them.
     */
    private static final int HIDDEN = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

    @After
    public void free() { AppManager.free(); }

    @Test
    public void immersiveModeIsSetOnTheGameView()
    {
        Activity activity = Host.activity(true);
        View game = Host.content(activity).getChildAt(0);

        AppManager.prepare(activity);
        AppManager.setImmersiveMode(true);
        assertEquals(HIDDEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, game.getSystemUiVisibility());
        AppManager.setImmersiveMode(false);
        assertEquals(HIDDEN, game.getSystemUiVisibility());
    }

    @Test
    public void eachNewActivityGetsItsOwnGameView()
    {
        // A second prepare with no free in between must switch to the new activity's game view.
        AppManager.prepare(Host.activity(true));
        Activity replacing = Host.activity(true);
        AppManager.prepare(replacing);
        AppManager.setImmersiveMode(true);
        assertEquals(HIDDEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, Host.content(replacing).getChildAt(0).getSystemUiVisibility());

        AppManager.free();
        Activity next = Host.activity(true);
        AppManager.prepare(next);
        AppManager.setImmersiveMode(false);
        assertEquals(HIDDEN, Host.content(next).getChildAt(0).getSystemUiVisibility());
    }

    @Test
    public void freeAndPrepareFromTheGameThreadFindTheNewGameView() throws InterruptedException
    {
        AppManager.prepare(Host.activity(true));
        final Activity next = Host.activity(true);
        // free and prepare run on a separate thread. The main looper is idled before the check so
        // that any work posted there has run.
        Host.onGameThread(() -> {
            AppManager.free();
            AppManager.prepare(next);
        });
        shadowOf(Looper.getMainLooper()).idle();
        AppManager.setImmersiveMode(false);
        assertEquals(HIDDEN, Host.content(next).getChildAt(0).getSystemUiVisibility());
    }

    @Test
    public void callsWithoutAnActivityAreDropped()
    {
        Activity activity = Host.activity(true);
        // This call comes before any prepare and must do nothing rather than fail.
        AppManager.setImmersiveMode(true);
        AppManager.prepare(activity);
        AppManager.free();
        // After free there is no activity, so this call has no effect either. The flags stay 0
        // after both calls.
        AppManager.setImmersiveMode(true);
        assertEquals(0, Host.content(activity).getChildAt(0).getSystemUiVisibility());
    }

    @Test(expected = IllegalArgumentException.class)
    public void prepareWithoutActivityThrows() { AppManager.prepare(null); }
}
