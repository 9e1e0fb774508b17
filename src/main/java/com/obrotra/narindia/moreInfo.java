/*
 * Shows the "NAR Info" screen: four string-resource paragraphs wrapped in justified divs,
 * formatted into a small HTML template and loaded into a WebView. The WebView is created in code
 * and placed in the narinfo layout's container. The header back image and the back key both finish
 * the activity with the zoom-out transition pair.
 */
package com.obrotra.narindia;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;

public class moreInfo extends SherlockActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.narinfo);
		// Any Exception is caught here, so a failure partway through leaves the screen built only
		// up to that step, and the stack trace is printed.
		try {
			setupActionBar();
			NewerMethods.setLayerType(findViewById(android.R.id.content), View.LAYER_TYPE_SOFTWARE, null);
			TextView titleText = (TextView) findViewById(R.id.titleText);
			titleText.setText("NAR Info");
			ImageView backImage = (ImageView) findViewById(R.id.back);
			
			// The %s receives the whole body through String.format. Any extra literal percent sign
			// in this template would break the formatting.
			String html_end = "<html><body style='background-color:transparent;'> %s </body></Html>";
			
			// The outer div sets the 16px grey text and margin for all four paragraphs. Paragraph
			// text goes in as raw HTML, so markup inside the resources is rendered.
			String Data ="<div style='margin:5px;font-size:16px; color:#434343;'>" 
					+ "<div style='text-align:justify;'>"
					+ getString(R.string.more_info_para1) +"</div>"
					+ "<br>"
					+"<div style='text-align:justify;'>"
					+ getString(R.string.more_info_para2) +"</div>"
					+ "<br>"
					+"<div style='text-align:justify;'>"+ getString(R.string.more_info_para3) + "</div>"
					+ "<br>" 
					+ "<div style='text-align:justify;'>"+ getString(R.string.more_info_para4) +"</div>" 
					+ "</div>";
			
			WebView wv = new WebView(this);				
			wv.setHorizontalScrollBarEnabled(false);
			// A transparent view background, together with the transparent body style, lets the
			// layout background show through.
			wv.setBackgroundColor(Color.TRANSPARENT);
			// Here the WebView is added before loadDataWithBaseURL, which is the reverse of codeEthics.
			// Either order works because loading does not depend on being attached.
			LinearLayout rl=(LinearLayout)findViewById(R.id.narInfo_container);
			rl.addView(wv);
			wv.loadDataWithBaseURL(null, String.format(html_end, Data), "text/html", "utf-8", null);
			
			// The back image gets the same closing behaviour as onBackPressed.
			backImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.zoom_in_back, R.anim.zoom_out_back);
				}
			});
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.zoom_in_back, R.anim.zoom_out_back);
	}
	
	
	private void setupActionBar() {
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        
        ab.setIcon(R.drawable.header_logo);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowCustomEnabled(true);
    	ab.setDisplayShowTitleEnabled(false);
        ab.setCustomView(R.layout.header_inner);
    } 

}
