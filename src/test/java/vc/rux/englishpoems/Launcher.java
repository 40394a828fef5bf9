/*
 * Asks the package manager for the launch intent and starts its activity through Robolectric's
 * full lifecycle. It then runs the main looper for half a second, walks the decor view printing
 * every visible non-empty text, and draws that view into a bitmap saved as a PNG. The Config
 * qualifiers set a 360 by 640 dp screen at xhdpi, two pixels per dp, and so fix the drawn size.
 */
package vc.rux.englishpoems;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README): opens the manifest's launcher activity under the real
 * EnglishPoemsApp, prints the texts the first screen shows and saves a screenshot of it.
 * The test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the manifest, so the run opens whatever activity is declared
        // as launcher; asSubclass throws if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, post-create, resume and visible, as a
        // device launch would.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Tasks posted to the main looper within the next 500 ms run now, so delayed view changes
        // are in place before texts are read and the screen is drawn.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        View screen = activity.getWindow().getDecorView();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Screen: " + launcher.getName());
        printTexts(screen);

        // Drawing yields real pixels only because the class runs in NATIVE graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/start.png");
        // mkdirs creates the target/screenshots folder if it is missing; if the folder already
        // exists, it returns false, and that result is ignored.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown also checks ancestors, so a hidden view ends the walk for its whole branch.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit texts extend TextView, so their labels and contents are printed too;
        // empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
