/*
 * Adds nothing to the base external-services screen; onCreate only delegates, and behavior comes
 * from the intent extras.
 */
package com.solralin.mobile.activities;

import android.os.Bundle;

public class IAAExternalServicesBankActivity extends IAAExternalServicesActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
