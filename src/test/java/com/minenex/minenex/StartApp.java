package com.minenex.minenex;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The start command (README): the stand-in server, then the app opened from the launcher as a person opens it.
 * Prints the text the first screen shows and saves a picture of it as target/start.png. Not a test (its name
 * keeps it out of the test run); run it with
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class StartApp extends JobSupport {

    @Test
    public void start() throws Exception {
        MainActivity main = MainActivityTest.open(MainActivityTest.launcher());
        for (int i = 0; i < 40; i++) { // the pictures arrive
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        View screen = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        screen.draw(canvas); // starts the pictures' fade-in, which the next frame shows done
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screen.draw(canvas);
        StringBuilder text = new StringBuilder();
        shown(screen, text);
        PopupWindow tip = MainActivityTest.latestPopup(); // the first-run tutorial over the screen
        if (tip != null && tip.isShowing()) {
            tip.getContentView().getRootView().draw(canvas);
            shown(tip.getContentView(), text);
        }
        File png = new File("target", "start.png");
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== " + main.getClass().getSimpleName() + " ==\n" + text + "== picture: " + png.getAbsolutePath());
    }

    /** The texts of the views that are on screen, one a line. */
    private static void shown(View v, StringBuilder text) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            text.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                shown(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }
}
