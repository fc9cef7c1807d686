/*
 * Reuses the base external-services screen, then shows the search layout and sets the tabs to GONE
 * after base setup, overriding the INVISIBLE state base onCreate may have set.
 */
package com.solralin.mobile.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solralin.mobile.R;

public class IAAExternalServicesAirlinesActivity extends IAAExternalServicesActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		RelativeLayout searchLayout = (RelativeLayout)findViewById(R.id.searchLayout);
		LinearLayout tabsLayout = (LinearLayout)findViewById(R.id.tabsLayout);
		searchLayout.setVisibility(View.VISIBLE);
		tabsLayout.setVisibility(View.GONE);
	}
}
