/*
 * Builds a new topic post. The user picks a tag from a list loaded by SendTopicCategoryThread,
 * writes text and attaches up to eight images, then publishes. parseTags turns the loaded JSON
 * into tagData maps plus matching TagItems, and onTagClick copies the chosen tag into keyword and
 * the topic field before showing the editor. Images come from the camera (request 1) or the
 * gallery (request 2). They are downsampled into tempImagePath and passed to EditResourceActivity
 * (request 3), whose success later starts SendTopicRefreshRunnable. attachedImages holds the real
 * image maps, while imageItems mirrors them for the grid with one empty "add" slot. publish checks
 * login, length, images and a five-second gap before starting SendTopicSubmitThread.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.tagview.widget.TagItem;
import com.obranix.mengbao.tagview.widget.TagListView;
import com.obranix.mengbao.tagview.widget.TagView;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.view.LoadingDialogs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendTopicActivity extends Activity implements TagListView.TagClickListener {
	/**
	 * Set to this activity in onCreate and used as the Context for toasts, dialogs and intents.
	 */
	Activity activity;
	EditText contentEdit, tagEdit, linkEdit, topicEdit;

	private Button backButton, publishButton, diyTopicButton;
	private Button textButton, imgButton, linkButton, topicButton;
	private RelativeLayout imgView, linkView;
	private ScrollView topicView;
	private TextView imgCountView;
	Dialog loadingDialog;
	private GridView imageGrid;
	private ImageAdapter imageAdapter;
	private TagListView tagListView;
	/**
	 * Holds one string map per loaded tag; a tag's position here equals its TagItem id, which is
	 * how onTagClick finds its keyword and name.
	 */
	private ArrayList tagData = new ArrayList();
	private List<TagItem> tagItems = new ArrayList<TagItem>();
	/**
	 * Records the grid position most recently clicked or deleted.
	 */
	private int selectedIndex;

	/**
	 * imageItems is the same list object given to ImageAdapter, so it is changed in place and
	 * never reassigned. attachedImages holds only entries that have a "file" key.
	 */
	ArrayList<Map> imageItems = new ArrayList<Map>();
	ArrayList<Map> attachedImages = new ArrayList<Map>();

	/**
	 * Holds "text", "img" or "link"; setInputMode reads the old value before overwriting it.
	 */
	private String inputMode = "text";
	String keyword = "";
	String draftTitle;
	String category = "";
	String tempImagePath;
	/**
	 * Zero means nothing has been submitted yet; otherwise it holds the millis of the last
	 * accepted publish, used for the five-second gap.
	 */
	private long lastSubmitTime = 0L;

	private Handler uiHandler = new Handler();

	@SuppressLint("HandlerLeak")
	Handler resultHandler = new SendTopicCategoryHandler(this);

	@SuppressLint("HandlerLeak")
	Handler publishHandler = new SendTopicResultHandler(this);

	@SuppressLint("HandlerLeak")
	Handler tagHandler = new SendTopicImageResultHandler(this);

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		setContentView(R.layout.activity_sendtopic);

		backButton = (Button) findViewById(R.id.backBtn);
		publishButton = (Button) findViewById(R.id.publishBtn);
		textButton = (Button) findViewById(R.id.textBtn);
		imgButton = (Button) findViewById(R.id.imgBtn);
		linkButton = (Button) findViewById(R.id.linkBtn);
		topicButton = (Button) findViewById(R.id.topicBtn);
		diyTopicButton = (Button) findViewById(R.id.diyTopicBtn);

		imgCountView = (TextView) findViewById(R.id.imgCnt);

		linkView = (RelativeLayout) findViewById(R.id.linkView);
		imgView = (RelativeLayout) findViewById(R.id.imgView);
		topicView = (ScrollView) findViewById(R.id.topicView);
		topicEdit = (EditText) findViewById(R.id.topicText);
		contentEdit = (EditText) findViewById(R.id.contentText);
		tagEdit = (EditText) findViewById(R.id.tagText);
		linkEdit = (EditText) findViewById(R.id.linkText);

		imageGrid = (GridView) findViewById(R.id.imgList);

		tagListView = (TagListView) findViewById(R.id.tagview);

		// Starts the grid with one empty map, which getView draws as the add button.
		imageItems.clear();
		HashMap imageItem = new HashMap();
		imageItems.add(imageItem);

		imageAdapter = new ImageAdapter(activity, imageItems, R.layout.layout_sendtopic_img_item);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(new ItemClickListener());

		// Camera and gallery images share this one path, so each new image overwrites the previous
		// one.
		tempImagePath = AppDirs.getTmpDir() + "/tmp_res.jpg";

		bindListeners();

		Intent pIntent = getIntent();
		if (pIntent.hasExtra("cat")) {
			this.category = pIntent.getStringExtra("cat");
		}

		// Deletes leftover files starting with tmp_img_, the prefix getView uses for thumbnails,
		// from the temp directory.
		File theDir = new File(AppDirs.getTmpDir());
		File[] files = theDir.listFiles();
		if (files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().startsWith("tmp_img_")) {
					files[i].delete();
				}
			}
		}

		// Starts in text mode with the tag panel showing and publish hidden; the publish button
		// appears only after a tag is chosen.
		setInputMode("text");

		publishButton.setVisibility(View.GONE);
		topicView.setVisibility(View.VISIBLE);
		showTagPanel();

	}

	private void bindListeners() {
		backButton.setOnClickListener(new SendTopicBackListener(this));
		publishButton.setOnClickListener(new SendTopicActionListener(this));
		diyTopicButton.setOnClickListener(new SendTopicDiyTopicListener(this));
		textButton.setOnClickListener(new SendTopicInputTabListener(this));
		imgButton.setOnClickListener(new SendTopicImageTabListener(this));
		linkButton.setOnClickListener(new SendTopicLinkTabListener(this));
		topicButton.setOnClickListener(new SendTopicKeyboardListener(this));
		contentEdit.setOnClickListener(new SendTopicTextTabListener(this));
		contentEdit.setOnFocusChangeListener(new SendTopicFocusListener(this));
	}

	// 设置输入方式
	final void setInputMode(String mode) {
		// Resets both panels and all three tab backgrounds, then highlights one. An unknown mode
		// leaves everything plain but is still stored.
		imgView.setVisibility(View.GONE);
		linkView.setVisibility(View.GONE);

		textButton.setBackgroundResource(R.drawable.transparent);
		imgButton.setBackgroundResource(R.drawable.transparent);
		linkButton.setBackgroundResource(R.drawable.transparent);

		if (mode.equals("text")) {
			textButton.setBackgroundResource(R.drawable.modal_background);
		} else if (mode.equals("img")) {
			// close keyboard
			InputMethodManager imm = null;
			// Hides the keyboard when switching to images. The service comes from the editor of
			// the previous mode, but the window token is contentEdit's in both cases.
			if (inputMode.equals("link")) {
				imm = (InputMethodManager) linkEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			} else {
				imm = (InputMethodManager) contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			}
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(contentEdit.getApplicationWindowToken(), 0);
			}

			imgButton.setBackgroundResource(R.drawable.modal_background);
			imgView.setVisibility(View.VISIBLE);
		} else if (mode.equals("link")) {
			linkButton.setBackgroundResource(R.drawable.modal_background);
			linkView.setVisibility(View.VISIBLE);

			// Link mode moves focus to linkEdit and forces the keyboard open for it.
			linkEdit.requestFocus();
			InputMethodManager im1 = (InputMethodManager) linkEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			im1.showSoftInput(linkEdit, InputMethodManager.SHOW_FORCED);
		}

		// Stored last so that the "img" branch above still sees the previous mode.
		inputMode = mode;
	}

	/**
	 * Hides the keyboard, then exits at once if the content is empty and no image is attached.
	 * Otherwise it asks first, with SendTopicExitListener and SendTopicCancelListener on the
	 * buttons. Text in the link or topic fields alone does not trigger the prompt.
	 */
	final void confirmExit() {
		InputMethodManager imm = (InputMethodManager) contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(contentEdit.getApplicationWindowToken(), 0);
		}

		if (contentEdit.getText().toString().equals("") && attachedImages.size() == 0) {
			this.finish(); // back to old page
			overridePendingTransition(R.anim.page_move_in_right, R.anim.page_move_out_right);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("是否放弃编辑？");
			builder.setPositiveButton(R.string.confirm, new SendTopicExitListener(this));
			builder.setNegativeButton(R.string.cancel, new SendTopicCancelListener(this));
			builder.create().show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			confirmExit();
		}
		// Returns false for every key.
		return false;
	}

	final void showTagPanel() {
		// If tags are already loaded, only the panel is shown; otherwise a loading dialog opens
		// and SendTopicCategoryThread starts.
		if (tagData.size() > 0) {
			publishButton.setVisibility(View.GONE);
			topicView.setVisibility(View.VISIBLE);
		} else {
			loadingDialog = LoadingDialogs.showCancelableLoadingDialog(activity, "");
			new SendTopicCategoryThread(this).start();
		}
	}

	/**
	 * Copies every key of each JSON object as a string. A missing tag_name makes getString throw
	 * JSONException to the caller. TagItem ids are the array index i, so they match tagData
	 * positions only if tagData started empty; showTagPanel starts a load only in that case.
	 */
	final void parseTags(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonTmp = (JSONObject) jsonArray.opt(i);
			HashMap itemTmp = new HashMap();

			Iterator ii = jsonTmp.keys();
			while (ii.hasNext()) {
				String key = (String) ii.next();
				itemTmp.put(key, jsonTmp.getString(key));
			}
			tagData.add(itemTmp);

			TagItem item = new TagItem();
			item.setId(i);
			// Every tag is shown checked.
			item.setChecked(true);
			item.setName(jsonTmp.getString("tag_name"));
			tagItems.add(item);
		}

		tagListView.setTags(tagItems);
		tagListView.setOnTagClickListener(this);
		tagListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTagClick(TagView tagView, TagItem tagitem) {
		int pos = tagitem.getId();
		// Example: the tag with id 2 and tag_name "Cats" sets topicEdit to "#Cats#" and keeps its
		// keyword for the post.
		keyword = (String) ((Map) tagData.get(pos)).get("keyword");
		topicEdit.setText("#" + (String) ((Map) tagData.get(pos)).get("tag_name") + "#");
		tagEdit.setText("");

		showContentEditor();
	}

	/**
	 * Hides the tag panel, reveals publish and forces the keyboard onto the content field.
	 * setInputMode("text") runs last to close the image and link panels.
	 */
	final void showContentEditor() {
		topicView.setVisibility(View.GONE);
		publishButton.setVisibility(View.VISIBLE);

		contentEdit.requestFocus();
		InputMethodManager im = (InputMethodManager) contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		im.showSoftInput(contentEdit, InputMethodManager.SHOW_FORCED);

		setInputMode("text");
	}

	/**
	 * When logged out, goes to login with request 0. Otherwise shows three items (camera, gallery,
	 * cancel) handled by ImageSourceListener by position.
	 */
	private void showImageSourceDialog() {
		if (!AppUtils.getConfig("logined").equals("YES")) {
			LoadingDialogs.showTipToast(activity, "请先登录", "error");
			Intent intent = new Intent(activity, LoginActivity.class);
			this.startActivityForResult(intent, 0);
			this.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
		} else {
			CharSequence[] dialogitem = { "拍照", "从图库选取", this.getString(R.string.cancel).toString() };
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setItems(dialogitem, new ImageSourceListener(this));
			dialog.create().show();
		}
	}

	/**
	 * The checks run in order: login, at least five characters, at least one image (which also
	 * opens the image panel), then the gap. Example: an accepted publish at 10000 ms blocks one at
	 * 13000 (3000 < 5000) but allows one at 15000. lastSubmitTime is set before the thread starts.
	 */
	final void publish() {
		if (!AppUtils.getConfig("logined").equals("YES")) {
			LoadingDialogs.showTipToast(activity, "请先登录", "error");
			Intent intent = new Intent(activity, LoginActivity.class);
			this.startActivityForResult(intent, 0);
			this.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
		} else {
			if (contentEdit.getText().toString().length() < 5) {
				LoadingDialogs.showTipToast(activity, "内容不能少于5字", "error");
			} else if (attachedImages.size() == 0) {
				LoadingDialogs.showTipToast(activity, "请至少添加一张图片", "error");
				setInputMode("img");
			} else if (lastSubmitTime > 0L && System.currentTimeMillis() - lastSubmitTime < 5000L) {
				LoadingDialogs.showTipToast(activity, "提交中，请稍后再试", "error");
			} else {
				lastSubmitTime = System.currentTimeMillis();
				loadingDialog = LoadingDialogs.showCancelableLoadingDialog(activity, "提交中，请稍后");
				new SendTopicSubmitThread(this).start();
			}
		}
	}

	/**
	 * Shows a loading dialog and starts SendTopicImageUploadThread; refreshTags does nothing but
	 * call this.
	 */
	private void fetchTags() {
		loadingDialog = LoadingDialogs.showCancelableLoadingDialog(activity, "");

		new SendTopicImageUploadThread(this).start();
	}

	/**
	 * Request code 3 ties the result to the refresh branch of onActivityResult.
	 */
	private void openEditResource() {
		Intent intent = new Intent(activity, EditResourceActivity.class);
		intent.putExtra("isFromLocal", true);
		startActivityForResult(intent, 3);
		activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
	}

	final void refreshTags() {
		fetchTags();
	}

	/**
	 * Rebuilds the grid list from attachedImages and adds an empty slot while there are fewer than
	 * eight items. Example: three images give four cells; eight give eight with no add slot.
	 */
	final void refreshImageGrid() {
		imageItems.clear();
		for (int i = 0; i < attachedImages.size(); i++) {
			imageItems.add((Map) attachedImages.get(i));
		}
		if (imageItems.size() < 8) {
			HashMap imageItem = new HashMap();
			imageItems.add(imageItem);
		}

		if (attachedImages.size() > 0) {
			imgCountView.setText(attachedImages.size() + "");
		} else {
			imgCountView.setText("0");
		}

		imageAdapter.notifyDataSetChanged();
	}

	/**
	 * Built with null from/to arrays, so all binding happens in getView. holder is a shared field
	 * that is reassigned on every call.
	 */
	class ImageAdapter extends SimpleAdapter {
		private List imageItems;
		LayoutInflater inflater;
		ViewHolder holder = null;

		public ImageAdapter(Context context, List data, int resource) {
			super(context, data, resource, null, null);
			inflater = LayoutInflater.from(context);
			imageItems = data;
		}

		class ViewHolder {
			Button deleteBtn;
			Button addBtn;
			ImageView thumbnail;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Bitmap bm;

			// Inflates only when there is no recycled view, and keeps the ViewHolder as the view's
			// tag for later reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.layout_sendtopic_img_item, null);

				holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
				holder.deleteBtn = (Button) convertView.findViewById(R.id.delBtn);
				holder.addBtn = (Button) convertView.findViewById(R.id.addBtn);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each bind starts from the add-slot look, because a recycled view may still show an
			// earlier image.
			holder.deleteBtn.setVisibility(View.GONE);
			holder.addBtn.setVisibility(View.VISIBLE);
			holder.thumbnail.setVisibility(View.GONE);

			// Rebound on every call so that a recycled view deletes its current position, not a
			// stale one.
			holder.deleteBtn.setOnClickListener(new DeleteClickListener(position));

			if (((Map) imageItems.get(position)).containsKey("file")) {
				holder.deleteBtn.setVisibility(View.VISIBLE);
				holder.addBtn.setVisibility(View.GONE);
				holder.thumbnail.setVisibility(View.VISIBLE);

				// The thumbnail path is tmpDir + "/tmp_img_" + file + "_thumb.jpg". If the file
				// can't be decoded, decodeFile gives null and the cell stays blank.
				String thumbPath = AppDirs.getTmpDir() + "/tmp_img_" + (String) ((Map) imageItems.get(position)).get("file") + "_thumb.jpg";
				bm = BitmapFactory.decodeFile(thumbPath);
				holder.thumbnail.setImageBitmap(bm);
			}

			return convertView;
		}

		/**
		 * Rebuilds attachedImages from the grid, skipping the clicked position and any entry
		 * without a file. Example: [A, B, C, add] with position 1 deleted gives [A, C], then [A,
		 * C, add].
		 */
		class DeleteClickListener implements View.OnClickListener {
			private int position;

			DeleteClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				selectedIndex = position;
				attachedImages.clear();
				for (int i = 0; i < SendTopicActivity.this.imageItems.size(); i++) {
					if (i != selectedIndex) {
						if (((Map) SendTopicActivity.this.imageItems.get(i)).containsKey("file")) {
							attachedImages.add((Map) SendTopicActivity.this.imageItems.get(i));
						}
					}
				}

				refreshImageGrid();
			}
		}
	}

	// 获取图库图片
	class ItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Only the empty slot (no "file") opens the source dialog; a tap on a thumbnail just
		 * records selectedIndex.
		 */
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			selectedIndex = arg2;
			if (!((Map) imageItems.get(selectedIndex)).containsKey("file")) {
				showImageSourceDialog();
			}
		}
	}

	/**
	 * Decodes twice: first bounds only, then pixels, and it reopens the stream because the first
	 * pass consumes it. Returns null when the URI can't be opened or read.
	 */
	final Bitmap decodeSampledBitmap(Uri fileUri) {
		Bitmap bitmap = null;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			InputStream boundsStream = getContentResolver().openInputStream(fileUri);
			BitmapFactory.decodeStream(boundsStream, null, options);
			boundsStream.close();

			int scale = 1;
			int height = options.outHeight;
			int wtrans = options.outWidth / 640;
			int htrans = height / 640;

			// Each side is divided by 640, and the larger quotient is used only when both are at
			// least 1. Example: 3000x2000 gives 4 and 3, so scale is 4; 1000x600 gives 1 and 0, so
			// scale stays 1.
			if (wtrans < htrans && wtrans >= 1) {
				scale = htrans;
			} else if (wtrans >= htrans && htrans >= 1) {
				scale = wtrans;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;

			InputStream pixelStream = getContentResolver().openInputStream(fileUri);
			bitmap = BitmapFactory.decodeStream(pixelStream, null, options);
			pixelStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request 0 with result code 1 confirms a login.
		if (requestCode == 0 && resultCode == 1) {
			LoadingDialogs.showTipToast(activity, "登录成功", "success");
		}

		// A successful edit schedules SendTopicRefreshRunnable after 300 ms. Other request-3
		// results fall into the switch, which has no case for them.
		if (requestCode == 3 && resultCode == 1) {
			uiHandler.postDelayed(new SendTopicRefreshRunnable(this), 300L);
		} else {
			switch (requestCode) {
			case 1:
				// Reads the camera image at tempImagePath, rewrites that same path from the
				// downsampled bitmap, and recycles it, so the bitmap must not be used afterwards.
				if (resultCode == Activity.RESULT_OK) {
					Uri fileUri = Uri.fromFile(new File(tempImagePath));
					Bitmap bitmap = decodeSampledBitmap(fileUri);
					if (bitmap == null) {
						break;
					}
					BitmapUtil.saveBitmap(bitmap, tempImagePath, 90);
					bitmap.recycle();

					openEditResource();
				}
				break;
			case 2:
				// For the gallery, only a null intent is skipped; the result code is not checked,
				// and the picked URI is downsampled into tempImagePath.
				if (intent != null) {
					Uri fileUri = intent.getData();
					Bitmap bitmap = decodeSampledBitmap(fileUri);
					if (bitmap == null) {
						break;
					}
					BitmapUtil.saveBitmap(bitmap, tempImagePath, 90);
					bitmap.recycle();

					openEditResource();
				}
				break;
			}
		}
	}
}
