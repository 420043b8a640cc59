/*
 * Launches the app through the package manager's launch intent rather than by naming MainActivity,
 * so the manifest's launcher entry is used. It then prints the texts, the overlay state and the
 * toolbar menu, and renders the window to a PNG. It asserts nothing and fails only by throwing,
 * for example if the launcher activity is not a MainActivity or the image cannot be written.
 * Native graphics mode and the fixed qualifiers give a drawn bitmap at a 411x731dp xhdpi screen
 * size.
 */
package com.elnorix.dara.nightmode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would: Robolectric creates MyApplication and the manifest's
 * launcher activity comes to the screen. Prints what the screen shows and writes it to
 * target/screen.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The cast throws ClassCastException if the launch intent names a different activity.
        MainActivity activity = (MainActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs posted work before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Application: " + activity.getApplication().getClass().getSimpleName());
        for (int id : new int[] {R.id.txtDayName, R.id.txtFullDay, R.id.txtTime, R.id.txtbrightnesslevel}) {
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) activity.findViewById(id)).getText());
        }
        System.out.println("Night-mode overlay running: " + MyService.isRunning()
                + " (asked for: " + shadowOf(activity.getApplication()).peekNextStartedService() + ")");
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu item: " + menu.getItem(i).getTitle());
        }

        View screen = activity.getWindow().getDecorView();
        // setup has laid out the decor view, so its width and height come from the screen set by
        // the qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must already exist.
        // Try-with-resources closes the stream even if compress throws, and the quality argument
        // has no effect on lossless PNG.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
