// Stand-in for AnimatedToast (com.vdx.animatedtoast): written from this app's calls. Each call
// shows a plain Toast with the title and message; style and animation are ignored.
package com.vdx.animatedtoast;

import android.content.Context;
import android.widget.Toast;

public class AnimatedToast {

    public static void Warning(Context context, String title, String message, int gravity, int duration, String style, int animation) {
        show(context, title, message, gravity, duration);
    }

    public static void Info(Context context, String title, String message, int gravity, int duration, String style, int animation) {
        show(context, title, message, gravity, duration);
    }

    public static void Success(Context context, String title, String message, int gravity, int duration, String style, int animation) {
        show(context, title, message, gravity, duration);
    }

    public static void Error(Context context, String title, String message, int gravity, int duration, String style, int animation) {
        show(context, title, message, gravity, duration);
    }

    private static void show(Context context, String title, String message, int gravity, int duration) {
        Toast toast = Toast.makeText(context, title + "\n" + message,
                duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // A plain text toast, unlike the library's custom view: when an app targets API 30 or
        // later, Android ignores this gravity.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
