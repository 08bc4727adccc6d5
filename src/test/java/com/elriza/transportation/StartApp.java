/*
 * Starts the app as the launcher would and prints what is on screen. It builds a launcher intent
 * limited to the app's own package, takes the first activity the package manager resolves for it,
 * and runs that activity through Robolectric's full setup. It then drains the main looper and
 * dumps every visible text view, depth first, under the window's decor view.
 */
package com.elriza.transportation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start command (run.sh start): launches the manifest's launcher activity in Robolectric and prints the screen that is up. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) needs at least one launcher activity to resolve; with none the list is empty and
        // the test fails with an IndexOutOfBoundsException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, main).setup().get();
        // Idling runs the callbacks the activity posted during setup, so the dump shows the screen
        // after them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("Screen up: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible or gone view returns at once, so none of its children are printed either.
        if (view.getVisibility() != View.VISIBLE) return;
        // A view without an id reports NO_ID (-1), which fails the positive check, so no resource
        // name is looked up and an empty name is printed.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The hint is added only when the text is empty, e.g. an empty et_password field
            // prints its class, its name, "" and then hint with the hint text.
            System.out.println(view.getClass().getSimpleName() + " " + name + " \"" + text.getText() + "\""
                    + (text.getText().length() == 0 && text.getHint() != null ? " hint \"" + text.getHint() + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
