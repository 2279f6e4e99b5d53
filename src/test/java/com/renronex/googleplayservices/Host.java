package com.renronex.googleplayservices;

import android.app.Activity;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the game's part in the tests: an Activity whose content is a UnityPlayer (or a plain
 * layout), and an IAdListener that records the events it gets.
 */
final class Host implements IAdListener
{
    /**
     * Events in arrival order, as "failed <code>", "loaded", "opened", "closed" or "left". Tests
     * compare whole lists.
     */
    final List<String> events = new ArrayList<>();

    static Activity activity(boolean withGameView)
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A UnityPlayer is the game view the managers look for. A plain FrameLayout gives an
        // activity without one.
        activity.setContentView(withGameView ? new UnityPlayer(activity) : new FrameLayout(activity));
        return activity;
    }

    /** Runs the calls on a thread of the game's own, as a Unity script does, and waits for it. */
    static void onGameThread(Runnable calls) throws InterruptedException
    {
        Thread game = new Thread(calls);
        game.start();
        // Joining means the calls have returned before the test goes on. Anything they posted to
        // the main looper still waits for it to be idled.
        game.join();
    }

    static FrameLayout content(Activity activity)
    {
        return (FrameLayout)activity.findViewById(android.R.id.content);
    }

    @Override public void onAdFailedToLoad(int errorCode) { events.add("failed " + errorCode); }
    @Override public void onAdLoaded() { events.add("loaded"); }
    @Override public void onAdOpened() { events.add("opened"); }
    @Override public void onAdClosed() { events.add("closed"); }
    @Override public void onAdLeftApplication() { events.add("left"); }
}
