package eu.cylenia.siaupdate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the app as its launcher icon opens it, against the stand-in server. Robolectric
 * creates Global from the manifest; this starts the MAIN/LAUNCHER activity and then each activity
 * that the app starts, as Android would, lets it settle, prints the screen on top and its texts,
 * and draws it to target/start-screen.png. Not a test: run with mvn -q test -Dtest=AppStart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppHarness {

    @Test
    public void start() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null) {
            screen = follow(intent);
            settle();
            // The activity started last is the one on top.
            intent = shadowOf(app).getNextStartedActivity();
            shadowOf(app).clearNextStartedActivities();
        }

        View window = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : texts(window))
            System.out.println("  " + text);

        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream png = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Drawn to target/start-screen.png");
    }
}
