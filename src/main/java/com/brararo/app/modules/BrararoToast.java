/*
 * Shows a short message in the app's own toast layout, with the text set into its txtToast view.
 * Each public display method passes its arguments to show, which ignores a null context or empty
 * text. When called off the main thread, show posts itself to the main looper and does the work
 * there.
 */
package com.brararo.app.modules;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brararo.app.R;

/**
 * The app's toast. Works with any context and from any thread; empty texts are not shown.
 */
public final class BrararoToast {

    private BrararoToast() { }

    public static void display(Context context, String text) {
        display(context, text, Toast.LENGTH_SHORT);
    }

    public static void display(Context context, String text, int duration) {
        // A gravity of -1 means none is set, so the toast keeps the system's default position.
        show(context, text, duration, -1);
    }

    public static void displayOnPosition(Context context, String text, int duration, int gravity) {
        show(context, text, duration, gravity);
    }

    private static void show(final Context context, final String text, final int duration, final int gravity) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // On any other thread, the same call is reposted to the main looper, where the checks
        // above run again before the view is built.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, text, duration, gravity);
                }
            });
            return;
        }
        // The application context keeps the toast from holding on to the caller's activity.
        final Context appContext = context.getApplicationContext();
        final View view = LayoutInflater.from(appContext).inflate(R.layout.toast_brararo, null);
        ((TextView) view.findViewById(R.id.txtToast)).setText(text);
        final Toast toast = new Toast(appContext);
        toast.setView(view);
        toast.setDuration(duration);
        if (gravity != -1) {
            // A caller's gravity is always combined with horizontal centering at zero offset, so
            // Gravity.TOP gives a toast at the top middle.
            toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        toast.show();
    }
}
