/*
 * Exercises the goods search screen reached from boutique buy's right title button. A change of
 * text in the box searches at once, the keyboard's search action searches again, and a pull asks
 * for the next page. New results replace the rows instead of adding to them. The second test
 * checks that blank input is refused before any request, by finding no shown dialog whose base
 * context is the search screen.
 */
package com.obbero.community.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.obbero.community.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search from boutique buy: typing and the keyboard's search list matching goods, a tap opens one, a new word replaces the rows; an empty search is refused. */
public class SearchTest extends SignedIn {

	@Test
	public void typingAndSearchKeyListGoodsAndTapOpensOne() {
		SearchActivity search = search();
		EditText box = (EditText) search.findViewById(R.id.et_search);
		box.setText("米");
		// "米" matches two goods; a pull after them finds no more and toasts so.
		ListView list = rows(search, R.id.lv_search_result, 2);
		assertEquals("有机大米\t\t5kg 小米\t\t2.5kg", text(list, 0, R.id.goods_name) + " " + text(list, 1, R.id.goods_name));
		pull(search, R.id.lv_search_result, false);
		waitFor(() -> "未查询到更多商品".equals(ShadowToast.getTextOfLatestToast()));

		// typing again searches from page 1, whatever page the last pull reached
		box.setText("草莓");
		rows(search, R.id.lv_search_result, 1);
		// The search key clears the rows at once, before its answer comes, which the zero count
		// shows; the single match then comes back.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount());
		rows(search, R.id.lv_search_result, 1);
		assertEquals("￥29.90", text(list, 0, R.id.tv_old_price));

		GoodsDetailActivity goods = tap(search, list, 0, GoodsDetailActivity.class);
		waitFor(() -> text(goods, R.id.tv_goods_name).equals("新鲜草莓500g"));

		// a word with no match empties the list on screen; a reused row shows no old price where the goods has none
		ShadowToast.reset();
		box.setText("咖啡");
		waitFor(() -> "未查询到更多商品".equals(ShadowToast.getTextOfLatestToast()));
		// Only header views stay as children, so no row of the previous search is left drawn.
		assertEquals(list.getHeaderViewsCount(), list.getChildCount());
		box.setText("纯牛奶");
		rows(search, R.id.lv_search_result, 1);
		assertEquals(View.GONE, list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_old_price).getVisibility());
	}

	@Test
	public void emptySearchIsRefused() {
		SearchActivity search = search();
		EditText box = (EditText) search.findViewById(R.id.et_search);
		box.setText(" ");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索的内容", ShadowToast.getTextOfLatestToast());
		// no search went out: the screen's wait dialog never showed
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> ((ContextWrapper) d.getContext()).getBaseContext() == search));
	}

	private static SearchActivity search() {
		BoutiqueBuyActivity buy = open(R.id.boutique_buy_layout, BoutiqueBuyActivity.class);
		click(buy, R.id.right_tv);
		return next(buy, SearchActivity.class);
	}
}
