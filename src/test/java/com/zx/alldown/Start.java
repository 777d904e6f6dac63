/*
 * Checks that the app starts under Robolectric. It resolves the launcher activity from the
 * manifest rather than naming one, and waits, as AppTest.launch does, for the announcement and a
 * dialog. It then draws the window and the latest dialog into one bitmap and writes
 * target/start.png. NATIVE graphics mode makes draw produce real pixels.
 */
package com.zx.alldown;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (mvn -B test -Dtest=Start): launches the launcher activity that
 * the manifest names, waits for the home screen's network answers and saves target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launcher);
        // The class named by the launch intent's component, checked to be an Activity.
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        TextView ads = activity.findViewById(R.id.tv_ads);
        // Unlike launch, any dialog counts here, since none existed before.
        until(() -> ads.length() > 0 && ShadowDialog.getLatestDialog() != null);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog prompt = ShadowDialog.getLatestDialog();
        View dialog = prompt.getWindow().getDecorView();
        // Centres the dialog by shifting the canvas by half the size difference, e.g. a 1080 px
        // wide screen and a 900 px wide dialog shift by 90.
        canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
        dialog.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
