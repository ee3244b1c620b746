/*
 * Runs the goods search screen: it shows recommended keywords from the cached "home_json" and the
 * saved search history as clickable tags, and fetches live suggestions into a list while the user
 * types. Every route out (a tag, a suggestion row or the keyboard search action) puts the chosen
 * word in et_label, starts GoodSearchResultActivity with a "keyword" extra and finishes. History
 * is a JSON array of strings kept in mCache under "searchHistory", and the havaSave flag limits it
 * to one append per edit.
 */
package com.sylarix.yuwan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.goods.GoodsServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.GoodsSearchEvent;
import com.sylarix.yuwan.model.main.LabelInfo;
import com.sylarix.yuwan.util.ViewUtil;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.sylarix.yuwan.view.TagLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_good)
public class GoodSearchActivity extends BaseActivity {
	@ViewInject(R.id.tab_top)
	TagLayout tab_top;
	@ViewInject(R.id.tab_history)
	TagLayout tab_history;
	@ViewInject(R.id.et_label)
	EditText et_label;
	@ViewInject(R.id.Rel_pop)
	RelativeLayout Rel_pop;
	@ViewInject(R.id.Rel_history_tip)
	RelativeLayout Rel_history_tip;
	@ViewInject(R.id.mylistview)
	ListView mylistview;
	private LabelAdapter adapter;
	private List<LabelInfo> labelResultList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter holds the labelResultList object itself, so searchKey clears and refills
		// that same list and only needs to call notifyDataSetChanged.
		adapter = new LabelAdapter(mContext, labelResultList);
		mylistview.setAdapter(adapter);
		initData();
		et_label.setFocusable(true);
		et_label.setFocusableInTouchMode(true);
		/**获得焦点，弹出输入法*/
		et_label.requestFocus();
		et_label.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// The soft-input toggle runs 500 ms later on the Timer's own thread, after requestFocus
		// has been called above.
		Timer timer = new Timer();
		TimerTask tast = new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		};
		timer.schedule(tast, 500);
		et_label.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String keyword = s.toString();
				if (!isEmpty(keyword)) {
					searchKey(keyword);
					havaSave = false;
				} else {
					ViewUtil.hide(mylistview);
				}
			}

		});
		et_label.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// IME actions can arrive with a null event, so the key code is checked only when
				// an event exists.
				if (actionId == EditorInfo.IME_ACTION_SEARCH ||
						(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (!isEmpty(et_label.getText().toString().trim())) {
						JSONArray mJSONArray = new JSONArray();
						boolean ifExist = false;
						// A missing cache entry leaves the new empty array in place, so the loop
						// and the append below still work.
						if (mCache.getAsJSONArray("searchHistory") != null) {
							mJSONArray = mCache.getAsJSONArray("searchHistory");
						}
						// Each stored entry is compared with the trimmed input. For example, with
						// history ["shoes"] and input " shoes ", the trimmed "shoes" matches, so
						// nothing is appended.
						for (int i = 0; i < mJSONArray.length(); i++) {
							try {
								if (mJSONArray.get(i).toString().equals(et_label.getText().toString().trim())) {
									ifExist = true;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The whole array is written back, with the new word last.
						if (!ifExist && havaSave == false) {
							mJSONArray.put(et_label.getText().toString().trim());
							mCache.put("searchHistory", mJSONArray);
							havaSave = true;
						}
						Intent localIntent = new Intent(mContext, GoodSearchResultActivity.class);
						localIntent.putExtra("keyword", et_label.getText().toString().trim());
						startActivity(localIntent);
						finish();
					} else {
						Intent localIntent = new Intent(mContext, GoodSearchResultActivity.class);
						localIntent.putExtra("keyword", et_label.getHint().toString().trim());
						startActivity(localIntent);
						finish();
					}
					// Returning true consumes the action. Other actions return false and get
					// default handling.
					handled = true;
				}
				return handled;
			}
		});
	}

	@Event(R.id.Rel_back)
	private void Rel_backClick(View v) {
		finish();
	}

	@Event(R.id.Lin_clear)
	private void Lin_clearClick(View v) {
		// Writing an empty array means the next initData hides the history section.
		tab_history.removeAllViews();
		ViewUtil.hide(Rel_history_tip);
		JSONArray mJSONArray = new JSONArray();
		mCache.put("searchHistory", mJSONArray);
	}

	//刷新
	@Subscribe
	public void onMessageEvent(GoodsSearchEvent event) {
		showToast("GoodsSearchEvent");
		// initData appends new tag views to tab_top and tab_history without removing the ones
		// already there.
		initData();
	}

	private void initData() {
		// Expects home_json to be an object whose "keyword" holds a "recommended" array and a
		// "default" string. A missing key throws before Rel_pop is shown, so the recommended block
		// stays in its current state.
		if (!isEmpty(getACache("home_json"))) {
			try {
				final JSONObject jsonKeyword = new JSONObject(getACache("home_json")).getJSONObject("keyword");
				final JSONArray jsrecommand = jsonKeyword.getJSONArray("recommended");
				et_label.setHint(jsonKeyword.getString("default"));
				for (int i = 0; i < jsrecommand.length(); i++) {
					TextView tv = new TextView(mContext);
					tv.setText(jsrecommand.get(i).toString());
					tv.setTextColor(0xff65dadb);
					tv.setPadding(25, 8, 25, 8);
					final int index = i;
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// setText fires afterTextChanged, so a suggestion request is sent
								// and havaSave is reset before the result screen opens.
								et_label.setText(jsrecommand.get(index).toString());
								Intent localIntent = new Intent(mContext, GoodSearchResultActivity.class);
								localIntent.putExtra("keyword", et_label.getText().toString().trim());
								startActivity(localIntent);
								finish();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					// setMargins needs margin-aware params, so LinearLayout.LayoutParams are used
					// here.
					ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(10, 10, 10, 10);
					tv.setLayoutParams(params);
					tv.setBackgroundResource(R.drawable.btn_inner_gray);
					tab_top.addView(tv);
				}
				ViewUtil.show(Rel_pop);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONArray mJSONArray = new JSONArray();
		if (mCache.getAsJSONArray("searchHistory") != null) {
			mJSONArray = mCache.getAsJSONArray("searchHistory");
		}
		// With no stored history, both the tip header and the tag container are hidden.
		if (mJSONArray.length() != 0) {
			for (int i = 0; i < mJSONArray.length(); i++) {
				try {
					TextView tv = new TextView(mContext);
					tv.setText(mJSONArray.get(i).toString());
					tv.setTextColor(0xff65dadb);
					tv.setPadding(25, 8, 25, 8);
					final int index = i;
					// The array is copied into a final local so each click listener can read its
					// entry by index.
					final JSONArray finalMJSONArray = mJSONArray;
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								et_label.setText(finalMJSONArray.get(index).toString());
								Intent localIntent = new Intent(mContext, GoodSearchResultActivity.class);
								localIntent.putExtra("keyword", et_label.getText().toString().trim());
								startActivity(localIntent);
								finish();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(10, 10, 10, 10);
					tv.setLayoutParams(params);
					tv.setBackgroundResource(R.drawable.btn_inner_gray);
					tab_history.addView(tv);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			ViewUtil.hide(Rel_history_tip);
			ViewUtil.hide(tab_history);
		}
	}

	/**
	 * Set false by every non-empty edit and true after a save. This stops repeated search actions
	 * on the same text from appending it again.
	 */
	boolean havaSave = false;

	private void searchKey(String keyword) {
		new GoodsServiceImpl().searchSuggest(keyword, new DefaultResponseListener<Response>() {
			@Override
			public void onSuccess(Response response) {
				// Only code "1111" updates the list. Other codes and network errors leave the
				// previous suggestions on screen.
				if (response.getCode().equals("1111")) {
					try {
						// The response data is serialized back to JSON text with mGson so its
						// "suggest" array can be read as a JSONArray.
						JSONArray jsrecommand = new JSONObject(mGson.toJson(response.getData())).getJSONArray("suggest");
						// Clearing first makes each response replace the earlier suggestions
						// instead of adding to them.
						labelResultList.clear();
						for (int i = 0; i < jsrecommand.length(); i++) {
							LabelInfo mLabelInfo = new LabelInfo();
							mLabelInfo.setName(jsrecommand.get(i).toString());
							labelResultList.add(mLabelInfo);
						}
						// An empty suggest array hides the list rather than showing an empty one.
						if (labelResultList.size() != 0) {
							ViewUtil.show(mylistview);
							adapter.notifyDataSetChanged();
						} else {
							ViewUtil.hide(mylistview);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(VolleyError error) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics page is started and ended under the same name, in onResume and onPause.
		MobclickAgent.onPageStart("GoodSearchActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GoodSearchActivity");
	}

	/**
	 * Binds each LabelInfo name to a row of item_city_search. Rows are recycled through a
	 * ViewHolder stored in the view tag.
	 */
	public class LabelAdapter extends BaseAdapter {
		class ViewHolder {
			private TextView tv;
			private LinearLayout ll_type_item;
		}

		private List<LabelInfo> list;
		private Context mContext;

		public LabelAdapter(Context context, List<LabelInfo> list) {
			this.mContext = context;
			this.list = list;
		}

		/**
		 * Replaces the list reference, so later edits to labelResultList would no longer reach
		 * this adapter.
		 */
		public void setData(List<LabelInfo> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		public int getCount() {
			return list.size();
		}


		public Object getItem(int i) {
			return list.get(i);
		}


		/**
		 * The position doubles as the row id.
		 */
		public long getItemId(int i) {
			return i;
		}

		public View getView(final int i, View convertView, ViewGroup viewgroup) {
			ViewHolder viewHolder;
			// A view is inflated only when none is offered for recycling. The holder caches the
			// looked-up children so later binds skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_city_search, null);
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_type);
				viewHolder.ll_type_item = (LinearLayout) convertView.findViewById(R.id.ll_type_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv.setText(list.get(i).getName());
			// The listener is set again on every bind so that it captures this row's current
			// position rather than the one it was recycled from.
			viewHolder.ll_type_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					et_label.setText(list.get(i).getName());
					Intent localIntent = new Intent(mContext, GoodSearchResultActivity.class);
					localIntent.putExtra("keyword", et_label.getText().toString().trim());
					startActivity(localIntent);
					finish();
				}
			});
			return convertView;
		}

	}
}
