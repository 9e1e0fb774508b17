/*
 * Base for screens whose action bar is replaced by the header_inner layout, with a title and a
 * back image. Both the back image and the system back key leave through onBackPressed, which plays
 * backEnterAnim and backExitAnim; a subclass may change these before it leaves.
 */
package com.obrotra.narindia;

import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

// Screens with header_inner as their action bar, whose back image leaves as the other screens do
public abstract class HeaderActivity extends SherlockActivity {

	/**
	 * Defaults for leaving; members swaps in zoom animations in its onCreate.
	 */
	int backEnterAnim = R.anim.slide_to_right, backExitAnim = R.anim.slide_from_left;

	void setupHeader(String title) {
		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayShowCustomEnabled(true);
		ab.setCustomView(R.layout.header_inner);
		((TextView) findViewById(R.id.titleText)).setText(title);
		// Looked up only after setCustomView has put header_inner in place, since titleText and
		// back belong to that layout.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Must follow super.onBackPressed so that it applies to the finish that call has just
		// started.
		overridePendingTransition(backEnterAnim, backExitAnim);
	}
}
