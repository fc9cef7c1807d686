/*
 * Info screen identical to IAAExternalServiceInfoActivity; onCreate only calls the superclass.
 */
package com.solralin.mobile.activities;

import android.os.Bundle;

public class IAAExternalServiceInfoInternetActivity
extends IAAExternalServiceInfoActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
