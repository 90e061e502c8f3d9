/*
 * Shows one switch per sound and keeps each switch in step with BrararoSoundManager's muted flag,
 * where a checked switch means the sound is not muted.
 */
package com.brararo.app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.brararo.app.R;
import com.brararo.app.modules.BrararoSoundManager;

/**
 * Turns the pull-to-refresh sound and the push notification sound on or off; a change is stored
 * at once.
 */
public final class SettingsSoundsDialog extends SettingsDialog {

    public SettingsSoundsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.dialog_settings_sounds);

        bind((CompoundButton) findViewById(R.id.switchSoundRefresh), BrararoSoundManager.SOUND_REFRESH);
        bind((CompoundButton) findViewById(R.id.switchSoundNotification), BrararoSoundManager.SOUND_NOTIFICATION);
    }

    private void bind(CompoundButton button, final int soundId) {
        // The switch is set from the stored state before the listener is attached, so this first
        // setChecked does not write the same value straight back.
        button.setChecked(!BrararoSoundManager.getInstance().isMuted(soundId));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value is inverted again here: unchecking the switch mutes the sound.
                BrararoSoundManager.getInstance().setMuted(soundId, !isChecked);
            }
        });
    }
}
