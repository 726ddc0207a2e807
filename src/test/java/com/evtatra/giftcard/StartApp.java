/*
 * Smoke test that builds the launch activity against the local server and prints the visible text
 * of its view tree to standard output.
 */
package com.evtatra.giftcard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import giftcard.server.GiftcardServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The app's start under Robolectric (its host): runs the server replacement on 127.0.0.1, launches
 * IntroActivity and prints what the first screen shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(AppTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        GiftcardServer server = new GiftcardServer(GiftcardServer.DEFAULT_PORT);
        // The server is started before the activity is built so that requests made during setup
        // have something to reach.
        server.start();
        try {
            // setup() runs the lifecycle through resume, so the layout is inflated before the tree
            // is walked.
            IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
            System.out.println("== " + intro.getString(R.string.app_name) + ": " + intro.getClass().getSimpleName());
            print(intro.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk: a view that is not VISIBLE is skipped together with its children, empty
     * texts print nothing, and Button is tagged because it is a TextView subclass.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view instanceof Button ? "[button] " : "") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
