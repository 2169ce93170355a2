package com.rendaza.DiscDrivin2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowViewConfiguration;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.NativeGameLibrary;

/**
 * Each test starts with RacersActivity launched and resumed, as Android starts it, and an empty
 * record of the native calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningGame
{
    protected ActivityController<RacersActivity> controller;
    protected RacersActivity activity;

    @Before
    public void launch()
    {
        NativeGameLibrary.calls.clear();
        NativeGameLibrary.dataConsent = -1;
        ShadowChoreographer.setPaused(true);
        ShadowViewConfiguration.setHasPermanentMenuKey(false);

        Application app = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(app).isEmpty())
        {
            FirebaseApp.initializeApp(app);
            // The token that Firebase keeps on this device for the app's sender id
            app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                    .putString("|T|000000000000|*", "{\"token\":\"token-7\",\"appVersion\":\"1\",\"timestamp\":" + System.currentTimeMillis() + "}").commit();
        }

        controller = Robolectric.buildActivity(RacersActivity.class).setup();
        activity = controller.get();
    }

    /** One frame: the main looper runs what is due, and the display draws. */
    protected static void idle()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Idles the main looper until done, counting passes: Robolectric's clock stands still. */
    protected static void idleUntil(BooleanSupplier done)
    {
        for (int pass = 0; pass < 500 && !done.getAsBoolean(); pass++)
        {
            idle();
            try { Thread.sleep(1); } catch (InterruptedException e) { return; }
        }
        idle();
    }

    /** The arguments of each native call of that name, oldest first. */
    protected static List<List<Object>> calls(String name)
    {
        List<List<Object>> found = new ArrayList<>();
        for (NativeGameLibrary.Call call : NativeGameLibrary.callsTo(name))
            found.add(call.args);
        return found;
    }
}
