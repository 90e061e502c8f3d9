/*
 * Hosts a single WelcomeStepThreeFragment, added to the fragmentContainer view when the layout
 * provides one, and sets up the toolbar through the base class's supportive setup. The title is
 * taken from the activity label before super.onCreate runs.
 */
package com.brararo.app;

import android.os.Bundle;

import com.brararo.app.fragments.WelcomeStepThreeFragment;

public final class FacebookFriendsActivity
	extends BaseActivity
{
	// Attributes :
	private WelcomeStepThreeFragment mFragment;
	
	@Override
	protected int getResourceId()
	{
		return R.layout.activity_facebook_friends;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        mTitle = getTitle().toString();
		super.onCreate(savedInstanceState);
		
        // If the layout has no container, no fragment is added and mFragment stays null.
        if (findViewById(R.id.fragmentContainer) != null)
        {
            // Create a new Fragment to be placed in the activity layout
            mFragment = new WelcomeStepThreeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, mFragment).commit();
        }
	}
	
	@Override
	protected void initializeToolbar()
	{
		setUpSupportive();
	}
}
