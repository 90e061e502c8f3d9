/*
 * Collects an email, a username, a password with its retype and a terms checkbox. The toolbar's
 * continue button validates them in order and starts RegisterTask only when every check passes.
 * Validation stops at the first StringValidator result other than "True", and that result is shown
 * as a long toast. Tapping the agreement text opens the terms page with a view intent.
 */
package com.brararo.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brararo.app.modules.BrararoToast;
import com.brararo.app.tasks.RegisterTask;
import com.brararo.app.utils.StringValidator;
import com.brararo.app.views.BrararoTextView;

public final class RegisterActivity
        extends BaseActivity {

    private EditText mTxtEmail;
    private EditText mTxtUsername;
    private EditText mTxtPassword;
    private EditText mTxtPasswordRe;
    private CheckBox mCheckBox;

    @Override
    protected int getResourceId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mTitle = getTitle().toString();
        super.onCreate(savedInstanceState);

        mTxtEmail       = (EditText)findViewById(R.id.txtRegisterEmail);
        mTxtUsername    = (EditText)findViewById(R.id.txtRegisterUsername);
        mTxtPassword    = (EditText)findViewById(R.id.txtRegisterPassword);
        mTxtPasswordRe  = (EditText)findViewById(R.id.txtRegisterPasswordRetype);
        mCheckBox       = (CheckBox)findViewById(R.id.checkBoxRegister);
        BrararoTextView
                txtAgreement    = (BrararoTextView)findViewById(R.id.txtRegisterAgreement);

        txtAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW leaves the system to choose which app opens the terms page.
                Intent  intent  = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/terms"));

                startActivity(intent);
            }
        });
    }

    @Override
    protected void initializeToolbar() {
        setUpBackButton();
        setUpTitle();

        RelativeLayout
                frameComplete   = (RelativeLayout)mToolbar.findViewById(R.id.action_right_button);
        TextView
                txtComplete     = (TextView)frameComplete.findViewById(R.id.txtButton);

        // The shared right-hand toolbar button is relabelled as continue on this screen.
        txtComplete.setText(getResources().getString(R.string.txt_continue));
        frameComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String  email           = mTxtEmail.getText().toString();
                String  username        = mTxtUsername.getText().toString();
                String  password        = mTxtPassword.getText().toString();
                String  passwordRetype  = mTxtPasswordRe.getText().toString();
                boolean isAccepted      = mCheckBox.isChecked();
                // StringValidator.validate yields the string "True" on success and otherwise a
                // message that is shown to the user. The comparisons ignore case, so "true" and
                // "True" both count as a pass.
                String  message         = StringValidator.validate(RegisterActivity.this, StringValidator.Type.EMAIL, email);

                // Each check runs only if the one before it passed, so at most one message is
                // shown. For example, a valid email with a bad username never reaches the password
                // check.
                if (message.equalsIgnoreCase("True")) {

                    message = StringValidator.validate(RegisterActivity.this, StringValidator.Type.USERNAME, username);
                    if (message.equalsIgnoreCase("True")) {

                        // The password check receives both entries, so the retyped value is
                        // checked here as well.
                        message = StringValidator.validate(RegisterActivity.this, StringValidator.Type.PASSWORD, password, passwordRetype);
                        if (message.equalsIgnoreCase("true")) {

                            // The checkbox is tested last. When it is unticked, message is
                            // replaced with the terms error, which the final check then displays.
                            if (isAccepted) {

                                // Reached only when all three checks have passed and the box is
                                // ticked. message is still "True" here, so no toast follows.
                                new RegisterTask(RegisterActivity.this, email, username, password).execute();

                            } else {

                                message = getResources().getString(R.string.error_terms);

                            }

                        }

                    }

                }


                // Runs on every tap and shows whichever failure message was left: the first failed
                // check, or the terms error.
                if (!message.equalsIgnoreCase("True")) {
                    BrararoToast.display(RegisterActivity.this, message, Toast.LENGTH_LONG);
                }
            }
        });
    }
}
