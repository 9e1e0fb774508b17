/*
 * Checks the three static information screens. Each one loads HTML into a WebView through
 * loadDataWithBaseURL, and the last data it loaded is read back from the WebView's shadow. Code of
 * Ethics and NAR Info must hold their string resources and show their titles. Member Benefits has
 * a main page and three sections, each opened by its own bar. At most one section is open at a
 * time, and tapping an open section's bar closes it again.
 */
package com.obrotra.narindia;

import static com.obrotra.narindia.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublicPagesTest {

	// The page as it is loaded with a null base URL: loadData would take the first '#' of a colour
	// for the start of a URL fragment and drop the rest of the page
	static String page(Activity screen, int container) {
		// The WebView is the container's first child, and its shadow keeps the data of the last
		// loadDataWithBaseURL call.
		WebView web = (WebView) ((ViewGroup) screen.findViewById(container)).getChildAt(0);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.titleText)).getText().toString();
	}

	@Test
	public void codeOfEthicsShowsItsParagraphsAndRules() {
		codeEthics screen = start(codeEthics.class);
		assertEquals("Code of Ethics", title(screen));
		String page = page(screen, R.id.narInfo_container);
		int heading = page.indexOf(screen.getString(R.string.code_ethics_para9));
		assertTrue(page.contains(screen.getString(R.string.code_ethics_para1)));
		assertTrue(page.contains(screen.getString(R.string.code_ethics_para8)));
		// The heading must not open the page, and a "<table" must follow it, so the rules table
		// comes after its heading.
		assertTrue(heading > 0 && page.indexOf("<table", heading) > heading);
	}

	@Test
	public void narInfoShowsItsParagraphs() {
		moreInfo screen = start(moreInfo.class);
		assertEquals("NAR Info", title(screen));
		String page = page(screen, R.id.narInfo_container);
		for (int para : new int[] { R.string.more_info_para1, R.string.more_info_para2, R.string.more_info_para3, R.string.more_info_para4 })
			assertTrue(page.contains(screen.getString(para)));
	}

	@Test
	public void memberBenefitsShowsThePageAndItsThreeClosedSections() {
		MemberBenefits screen = start(MemberBenefits.class);
		// The main page and form2's content are separate WebViews, each loaded with its own data.
		assertTrue(page(screen, R.id.member_benefits_webview).contains("The Key benefits of acquiring NAR-INDIA membership"));
		assertTrue(page(screen, R.id.form2_content).contains("Membership at Large Category"));
		for (int section : new int[] { R.id.form1_content, R.id.form2_content, R.id.form3_content })
			assertEquals(View.GONE, screen.findViewById(section).getVisibility());
	}

	@Test
	public void memberBenefitsOpensOneSectionAtATime() {
		MemberBenefits screen = start(MemberBenefits.class);
		screen.findViewById(R.id.form_bar2).performClick();
		assertEquals(View.VISIBLE, screen.form2_content.getVisibility());
		// Opening section 3 closes section 2.
		screen.findViewById(R.id.form_bar3).performClick();
		assertEquals(View.GONE, screen.form2_content.getVisibility());
		assertEquals(View.VISIBLE, screen.form3_content.getVisibility());
		// A second tap on the open section's bar closes it, leaving every section closed.
		screen.findViewById(R.id.form_bar3).performClick();
		assertEquals(View.GONE, screen.form3_content.getVisibility());
		assertEquals(View.GONE, screen.form1_content.getVisibility());
	}
}
