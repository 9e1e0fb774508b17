package com.obrotra.narindia;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * An AlertDialog.Builder whose content is its own layout: a title bar with icon and title, a
 * divider line, the message and a place for a custom view. The setters return this class so that
 * its own setters can be chained after the builder's.
 */
public class QustomDialogBuilder extends AlertDialog.Builder {

	private View dialogView;
	private TextView title;
	private ImageView icon;
	private TextView message;
	private View divider;

	public QustomDialogBuilder(Context context) {
		super(context);
		dialogView = View.inflate(context, R.layout.qustom_dialog, null);
		setView(dialogView);
		title = (TextView) dialogView.findViewById(R.id.alertTitle);
		icon = (ImageView) dialogView.findViewById(R.id.icon);
		message = (TextView) dialogView.findViewById(R.id.message);
		divider = dialogView.findViewById(R.id.titleDivider);
	}

	public QustomDialogBuilder setDividerColor(String colorString) {
		divider.setBackgroundColor(Color.parseColor(colorString));
		return this;
	}

	public QustomDialogBuilder setTitleColor(String colorString) {
		title.setTextColor(Color.parseColor(colorString));
		return this;
	}

	@Override
	public QustomDialogBuilder setTitle(CharSequence text) {
		title.setText(text);
		return this;
	}

	@Override
	public QustomDialogBuilder setIcon(int drawableResId) {
		icon.setImageResource(drawableResId);
		return this;
	}

	@Override
	public QustomDialogBuilder setMessage(CharSequence text) {
		message.setText(text);
		message.setVisibility(View.VISIBLE);
		return this;
	}

	public QustomDialogBuilder setCustomView(View v, Context context) {
		((FrameLayout) dialogView.findViewById(R.id.customPanel)).addView(v);
		return this;
	}
}
