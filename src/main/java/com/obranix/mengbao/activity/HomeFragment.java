/*
 * Shows a home feed: a list whose header holds a category navigation grid and a slideshow,
 * followed by album items. setupViews inflates the header, sizes the slideshow, wires the adapter
 * and listeners, and then calls loadData. loadData resets page to 1, sets loading to true and runs
 * loadTask on a new thread. onLoadMore runs the same task with loading set to false instead. The
 * task and handler are separate classes built with this fragment, and the static call* methods let
 * code outside the instance reach its private methods. Taps on nav items, rows and avatars open
 * other screens with a slide-in animation.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.LoadingDialogs;
import com.obranix.mengbao.view.ScaleImageView;
import com.obranix.mengbao.view.SlideShowView;
import com.obranix.mengbao.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements
        XListView.XListViewListener {
	Activity activity;
	Dialog loadingDialog;
	/**
	 * Set to true by loadData (full refresh) and to false by onLoadMore; this flag is the only
	 * state that tells the two runs of the shared loadTask apart.
	 */
	boolean loading = false;

	/**
	 * Reset to 1 only by loadData; onLoadMore leaves it unchanged.
	 */
	int page = 1;
	// 标识当前项的位置
	private int currentPosition = 0;
	int maxPage = 50000;
	/**
	 * The same list instance is handed to HomeAdapter, which keeps the reference, so rows always
	 * reflect this list; each element is a Map read by keys such as title, cnt, thumb and icon.
	 */
	ArrayList items = new ArrayList();
	XListView listView = null;

	// 自定义adapter属性
	HomeAdapter adapter = null;
	/**
	 * Built with this fragment so the handler can act on it when messages arrive.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new HomeFragmentHandler(this);
	/**
	 * A single Runnable instance is reused; each loadData or onLoadMore wraps it in a fresh
	 * Thread.
	 */
	Runnable loadTask = new HomeFragmentRequestTask(this);

	/**
	 * Each element is a Map read by renderNavigation and openNavItem under keys such as cat_name,
	 * img, is_new, type, keyword and special_id.
	 */
	ArrayList navCategories = new ArrayList();
	/**
	 * Passed unchanged to slideShow.setData at the end of renderNavigation.
	 */
	ArrayList slideItems = new ArrayList();

	private View rootView;

	private Button addBtn;
	private TextView searchBtn;
	private RelativeLayout catNavbar;
	SlideShowView slideShow;
	private Button topBtn;
	RelativeLayout noneTip;
	Button refreshBtn;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView must be assigned before setupViews runs, because setupViews looks up the
		// buttons and list through it.
		rootView = inflater.inflate(R.layout.fragment_home, null);
		setupViews();
		return rootView;
	}

	@SuppressLint("InflateParams")
	public void setupViews() {
		activity = getActivity();

		View headerView = LayoutInflater.from(activity).inflate(
				R.layout.layout_home_header, null);

		catNavbar = (RelativeLayout) headerView.findViewById(R.id.catNavbar);
		slideShow = (SlideShowView) headerView.findViewById(R.id.slideshowView);
		int vw = AppUtils.getScreenWidth(activity);
		// This keeps the slideshow at a 320:120 aspect ratio, e.g. a 1080px-wide screen gives
		// 1080*120/320 = 405px of height.
		int vh = vw * 120 / 320;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(vw, vh);
		layoutParams.setMargins(0, AppUtils.dpToPx(getActivity(), 5f), 0, 0);
		slideShow.setLayoutParams(layoutParams);

		searchBtn = (TextView) rootView.findViewById(R.id.searchBtn);
		addBtn = (Button) rootView.findViewById(R.id.addBtn);
		topBtn = (Button) rootView.findViewById(R.id.topBtn);
		refreshBtn = (Button) rootView.findViewById(R.id.refreshBtn);
		noneTip = (RelativeLayout) rootView.findViewById(R.id.noneTip);

		listView = (XListView) rootView.findViewById(R.id.list);
		// The header is attached before setAdapter, so the category grid and slideshow scroll as
		// the first entry of the list.
		listView.addHeader(headerView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);

		adapter = new HomeFragment.HomeAdapter(activity, items,
				R.layout.layout_home_item);
		listView.setAdapter(adapter);
		bindListeners();
		// This call comes last because loadData touches listView's footer and relies on the
		// adapter already being in place.
		loadData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cast assumes the host is MainActivity; on every resume the fragment sends it what=0
		// with "check_msg" through its startupHandler.
		MainActivity parentActivity = (MainActivity) getActivity();
		Message m = new Message();
		m.what = 0;
		m.obj = "check_msg";
		parentActivity.startupHandler.sendMessage(m);
	}

	// 绑定监听器
	private void bindListeners() {

		addBtn.setOnClickListener(new SendTopicClickListener(this));
		searchBtn.setOnClickListener(new SearchClickListener(this));
		topBtn.setOnClickListener(new RefreshClickListener2(this));
		refreshBtn.setOnClickListener(new HomeFragmentClickListener(this));
		listView.setOnItemClickListener(new HomeFragmentItemClickListener(this));
	}

	final void scrollToTop() {
		listView.setSelection(0);
		topBtn.setVisibility(View.GONE);
	}

	final void renderNavigation() {
		// Cleared first so that a repeated render replaces the grid instead of stacking duplicate
		// views.
		catNavbar.removeAllViews();
		// Items are placed by absolute margins in rows of five. For example, on a 1080px screen at
		// 3x density, itemWidth = (1080-60)/5 = 204. The icon is a square of 204-90 = 114px at
		// left margin col*204+45, and the label starts at top 0.58*204 = 118px below its row.
		int itemWidth = (AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(getActivity(), 20f)) / 5;
		int textWidth = (int) (itemWidth * 0.58);
		int textHeight = AppUtils.dpToPx(getActivity(), 35f);

		for (int i = 0; i < navCategories.size(); i++) {
			String catName = (String) ((Map) navCategories.get(i)).get(
					"cat_name");
			// Items 0-4 form the first row; from index 5 on, items move down 70dp and selectIndex
			// shifts their column back to start at zero.
			int posY = i < 5 ? 0 : AppUtils.dpToPx(getActivity(), 70f);
			int selectIndex = i < 5 ? 0 : 5;
			// 导航图片
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					itemWidth - AppUtils.dpToPx(getActivity(), 30f),
					itemWidth - AppUtils.dpToPx(getActivity(), 30f)); // set
																	// width,
																	// height
			layoutParams.setMargins(((i - selectIndex) * itemWidth)
					+ AppUtils.dpToPx(getActivity(), 15f), AppUtils.dpToPx(getActivity(), 4f)
					+ posY, 0, 0);

			ImageView navItemImage = new ImageView(activity);
			navItemImage.setClickable(true);
			navItemImage.setLayoutParams(layoutParams);
			catNavbar.addView(navItemImage);
			navItemImage.setImageResource(R.drawable.ic_empty_picture);
			Picasso.with(activity)
					.load((String) ((Map) navCategories.get(i)).get("img"))
					.placeholder(R.drawable.ic_empty_picture).into(navItemImage);

			// 图标new
			RelativeLayout.LayoutParams newIconParams = new RelativeLayout.LayoutParams(
					AppUtils.dpToPx(getActivity(), 10f), AppUtils.dpToPx(getActivity(),
							10f)); // set width, height
			newIconParams.setMargins(((i - selectIndex) * itemWidth)
					+ AppUtils.dpToPx(getActivity(), 50f), AppUtils.dpToPx(getActivity(), 4f)
					+ posY, 0, 0);
			ImageView navNewIconImage = new ImageView(activity);
			navNewIconImage.setImageResource(R.drawable.ic_new_bg);
			navNewIconImage.setLayoutParams(newIconParams);
			// The "new" badge shows only when is_new is present and parses to exactly 1; a
			// non-numeric value would throw NumberFormatException here.
			navNewIconImage
					.setVisibility(((Map) navCategories.get(i))
							.containsKey("is_new")
							&& Integer.parseInt((String) ((Map) navCategories
									.get(i)).get("is_new")) == 1 ? View.VISIBLE
							: View.GONE);
			catNavbar.addView(navNewIconImage);

			// 导航文字
			Button labelBtn = new Button(activity);
			labelBtn.setText(catName);
			labelBtn.setTextColor(Color.parseColor("#333333"));
			labelBtn.setTextSize(12);
			RelativeLayout.LayoutParams textBtnParams = new RelativeLayout.LayoutParams(
					itemWidth, textHeight); // set width, height
			textBtnParams.setMargins(((i - selectIndex) * itemWidth), posY
					+ textWidth, 0, 0);
			labelBtn.setLayoutParams(textBtnParams);
			labelBtn.setPadding(0, 0, 0, 0);
			labelBtn.setBackgroundResource(R.drawable.transparent);
			catNavbar.addView(labelBtn);

			navItemImage.setOnClickListener(new HomeFragmentPositionClickListener(this, i));
			labelBtn.setOnClickListener(new HomeFragmentIndexClickListener(this, i));
		}
		// The grid and slideshow are revealed and the slideshow starts scrolling only after all
		// nav views have been built.
		catNavbar.setVisibility(View.VISIBLE);
		slideShow.setVisibility(View.VISIBLE);
		slideShow.setData(slideItems);
		slideShow.startAutoScroll();
	}

	static void callOpenNavItem(HomeFragment fragment, int i) {
		fragment.openNavItem(i);
	}

	/**
	 * This dispatches on the item's "type": "more_resource" opens ResourceCatActivity,
	 * "more_square" sends what=1 "more_cat" to MainActivity, and anything else opens
	 * SearchResourceActivity with the keyword and name. A missing type throws
	 * NullPointerException.
	 */
	private void openNavItem(int i) {
		AppUtils.trackEvent(activity, "home", "navLabel",
				(String) ((Map) navCategories.get(i)).get("cat_name"),
				(String) ((Map) navCategories.get(i)).get("special_id") + "");
		if (((String) ((Map) navCategories.get(i)).get("type"))
				.equals("more_resource")) {
			Intent intent = new Intent(activity, ResourceCatActivity.class);
			intent.putExtra("fromKeyword",
					(String) ((Map) navCategories.get(i)).get("keyword"));
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.page_move_in_left,
					R.anim.page_move_out_left);
		} else if (((String) ((Map) navCategories.get(i)).get("type"))
				.equals("more_square")) {
			MainActivity parentActivity = (MainActivity) getActivity();
			Message m = new Message();
			m.what = 1;
			m.obj = "more_cat";
			parentActivity.startupHandler.sendMessage(m);
		} else {
			Intent intent = new Intent(activity, SearchResourceActivity.class);
			intent.putExtra("fromTag", "home_nav");
			intent.putExtra("keyword",
					(String) ((Map) navCategories.get(i)).get("keyword"));
			intent.putExtra("catname",
					(String) ((Map) navCategories.get(i)).get("cat_name"));
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.page_move_in_left,
					R.anim.page_move_out_left);
		}
	}

	final void loadData() {
		// The footer is hidden while a full refresh starts from page 1.
		listView.setFooterVisibility(View.GONE);
		page = 1;
		loading = true;

		// When there is no network, no thread starts; any earlier loading dialog is dismissed and
		// an error toast is shown instead.
		if (AppUtils.isNetworkAvailable(activity)) {
			// 显示等待dialog
			loadingDialog = LoadingDialogs.showLoadingDialog(activity,
					getString(R.string.requesting));
			new Thread(loadTask).start();
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			this.showError(getString(R.string.request_error));
		}
	}

	@Override
	public void onRefresh() {
		topBtn.setVisibility(View.GONE);
		loadData();
	}

	@Override
	public void onLoadMore() {
		// Unlike loadData, this path does not check the network, show a dialog or reset page.
		loading = false;
		new Thread(loadTask).start();
	}

	@Override
	public void onLastVisiblePosition(int position) {
		// The back-to-top button appears once the last visible position passes 20 and hides again
		// at 20 or below.
		if (position > 20) {
			topBtn.setVisibility(View.VISIBLE);
		} else {
			topBtn.setVisibility(View.GONE);
		}
	}

	static void callShowError(HomeFragment fragment, String error) {
		fragment.showError(error);
	}

	// 显示错误信息
	private void showError(String error) {
		LoadingDialogs.showTipToast(activity, error, "error");
	}

	static void callOpenItem(HomeFragment fragment, int position) {
		fragment.openItem(position);
	}

	// 打开相册
	private void openItem(int position) {
		// Positions past the end of items are ignored.
		if (position <= items.size() - 1) {
			currentPosition = position;
			// The position is logged one-based, e.g. a tap on index 0 is recorded as "1".
			AppUtils.trackEvent(
					activity,
					"home",
					"list",
					"position",
					String.valueOf(currentPosition + 1));
			// A second event is logged only when the item carries a non-empty track_event, with
			// album_id as its value.
			if ((((Map) items.get(currentPosition))
					.containsKey("track_event"))
					&& (!((String) ((Map) items
							.get(currentPosition)).get("track_event"))
							.equals(""))) {
				AppUtils.trackEvent(
						activity,
						"home",
						"list",
						String.valueOf((String) ((Map) items
								.get(currentPosition)).get("track_event")),
						String.valueOf((String) ((Map) items
								.get(currentPosition)).get("album_id")));
			}
			openAlbum((Map) items.get(currentPosition));
		}
	}

	/**
	 * The single item is wrapped in a list and sent as the Serializable extra "showItem", so the
	 * Map inside it must itself be serializable.
	 */
	private void openAlbum(Map m) {
		List list = new ArrayList();
		list.add(m);
		Bundle bundle = new Bundle();
		bundle.putSerializable("showItem", (Serializable) list);
		Intent i = new Intent(activity, AlbumActivity.class);
		i.putExtra("fromTag", "home");
		i.putExtras(bundle);
		startActivity(i);
		activity.overridePendingTransition(R.anim.page_move_in_left,
				R.anim.page_move_out_left);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 3 with result code 1 triggers a full reload and a scroll back to the
		// top.
		if (requestCode == 3 && resultCode == 1) {
			listView.setSelection(0);
			loadData();
			topBtn.setVisibility(View.GONE);
		}
	}

	// item适配器
	class HomeAdapter extends SimpleAdapter {

		ImageLoader imageLoader = new ImageLoader();
		final HomeFragment fragment = HomeFragment.this;
		LayoutInflater inflater;
		private List data;
		/**
		 * Shared across calls and reassigned on every getView, so it is valid only inside the
		 * current call.
		 */
		ViewHolder holder = null;

		public HomeAdapter(Context context, List data, int resource) {
			super(context, data, resource, null, null);
			this.inflater = LayoutInflater.from(context);
			this.data = data;
		}

		class ViewHolder {
			ScaleImageView thumbnail;
			ImageView icon;
			TextView title;
			TextView count;
			TextView nickname;
			TextView tag;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A new row is inflated only when no recycled view is given; a recycled view gets its
			// holder back from the tag.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.layout_home_item, null);
				holder.thumbnail = (ScaleImageView) view
						.findViewById(R.id.thumbnail);
				holder.icon = (ImageView) view.findViewById(R.id.icon);
				holder.title = (TextView) view.findViewById(R.id.title);
				holder.count = (TextView) view.findViewById(R.id.cnt);
				holder.nickname = (TextView) view.findViewById(R.id.nickname);
				holder.tag = (TextView) view.findViewById(R.id.tag);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.nickname.setText(new StringBuilder().append(
					(String) ((Map) data.get(position)).get("nickname")).toString());

			holder.title.setText((String) ((Map) data.get(position))
					.get("title"));
			// Empty title, cnt and tag_name values hide their views; a missing key returns null
			// and would throw on equals.
			holder.title
					.setVisibility(((Map) data.get(position)).get("title")
							.equals("") ? View.GONE : View.VISIBLE);

			holder.count.setText((String) ((Map) data.get(position))
					.get("cnt"));
			holder.count
					.setVisibility(((Map) data.get(position)).get("cnt")
							.equals("") ? View.GONE : View.VISIBLE);

			holder.tag.setText((String) ((Map) data.get(position))
					.get("tag_name"));
			holder.tag
					.setVisibility(((Map) data.get(position)).get("tag_name")
							.equals("") ? View.GONE : View.VISIBLE);

			// thumb_w and thumb_h must be numeric strings, because ScaleImageView receives them as
			// ints to size the thumbnail.
			holder.thumbnail
					.setImageWidth(Integer
							.parseInt((String) ((Map) data.get(position))
									.get("thumb_w")));
			holder.thumbnail
					.setImageHeight(Integer
							.parseInt((String) ((Map) data.get(position))
									.get("thumb_h")));
			Picasso.with(activity)
					.load((String) ((Map) data.get(position)).get("thumb"))
					.placeholder(R.drawable.ic_empty_picture).into(holder.thumbnail);

			// New listeners are attached on every bind, so a recycled row opens the space for its
			// current position.
			holder.nickname
					.setOnClickListener(new AvatarClickListener(position));
			holder.icon.setOnClickListener(new AvatarClickListener(position));

			if (((Map) data.get(position)).get("icon").equals("")) {
				holder.icon.setImageResource(R.drawable.icon);
				holder.icon.setTag("");
			} else {
				// The icon's tag and the key passed to loadBitmap are the same string, which ties
				// each bitmap request to the row position it was made for.
				String url = "icon" + position;
				holder.icon.setTag(url);
				// The default icon is set first, so a recycled row does not keep showing the
				// previous user's avatar while loading.
				holder.icon.setImageResource(R.drawable.icon);
				try {
					imageLoader.loadBitmap(activity, (String) ((Map) data
							.get(position)).get("icon"), url,
							new HomeFragmentImageLoadListener(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return view;
		}

		class AvatarClickListener implements View.OnClickListener {

			private int position = 0;

			AvatarClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(android.view.View v) {
				@SuppressWarnings("rawtypes")
				Map m = (Map) data.get(position);
				AppUtils.trackEvent(activity, "home", "visitSpaceByIcon",
						"", m.get("uid") + "");
				Intent i = new Intent(activity, SpaceActivity.class);
				i.putExtra("uid", new StringBuilder().append(
						(String) m.get("uid")).toString());
				i.putExtra("nickname", (String) m.get("nickname"));
				startActivity(i);
				activity.overridePendingTransition(R.anim.page_move_in_left,
						R.anim.page_move_out_left);
			}
		}
	}// end class HomeAdapter extends SimpleAdapter
}
