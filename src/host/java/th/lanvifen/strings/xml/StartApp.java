/*
 * Launches MainActivity under Robolectric, with either the launcher intent or, when the file
 * system property is set, a VIEW intent for that file. It drives the activity through setup, lets
 * pending work finish, and then prints what a user would see: the title, the visible texts of the
 * window, the latest dialog if it is still showing, and the latest toast. print walks the view
 * tree depth first, so texts come out in layout order.
 */
package th.lanvifen.strings.xml;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric, the Android host here (not a test): launches MainActivity as
 * the launcher does or, given -Dfile=path/strings.xml, as a file manager's VIEW intent does, runs
 * it until idle and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Read from a -Dfile=... JVM option; when absent or empty, the launcher intent is kept.
        String file = System.getProperty("file");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (file != null && !file.isEmpty()) {
            // The path is made absolute so that a relative -Dfile gives a complete file Uri. The
            // MIME type is set explicitly because a file Uri carries none.
            intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(new File(file).getAbsoluteFile()), "text/xml");
        }
        // setup() runs create, start and resume, so the first screen is built before idling.
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Background loads and their posted results must finish before the screen is printed.
        Screens.idle();

        System.out.println("== " + activity.getTitle());
        print(activity.getWindow().getDecorView());
        // The latest dialog may already have been dismissed, so only one that is still showing is
        // printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        // Returning here also skips the whole subtree of a hidden view.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
