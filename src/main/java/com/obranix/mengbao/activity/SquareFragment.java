/*
 * Shows a fragment listing square categories, each leading to a keyword search. onCreateView
 * inflates the layout and initViews wires the views, binds SquareAdapter to the shared
 * `categories` list and starts loading on a background thread behind a cancelable dialog. Results
 * reach the fragment through `handler`; `categoryNames` feeds the top bar and `selectedCategory`
 * marks the highlighted name. Tapping a row opens SearchResourceActivity with that category's
 * keyword. onResume asks MainActivity to check messages, and returning from login with result 1
 * redraws the bar and reloads.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.LoadingDialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 社区页面视图控制器
 */
public class SquareFragment extends BaseFragment {

	// 布局元素
	private View rootView;
	/**
	 * Set from getActivity in initViews, before the adapter is created with it.
	 */
	Activity activity;
	Button refreshBtn;

	private RelativeLayout searchView;
	private RelativeLayout navView;
	private LinearLayout categoryNavbar;
	ListView catListView;
	SquareAdapter adapter;

	// 临时对象
	String selectedCategory = "";
	/**
	 * The same list object backs SquareAdapter, so it must be refilled in place before
	 * refreshList.
	 */
	ArrayList categories = new ArrayList();
	/**
	 * Names shown in the top bar; renderCategories highlights the one equal to selectedCategory.
	 */
	JSONArray categoryNames = new JSONArray();
	Dialog loadingDialog;

	// 消息处理者
	@SuppressLint("HandlerLeak")
	Handler handler = new SquareListHandler(this);
	/**
	 * Started on a new Thread by loadCategories each time, so it must not touch views directly.
	 */
	Runnable loadRunnable = new SquareCatRunnable(this);

	/**
	 * 创建视图
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		                  Bundle savedInstanceState) {
		// Views are looked up from rootView, so it must be set before initViews runs.
		rootView = inflater.inflate(R.layout.fragment_square, null);
		initViews();
		return rootView;
	}

	/**
	 * 初始化
	 */
	public void initViews() {
		activity = getActivity();
		refreshBtn = (Button) rootView.findViewById(R.id.refreshBtn);
		searchView = (RelativeLayout) rootView.findViewById(R.id.searchView);
		navView = (RelativeLayout) rootView.findViewById(R.id.navView);
		categoryNavbar = (LinearLayout) rootView.findViewById(R.id.catNavbar);

		catListView = (ListView) rootView.findViewById(R.id.catListView);
		adapter = new SquareAdapter(activity, categories,
				                        R.layout.layout_square_item);
		catListView.setAdapter(adapter);
		catListView.setOnItemClickListener(new CategoryClickListener());
		bindListeners();

		// The first load starts as soon as the views exist, with no separate call needed.
		loadCategories();
	}

	/**
	 * 通知主页面检查消息
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The value from getActivity() must be a MainActivity, or this cast throws ClassCastException.
		MainActivity activity = (MainActivity) getActivity();
		// The request is sent as what 0 with obj "check_msg" to MainActivity's startupHandler.
		Message msg = new Message();
		msg.what = 0;
		msg.obj = "check_msg";
		activity.startupHandler.sendMessage(msg);
	}

	/**
	 * 登录返回后加载所选分类（关注）
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 0 with result code 1 triggers the redraw and a fresh load.
		if (requestCode == 0 && resultCode == 1) {
			renderCategories();
			loadCategories();
		}
	}

	/**
	 * 绑定事件
	 */
	private void bindListeners() {
		refreshBtn.setOnClickListener(new SquareRefreshClickListener(this));
		searchView.setOnClickListener(new SquareSearchClickListener2(this));
	}

	/**
	 * 渲染分类列表
	 */
	@SuppressLint("InflateParams")
	protected void renderCategories() {

		// Old buttons are removed on every call, so an empty name list leaves the bar empty.
		categoryNavbar.removeAllViews();
		LayoutInflater inflater = getLayoutInflater((Bundle)null);

		// The bar is only made visible when there is at least one name; this method never hides
		// it.
		if (categoryNames.length() > 0) {
			navView.setVisibility(View.VISIBLE);

			for (int i = 0; i < categoryNames.length(); i++) {
				View v = inflater.inflate(R.layout.layout_resbigcat, null);
				String catname = "";
				try {
					catname = categoryNames.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Button btn = (Button) v.findViewById(R.id.btn);
				btn.setText(catname);
				// The button whose text equals selectedCategory is pink (#ee4b9a), and every other
				// one is white.
				btn.setTextColor(selectedCategory.equals(catname)? Color.parseColor("#ee4b9a") : Color.WHITE);
				// Each listener is built with its own index i.
				btn.setOnClickListener(new SquareCategoryClickListener(this, i));
				categoryNavbar.addView(v);
			}
		}
	}

	/**
	 * 加载分类列表
	 */
	final void loadCategories() {
		// The dialog is stored in loadingDialog before the thread starts, so the result path can
		// dismiss it.
		loadingDialog = LoadingDialogs.showCancelableLoadingDialog(activity, this.getText(R.string.requesting).toString());
		new Thread(loadRunnable).start();
	}

	/**
	 * 刷新列表
	 */
	@SuppressLint("InflateParams")
	protected void refreshList() {
		adapter.notifyDataSetChanged();
		// Scrolls smoothly back to the first row after new data is shown.
		catListView.smoothScrollToPosition(0);
	}

	/**
	 * 展示错误
	 * @param error 错误信息
	 */
	void showError(String error) {
		LoadingDialogs.showTipToast(activity, error, "error");
	}

	/**
	 * 列表适配器
	 *
	 */
	class SquareAdapter extends SimpleAdapter {
		ImageLoader imageLoader = new ImageLoader();
		/**
		 * Both views are inflated from layout_square_item, with child views cached in a holder
		 * kept in the row's tag.
		 */
		final SquareFragment fragment = SquareFragment.this;
		SquareViewHolder holder = null;
		LayoutInflater inflater;
		private List data;

		public SquareAdapter(Context context, List data, int textViewResourceId) {
			super(context, data, textViewResourceId, null,null);
			this.inflater =LayoutInflater.from(context);
			this.data = data;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new SquareViewHolder();
				convertView = inflater.inflate(R.layout.layout_square_item, null);
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
				holder.newTip = (ImageView) convertView.findViewById(R.id.newTip);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.cnt = (TextView) convertView.findViewById(R.id.cnt);  
				holder.dsc = (TextView) convertView.findViewById(R.id.dsc);
				convertView.setTag(holder);
			} else {
				holder = (SquareViewHolder) convertView.getTag();
			}

			// The tag "catimg" plus the position, such as "catimg2", is set on the thumbnail and
			// passed to the loader, so a recycled row's tag changes when it is bound again.
			String imgTag = "catimg" + position;
			holder.thumbnail.setTag(imgTag);
			holder.name.setText((String)((Map<String, String>) data.get(position)).get("cat_name"));
			holder.dsc.setText((String)((Map<String, String>) data.get(position)).get("dsc"));
			holder.cnt.setText((String)((Map<String, String>) data.get(position)).get("cnt"));
			// Only "1" shows the badge; any other value sets GONE, which also resets recycled
			// rows.
			if (((Map<String, String>) data.get(position)).get("is_new").equals("1")) {
				holder.newTip.setVisibility(View.VISIBLE);
			} else {
				holder.newTip.setVisibility(View.GONE);
			}
             //分类图片异步加载
			SquareImageCallback imageCallback = new SquareImageCallback(this);
			imageLoader.loadBitmap(
					SquareFragment.this.activity,
					(String)((Map<String, String>) data.get(position)).get("img"),
					imgTag, imageCallback);
			return convertView;
		}

		class SquareViewHolder {
			ImageView thumbnail;
			ImageView newTip;
			TextView name;
			TextView dsc;
			TextView cnt;
		}
	}

	/**
	 * 信息项单击监听器
	 * 
	 */
	class CategoryClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
			// The label joins the selected name and the tapped name with "-", so "A" and "B" give
			// "A-B"; the row position is used directly as the index into categories.
			AppUtils.trackEvent(activity, "square", "selcat",
				                     selectedCategory + "-" + ((Map<String, String>)categories.get(arg2)).get("cat_name"), arg2 + "");
			Intent intent = new Intent(activity, SearchResourceActivity.class);
			// The search screen gets the category's keyword and name plus fromTag "square".
			intent.putExtra("keyword",(String)((Map<String, String>) categories.get(arg2)).get("keyword"));
			intent.putExtra("catname", (String)((Map<String, String>) categories.get(arg2)).get("cat_name"));
			intent.putExtra("fromTag", "square");
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.page_move_in_left,R.anim.page_move_out_left);
		}
	}

}
