// Host: starts the backend stand-in and runs the app under Robolectric as Android would (Application, then the launcher).
package com.lormevio.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Passes the backend's URL and the screenshot path (first argument, else home.png) to the test
 * through system properties, runs Start with JUnit, prints each failure's trace, stops the backend
 * and exits 1 if any test failed.
 */
public class AppHost {
    public static void main(String[] args) {
        BackendStandIn backend = BackendStandIn.start(0);
        System.setProperty("lormevio.baseUrl", backend.baseUrl());
        System.setProperty("lormevio.screenshot", args.length > 0 ? args[0] : "home.png");
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        backend.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public static class Start {
        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // the window manager shows the window, as Android does (Robolectric leaves it GONE, and Fresco fetches for visible views only)
            View decor = activity.getWindow().getDecorView();
            ReflectionHelpers.callInstanceMethod(decor.getViewRootImpl(), "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            // Five wall-clock seconds of 50 ms steps; the saved screenshot is the last frame drawn
            // into the bitmap.
            for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                // the clock runs and the display draws frames, as on a device (Fresco fades a picture in over its frames)
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                decor.draw(new Canvas(bitmap));
            }
            System.out.println("[app] " + app.getClass().getName() + " started " + launcher.getName() + "; texts on screen:");
            printTexts(decor);
            String path = System.getProperty("lormevio.screenshot");
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[app] screenshot saved to " + path);
        }

        private static void printTexts(View view) {
            if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return; // on screen only
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
