/*
 * Starts MainActivity fully, prints the activity's view tree and then the splash dialog's, and
 * paints both into one PNG sized by the activity's decor view. It needs MainActivity.mSplashDialog
 * to be set once setup() returns.
 */
package demo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start: launches the launcher activity under Robolectric, prints the views on screen (the
 * splash over the activity) and writes target/screen.png. Surefire's default includes skip it:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Prints log lines written during start-up next to the dump.
        ShadowLog.stream = System.out;
        // setup() runs create, start, resume and visible, so the decor view is laid out; unlaid,
        // its size would be zero and createBitmap would throw.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("=== screen of " + activity.getClass().getName()
                + " (" + root.getWidth() + "x" + root.getHeight() + " px) ===");
        dump(root, 0);
        View splash = MainActivity.mSplashDialog.getWindow().getDecorView();
        System.out.println("=== splash dialog ===");
        dump(splash, 0);

        // At xhdpi one dp is two pixels, so the 360x640 dp qualifier gives a 720x1280 px screen.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        // Drawn second, the splash covers the activity; View.draw paints at the canvas origin, so
        // the dialog sits at the top-left rather than where its window is placed.
        splash.draw(canvas);
        File out = new File("target/screen.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("=== screenshot: " + out.getAbsolutePath() + " ===");
    }

    private static void dump(View v, int depth) {
        // A hidden or gone view is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // framework ids without a name
            }
        }
        // Left and top are relative to the parent, not the screen.
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
          .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof TextView) sb.append(" text=\"").append(((TextView) v).getText()).append('"');
        if (v instanceof ImageView) sb.append(" drawable=").append(((ImageView) v).getDrawable());
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
