package com.rendaza.DiscDrivin2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The start: plays Android's part, as a device would. Run it with `mvn test -Dtest=GameStart`; the
 * native game library's stand-in prints each call the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart
{
    @Test
    public void start() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();

        // Firebase's init provider, which Robolectric does not run
        if (FirebaseApp.getApps(app).isEmpty())
            FirebaseApp.initializeApp(app);

        // Frames come as the display's clock moves, not all at once
        ShadowChoreographer.setPaused(true);

        // The manifest's launcher activity
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();

        // About one second of frames at 60 Hz
        for (int frame = 0; frame < 60; frame++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));

        controller.pause().stop().destroy();
    }
}
