/*
 * Shows a full-screen, title-less about screen, reports a screen name built from two string
 * resources to the tracker, and fills a version text view from a formatted resource.
 */
package com.brararo.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brararo.app.modules.BrararoTrackerManager;

public final class AboutActivity extends Activity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content; requesting them
        // afterwards makes the framework throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_about);

        final String screen =
                getResources().getString(R.string.android) + "/" +
                getResources().getString(R.string.title_about_activity);
        BrararoTrackerManager.getInstance().send(screen);

        final TextView txtVersion = (TextView) findViewById(R.id.txtVersion);
        // The literal version is passed as the format argument of the txt_version resource.
        txtVersion.setText(getResources().getString(R.string.txt_version, "3.4.0"));
    }
}
