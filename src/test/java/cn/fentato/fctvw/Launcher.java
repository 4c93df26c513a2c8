/*
 * Walks the app's launch chain. The manifest's launch intent opens the first activity, and each
 * later step starts whatever intent the previous screen queued, up to four screens. show dumps a
 * screen's visible texts through the recursive texts walk and then renders its decor view into a
 * fixed 480x800 bitmap. open rebuilds an activity from the class name in an intent's component.
 */
package cn.fentato.fctvw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the README says: the launcher screen of the manifest, then each screen it opens for a
 * few seconds (welcome, guide on a first run, home), printing each screen's visible texts and saving
 * target/<screen>.png. Run by `mvn -q test -Dtest=Launcher`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppCase {

    @Test
    public void run() throws Exception {
        System.out.println("backend: " + host());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.fentato.fctvw");
        Activity screen = open(intent);
        // The loop is capped at four screens and ends early once no further screen is found.
        for (int i = 0; i < 4 && screen != null; i++) {
            // Idling for 2.5 s lets timers and backend replies run, so delayed screen changes are
            // queued before opened() is read.
            settle(2500);
            show(screen);
            intent = opened();
            View enter = screen.findViewById(R.id.btn_guide_enter);
            // A screen that queued nothing but has the guide enter button is advanced by clicking
            // that button.
            if (intent == null && enter != null) {
                enter.performClick();
                intent = opened();
            }
            // Intents with no component cannot be turned into a class, so they end the walk as
            // well.
            screen = intent == null || intent.getComponent() == null ? null : open(intent);
        }
    }

    private static Activity open(Intent intent) throws Exception {
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private static void show(Activity screen) throws Exception {
        String name = screen.getClass().getSimpleName();
        System.out.println("== " + name);
        View root = screen.getWindow().getDecorView();
        texts(root);
        // Measure and layout are set explicitly to the bitmap size, so the drawing fills exactly
        // 480x800 pixels whatever the default window size is.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist, so this relies on the
        // build's target folder.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved target/" + name + ".png");
    }

    private static void texts(View view) {
        // Both INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
