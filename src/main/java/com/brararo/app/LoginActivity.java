/*
 * Shows a sign-in form whose toolbar "complete" action stays disabled and dimmed until the trimmed
 * user name and the password are both non-empty. One TextWatcher on both fields re-checks this
 * after every edit. Tapping the action runs LoginTask with the entered values and the error view.
 * setLocked uses the toolbar views set in initializeToolbar, so it must not run before that method
 * has run.
 */
package com.brararo.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brararo.app.tasks.LoginTask;

/**
 * Sign in with user name and password.
 */
public final class LoginActivity extends BaseActivity {

    private View mViewComplete;
    private TextView mTxtComplete;
    private EditText mTxtUsername;
    private EditText mTxtPassword;
    private TextView mTxtError;

    @Override
    protected int getResourceId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so anything the base setup does with mTitle already sees
        // this activity's title.
        mTitle = getTitle().toString();
        super.onCreate(savedInstanceState);

        mTxtUsername = (EditText) findViewById(R.id.txtUsername);
        mTxtPassword = (EditText) findViewById(R.id.txtPassword);
        mTxtError = (TextView) findViewById(R.id.txtError);

        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the user name is trimmed: a name of spaces keeps the form locked, but a
                // password of spaces counts as filled.
                setLocked(mTxtUsername.getText().toString().trim().isEmpty()
                        || mTxtPassword.getText().toString().isEmpty());
            }
        };
        mTxtUsername.addTextChangedListener(watcher);
        mTxtPassword.addTextChangedListener(watcher);

        findViewById(R.id.txtForgotPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            }
        });
    }

    @Override
    protected void initializeToolbar() {
        setUpSupportive();

        mViewComplete = mToolbar.findViewById(R.id.action_complete);
        mViewComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read the same way the watcher checks them, so the task gets
                // exactly what unlocked the action.
                new LoginTask(LoginActivity.this, mTxtUsername.getText().toString().trim(),
                        mTxtPassword.getText().toString(), mTxtError).execute();
            }
        });
        mTxtComplete = (TextView) mViewComplete.findViewById(R.id.txtComplete);
        // Both fields start empty, so the action starts locked until an edit fills them.
        setLocked(true);
    }

    private void setLocked(boolean locked) {
        mViewComplete.setEnabled(!locked);
        // An alpha of 100 out of 255 dims the white label while locked; 255 makes it fully opaque.
        mTxtComplete.setTextColor(Color.argb(locked ? 100 : 255, 255, 255, 255));
    }
}
