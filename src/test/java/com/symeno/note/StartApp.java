/*
 * Launches the app the way the home screen would and prints the first screen's visible text. It
 * looks up the launch intent from the package manager and loads the activity class named in it. It
 * then sets that activity up with the intent and idles the main looper so posted work runs.
 * Finally it walks the view tree depth-first, printing each visible non-empty text and marking
 * buttons.
 */
package com.symeno.note;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Start command (not part of the normal test run): `mvn -q test -Dtest=StartApp`. Starts the
 * replacement server, then the manifest's launcher activity under the manifest's application, and
 * prints the visible texts and buttons of the first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule public ServerRule server = new ServerRule();

    @Test
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        // The activity gets the launch intent itself, so it starts with the same extras and
        // categories a real launch would give it.
        Activity activity = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        // Runs work the activity posted during setup, so texts filled in afterwards are already in
        // place when printing starts.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + app.getClass().getName() + " started " + activity.getClass().getName()
                + " (server on 127.0.0.1:" + server.server().port() + ")");
        print(activity.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent launch) {
        try {
            // The cast is unchecked. A class named in the manifest but missing from the classpath
            // ends the run with an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so returning here skips a
        // whole hidden subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Buttons are TextViews as well, so they print their label too, with a marker in
            // front.
            System.out.println((view instanceof Button ? "[button] " : "") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
