/*
 * Home screen that sends each of its seven entries to a screen. The members, property and agent
 * lists go through openMembersArea, which sends a member without a stored login to LoginActivity
 * with a ref number instead. The other entries open directly, and every start plays the zoom
 * transition.
 */
package com.obrotra.narindia;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;

// Home screen: one entry for each part of the app
public class MainActivity extends SherlockActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		int[] entries = { R.id.members, R.id.properties, R.id.agents, R.id.memberBenefits,
				R.id.codeEthics, R.id.narInfo, R.id.settings };
		for (int id : entries)
			findViewById(id).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.members:
			// Refs 1, 2 and 3 name members, PropertyList and AgentList to LoginActivity, which
			// opens the same screen once the login succeeds, as LoginActivityTest checks.
			openMembersArea(members.class, 1);
			break;
		case R.id.properties:
			openMembersArea(PropertyList.class, 2);
			break;
		case R.id.agents:
			openMembersArea(AgentList.class, 3);
			break;
		case R.id.memberBenefits:
			open(new Intent(this, MemberBenefits.class));
			break;
		case R.id.codeEthics:
			open(new Intent(this, codeEthics.class));
			break;
		case R.id.narInfo:
			open(new Intent(this, moreInfo.class));
			break;
		case R.id.settings:
			open(new Intent(this, settings.class));
			break;
		}
	}

	// A logged-out member logs in first; ref tells LoginActivity which screen to open after it
	private void openMembersArea(Class<?> screen, int ref) {
		// A successful login stores 1 under "login"; a missing key reads as 0, so with no stored
		// login the member goes to LoginActivity first.
		if (PreferenceManager.getDefaultSharedPreferences(this).getInt("login", 0) == 1)
			open(new Intent(this, screen));
		else
			open(new Intent(this, LoginActivity.class).putExtra("ref", ref));
	}

	private void open(Intent i) {
		startActivity(i);
		// Must follow startActivity so that the zoom applies to the screen just started.
		overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
	}
}
