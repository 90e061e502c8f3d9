/*
 * Lists the account settings and turns a tap on each row into the matching action: an edit dialog,
 * another screen, a notice or a logout. The row labels come from the settings string array, and
 * the switch picks the action by row position, so the two must stay in the same order. Choosing a
 * category goes through CategorySelectActivity for a result, which onActivityResult then saves
 * with a background task. Logging out asks for confirmation before the logout task runs.
 */
package com.brararo.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brararo.app.adapters.ProfileSettingsAdapter;
import com.brararo.app.data.Category;
import com.brararo.app.dialogs.SettingsBioDialog;
import com.brararo.app.dialogs.SettingsEmailDialog;
import com.brararo.app.dialogs.SettingsInformationDialog;
import com.brararo.app.dialogs.SettingsMessageDialog;
import com.brararo.app.dialogs.SettingsNotificationDialog;
import com.brararo.app.dialogs.SettingsPasswordDialog;
import com.brararo.app.dialogs.SettingsSoundsDialog;
import com.brararo.app.modules.BrararoKeyboardManager;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.modules.BrararoToast;
import com.brararo.app.tasks.LogoutTask;
import com.brararo.app.tasks.SaveSettingsCategoryTask;
import com.brararo.app.utils.GCMUtils;

public final class SettingsActivity extends BaseActivity
{
	@Override
	protected final int getResourceId()
	{
		return R.layout.activity_settings;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		mTitle = getTitle().toString();
		super.onCreate(savedInstanceState);

		final ListView list = (ListView) findViewById(R.id.list);

		// Row order comes from the settings array. Positions 0 to 14 in the click switch below map
		// one-to-one to its entries, and any further position does nothing.
		final ProfileSettingsAdapter adapter = new ProfileSettingsAdapter(this, getResources().getStringArray(R.array.settings));
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				switch(position)
				{
					// The first three dialogs take typed input, so the keyboard is shown straight
					// after each one opens.
					case 0:
						// Information
						new SettingsInformationDialog(SettingsActivity.this).show();
						BrararoKeyboardManager.getInstance().show();
						break;

					case 1:
						// Password
						new SettingsPasswordDialog(SettingsActivity.this).show();
						BrararoKeyboardManager.getInstance().show();
						break;

					case 2:
						// Bio
						new SettingsBioDialog(SettingsActivity.this).show();
						BrararoKeyboardManager.getInstance().show();
						break;

					case 3:
						// Categories
					{
						final Intent intent = new Intent(SettingsActivity.this, CategorySelectActivity.class);
						// Passes the current category id so the picker can mark it. This reads the
						// session user and its category without null checks, so both must be
						// present.
						intent.putExtra(CategorySelectActivity.SELECTED_CATEGORY_ID, BrararoSessionManager.getInstance().getUser().getCategory().getCategoryId());
						startActivityForResult(intent, CategorySelectActivity.REQUEST_SELECT);

						// The picker slides up while this screen scales away; the screens opened
						// further down slide in from the left instead.
						overridePendingTransition(R.anim.slide_in_up_translate, R.anim.activity_close_scale);
					}
					break;

					case 4:
						// Email Settings
						new SettingsEmailDialog(SettingsActivity.this).show();
						break;

					case 5:
						// Message Settings
						new SettingsMessageDialog(SettingsActivity.this).show();
						break;

					case 6:
						// Notification Settings
						new SettingsNotificationDialog(SettingsActivity.this).show();
						break;

					// Only shows a long toast, centred vertically, with the freeze information; no
					// setting is changed.
					case 7:
						// Freeze newspaper information
						BrararoToast.displayOnPosition(SettingsActivity.this, getResources().getString(R.string.txt_freeze_newspaper_information), Toast.LENGTH_LONG, Gravity.CENTER_VERTICAL);
						break;

					case 8:
						// Blocked users
					{
						final Intent intent = new Intent(SettingsActivity.this, BlockedUsersActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left_translate, R.anim.activity_close_scale);
					}
					break;

					case 9:
						// ConnectedAccounts
					{
						final Intent intent = new Intent(SettingsActivity.this, ConnectedAccountsActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left_translate, R.anim.activity_close_scale);
					}
					break;
					case 10:
						// Facebook Friends
						startActivity(new Intent(SettingsActivity.this, FacebookFriendsActivity.class));
						overridePendingTransition(R.anim.slide_in_left_translate, R.anim.activity_close_scale);
						break;
					case 11:
						// Sound Settings
						new SettingsSoundsDialog(SettingsActivity.this).show();
						break;
					case 12:
					{
						// About Settings
						final Intent intent = new Intent(SettingsActivity.this, AboutActivity.class);
						startActivity(intent);
					}
					break;
					case 13:
					{
						// Complaint Settings
						final Intent intent = new Intent(SettingsActivity.this, ComplaintActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left_translate, R.anim.activity_close_scale);
					}
					break;

					case 14:
						// Logout
						logout();
						break;
				}
			}
		});
	}

	@Override
	protected void initializeToolbar()
	{
		super.setUpSupportive();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a successful pick from the category picker that carries a data intent is handled;
		// cancelling leaves the saved category untouched.
		if(requestCode == CategorySelectActivity.REQUEST_SELECT && resultCode == Activity.RESULT_OK && data != null)
		{
			final Category c = data.getParcelableExtra("Category");

			// A missing category, or one whose id is zero or negative, is not saved.
			if(c != null && c.getCategoryId() > 0)
				new SaveSettingsCategoryTask(SettingsActivity.this, c.getCategoryId()).execute();
		}
	}

	private void logout()
	{
		// Builds a cancelable confirmation dialog; pressing back or tapping outside it dismisses
		// it without logging out.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle(getResources().getString(R.string.txt_logout_title));
		dialog.setMessage(getResources().getString(R.string.txt_logout_confirmation));

		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.txt_logout), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(final DialogInterface dialog, final int id)
			{
				dialog.dismiss();
				// The dialog is dismissed first, then the logout task runs with this device's GCM
				// registration id.
				new LogoutTask(SettingsActivity.this, GCMUtils.getRegistrationId(SettingsActivity.this)).execute();
			}
		});

		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(final DialogInterface dialog, final int id)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
