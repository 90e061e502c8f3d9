/*
 * Collects an email address and asks ForgotPasswordTask to send a password reset. The toolbar's
 * complete button is enabled only while the text passes a loose email check. The text watcher
 * calls lock or unlock on each edit, and initializeToolbar finds the button and starts it locked.
 * A tap on the button runs sendEmail, which passes the error TextView to the task for its
 * messages.
 */
package com.brararo.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brararo.app.tasks.ForgotPasswordTask;

public final class ForgotPasswordActivity
	extends BaseActivity
{
	// Attributes :
	private View mViewComplete;
	private TextView mTxtComplete;
	private EditText mTxtEmail;
	private TextView mTxtError;
	
	@Override
	protected int getResourceId()
	{
		return R.layout.activity_forgot_password;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        mTitle = getTitle().toString();
		super.onCreate(savedInstanceState);
		
		mTxtEmail = (EditText) findViewById(R.id.txtEmail);
		findViewById(R.id.txtForgotPassword).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// This screen is already on top: single-top keeps a second copy from stacking on it.
				startActivity(new Intent(ForgotPasswordActivity.this, ForgotPasswordActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			}
		});
		
		mTxtError = (TextView) findViewById(R.id.txtError);
		mTxtEmail.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Nothing to do here...
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				// Nothing to do here...
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Email check :
				if (s.toString().trim().length() >= 5 && s.toString().contains("@") && s.toString().contains("."))
				{
					unlock();
				}
				else
				{
					lock();
				}
			}
		});

		
	}
	
	@Override
	protected void initializeToolbar()
	{
		setUpSupportive();
		
		mViewComplete = mToolbar.findViewById(R.id.action_complete);
		mViewComplete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sendEmail();
			}
		});
		mTxtComplete = (TextView) mViewComplete.findViewById(R.id.txtComplete);
		
		// The button starts locked until the first edit that passes the check.
		lock();
	}
	
	private void lock()
	{
		// The null checks let lock and unlock run before initializeToolbar has looked the views
		// up.
		if (mViewComplete != null)
		{
			mViewComplete.setEnabled(false);
		}
		
		if (mTxtComplete != null)
		{
			// An alpha of 100 out of 255 dims the label to show the disabled state; unlock
			// restores full opacity.
			mTxtComplete.setTextColor(Color.argb(100, 255, 255, 255));
		}
	}
	
	private void unlock()
	{
		if (mViewComplete != null)
		{
			mViewComplete.setEnabled(true);
		}
		
		if (mTxtComplete != null)
		{
			mTxtComplete.setTextColor(Color.argb(255, 255, 255, 255));
		}
	}
	
	private void sendEmail()
	{
		// The untrimmed text is sent, so any surrounding spaces reach the task.
		String email = (mTxtEmail.getText() != null) ? mTxtEmail.getText().toString() : null;
		if (!TextUtils.isEmpty(email))
		{
			new ForgotPasswordTask(this, email, mTxtError).execute();
		}
	}
}
