/*
 * Builds a static information screen from hard-coded HTML, shown in WebViews that are created in
 * code rather than declared in the layout. One WebView always shows the benefits list. Three more
 * sit in collapsible sections that open and close when their header bars are tapped, and each
 * bar's arrow icon is swapped between up and down to match. The section containers and the scroll
 * view are kept in fields so the three click listeners can share them. Leaving the screen, whether
 * through the back image or the system back key, plays the same zoom transition.
 */
package com.obrotra.narindia;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;

import java.io.IOException;

public class MemberBenefits extends SherlockActivity {

	/**
	 * Section containers, assigned in onCreate before any listener is attached; every bar listener
	 * reads all three, so at most one section is left visible after any click.
	 */
	LinearLayout form1_content, form2_content, form3_content;
	/**
	 * Scroll view wrapping the sections; each bar click resets it to the top.
	 */
	ScrollView sv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before any findViewById call below, or those lookups return
		// null and the later calls on them throw.
		setContentView(R.layout.member_benefits);
		try{
			
			// Runs before the lookups of titleText and back below.
			setupActionBar();
			// Hands the root content view and LAYER_TYPE_SOFTWARE to the helper; the transparent
			// WebViews below are drawn inside this tree.
			NewerMethods.setLayerType(findViewById(android.R.id.content), View.LAYER_TYPE_SOFTWARE, null);
			final TextView titleText = (TextView)findViewById(R.id.titleText);
			titleText.setText("Memeber Benefits");
			ImageView backImage = (ImageView)findViewById(R.id.back);
			// Scrollbars are disabled and the background made transparent, so the page body, which
			// is also transparent, shows whatever lies behind the view.
			WebView wv= new WebView(this);
			wv.setHorizontalScrollBarEnabled(false);
			wv.setVerticalScrollBarEnabled(false);
			 wv.setBackgroundColor(Color.TRANSPARENT);
			// Shared page template with a single %s for the body. It goes through String.format,
			// so a literal percent sign added here would need to be written %%, or format throws.
			// Percent signs inside the data arguments are inserted as-is.
			String text = "<html><head>"
				    + "<style>div{text-align:justify;}table{margin-left:8px;margin-right:8px;}.text{color: rgb(5, 63, 123);}.div{margin:5px;}h4,h5{margin-left:5px;margin-right:5px;}body{font-size:16px; color:#434343; margin:0;padding:0; background-color:transparent;}table td{text-align:justify; padding-top:10px;} </style></head><body> %s</body></html>";
			
			
			// Each bullet row is a two-cell table row: an orange » marker aligned to the top, then
			// the text, so wrapped lines stay indented past the marker.
			String data="<table cellspacing='5' ><tr><td colspan='2'><strong><span>The Key benefits of acquiring NAR-INDIA membership are:</span></strong></td></tr><tr><td style='color:rgb(235, 130, 23);' valign='top'>&raquo;</td><td>Beneficiary of a credible image of the realtor profession in India</td></tr>"+
					"<tr><td style='color:rgb(235, 130, 23);' valign='top'>&raquo;</td><td>National and international level business networking opportunities</td></tr>"+
					"<tr><td style='color:rgb(235, 130, 23);' valign='top'>&raquo;</td><td>Consumer recognition in local as well as global markets</td></tr>"+
					"<tr><td style='color:rgb(235, 130, 23);' valign='top'>&raquo;</td><td>International visibility of local business thru' global niche listing</td></tr>"+
					"<tr><td style='color:rgb(235, 130, 23);' valign='top'>&raquo;</td><td>Platform for lobbying with governments for benefit of the profession</td></tr>"+
					"<tr><td style='color:rgb(235, 130, 23);' valign='top'>&raquo;</td><td>Opportunity for skill upgradation thru' various education programmers, "
					+ "conferences and conventions on a continuing basis</td></tr>"+
					"<tr><td style='color:rgb(235, 130, 23);' valign='top'>&raquo;</td><td>Access to accepted standard procedures, practices and products</td></tr>"+
					"<tr><td style='color:rgb(235, 130, 23);' valign='top'>&raquo;</td><td>Platform for grievance redressal and conflict resolution</td></tr>"+
					
					
					"<tr><td style='color:rgb(235, 130, 23);' valign='top'>&raquo;</td><td>Access to the globally recognized REALTOR logo, subject to conditions.</td></tr>"+
					"</table>";
			LinearLayout rl = (LinearLayout)findViewById(R.id.member_benefits_webview);
			// A null base URL means the page has no base for resolving relative links; the data
			// string is substituted into the template's %s.
			wv.loadDataWithBaseURL(null, String.format(text,data), "text/html", "utf-8", null);
			rl.addView(wv);
			
			
			// One WebView per collapsible section, each styled the same way as the first.
			WebView wv1= new WebView(this);
			WebView wv2 = new WebView(this);
			
			WebView wv3 = new WebView(this);
			
			wv1.setBackgroundColor(Color.TRANSPARENT);
			wv1.setHorizontalScrollBarEnabled(false);
			wv1.setVerticalScrollBarEnabled(false);
			
			wv2.setHorizontalScrollBarEnabled(false);
			wv2.setVerticalScrollBarEnabled(false);
			wv2.setBackgroundColor(Color.TRANSPARENT);
			wv3.setHorizontalScrollBarEnabled(false);
			wv3.setVerticalScrollBarEnabled(false);
			wv3.setBackgroundColor(Color.TRANSPARENT);
			String data1="<div class='div' style='margin-left:8px; padding:5px; margin-right:8px;'>Any association of real estate brokers / agents / consultants in any city in India can join NAR-INDIA by signing up"+ 
" our Charter Agreement. For more details, please  contact Hon.Secretary, NAR-INDIA at E-Mail: <u>secretary@association.example</u></div>";
			
			String data2="<div class='div' style='margin-left:8px; margin-right:8px; padding:5px;'><div><strong>What is NAR-India's Membership at Large Category?</strong></div>"+
					"<br><div>NAR-INDIA is an association of associations.  It admits only associations as its members.  However, in some cities in India, there are no real "+ 
"estate associations who are members of NAR-INDIA, while there are persons there who are interested to join NAR-INDIA. </div><br>"+
"<div>Therefore, to enable such persons in such cities to join NAR-INDIA, this category has been created.  Membership At-Large therefore, is a special category of "+
"membership where an individual real estate agent or a real estate broking company can apply directly to NAR-INDIA to become an INTERIM MEMBER of  NAR-INDIA until such"+
" time an association is created in that city and NAR-INDIA affiliates itself to such an association in the city concerned.</div><br>"+
"<div>Further, in some cities, although NAR-INDIA member associations do exist, some people are not interested to join such existing associations and desire to form another"+
" association in the same city.  Therefore, till such time this happens, such individuals can join NAR-INDIA in this category.</div>"+
"<table cellspacing='5' style='margin-left:-8px;'>"+
"<tr><td colspan='2'><strong>Minimum Qualifications to become an INTERIM member of NAR-INDIA's Member At-Large category are:</strong></td></tr>"+
"<tr><td style='color:rgb(235, 130, 23);'>&raquo;</td><td>Must be over 18 years of age. With minimum of high school certification</td></tr>"+
"<tr><td style='color:rgb(235, 130, 23);'>&raquo;</td><td>Must hold a valid PAN card issued by the Income Tax Department of the Government of India</td></tr>"+
"<tr><td style='color:rgb(235, 130, 23);'>&raquo;</td><td>Must be in business for over 2 years and have an independent office</td></tr>"+
"<tr><td style='color:rgb(235, 130, 23);'>&raquo;</td><td>Must submit two personal reference letters: One from Chartered Accountant and one from Local Bank.</td></tr>"+
"</table>"+
"<table cellspacing='5'  style='margin-left:-8px;'>"+
"<tr><td colspan='2'><strong>Other conditions:</strong></td></tr>"+
"<tr><td style='color:rgb(235, 130, 23);'>&raquo;</td><td>Must abide by the NAR-INDIA Code of Ethics and Standards of Practice.</td></tr>"+
"<tr><td style='color:rgb(235, 130, 23);'>&raquo;</td><td>This category of membership will not make candidates eligible to have any Voting Rights in NAR-INDIA.</td></tr>"+
"<tr><td style='color:rgb(235, 130, 23);'>&raquo;</td><td>Candidate is not part of the Governing Body.</td></tr>"+
"<tr><td style='color:rgb(235, 130, 23);'>&raquo;</td><td>Cannot stand for election to any office in NAR-INDIA.</td></tr>"+
"</table>"+
"<table  style='margin-left:-8px;' cellspacing='5'>"+
"<tr><td colspan='2'><strong>Who can Join under this Category ?</strong><br>Any individual / company / firm  in the business of real estate brokerage consultancy (realtor / real estate broker / real estate consultant / real estate agent).</td></tr>"+
"<tr><td style='color:rgb(235, 130, 23);''>&raquo;</td><td>Fees for First Year = Rs.11,000/- only  ( Entry Fee of Rs.5,000/- + Annual Subscription of  Rs.2,000/- + NAR, USA Fees of  Rs.4,000/- ).</td></tr>"+
"<tr><td style='color:rgb(235, 130, 23);'>&raquo;</td><td>Fees for Subsequent years = Rs. 6,000/- only (Annual Subscription of  Rs.2,000/- + NAR, USA Fees of  Rs.4,000/- )</td></tr>"+
"</table>"+
"</div>";


			
			// Unlike the other sections, this one uses letter labels a) to c) instead of »
			// markers, and a grey box for fees and duration.
			String data3 ="<div class='div' style='margin-left:8px; margin-right:8px; padding:5px;'>"+
									"<div >Any institution associated with the business of real estate ( vis. Banks, Housing Finance Institutions, etc.)</div>"+
						"<table cellspacing='5'>"+
						"<tr><td colspan='2'><strong><span>BENEFITS :</span></strong></td></tr>"+
						"<tr><td>a)</td><td>Access to mailing directory of all NAR-INDIA members</td></tr>"+
						"<tr><td>b)</td><td>4 delegate passes to NAR-INDIA Annual Conventions</td></tr>"+
						"<tr><td>c)</td><td>Free Kiosk Space at NAR-INDIA Annual Convention for first three years</td></tr>"+
						"</table>"+
						"<div style='background-color:#c3bfc0; padding-left:10px; padding-top:5px; padding-bottom:5px;'><div class='div text'>"+
						"<strong><span>FEES :&nbsp;</span></strong>Rs. 3,00,000/- one time</div>"+
						
						"<div class='div text'><strong><span>DURATION of membership :&nbsp;</span></strong>10 years</div>"+
						"</div></div>";
			
			// All three sections are wrapped in the same template, so the CSS classes 'div' and
			// 'text' used in their HTML are defined there.
			wv1.loadDataWithBaseURL(null, String.format(text,data1), "text/html", "utf-8", null);
			wv2.loadDataWithBaseURL(null, String.format(text,data2), "text/html", "utf-8", null);
			wv3.loadDataWithBaseURL(null, String.format(text,data3), "text/html", "utf-8", null);
			
			// Stored in fields rather than locals because the anonymous click listeners read them
			// after onCreate returns.
			form1_content = (LinearLayout)findViewById(R.id.form1_content);
			form2_content = (LinearLayout)findViewById(R.id.form2_content);
			form3_content = (LinearLayout)findViewById(R.id.form3_content);
			
			sv = (ScrollView)findViewById(R.id.scrollview);
			
			form1_content.addView(wv1);
			form2_content.addView(wv2);
			form3_content.addView(wv3);
			
			RelativeLayout form_bar1 = (RelativeLayout)findViewById(R.id.form_bar1);
			RelativeLayout form_bar2 = (RelativeLayout)findViewById(R.id.form_bar2);
			RelativeLayout form_bar3 = (RelativeLayout)findViewById(R.id.form_bar3);
			
			// Declared final because the anonymous listeners capture these local variables.
			final ImageView form1_down = (ImageView)findViewById(R.id.form1_down);
			final ImageView form2_down = (ImageView)findViewById(R.id.form2_down);
			final ImageView form3_down = (ImageView)findViewById(R.id.form3_down);
			
			// Each bar toggles its own section and collapses the other two
			form_bar1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					// Toggle rule: if this section is open, all three close and every arrow points
					// down. Otherwise the other two close and this one opens with its arrow up.
					// For example, with section 2 open, tapping bar 1 hides section 2, shows
					// section 1, and leaves only form1_down showing up.
					if(form1_content.getVisibility()==LinearLayout.VISIBLE)
					{
						//visible
						form2_content.setVisibility(LinearLayout.GONE);
						form3_content.setVisibility(LinearLayout.GONE);
						// Resets the scroll to the top on either branch, before the visibility
						// changes.
						sv.scrollTo(0, 0);
						
						form2_down.setImageResource(R.drawable.down);
						form3_down.setImageResource(R.drawable.down);
						form1_content.setVisibility(LinearLayout.GONE);
						form1_down.setImageResource(R.drawable.down);
					}
					else
					{
						//gone
						form2_content.setVisibility(LinearLayout.GONE);
						form3_content.setVisibility(LinearLayout.GONE);
						sv.scrollTo(0, 0);
						
						// Opening happens only after the other two are hidden, which keeps the
						// rule of at most one open section.
						form1_content.setVisibility(LinearLayout.VISIBLE);
						form1_down.setImageResource(R.drawable.up);
						
						form2_down.setImageResource(R.drawable.down);
						form3_down.setImageResource(R.drawable.down);
					}
					
				}
			});
			
			
			
form_bar2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same rule as bar 1, mirrored for section 2: when it is already open, all
					// sections close and all arrows point down.
					if(form2_content.getVisibility()==LinearLayout.VISIBLE)
					{
						//visible
						form1_content.setVisibility(LinearLayout.GONE);
						form3_content.setVisibility(LinearLayout.GONE);
						sv.scrollTo(0, 0);
						form2_content.setVisibility(LinearLayout.GONE);
						
						form2_down.setImageResource(R.drawable.down);
						form1_down.setImageResource(R.drawable.down);
						form3_down.setImageResource(R.drawable.down);
						
					}
					else
					{
						//gone
						form1_content.setVisibility(LinearLayout.GONE);
						form3_content.setVisibility(LinearLayout.GONE);
						sv.scrollTo(0, 0);
						// Only section 2 becomes visible, and its arrow is the only one set to up.
						form2_content.setVisibility(LinearLayout.VISIBLE);
						
						form2_down.setImageResource(R.drawable.up);
						form3_down.setImageResource(R.drawable.down);
						form1_down.setImageResource(R.drawable.down);
					}
				}
			});
			
			

form_bar3.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		// Same rule for section 3. If it is open, tapping closes everything; otherwise the other
		// two close first.
		if(form3_content.getVisibility()==LinearLayout.VISIBLE)
		{
			//visible
			form2_content.setVisibility(LinearLayout.GONE);
			form1_content.setVisibility(LinearLayout.GONE);
			sv.scrollTo(0, 0);
			form3_content.setVisibility(LinearLayout.GONE);
			form3_down.setImageResource(R.drawable.down);
			
			form2_down.setImageResource(R.drawable.down);
			form1_down.setImageResource(R.drawable.down);
		}
		else
		{
			//gone
			form2_content.setVisibility(LinearLayout.GONE);
			form1_content.setVisibility(LinearLayout.GONE);
			sv.scrollTo(0, 0);
			// Section 3 opens last, after both others are hidden and the scroll is reset.
			form3_content.setVisibility(LinearLayout.VISIBLE);
			form3_down.setImageResource(R.drawable.up);
			form2_down.setImageResource(R.drawable.down);
			form1_down.setImageResource(R.drawable.down);
		}
	}
});			
			
			backImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// overridePendingTransition is called right after finish so the zoom-back
					// animation replaces the default exit transition.
					finish();
					overridePendingTransition(R.anim.zoom_in_back, R.anim.zoom_out_back);

				}
			});
		}
		catch(IOException ie){
			// Only IOException is caught and printed. If it is thrown part-way, the steps after
			// the throwing call never run, so later views or listeners may be left unset, and the
			// screen still shows.
			ie.printStackTrace();
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	        // Returns true without adding any items, so the menu has no entries.
	        return true;
	}
	@Override
	public void onBackPressed() {
		// Runs the default back handling first, which finishes the activity, then applies the same
		// zoom-back transition as the back image, so both exits look alike.
		super.onBackPressed();
		overridePendingTransition(R.anim.zoom_in_back, R.anim.zoom_out_back);

	}
/**
 * Configures the action bar to hide the title and home areas and show only the custom header_inner
 * layout.
 */
private void setupActionBar(){

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        
      // Sets an icon even though the home area, where it would appear, is disabled just below.
      ab.setIcon(R.drawable.header_logo);
      
      ab.setDisplayHomeAsUpEnabled(false);
      ab.setDisplayShowHomeEnabled(false);
      ab.setDisplayShowCustomEnabled(true);
      ab.setDisplayShowTitleEnabled(false);
      // The custom view takes the place of the standard title, since title display was turned off
      // above.
      ab.setCustomView(R.layout.header_inner);
      
}




}
