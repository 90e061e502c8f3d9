/*
 * Collects a complaint text and sends it with PostComplaintTask. A text watcher keeps the toolbar
 * counter at 500 minus the current length and toggles mLock. mLock dims the send label, and while
 * it is set, post() shows an error toast instead of sending. mCounter and mTxtPost are looked up
 * in initializeToolbar, so the watcher and lock/unlock check them for null.
 */
package com.brararo.app;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brararo.app.modules.BrararoToast;
import com.brararo.app.tasks.PostComplaintTask;

public final class ComplaintActivity extends BaseActivity {

	private EditText mEditText;
	private TextView mCounter, mTxtPost;
	/**
	 * Example: 120 typed characters give 380. The value is not clamped, so text longer than 500
	 * shows a negative number.
	 */
	private int mComplaintContentRemaining = 500;
	private boolean mLock = false;

	@Override
	protected final int getResourceId() {
		return R.layout.activity_complaint;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mTitle = getTitle().toString();
		super.onCreate(savedInstanceState);

		mEditText = (EditText)findViewById(R.id.txtComplaint);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				mComplaintContentRemaining =
						500 - s.toString().length();
				if ( mCounter != null )
					mCounter.setText(String.valueOf(mComplaintContentRemaining));
				// Posting is allowed once the trimmed text has at least 3 characters
				if ( s.toString().trim().length() >= 3 )
					unlock();
				else
					lock();
			}
		});
		// Sending starts locked, and every later edit re-evaluates the lock.
		lock();

	}

	@Override
	protected void initializeToolbar() {

		super.setUpSupportive();

		FrameLayout frameSend = (FrameLayout)mToolbar.findViewById(R.id.action_send);
		frameSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( mEditText.getText() != null )
					post();
			}
		});

		mTxtPost = (TextView)frameSend.findViewById(R.id.txtSend);
		mCounter = (TextView)mToolbar.findViewById(R.id.action_counter);
		mCounter.setText(String.valueOf(mComplaintContentRemaining));

	}

	private void lock() {
		mLock = true;
		if ( mTxtPost != null )
			mTxtPost.setTextColor(Color.argb(100, 255, 255, 255));
	}

	private void unlock() {
		mLock = false;
		if ( mTxtPost != null )
			mTxtPost.setTextColor(Color.argb(255, 255, 255, 255));
	}

	private void post() {
		if ( !mLock ) {
			final String content = mEditText.getText().toString();
			new PostComplaintTask(this, content).execute();
			// The screen closes right after the task starts and does not wait for the task's
			// result.
			finish();
		} else {
			BrararoToast.display(this, getResources().getString(R.string.error_complaint_content));
		}
	}

}
