/*
 * Lets the user pick a place by keyword. On a tap it returns the chosen PoiItem and the
 * isDeparture flag to the caller as RESULT_OK. Each edit of the search field starts a POI search
 * through PoiSearchHelper, and an empty field shows the saved history instead. History is kept in
 * the "search" preferences as one comma-joined "search_text" string, newest first and capped in
 * length. Tapping a history entry only puts it back into the search field, which starts a new
 * search through the text watcher.
 */
package com.selvevia.android.callmec.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.adapter.PoiResultAdapter;
import com.selvevia.android.callmec.ui.base.BaseActivity;
import com.selvevia.android.callmec.util.PoiSearchHelper;

import java.util.List;

/**
 * 搜索地址
 */

public class LineSearchActivity extends BaseActivity {

	private EditText searchEdit;
	private ListView resultList, historyList;

	/**
	 * Starts as null, so the adapter begins with no data. The callback replaces it with each
	 * accepted search result.
	 */
	private List<PoiItem> poiItems;
	private PoiResultAdapter poiAdapter;
	private HistoryAdapter historyAdapter;
	private LinearLayout historyLayout;

	private boolean isDeparture;
	private SharedPreferences prefs;
	/**
	 * Holds the keyword of the newest request, so replies for older keywords can be told apart and
	 * dropped.
	 */
	private String lastKeyWord;

	@Override
	protected void init() {
		super.init();
		// prefs must exist before initData reads the history from it.
		prefs = getSharedPreferences("search", MODE_PRIVATE);
	}

	@Override
	protected void onTitleBarReady(View decor, TextView right, TextView center, TextView left) {
		center.setText("搜索地址");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_line_search;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		searchEdit = (EditText) findViewById(R.id.et_search);
		resultList = (ListView) findViewById(R.id.lv_poi_search);
		historyList = (ListView) findViewById(R.id.lv_poi_history);
		historyLayout = (LinearLayout) findViewById(R.id.ll_history);
		poiAdapter = new PoiResultAdapter(this, poiItems);
		resultList.setAdapter(poiAdapter);

		String searchText = prefs.getString("search_text", null);
		if (!TextUtils.isEmpty(searchText)) {
			// Entries are stored comma-joined with the newest first, so the list shows them in
			// that order.
			String[] history = searchText.split(",");
			historyAdapter = new HistoryAdapter(this, history);
			historyList.setAdapter(historyAdapter);
			historyLayout.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.INVISIBLE);
		} else {
			resultList.setVisibility(View.VISIBLE);
			historyLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void initEvents(Bundle savedInstanceState) {
		isDeparture = getIntent().getBooleanExtra("isDeparture", false);
		// For a destination search the field is prefilled with the caller's "endAddress". A
		// departure search starts empty.
		if (!isDeparture) {
			searchEdit.setText(getIntent().getStringExtra("endAddress"));
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the field swaps back to the history list. Any non-empty text searches
				// again on every change.
				if (TextUtils.isEmpty(s)) {
					historyLayout.setVisibility(View.VISIBLE);
					resultList.setVisibility(View.INVISIBLE);
				} else {
					historyLayout.setVisibility(View.INVISIBLE);
					resultList.setVisibility(View.VISIBLE);
					buildTransaction(s.toString());
				}
			}
		});

		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PoiItem item = (PoiItem) parent.getAdapter().getItem(position);
				if (item != null) {
					// Saves the typed keyword to history, or the place's title if the field is
					// empty, keeping at most 20 entries.
					String text = searchEdit.getText().toString();
					if (TextUtils.isEmpty(text)) {
						saveSearchHistory(item.getTitle(), 20);
					} else {
						saveSearchHistory(text, 20);
					}
					Intent intent = new Intent();
					intent.putExtra("poiItem", item);
					intent.putExtra("isDeparture", isDeparture);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String item = (String) parent.getAdapter().getItem(position);
				if (!TextUtils.isEmpty(item)) {
					searchEdit.setText(item);
				}
			}

		});

	}

	private void buildTransaction(final String keyWord) {
		lastKeyWord = keyWord;
		PoiSearchHelper.searchPoi(this.getBaseContext(), keyWord, "", 0,
				new PoiSearch.OnPoiSearchListener() {

					@Override
					public void onPoiSearched(PoiResult result, int rCode) {
						// Drops stale replies. Example: after typing "a" then "ab", a late reply
						// for "a" has keyWord "a" but lastKeyWord "ab", so it is ignored.
						if (result == null || !TextUtils.equals(keyWord, lastKeyWord)) {
							return;
						}
						poiItems = result.getPois();
						poiAdapter.setData(poiItems);
						poiAdapter.notifyDataSetChanged();
					}

					@Override
					public void onPoiItemSearched(PoiItem poiItem, int rCode) {}
				});
	}

	/**
	 * 保存搜索历史
	 * 
	 * @param text
	 */
	private void saveSearchHistory(String text, int max) {
		// Puts text in front of up to max-1 older entries, so the total never exceeds max. Example
		// with max 3: "b,c,d" plus "a" copies "b" and "c", breaks at i=2, and stores "a,b,c".
		if (!TextUtils.isEmpty(text)) {
			String data = prefs.getString("search_text", null);

			if (!TextUtils.isEmpty(data)) {
				String[] histories = data.split(",");
				String value = "";
				for (int i = 0; i < histories.length; i++) {
					if (i >= max - 1)
						break;
					// If text is already among the kept entries, the method returns without
					// writing, so the stored order stays the same.
					if (TextUtils.equals(histories[i], text)) {
						return;
					} else {
						value += "," + histories[i];
					}
				}
				data = text + value;
			} else {
				data = text;
			}

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("search_text", data);
			editor.apply();
		}
	}

	/**
	 * Shows the history strings in the address row layout, using only the address line.
	 */
	private class HistoryAdapter extends BaseAdapter {

		private class ViewHolder {
			TextView addressText;
			TextView descText;
		}

		private Context context;
		private String[] history;

		public HistoryAdapter(Context context, String[] history) {
			this.context = context;
			this.history = history;
		}

		@Override
		public int getCount() {
			// getCount returns 0 when history is null. getItem and getView index the array
			// directly, so the list only asks for positions below that count.
			return history != null ? history.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return history[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_lv_search_address, parent, false);
				holder.addressText = (TextView) view.findViewById(R.id.tv_address);
				holder.descText = (TextView) view.findViewById(R.id.tv_address_desc);
				// Hiding the description once at inflation is enough, because recycled rows keep
				// it hidden.
				holder.descText.setVisibility(View.GONE);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.addressText.setText(history[position]);
			return view;
		}

	}
}
