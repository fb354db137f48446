/*
 * Drives the community news screen opened from the home tab. It checks the first ten rows, then
 * makes one pull fail offline and checks that the next pull still appends rows 11 and 12. A
 * further pull only toasts that all is loaded. Finally it taps the last row and reads the address
 * its web view loaded.
 */
package com.obbero.community.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.obbero.community.R;
import com.obbero.community.myview.WebViewWithProgress;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Community news: the list pages by pull (again after a failed pull), and a tap opens the news page of that item. */
public class CellInformationTest extends SignedIn {

	@Test
	public void newsListPagesAndOpensDetail() {
		CellInformationActivity news = open(R.id.cell_information_iv, CellInformationActivity.class);
		ListView list = rows(news, R.id.lv_cell_information, 10);
		assertEquals("小区新建儿童乐园开放", text(list, 0, R.id.tv_title));
		// a failed pull lets the next one through, and that one asks for the same page again
		pullOffline(news, R.id.lv_cell_information, false);
		pull(news, R.id.lv_cell_information, false);
		rows(news, R.id.lv_cell_information, 12);
		pull(news, R.id.lv_cell_information, false);
		waitFor(() -> "数据加载完毕".equals(ShadowToast.getTextOfLatestToast()));
		// Twelve rows means the last pull added nothing; header rows are subtracted because the
		// adapter counts them too.
		assertEquals(12, list.getAdapter().getCount() - list.getHeaderViewsCount());

		CellInfoDetailActivity detail = tap(news, list, 11, CellInfoDetailActivity.class);
		WebView web = ((WebViewWithProgress) detail.findViewById(R.id.mWebViewWithProgress)).getWebView();
		String url = shadowOf(web).getLastLoadedUrl();
		// Tapping the twelfth row must load a consultParticulars address that ends in zid=13.
		assertTrue(url, url.contains("homepage/consultParticulars") && url.endsWith("&zid=13"));
	}
}
