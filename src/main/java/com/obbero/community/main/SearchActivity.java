/*
 * Searches goods as the user types or presses the keyboard action, and lists the results in pages
 * that pull-up extends and pull-down reloads. init reads uid, token and community once, and every
 * request sends them with the query text and pageIndex. Typing and the editor action both clear
 * the shown rows and restart at page 1 before sending; the pull callbacks send the untrimmed field
 * text instead. Each answer comes back through result, where flag picks between replacing and
 * appending rows. Tapping a row opens the goods detail screen with that row's id.
 */
package com.obbero.community.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.community.R;
import com.obbero.community.adapter.SearchResultAdapter;
import com.obbero.community.base.BaseActivity;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.util.StringUtil;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UserInfoUtil;
import com.obbero.community.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
														TextWatcher, PullToRefreshBase.OnRefreshListener2<ListView> , AdapterView.OnItemClickListener{

	private TextView tv_cancel;
	private EditText et_search;
	private PullToRefreshListView lv_search_result;
	private ArrayList<HashMap<String, String>> list;
	private SearchResultAdapter resultAdapter;
	private int pageIndex = 1;
	/**
	 * Set true by pull-down and false by pull-up. Typing and the editor action leave it unchanged.
	 */
	private boolean flag = false;
	private String uid;
	private String token;
	private String community;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		init();
		setListener();
	}

	private void init() {
		tv_cancel = (TextView) this.findViewById(R.id.tv_cancel);
		et_search = (EditText) this.findViewById(R.id.et_search);
		lv_search_result = (PullToRefreshListView) this.findViewById(R.id.lv_search_result);
		lv_search_result.setMode(PullToRefreshBase.Mode.BOTH);
		list = new ArrayList<HashMap<String, String>>();
		resultAdapter = new SearchResultAdapter(this, list);
		lv_search_result.setAdapter(resultAdapter);
		UserInfoUtil uuInfoUtil = UserInfoUtil.init(this);
		uid = uuInfoUtil.getUserInfo().getUid();
		token = uuInfoUtil.getUserInfo().getUsertoken();
		// Cached here because every request path, including both pull callbacks, reuses these
		// three values.
		community = uuInfoUtil.getUserInfo().getCommunity();
	}

	private void setListener() {
		tv_cancel.setOnClickListener(this);
		lv_search_result.setOnRefreshListener(this);
		lv_search_result.setOnItemClickListener(this);
		et_search.addTextChangedListener(this);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
				// Blank or whitespace-only text shows a toast and returns false, so the event is
				// not marked as consumed. Otherwise a search for the trimmed text starts at page
				// 1.
				if (StringUtil.isEmpty(et_search.getText().toString().trim())) {
					ToastUtil.makeLongText(SearchActivity.this, "请输入搜索的内容");
					return false;
				} else {
					list.clear();
					resultAdapter.notifyDataSetChanged();
					pageIndex = 1;
					showWaitDialog();
					RequestMethod.Search(SearchActivity.this, uid, token, et_search.getText().toString().trim(),
							community, pageIndex);

					return true;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only non-empty text without a single quote triggers a request; the old rows vanish at
		// once and it starts again at page 1.
		String content = s.toString().trim();
		// Example: typing "ab" one letter at a time sends two requests, one for "a" and one for
		// "ab", and each clears the list first.
		if (content.length() > 0 && !content.contains("'")) {
			if (!Utils.isNetworkConnected(this)) {
				ToastUtil.makeShortText(this, "请检查网络！");
			} else {
				list.clear();
				resultAdapter.notifyDataSetChanged();
				pageIndex = 1;
				showWaitDialog();
				RequestMethod.Search(SearchActivity.this, uid, token, s.toString().trim(),
						community, pageIndex);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void result(String data, boolean state, int method) {
		// Called before anything else, so the pull indicator stops for every response, whatever
		// the method or outcome.
		lv_search_result.onRefreshComplete();
		super.result(data, state, method);
		switch (method) {
		case HttpStaticApi.HTTP_SEARCH:
			Bundle bundle = ParserUtil.parserSearch(data);
			if (state) {
				ArrayList<HashMap<String, String>> alllist = (ArrayList<HashMap<String, String>>) bundle
						.getSerializable("list");
				// A null or empty list counts as no more results, and the current rows are kept; a
				// pull-up asks for that page again next time.
				if (alllist == null || alllist.size() == 0) {
					ToastUtil.makeShortText(this, "未查询到更多商品");
					if (!flag) {
						pageIndex--;
					}
				} else {
					// A typed search has already cleared the list before sending, so appending
					// here shows only the new results.
					if (flag) {
						list.clear();
					}
					list.addAll(alllist);
					resultAdapter.notifyDataSetChanged();
					lv_search_result.onRefreshComplete();
				}
			} else {
				String message = bundle.getString(ParserUtil.MESSAGE);
				ToastUtil.makeShortText(this, message);
				// A failed pull-up asks for the same page again next time.
				if (!flag) {
					pageIndex--;
				}
			}
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		flag = true;
		pageIndex = 1;
		showWaitDialog();
		// Unlike typing and the editor action, this sends the text untrimmed and does not check
		// for a single quote or an empty field.
		RequestMethod.Search(SearchActivity.this, uid, token, et_search.getText().toString(),
				community, pageIndex);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		flag = false;
		// Example: with page 2 shown, this asks for page 3. An empty or failed answer puts
		// pageIndex back to 2.
		pageIndex++;
		showWaitDialog();
		RequestMethod.Search(SearchActivity.this, uid, token, et_search.getText().toString(),
				 community, pageIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this,GoodsDetailActivity.class);
		// Row positions are one ahead of list indices, so position 1 maps to list.get(0).
		intent.putExtra("id", list.get(position-1).get("id"));
		startActivity(intent);
	}
}
