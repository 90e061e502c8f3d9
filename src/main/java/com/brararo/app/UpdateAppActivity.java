/*
 * Shows an update screen whose one button records the update through a background task and then
 * opens this app's store listing. onCreate sets the title, wires the button and colours it, and
 * goToMarket does the store hand-off.
 */
package com.brararo.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.brararo.app.tasks.TrackAppUpdateTask;
import com.brararo.app.utils.BrararoColorizer;

/**
 * UpdateAppActivity.
 */

public final class UpdateAppActivity extends BaseActivity {
    @Override protected int getResourceId() { return R.layout.activity_update_app; }


    @Override protected void onCreate(Bundle savedInstanceState) {
        // mTitle is set before super.onCreate, so the value is already in place while the base
        // class's onCreate runs.
        mTitle = getTitle().toString();

        super.onCreate(savedInstanceState);

        Button btnUpdateApp = (Button) findViewById(R.id.btnUpdateApp);
        if (btnUpdateApp != null) {
            btnUpdateApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToMarket();
                }
            });

            // The pressed state uses a darker shade of the default colour, so a press shows as the
            // same hue darkened.
            int color = ContextCompat.getColor(this, R.color.co1);
            BrararoColorizer.getInstance()
                             .bind(btnUpdateApp)
                                .addState(BrararoColorizer.State.PRESSED, BrararoColorizer.getDarkenedColor(color))
                                .addState(BrararoColorizer.State.DEFAULT, color)
                             .complete();
        }
    }


    @Override
    protected void initializeToolbar() {
        super.setUpSupportive();
    }


    private void goToMarket() {
        (new TrackAppUpdateTask(this)).execute();

        final String appPackageName = this.getPackageName();
        try
        {
            // The market scheme opens only in an installed store app. When none is present,
            // startActivity throws ActivityNotFoundException, and the catch opens the same listing
            // over https in a browser.
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        }
        catch (ActivityNotFoundException anfe)
        {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
