package com.brararo.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;

import com.brararo.app.R;
import com.brararo.app.modules.BrararoSoundManager;

/**
 * Turns the pull-to-refresh sound and the push notification sound on or off; a change is stored
 * at once.
 */
public final class SettingsSoundsDialog extends Dialog {

    public SettingsSoundsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_settings_sounds);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        bind((CompoundButton) findViewById(R.id.switchSoundRefresh), BrararoSoundManager.SOUND_REFRESH);
        bind((CompoundButton) findViewById(R.id.switchSoundNotification), BrararoSoundManager.SOUND_NOTIFICATION);

        findViewById(R.id.btnDialogClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void bind(CompoundButton button, final int soundId) {
        button.setChecked(!BrararoSoundManager.getInstance().isMuted(soundId));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BrararoSoundManager.getInstance().setMuted(soundId, !isChecked);
            }
        });
    }
}
