/*
 * Shows the ceshi layout and nothing more; it has no logic of its own.
 */
package com.calritia.app.ui;

import android.app.Activity;
import android.os.Bundle;

import com.calritia.app.R;

public class ceshiActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ceshi);
	}

}
