package com.selmelia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.selmelia.app.utils.ApiRequestConstant;
import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a unit test (surefire's default includes skip it): starts the app, as `mvn test -Dtest=LaunchApp`.
 * The REST stand-in runs on 127.0.0.1 (TestApp points the app at it); the launcher activity is found
 * from the manifest and started; its texts are printed and a PNG saved, then the same for the screen
 * it goes on to after the splash delay.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> cls = Class.forName(ri.activityInfo.name).asSubclass(Activity.class);
        ActivityController<? extends Activity> launcher = Robolectric.buildActivity(cls, intent).setup();
        // The update check (code 46) is answered by the stand-in before the splash delay runs out.
        Screens.waitFor(() -> App.getInstance().getResultResponseMap().get(ApiRequestConstant.API_REQ_APP_UPDATE) != null
                && App.getInstance().getResultResponseMap().get(ApiRequestConstant.API_REQ_APP_UPDATE).getResponseCode() != 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        show(launcher.get(), "target/screenshots/launch.png");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        Activity second = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(second, "target/screenshots/next.png");
    }

    private static void show(Activity activity, String png) throws Exception {
        System.out.println("Screen " + activity.getClass().getName());
        for (String t : Screens.texts(activity)) {
            System.out.println("  text: " + t);
        }
        File file = new File(png);
        Screens.savePng(activity, file);
        System.out.println("  screenshot: " + file.getAbsolutePath());
    }
}
