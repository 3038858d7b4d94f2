/*
 * Starts the app from its own launcher intent in Robolectric with native graphics. It then prints
 * every visible non-empty text of the window and of any dialogs still showing, depth first. The
 * window and those dialogs are painted into one bitmap that is saved as a PNG.
 */
package com.dalvivo.callshow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a person would, Robolectric doing Android's part: the launcher activity from
 * the launcher intent, with the back-end stand-in on the app's address setting. Prints the texts
 * on screen and saves the screen to target/start.png. Not part of the test run:
 * mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launcher through the package manager starts whichever activity the
        // manifest marks, not a fixed class.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        waitFor(() -> true);

        View screen = activity.getWindow().getDecorView();
        // The size comes from the decor view laid out by setup; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        print(screen);
        screen.draw(canvas);
        // Each dialog's decor view draws from the canvas origin, so dialogs land at the top left,
        // not at their window position.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shown-dialog list also keeps dialogs that were dismissed, hence the isShowing
            // filter.
            if (dialog.isShowing()) {
                print(dialog.getWindow().getDecorView());
                dialog.getWindow().getDecorView().draw(canvas);
            }
        }
        // The path is relative to the working directory, and target must already exist.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
