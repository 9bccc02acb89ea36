/*
 * For each activity that answers the launcher Intent in this package, starts the activity under
 * native graphics on a fixed 360x640 dp screen, gives it about three seconds to settle, prints
 * every visible non-empty text and saves a PNG of its window. The promoted-apps server runs for
 * the whole loop and is stopped in finally even if an activity throws.
 */
package apptools.icallscreen.icallscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import promoted.PromotedAppsServer;

/**
 * The start command (see README): resolves each launcher activity through the manifest as a
 * launcher would, starts it with the promoted-apps server stand-in running, prints the texts its
 * screen shows and writes a screenshot to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        PromotedAppsServer server = PromotedAppsServer.start(80);
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            // Resolving through the package manager means the manifest decides which activities
            // are launchers, just as a home screen would.
            List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
            File dir = new File("target/start");
            dir.mkdirs();
            for (ResolveInfo info : launchers) {
                // A copy of the launcher Intent with an explicit class, so the activity still sees
                // ACTION_MAIN and CATEGORY_LAUNCHER.
                Intent launch = new Intent(main).setClassName(context, info.activityInfo.name);
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
                Activity activity = Robolectric.buildActivity(type, launch).setup().get();
                // 30 rounds of a 100 ms sleep and a main-looper idle, about 3 seconds, so network
                // results and posted work appear before the capture.
                for (int i = 0; i < 30; i++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                View decor = activity.getWindow().getDecorView();
                System.out.println("== " + info.activityInfo.name);
                printTexts(decor);
                // createBitmap throws when a size is 0, so the decor view must already have been
                // measured and laid out.
                Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(shot));
                File png = new File(dir, type.getSimpleName() + ".png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    shot.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("screenshot: " + png.getAbsolutePath());
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth-first in child order. A view that is not VISIBLE hides its whole
     * subtree. Each TextView with text, buttons included, is printed on its own line with a
     * two-space indent whatever its depth.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
