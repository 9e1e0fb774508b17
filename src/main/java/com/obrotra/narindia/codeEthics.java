/*
 * Shows the "Code of Ethics" screen as one HTML page in a WebView that is created in code and
 * added to the narinfo layout's container. onCreate builds the action bar first, then the page.
 * The page is a justified intro made of nine string resources, followed by a two-column table of
 * rules. Both are placed in a styled template with String.format and loaded as inline HTML. The
 * header's back image and the system back key both close the activity with the same zoom-out
 * transition pair.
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

import java.io.IOException;

public class codeEthics extends SherlockActivity{	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The narinfo layout must contain the LinearLayout narInfo_container, because the WebView
		// is added to it at the end of onCreate.
		setContentView(R.layout.narinfo);
		
		// Only IOException is caught, so a runtime exception thrown in this block, such as a
		// missing view, is not handled by this catch and leaves onCreate.
		try {
			// This runs before the title and back views are looked up, so the header_inner custom
			// view is already installed when findViewById runs.
			setupActionBar();
			
			// Passes the activity's content root, not just the WebView, to
			// NewerMethods.setLayerType with the software layer type, so the request covers the
			// whole content tree.
			NewerMethods.setLayerType(findViewById(android.R.id.content), View.LAYER_TYPE_SOFTWARE, null);
			TextView titleText = (TextView) findViewById(R.id.titleText);
			titleText.setText("Code of Ethics");
			// The back image gets its click listener only after the WebView has been added, near
			// the end of this block.
			ImageView backImage = (ImageView) findViewById(R.id.back);
			
			// The single %s is replaced by the whole body through String.format, so any other
			// literal percent sign added to this template would be read as a format specifier. The
			// .text class gives the orange bullet colour, and the div and table-cell rules justify
			// the text.
			String html_end = "<html><head><style>body{font-size:16px; color:#434343; background-color:transparent;}.text{color:rgb(235, 130, 23);}div{margin:5px;text-align:justify;}table td{text-align:justify; padding-top:10px;} </style></head><body> %s</body></html>";
			
			// Each row has two cells: a top-aligned &raquo; bullet and the rule text. The first
			// row sets the orange colour inline, and the others get the same rgb value through the
			// template's .text class. A new rule is added as another identical <tr> before the
			// closing </table>.
			String rulesTable = "<table cellspacing='5'>" +
					"<tr>" +
					"	<td valign='top' style='color:rgb(235, 130, 23);'>&raquo;</td> "
					+ "	<td>When representing a buyer, seller, landlord, tenant, or other client as an agent, NAR-INDIA PROFESSIONAL MEMBERS pledge themselves to protect and promote the interests of their client. "
					+ "This obligation to the client is primary, but it does not relieve NAR-INDIA PROFESSIONAL MEMBERS of their obligation to treat all parties honestly. "
					+ "When serving a buyer, seller, landlord, tenant or other party in a non-agency capacity, NAR-INDIA PROFESSIONAL MEMBERS must remain obligated to treat all parties honestly.</td>"
					+ "</tr>" +
					"<tr>" +
					"	<td class='text' valign='top' >&raquo;</td> "
					+ "	<td>NAR-INDIA PROFESSIONAL MEMBERS shall avoid exaggeration, misrepresentation, or concealment of pertinent facts relating to the property or the transaction. "
					+ "NAR-INDIA PROFESSIONAL MEMBERS shall not, however, be obligated to discover latent defects in the property, to advise on matters outside the scope of their real estate business knowledge or to "
					+ "disclose facts which are confidential under the scope of their agency agreement if any.</td>"
					+ "</tr>" +
					"<tr>" +
					"	<td class='text' valign='top' >&raquo;</td> "
					+ "	<td>NAR-INDIA PROFESSIONAL MEMBERS shall cooperate with other brokers / other NAR-INDIA PROFESSIONAL MEMBERS, except when cooperation is not in the client's best interest. The obligation to "
					+ "cooperate does not include the obligation to share commissions, fees, or to otherwise compensate another broker.</td>"
					+ "</tr>" +
					"<tr>" +
					"	<td class='text' valign='top' >&raquo;</td> "
					+ "	<td>NAR-INDIA PROFESSIONAL MEMBERS shall not acquire an interest in or buy or present offers from themselves, any member of their immediate families, their firms or any member thereof, "
					+ "or any entities in which they have any ownership interest, any real property without making their true position known to the owner or the owner's broker. In selling property they own, or in which "
					+ "they have any interest, NAR-INDIA PROFESSIONAL MEMBERS shall reveal their ownership or interest in writing to the purchaser or the purchaser's representative.</td>"
					+ "</tr>" +
					"<tr>" +
					"	<td class='text' valign='top' >&raquo;</td> "
					+ "	<td>NAR-INDIA PROFESSIONAL MEMBERS shall not undertake to provide professional services concerning a property or its value where they have a present or contemplated interest unless such interest is "
					+ "specifically disclosed to all affected parties.</td>"
					+ "</tr>" +
					"<tr>" +
					"	<td class='text' valign='top' >&raquo;</td> "
					+ "	<td>NAR-INDIA PROFESSIONAL MEMBERS shall not accept any commission, rebate, or profit on expenditures made for their client, without the client's knowledge and consent.</td>"
					+ "</tr>" +
					"<tr>" +
					"	<td class='text' valign='top' >&raquo;</td> "
					+ "	<td>In a transaction, NAR-INDIA PROFESSIONAL MEMBERS shall not accept compensation from more than one party, even if permitted by law, without disclosure to all parties and the informed consent of the BROKERS' client or clients.</td>"
					+ "</tr>" +
					"<tr>" +
					"	<td class='text' valign='top' >&raquo;</td> "
					+ "	<td>NAR-INDIA PROFESSIONAL MEMBERS shall keep in a special account in an appropriate financial institution, separated from their own funds, monies coming into possession in trust for other persons, "
					+ "such as escrows, trust funds, clients monies, and other like items.</td>"
					+ "</tr>" +
					"<tr>" +
					"	<td class='text' valign='top' >&raquo;</td> "
					+ "	<td>NAR-INDIA PROFESSIONAL MEMBERS for the protection of all parties, shall assure whenever possible that agreements shall be writing, and shall be in clear and understandable language expressing the specific terms, "
					+ "conditions, obligations and commitments of the parties. A copy of each agreement shall be furnished to each party upon their signing or initialing.</td>"
					+ "</tr>" +
					"<tr>" +
					"	<td class='text' valign='top' >&raquo;</td> "
					+ "	<td>NAR-INDIA PROFESSIONAL MEMBERS shall not deny equal professional services to any person for reasons of race, color, religion, sex, handicap, familial status, or national origin. NAR-INDIA PROFESSIONAL MEMBERS shall "
					+ "not be parties to any plan or agreement to discriminate against a person or persons on the basis of race, color, religion, sex, handicap, familial status, or national origin.</td>"
					+ "</tr>" +
					"<tr>" +
					"	<td class='text' valign='top' >&raquo;</td> "
					+ "	<td>The services which NAR-INDIA PROFESSIONAL MEMBERS provide to their clients and customers shall conform to the standards of practice and competence which are reasonably expected in the specific real estate disciplines in which "
					+ "they engage; specifically residential real estate brokerage, real property management, commercial and industrial real estate brokerage, real estate Appraisal, real estate counseling, real estate syndication, real estate auction "
					+ "and international real estate.</td>"
					+ "</tr>" +
					"<tr>" +
					"	<td class='text' valign='top' >&raquo;</td> "
					+ "	<td>NAR-INDIA PROFESSIONAL MEMBERS shall not undertake to provide specialized professional services concerning a type of property or service that is outside the field of competence unless they engage the assistance of one who is competent on such types of property or service, or unless the facts are fully disclosed to the client. Any persons engaged to provide such assistance shall be so identified to the client and the contribution to the assignment should be set forth.</td>"
					+ "</tr>" +
					"<tr>" +
					"	<td class='text' valign='top' >&raquo;</td> "
					+ "	<td>NAR-INDIA PROFESSIONAL MEMBERS shall be careful at all times to present a true picture in their advertising and representation to the public. NAR-INDIA PROFESSIONAL MEMBERS shall also ensure that their professional status (eg. Broker, appraiser, property manager, etc.) or their actual status is clearly identifiable in any such advertising.</td>"
					+ "</tr>" +
					"<tr>" +
					"	<td class='text' valign='top' >&raquo;</td> "
					+ "	<td>NAR-INDIA PROFESSIONAL MEMBERS shall not engage in activities that constitute unauthorized practice of law and shall recommend that legal counsel be obtained when the interest of any party to the transaction requires it.</td>"
					+ "</tr>" +
					"<tr>" +
					"	<td class='text' valign='top' >&raquo;</td> "
					+ "	<td>If charged with unethical practice or asked to present evidence or to cooperate in any other way, in any professional standards proceeding or investigation, NAR-INDIA PROFESSIONAL MEMBERS shall place all pertinent facts before the proper tribunals / arbitration boards of the Member Association or Affiliated institute, society or council in which membership is held and shall take no action or disrupt or obstruct such processes.</td>"
					+ "</tr>" +
					"<tr>" +
					"	<td class='text' valign='top' >&raquo;</td> "
					+ "	<td>NAR-INDIA PROFESSIONAL MEMBERS shall not knowingly or recklessly make false or misleading statements about competitors, their businesses, or their business practices.</td>"
					+ "</tr>" +
					"<tr>" +
					"	<td class='text' valign='top' >&raquo;</td> "
					+ "	<td>NAR-INDIA PROFESSIONAL MEMBERS shall not engage in any practice or take any action inconsistent with the agency or other exclusive relationship recognized by law that other NAR-INDIA PROFESSIONAL MEMBERS have with clients.</td>"
					+ "</tr>"
					+ "<tr>" +
					"	<td class='text' valign='top' >&raquo;</td> "
					+ "	<td>NAR-INDIA PROFESSIONAL MEMBERS shall not engage in any practice or take any action inconsistent with the laws of the land.</td>"
					+ "</tr>"
					+ "<tr>" +
					"	<td class='text' valign='top' >&raquo;</td> "
					+ "	<td>NAR-INDIA PROFESSIONAL MEMBERS shall give optimum service to their clients and should not charge more than the recommended brokerage fixed by the repective city association.NAR-INDIA is the credible voice of realtors in India.</td>"
					+ "</tr>"
					+ "</table>";
			
			
		// Resources para1 to para8 are joined with two <br> tags between each. para9 is shown as
		// an orange 18px heading inside the same margin div, and the rules table follows after
		// that div closes. Resource text is put in as raw HTML, so any markup or '&' in it is
		// parsed by the WebView.
		String Data =	"<div style='margin-top:10px;margin-bottom:5px;margin-left:5px;margin-right:5px;text-align:justify;'>"
				+	getString(R.string.code_ethics_para1)+	"<br><br>"
				+	getString(R.string.code_ethics_para2)+	"<br><br>"
				+	getString(R.string.code_ethics_para3)+ 	"<br><br>"
				+	getString(R.string.code_ethics_para4)+ 	"<br><br>"
				+	getString(R.string.code_ethics_para5)+ 	"<br><br>"
				+	getString(R.string.code_ethics_para6)+ 	"<br><br>"
				+	getString(R.string.code_ethics_para7)+ 	"<br><br>"
				+   getString(R.string.code_ethics_para8)+ 	"<br><br>"
				+	"<div style='color:rgb(235, 130, 23); font-size:18px;'>"+	getString(R.string.code_ethics_para9)+ 	"</div>"
				+	"</div>"
				+rulesTable;
			
				
				final LinearLayout rl=(LinearLayout)findViewById(R.id.narInfo_container);
				
				// A new WebView is made in code on each onCreate. Nothing in the layout declares
				// it.
				WebView wv = new WebView(this);				
				wv.setHorizontalScrollBarEnabled(false);
				// The transparent view background and the template's transparent body background
				// together let the container's background show behind the text.
				wv.setBackgroundColor(Color.TRANSPARENT);
				// With a null base URL, relative links or image paths in the HTML have nothing to
				// resolve against. The "utf-8" argument tells the WebView how to decode the data
				// string.
				wv.loadDataWithBaseURL(null, String.format(html_end, Data), "text/html", "utf-8", null);
				rl.addView(wv);
				// The back image does the same as onBackPressed: it closes the screen with the
				// zoom_in_back / zoom_out_back transition.
				backImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
						// overridePendingTransition is called right after finish() so that the
						// animation pair applies to this closing transition.
						overridePendingTransition(R.anim.zoom_in_back, R.anim.zoom_out_back);
					}
				});
			
		} catch (IOException e) {
			// After a caught exception the activity stays open, showing whatever was set up before
			// the failure.
			e.printStackTrace();
		}
		
	} 

	/**
	 * Returns true but adds no items, so the options menu has nothing in it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The transition is set after super.onBackPressed(), which finishes the activity, so the
		// zoom pair replaces the default exit animation.
		overridePendingTransition(R.anim.zoom_in_back, R.anim.zoom_out_back);
	}
	
	
	
	/**
	 * Hides the action bar's title and home area (so the header_logo icon set here is not shown)
	 * and shows the header_inner layout as a custom view. The second custom and title calls set
	 * the same flags again.
	 */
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
