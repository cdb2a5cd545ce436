/*
 * Shows one album item passed in the "showItem" extra: a list header holds the big image with
 * pinned tags, a tag row, categories, digg users, grouped images and comments, and below it is a
 * pull-to-refresh list of recommended items. onCreate looks up every view, binds the listeners and
 * reads the item. If the item id is positive and the network is up, it starts loadAlbumInfo. The
 * show* and buildTagViews methods read the shared albumInfo map, so it must be filled before they
 * run. recommendList backs the list adapter and is shared by refreshData, onLoadMore and
 * openRecommend. loadingDialog is shared by every step that shows a spinner.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.tagview.LeftTagView;
import com.obranix.mengbao.tagview.RightTagView;
import com.obranix.mengbao.tagview.TagBaseView;
import com.obranix.mengbao.tagview.TagInfo;
import com.obranix.mengbao.tagview.widget.TagItem;
import com.obranix.mengbao.tagview.widget.TagListView;
import com.obranix.mengbao.tagview.widget.TagView;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.EnlargeImageView;
import com.obranix.mengbao.view.LoadingDialogs;
import com.obranix.mengbao.view.ScaleImageView;
import com.obranix.mengbao.view.XListView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumActivity extends Activity implements TagBaseView.TagViewListener, TagListView.TagClickListener, XListView.XListViewListener {

    /**
     * Both fields point at this activity and are set on the first line of onCreate, so they are
     * null until then.
     */
    Activity activity, context;
    private Button backBtn;
    Button saveBtn;
    Button diggBtn;
    Button infoDiggBtn;
    Button useBtn;
    Button favBtn;
    Button detailBtn;
    Button visitBtn;
    private Button commentBtn;
    String itemId;
    String albumId;
    Dialog loadingDialog;
    ImageView guideIv;
    TextView titleTv;
    TextView contentTv;
    /**
     * Set to true by refreshData and to false by onLoadMore, which lets the shared
     * recommendListRunnable tell a full reload from a further page.
     */
    boolean isRefresh = false;
    /**
     * Set back to 1 by refreshData.
     */
    int page = 1;
    int limit = 50000;

    boolean fromMyAlbum = false;

    /**
     * Set only when the item carries "file_id", meaning its "big" value is a path to a file
     * decoded from disk rather than a remote image.
     */
    boolean isLocalFile = false;

    boolean imageLoaded = false;

    private String loginType = "";

    /**
     * Position in recommendList of the item last opened through openRecommend.
     */
    private int selectedPosition;

    /**
     * The decoded full-size image that saveWatermark exports. While it is null, the export shows
     * an error toast instead.
     */
    Bitmap bigBitmap;

    XListView listView = null;

    TaggedImageLoader adapter;

    EnlargeImageView enlargeImageView;

    private TagListView tagListView;

    /**
     * Backing list for the TaggedImageLoader adapter, which reads the same list object, so it is
     * cleared and changed in place and never replaced.
     */
    ArrayList recommendList = new ArrayList<>();

    ArrayList<Map<String, String>> diggUserList = new ArrayList<>();

    ArrayList<Map<String, String>> commentList = new ArrayList<>();

    /**
     * Maps parsed from "img_tags", stored at the same index as TagInfo.index, so onTagViewClick
     * can look a tag up by that index.
     */
    private ArrayList imgTagList = new ArrayList<>();

    ArrayList categoryList = new ArrayList<>();

    /**
     * Maps parsed from "tag_list", stored at the same index as the id of the matching TagItem,
     * which openSearchTag uses to read "keyword" and "tag_name".
     */
    private ArrayList tagListItems = new ArrayList<>();

    ArrayList groupImgList = new ArrayList<>();

    private List<TagItem> tagItems = new ArrayList<>();

    /**
     * The item passed in by the caller. Its "item_id", "album_id" and "file_id" keys choose how
     * the screen loads.
     */
    Map<String, String> itemInfo = new HashMap<>();

    /**
     * Album data used by showGroupImages, showTags, buildTagViews, openAlbumDetail and
     * useResource. Its values are JSON text that those methods parse.
     */
    Map<String, String> albumInfo = new HashMap<>();

    RelativeLayout bannerView;

    ImageView middleBanner;

    LinearLayout groupimgView;

    private RelativeLayout commentView;

    RelativeLayout commentSendView;

    LinearLayout commentListView;

    LinearLayout catListView;

    private Button moreCommentBtn;

    /**
     * Seconds since the epoch when the screen was created. onBack and useResource report the time
     * spent on the screen as the difference from this value.
     */
    private long startTime = 0;

    /**
     * Set by useResource and reported by onBack as a used or unused label.
     */
    private boolean resourceUsed = false;

    String fromTag = "";

    String keyword = "";
    ImageView iconIv;
    ImageView bigImageView;
    RelativeLayout imageLayout;
    RelativeLayout shareInfo;
    RelativeLayout userInfo;
    RelativeLayout cntInfo;
    RelativeLayout diggUsersView;
    RelativeLayout catView;
    LinearLayout diggUsers;
    Button shareBtn;
    TextView nicknameTv;
    TextView rankLabel;
    TextView recommandTv;
    TextView cntTv;
    Button feedbackBtn;

    @SuppressLint({"HandlerLeak"})
    Handler diggHandler = new DiggResultHandler(this);

    @SuppressLint({"HandlerLeak"})
    Handler favoriteHandler = new FavoriteHandler(this);

    @Override
    @SuppressLint("InflateParams") public void onCreate(Bundle savedInstanceState) {
        // Assigns activity and context before any helper that passes this.activity to the utility
        // classes.
        super.onCreate(savedInstanceState);this.context = this.activity = this;
        // Stores the start time in whole seconds, the same unit as the later differences it is
        // subtracted from.
        setContentView(R.layout.activity_album);this.startTime = System.currentTimeMillis() / 1000;
        // The first map in the "showItem" list drives the whole screen. If the list is empty, the
        // screen closes through onBack. A missing "album_id" becomes "0". Views under headerView
        // belong to the list header, and the rest belong to the activity layout. Every field must
        // be assigned before bindListeners runs, because it attaches listeners to listView and to
        // the header buttons.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_album_header, null);this.backBtn = ((Button)findViewById(R.id.backBtn));this.saveBtn = ((Button)findViewById(R.id.saveBtn));this.diggBtn = ((Button)findViewById(R.id.diggBtn));this.useBtn = ((Button)findViewById(R.id.useBtn));this.favBtn = ((Button)findViewById(R.id.favBtn));this.detailBtn = ((Button)findViewById(R.id.detailBtn));this.enlargeImageView = ((EnlargeImageView)findViewById(R.id.imgEnlarge));this.guideIv = ((ImageView)findViewById(R.id.guideIv));this.commentSendView = ((RelativeLayout)findViewById(R.id.commentSendView));this.commentBtn = ((Button)findViewById(R.id.commentBtn));this.titleTv = ((TextView)headerView.findViewById(R.id.titleTv));this.contentTv = ((TextView)headerView.findViewById(R.id.contentTv));this.bigImageView = ((ImageView)headerView.findViewById(R.id.bigImageView));this.iconIv = ((ImageView)headerView.findViewById(R.id.icon));this.feedbackBtn = ((Button)headerView.findViewById(R.id.feedback));this.shareBtn = ((Button)headerView.findViewById(R.id.shareBtn));this.nicknameTv = ((TextView)headerView.findViewById(R.id.nickname));this.rankLabel = ((TextView)headerView.findViewById(R.id.rankLabel));this.recommandTv = ((TextView)headerView.findViewById(R.id.recommandTv));this.cntTv = ((TextView)headerView.findViewById(R.id.cntTv));this.imageLayout = ((RelativeLayout)headerView.findViewById(R.id.imageView));this.shareInfo = ((RelativeLayout)headerView.findViewById(R.id.shareInfo));this.userInfo = ((RelativeLayout)headerView.findViewById(R.id.userInfo));this.cntInfo = ((RelativeLayout)headerView.findViewById(R.id.cntInfo));this.visitBtn = ((Button)headerView.findViewById(R.id.visitBtn));this.tagListView = ((TagListView)headerView.findViewById(R.id.tagview));this.infoDiggBtn = ((Button)headerView.findViewById(R.id.infoDiggBtn));this.catView = ((RelativeLayout)headerView.findViewById(R.id.catView));this.catListView = ((LinearLayout)headerView.findViewById(R.id.catListView));this.diggUsersView = ((RelativeLayout)headerView.findViewById(R.id.diggUsersView));this.diggUsers = ((LinearLayout)headerView.findViewById(R.id.diggUsers));this.bannerView = ((RelativeLayout)headerView.findViewById(R.id.bannerView));this.middleBanner = ((ImageView)headerView.findViewById(R.id.middleBanner));this.groupimgView = ((LinearLayout)headerView.findViewById(R.id.groupimgView));this.commentView = ((RelativeLayout)headerView.findViewById(R.id.commentView));this.commentListView = ((LinearLayout)headerView.findViewById(R.id.commentListView));this.moreCommentBtn = ((Button)headerView.findViewById(R.id.moreCommentBtn));this.commentView.setVisibility(View.GONE);this.titleTv.setVisibility(View.GONE);this.contentTv.setVisibility(View.GONE);this.groupimgView.setVisibility(View.GONE);this.diggBtn.setVisibility(View.INVISIBLE);this.infoDiggBtn.setVisibility(View.INVISIBLE);this.favBtn.setVisibility(View.INVISIBLE);this.useBtn.setVisibility(View.INVISIBLE);this.detailBtn.setVisibility(View.INVISIBLE);this.visitBtn.setVisibility(View.INVISIBLE);this.shareInfo.setVisibility(View.GONE);this.userInfo.setVisibility(View.GONE);this.cntInfo.setVisibility(View.GONE);this.contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());this.listView = ((XListView)findViewById(R.id.list));this.listView.addHeader(headerView);this.listView.setPullLoadEnable(true);this.listView.setXListViewListener(this);this.adapter = new TaggedImageLoader(this, this.recommendList, R.layout.layout_resource_item);this.listView.setAdapter(this.adapter);bindListeners();Intent intent = getIntent();if (intent.hasExtra("fromMyAlbum")) {this.fromMyAlbum = intent.getBooleanExtra("fromMyAlbum", false);}if (intent.hasExtra("fromTag")) {this.fromTag = intent.getStringExtra("fromTag");}if (intent.hasExtra("keyword")) {this.keyword = intent.getStringExtra("keyword");}List items = (List)intent.getExtras().getSerializable("showItem");if (items.size() > 0) {this.itemInfo = ((Map)items.get(0));this.itemId = ((String)this.itemInfo.get("item_id"));this.albumId = (this.itemInfo.containsKey("album_id") ? (String)this.itemInfo.get("album_id") : "0");if (this.itemInfo.containsKey("file_id")) {
            // A "file_id" key marks a local file: the image is decoded at once and counts as
            // loaded, and its height is scaled to the screen width less a 5dp margin on each side.
            // For example, a 600x900 bitmap gives ratio 1.5, so a 1050 px wide view is 1575 px
            // tall. If decoding returns null, both image views are cleared and the layout keeps
            // its size.
            this.shareInfo.setVisibility(View.VISIBLE);this.isLocalFile = this.imageLoaded = true;Bitmap bitmap = BitmapFactory.decodeFile((String)this.itemInfo.get("big"));this.enlargeImageView.setImageBitmap(bitmap);this.bigImageView.setImageBitmap(bitmap);this.bigBitmap = bitmap;if (bitmap != null) {float ratio = 1.0F * bitmap.getHeight() / bitmap.getWidth();int width = AppUtils.getScreenWidth(this.activity) - AppUtils.dpToPx(this.activity, 5.0F) * 2;RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, (int)(ratio * width));this.bigImageView.setLayoutParams(layoutParams);}
        }if ((Integer.parseInt(this.itemId) > 0) && (AppUtils.isNetworkAvailable(this.activity))) {
            this.loadingDialog = LoadingDialogs.showCancelableLoadingDialog(this.activity, "");loadAlbumInfo();
        }
    }else
    {
        // An empty "showItem" list closes the screen right away through onBack.
        onBack();
    }
    }

    private void bindListeners() {
        // Gives each button its own listener object built from this activity. Every view used here
        // must already be assigned in onCreate, so this call has to follow the lookups.
        this.backBtn.setOnClickListener(new AlbumBackClickListener(this));this.guideIv.setOnClickListener(new UseResourceGuideClickListener(this));this.commentBtn.setOnClickListener(new AlbumCommentClickListener(this));this.moreCommentBtn.setOnClickListener(new MoreCommentClickListener(this));this.diggBtn.setOnClickListener(new AlbumDiggClickListener(this));this.infoDiggBtn.setOnClickListener(new AlbumDiggClickListener2(this));this.useBtn.setOnClickListener(new AlbumRefreshClickListener(this));this.favBtn.setOnClickListener(new AlbumClickListener(this));this.shareBtn.setOnClickListener(new AlbumActionListener(this));this.saveBtn.setOnClickListener(new AlbumSaveClickListener(this));this.feedbackBtn.setOnClickListener(new AlbumReportClickListener(this));this.detailBtn.setOnClickListener(new AlbumDetailClickListener(this));this.visitBtn.setOnClickListener(new AlbumDetailClickListener2(this));this.iconIv.setOnClickListener(new AlbumSpaceClickListener(this));this.bigImageView.setOnClickListener(new AlbumViewBigClickListener(this));this.enlargeImageView.setOnClickListener(new AlbumClickListener2(this));this.listView.setOnItemClickListener(new AlbumItemClickListener2(this));
    }

    /**
     * Handlers and the runnable are created from this activity during field initialization, before
     * onCreate runs.
     */
    @SuppressLint({"HandlerLeak"}) Handler albumHandler = new AlbumHandler(this);

    Runnable recommendListRunnable = new RecommendListRunnable(this);

    @SuppressLint({"HandlerLeak"}) Handler albumDetailHandler = new AlbumDetailHandler(this);

    @SuppressLint({"HandlerLeak"}) Handler bindAccountHandler = new BindAccountCheckHandler(this);

    /**
     * Keeps the login reason and sends it to LoginActivity prefixed with "album_". Request code 0
     * is the one that onActivityResult answers with a success toast.
     */
    void startLogin(String type, String message) {
        // A null or empty message skips the toast and goes straight to the login screen.
        this.loginType = type;if ((message != null) && (!message.equals(""))) {
            LoadingDialogs.showTipToast(this.activity, message, "error");
        }Intent intent = new Intent(this.activity, LoginActivity.class);intent.putExtra("loginType", "album_" + this.loginType);startActivityForResult(intent, 0);overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
    }

    // Exports the big image with a watermark and asks the media scanner to index it
    final void saveWatermark() {
        // Nothing is written until the big image exists, whether decoded locally in onCreate or
        // loaded later.
        if (this.bigBitmap == null) {
            LoadingDialogs.showTipToast(this.activity, "数据没有加载完成", "error");
        }else
        {
            Bitmap watermark = BitmapFactory.decodeResource(getResources(), R.drawable.ic_watermark);
            // Scales the watermark to 40% of the image width. For example, a 1000 px wide image
            // and a 500 px watermark give a factor of 0.4 * 1000 / 500 = 0.8, so the watermark
            // becomes 400 px wide.
            Bitmap scaledWatermark = BitmapUtil.scaleBitmap(watermark, 0.4F * this.bigBitmap.getWidth() / watermark.getWidth());
            Bitmap composite = BitmapUtil.overlayBitmap(this.bigBitmap, scaledWatermark);
            // Names the file by timestamp, so each export goes to a new file in the download
            // directory.
            String path = AppUtils.getDownloadDir() + "/" + AppUtils.getTimestamp() + ".jpg";
            BitmapUtil.saveBitmap(composite, path);
            // Only the scaled watermark and the composite are recycled. bigBitmap is left alone
            // because the image views still display it.
            scaledWatermark.recycle();
            composite.recycle();try
            {
                // Broadcasts the media-scan action for the new file so that gallery apps can list
                // it. A failure is only printed, and the success toast still shows.
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(new File(path)));
                sendBroadcast(intent);
            }catch(
                    Exception e)
            {
                e.printStackTrace();
            }
            LoadingDialogs.showTipToast(this.activity, "已成功导出到相册Download目录", "success");
        }
    }

    final void onBack() {
        // A visibility of 0 is VISIBLE, so while the enlarged image is open, back only closes it
        // and the screen stays.
        if (this.enlargeImageView.getVisibility() == 0) {
            hideEnlarge();
        }else
        {
            // Dismisses any open spinner before finishing, then tracks the used state and the
            // seconds spent since startTime.
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }AppUtils.trackEvent(this.activity, "album", "back", this.resourceUsed ? "已使用" : "未使用", System.currentTimeMillis() / 1000 - this.startTime + "");finish();overridePendingTransition(R.anim.page_move_in_right, R.anim.page_move_out_right);
        }
    }

    final void hideEnlarge() {
        // Resets the zoom to 1 before hiding, so the next time the view opens it starts unzoomed.
        // The save button is shown only with the enlarged view, so it is hidden with it.
        this.enlargeImageView.setZoom(1.0F);this.enlargeImageView.setVisibility(View.GONE);this.saveBtn.setVisibility(View.GONE);
    }

    // Tracks a tap on the album's images with the album id
    void trackDetailClick(String action) {
        AppUtils.trackEvent(this.activity, "album", action, "", this.albumId + "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Acting only on the down event runs onBack once per press.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            onBack();
        }return false;
    }

    /**
     * Starts the digg thread only when the "logined" config is "YES". Otherwise the tap does
     * nothing.
     */
    void diggAlbum(String tag) {
        if (AppUtils.getConfig("logined").equals("YES")) {
            new AlbumDiggThread(this, tag).start();
        }
    }

    final void favoriteAlbum() {
        // A user who is not logged in gets an error toast and the login screen under request code
        // 0. Otherwise a cancelable spinner shows while AlbumFavoriteThread runs.
        if (!AppUtils.getConfig("logined").equals("YES")) {
            LoadingDialogs.showTipToast(this.activity, "请先登录", "error");startActivityForResult(new Intent(this.activity, LoginActivity.class), 0);overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
        }else
        {
            this.loadingDialog = LoadingDialogs.showCancelableLoadingDialog(this.activity, "");
            new AlbumFavoriteThread(this).start();
        }
    }

    final void openAlbumDetail() {
        // Wraps albumInfo as a one-element "showItem" list, the same shape onCreate reads. A "tag"
        // value of "editResource" opens EditResourceActivity, and anything else opens
        // DressupActivity.
        List items = new ArrayList<>();items.add(this.albumInfo);Bundle bundle = new Bundle();bundle.putSerializable("showItem", (Serializable)items);if ((this.albumInfo.containsKey("tag")) && (this.albumInfo.get("tag").equals("editResource"))) {
            Intent intent = new Intent(this.activity, EditResourceActivity.class);intent.putExtras(bundle);startActivity(intent);
        }else
        {
            Intent intent = new Intent(this.activity, DressupActivity.class);intent.putExtras(bundle);startActivity(intent);
        }this.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
    }

    final void shareAlbum() {
        // Appending "" turns a missing key into the text "null" instead of a null extra.
        Intent intent = new Intent(this.activity, ShareActivity.class);intent.putExtra("item_id", this.itemInfo.get("item_id") + "");intent.putExtra("score", this.itemInfo.get("score") + "");if (this.itemInfo.containsKey("file_id")) {
            // A local item's path is rebuilt from the albums directory and "file_name" plus
            // ".jpg", not taken from its "big" value, and it also carries the makeup and scores
            // data.
            intent.putExtra("file_name", this.itemInfo.get("file_name") + "");intent.putExtra("big", AppDirs.getAlbumsDir() + "/" + (String)this.itemInfo.get("file_name") + ".jpg");intent.putExtra("makeup", this.itemInfo.get("makeup") + "");intent.putExtra("scores", this.itemInfo.get("scores") + "");
        }else
        {
            intent.putExtra("big", this.itemInfo.get("big") + "");intent.putExtra("album_id", this.itemInfo.get("album_id") + "");intent.putExtra("is_showicon", this.itemInfo.get("is_showicon") + "");intent.putExtra("album_icon", this.itemInfo.get("album_icon") + "");
        }startActivity(intent);overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
    }

    final void refreshData() {
        // Empties the list, hides the footer (8 is GONE) and resets the page to 1 before
        // reloading. The spinner is created only on the network path, and without a network an
        // error shows instead.
        this.recommendList.clear();this.listView.setFooterVisibility(8);this.adapter.notifyDataSetChanged();this.page = 1;this.isRefresh = true;if (AppUtils.isNetworkAvailable(this.activity)) {
        this.loadingDialog = LoadingDialogs.showCancelableLoadingDialog(this.activity, getString(R.string.requesting).toString());
        new Thread(this.recommendListRunnable).start();
    }else
    {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }showError(getString(R.string.request_error));
    }
    }

    private void loadAlbumInfo() {
            new AlbumInfoThread2(this).start();
    }

    /**
     * Throws JSONException when "groupimg_list" is not a JSON array. An empty array leaves the
     * section hidden as onCreate set it.
     */
    @SuppressLint({"InflateParams"}) protected void showGroupImages() throws JSONException {
        JSONArray groupImgs = new JSONArray(this.albumInfo.get("groupimg_list"));
        if (groupImgs.length() >= 1) {
            // Copies every JSON field into a map as a string, replacing the previous group image
            // list.
            this.groupImgList.clear();for (int i = 0; i < groupImgs.length(); i++)
            {
                JSONObject item = (JSONObject)groupImgs.opt(i);
                HashMap map = new HashMap<>();
                Iterator keys = item.keys();
                while (keys.hasNext())
                {
                    String key = (String)keys.next();map.put(key, item.getString(key));
                }this.groupImgList.add(map);
            }this.groupimgView.setVisibility(View.VISIBLE);this.groupimgView.removeAllViews();
            LayoutInflater inflater = getLayoutInflater();
            ImageLoader imageLoader = new ImageLoader();
            for (int i = 0; i < this.groupImgList.size(); i++)
            {
                View itemView = inflater.inflate(R.layout.layout_groupimg, null);
                // The view tag and the key given to loadBitmap are the same "groupimg"+i string.
                ImageView imageView = (ImageView)itemView.findViewById(R.id.thumbnail);imageView.setTag("groupimg" + i);
                // Keeps each image's proportions from "big_h" and "big_w". For example, 400/800 =
                // 0.5, so a 1050 px wide view is 525 px tall. Both values must parse as integers.
                float ratio = 1.0F * Integer.parseInt(((Map<String,String>)this.groupImgList.get(i)).get("big_h")) / Integer.parseInt(((Map<String,String>)this.groupImgList.get(i)).get("big_w"));
                int width = AppUtils.getScreenWidth(this.activity) - AppUtils.dpToPx(this.activity, 5.0F) * 2;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, (int)(ratio * width));imageView.setLayoutParams(layoutParams);
                // Each row gets a listener holding its index into groupImgList.
                imageLoader.loadBitmap(this.activity, ((Map<String,String>)this.groupImgList.get(i)).get("big"), "groupimg" + i, new AlbumImageLoadCallback2(this));itemView.setOnClickListener(new AlbumItemClickListener3(this, i));this.groupimgView.addView(itemView);
            }
        }
    }

    /**
     * An empty comment array returns without changing the list or the views, so commentView stays
     * as it was.
     */
    @SuppressLint({"InflateParams"}) protected void showComments(JSONArray comments) throws JSONException {
        if (comments.length() >= 1) {
            this.commentList.clear();for (int i = 0; i < comments.length(); i++)
            {
                JSONObject item = (JSONObject)comments.opt(i);
                HashMap map = new HashMap<>();
                Iterator keys = item.keys();
                while (keys.hasNext())
                {
                    String key = (String)keys.next();map.put(key, item.getString(key));
                }this.commentList.add(map);
            }this.commentView.setVisibility(View.VISIBLE);this.commentListView.removeAllViews();
            LayoutInflater inflater = getLayoutInflater();
            ImageLoader imageLoader = new ImageLoader();
            for (int i = 0; i < this.commentList.size(); i++)
            {
                View itemView = inflater.inflate(R.layout.layout_albumcomment_item, null);
                // Tags the avatar "comment"+i, the same key given to loadBitmap for that row's
                // icon.
                ImageView imageView = (ImageView)itemView.findViewById(R.id.icon);imageView.setTag("comment" + i);
                imageLoader.loadBitmap(this.activity, ((Map<String,String>)this.commentList.get(i)).get("icon"), "comment" + i, new AlbumImageLoadCallback3(this));
                ((TextView)itemView.findViewById(R.id.nickname)).setText(((Map<String,String>)this.commentList.get(i)).get("nickname"));
                ((TextView)itemView.findViewById(R.id.rank)).setText(((Map<String,String>)this.commentList.get(i)).get("rank"));
                ((TextView)itemView.findViewById(R.id.floor)).setText(((Map<String,String>)this.commentList.get(i)).get("floor"));
                ((TextView)itemView.findViewById(R.id.time)).setText(((Map<String,String>)this.commentList.get(i)).get("time"));
                ((TextView)itemView.findViewById(R.id.master)).setVisibility(((Map<String,String>)this.commentList.get(i)).get("is_master").equals("1") ? View.VISIBLE : View.GONE);
                ((TextView)itemView.findViewById(R.id.comment)).setText(((Map<String,String>)this.commentList.get(i)).get("comment"));
                TextView subcommentView = (TextView)itemView.findViewById(R.id.subcomment);
                // A reply line shows only when "subcomment" exists and is not empty. Otherwise it
                // is hidden, so a reused layout shows no stale text.
                if ((((Map<String,String>)this.commentList.get(i)).containsKey("subcomment")) && (!((Map<String,String>)this.commentList.get(i)).get("subcomment").equals("")))
                {
                    subcommentView.setVisibility(View.VISIBLE);subcommentView.setText(((Map<String,String>)this.commentList.get(i)).get("subcomment"));
                }else
                {
                    subcommentView.setVisibility(View.GONE);
                }((Button)itemView.findViewById(R.id.feedback)).setOnClickListener(new AlbumReportClickListener2(this, i));
                ((Button)itemView.findViewById(R.id.reply)).setOnClickListener(new AlbumReplyClickListener(this, i));imageView.setOnClickListener(new AvatarClickListener(this, i));this.commentListView.addView(itemView);
            }
        }
    }

    @SuppressLint("InflateParams")
    protected void showDiggUsers(JSONArray idsJS)
            throws JSONException
    {
        View recommandView;
        // An empty array leaves diggUserList and its views unchanged.
        if (idsJS.length() >= 1)
        {
            this.diggUserList.clear();
            for (int idx = 0; idx < idsJS.length(); idx++)
            {
                JSONObject recommand = (JSONObject)idsJS.opt(idx);
                Map<String, String> items = new HashMap<String, String>();
                @SuppressWarnings("rawtypes")
                Iterator keys = recommand.keys();
                while (keys.hasNext())
                {
                    String key = (String)keys.next();
                    items.put(key, recommand.getString(key));
                }
                this.diggUserList.add(items);
            }
            this.diggUsersView.setVisibility(View.VISIBLE);
            this.diggUsers.removeAllViews();
            LayoutInflater recommandInflater = getLayoutInflater();
            ImageLoader recommandLoader = new ImageLoader();
            int i = 0;
            while (i < this.diggUserList.size())
            {
                recommandView = recommandInflater.inflate(R.layout.layout_album_digg, null);
                ImageView iconIv = (ImageView)recommandView.findViewById(R.id.thumbnail);
                // Each avatar's tag and its loadBitmap key are both "digg"+i.
                iconIv.setTag("digg" + i);
                recommandLoader.loadBitmap(this.activity, (String)((Map)this.diggUserList.get(i)).get("icon"), "digg" + i, new AlbumThumbCallback(this));
                recommandView.setOnClickListener(new DiggUserClickListener(this, i));
                this.diggUsers.addView(recommandView);
                i++;
            }
        }
    }

    @SuppressLint("InflateParams")
    protected void showCategories(JSONArray idsJS) throws JSONException {
        // An empty array leaves categoryList and the category row as they were.
        if (idsJS.length() >= 1) {
            this.categoryList.clear();
            for (int idx = 0; idx < idsJS.length(); idx++) {
                JSONObject navbar = (JSONObject) idsJS.opt(idx);
                Map<String, String> items = new HashMap<>();
                @SuppressWarnings("rawtypes")
                Iterator keys = navbar.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    items.put(key, navbar.getString(key));
                }
                this.categoryList.add(items);
            }
            this.catView.setVisibility(View.VISIBLE);
            this.catListView.removeAllViews();
            LayoutInflater actionInflater = getLayoutInflater();
            ImageLoader actionLoader = new ImageLoader();
            for (int i = 0; i < this.categoryList.size(); i++) {
                View actionView = actionInflater.inflate(R.layout.layout_navbar_icon_item, null);
                ((ImageView) actionView.findViewById(R.id.thumbnail)).setTag("nav" + i);
                // The image comes from "img", and the row tag and loader key are both "nav"+i.
                // CategoryClickListener gets the row index.
                actionLoader.loadBitmap(this.activity, (String) ((Map) this.categoryList.get(i)).get("img"), "nav" + i, new AlbumImageCallback(this));
                ((TextView) actionView.findViewById(R.id.label)).setText((String) ((Map) this.categoryList.get(i)).get("cat_name"));
                actionView.setOnClickListener(new CategoryClickListener(this, i));
                this.catListView.addView(actionView);
            }
        }
    }

    /**
     * Parses "tag_list" and gives each tag an id equal to its index, which is also its position in
     * tagListItems. A parse error is printed and the tag row stays as it was.
     */
    final void showTags() {
        try {
            JSONArray idsJS = new JSONArray((String) this.albumInfo.get("tag_list"));
            if (idsJS.length() >= 1) {
                for (int idx = 0; idx < idsJS.length(); idx++) {
                    JSONObject navbar = (JSONObject) idsJS.opt(idx);
                    Map<String, String> items = new HashMap<>();
                    @SuppressWarnings("rawtypes")
                    Iterator keys = navbar.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        items.put(key, navbar.getString(key));
                    }
                    // Adds to tagListItems and tagItems without clearing them first.
                    this.tagListItems.add(items);
                    TagItem tagItem = new TagItem();
                    tagItem.setId(idx);
                    tagItem.setChecked(true);
                    tagItem.setName(navbar.getString("tag_name"));
                    this.tagItems.add(tagItem);
                }
                this.tagListView.setTags(this.tagItems);
                this.tagListView.setOnTagClickListener(this);
                this.tagListView.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void buildTagViews(int imgW, int imgH) {
        try {
            // Each entry in "img_tags" becomes a tag view pinned on the big image. Its margins are
            // fractions of the image size passed in as imgW and imgH.
            JSONArray idsJS = new JSONArray((String) this.albumInfo.get("img_tags"));
            for (int idx = 0; idx < idsJS.length(); idx++) {
                JSONObject tag = (JSONObject) idsJS.opt(idx);
                Map<String, String> items = new HashMap<>();
                @SuppressWarnings("rawtypes")
                Iterator keys = tag.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    items.put(key, tag.getString(key));
                }
                this.imgTagList.add(items);
                JSONObject navbar = (JSONObject) idsJS.opt(idx);
                TagBaseView tag2 = null;
                TagInfo tagInfo = new TagInfo();
                tagInfo.index = idx;
                tagInfo.name = navbar.getString("tag_name");
                // Any "direct" value other than "right" puts the tag on the left.
                TagInfo.Direction direction = navbar.getString("direct")
                        .equals("right") ? TagInfo.Direction.Right : TagInfo.Direction.Left;
                tagInfo.direction = direction;
                tagInfo.posX = 50.0D;
                tagInfo.posY = 50.0D;
                // For example, a "top_margin" of "0.25" with imgH 800 gives 200 px from the top.
                tagInfo.topMargin = (int) (Float.parseFloat(navbar.getString("top_margin")) * imgH);
                // "location" and "people" map to their own types, and every other value becomes a
                // point tag.
                if (navbar.getString("type").equals("location")) {
                    tagInfo.type = TagInfo.Type.Location;
                } else if (navbar.getString("type").equals("people")) {
                    tagInfo.type = TagInfo.Type.People;
                } else {
                    tagInfo.type = TagInfo.Type.Point;
                }
                // -2 is WRAP_CONTENT, so the tag keeps its natural size.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(-2, -2);
                switch (tagInfo.direction) {
                    // A left tag is offset from the left edge by "left_margin" times imgW.
                    case Left:
                        tag2 = new LeftTagView(this.activity, null);
                        param.setMargins(
                                (int) (Float.parseFloat(navbar.getString("left_margin")) * imgW),
                                tagInfo.topMargin, 0, 0);
                        break;
                    // A right tag is aligned to the right edge and pulled in by "right_margin"
                    // times imgW. For example, 0.1 with imgW 1000 gives 100 px.
                    case Right:
                        tag2 = new RightTagView(this.activity, null);
                        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        param.setMargins(0, tagInfo.topMargin,
                                (int) (Float.parseFloat(navbar.getString("right_margin")) * imgW),
                                0);
                }
                // Direction is only Left or Right, so one of the two cases has always created
                // tag2.
                tag2.setData(tagInfo);
                tag2.setTagViewListener(this);
                this.imageLayout.addView(tag2, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTagClick(TagView tagView, TagItem item) {
        // The TagItem id is its index in tagListItems, set in showTags.
        openSearchTag("tag_list", item.getId());
    }

    @Override
    public void onTagViewClick(View view, TagInfo info) {
        // info.index was set to the tag's position in imgTagList in buildTagViews.
        openSearchTag("img_tags", (int) info.index);
    }

    private void openSearchTag(String from, int index) {
        // "img_tags" selects the image tag list, and any other source selects the tag row list.
        // The index must be in range for the chosen list.
        List<Map<String, String>> tagList = from.equals("img_tags") ? this.imgTagList : this.tagListItems;
        AppUtils.trackEvent(this.activity, "album", from,
                (String) ((Map) tagList.get(index)).get("tag_name"),
                this.itemInfo.get("album_id") + "");
        Intent intent = new Intent(this.activity, SearchResourceActivity.class);
        intent.putExtra("fromTag", from);
        // Passes the tag's keyword and name to the search screen, with the source as "fromTag".
        intent.putExtra("keyword", (String) ((Map) tagList.get(index)).get("keyword"));
        intent.putExtra("catname", (String) ((Map) tagList.get(index)).get("tag_name"));
        this.activity.startActivity(intent);
        overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
    }

    final void useResource() {
        // Marks the resource as used so that onBack reports it, and tracks the seconds spent since
        // the screen opened.
        this.resourceUsed = true;
        AppUtils.trackEvent(this.activity, "album", "useResource", "",
                System.currentTimeMillis() / 1000 - this.startTime + "");
        // When AppDirs.pruneFaces returns false, the detail screen opens at once. Otherwise a user
        // who is not logged in is sent to login only if "usetip" is not empty, and nothing happens
        // when it is empty. A logged-in user gets a spinner while UseResourceThread runs.
        if (!AppDirs.pruneFaces()) {
            openAlbumDetail();
        } else if (!AppUtils.getConfig("logined").equals("YES")) {
            if (!((String) this.albumInfo.get("usetip")).equals("")) {
                startLogin("useResource", (String) this.albumInfo.get("usetip"));
            }
        } else {
            this.loadingDialog = LoadingDialogs.showCancelableLoadingDialog(this.activity, "");
            new UseResourceThread(this).start();
        }
    }

    void openRecommend(int idx) {
        this.selectedPosition = idx;
        // Tracks the tap only when the item has a non-empty "track_event", with its album id as
        // the value.
        if (((Map) this.recommendList.get(this.selectedPosition)).containsKey("track_event")
                && !((String) ((Map) this.recommendList.get(this.selectedPosition)).get("track_event"))
                .equals("")) {
            AppUtils.trackEvent(this.activity, "album", "recommand_list",
                    ((Map) this.recommendList.get(this.selectedPosition)).get("track_event") + "",
                    ((Map) this.recommendList.get(this.selectedPosition)).get("album_id") + "");
        }
        // Opens another AlbumActivity with the chosen item as a one-element "showItem" list, the
        // shape onCreate expects.
        List<Map<String, String>> showItem = new ArrayList<>();
        showItem.add((Map) this.recommendList.get(this.selectedPosition));
        Bundle b = new Bundle();
        b.putSerializable("showItem", (Serializable) showItem);
        Intent intent = new Intent(this.activity, AlbumActivity.class);
        intent.putExtra("fromTag", "album_recommand");
        intent.putExtras(b);
        startActivity(intent);
        this.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
    }

    /**
     * A SimpleAdapter with no from/to mapping, so getView fills every row by hand from the same
     * list passed in.
     */
    class TaggedImageLoader extends SimpleAdapter {
        final AlbumActivity albumActivity = AlbumActivity.this;
        class ViewHolder {
            ScaleImageView thumbnail;
            ImageView icon;
            TextView title;
            TextView count;
            TextView nickname;
            TextView tag;

            ViewHolder() {}
        }

        class VisitClickListener implements View.OnClickListener {
            private int position = -1;

            /**
             * Holds the row position this listener reads from the adapter's items.
             */
            VisitClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Opens the poster's space screen with the item's "uid" and "nickname".
                Map<String, String> item = (Map) TaggedImageLoader.this.items
                        .get(this.position);
                AppUtils.trackEvent(AlbumActivity.this.activity, "album", "recommand",
                        "visitSpaceByIcon", item.get("uid") + "");
                Intent intent = new Intent(AlbumActivity.this.activity, SpaceActivity.class);
                intent.putExtra("uid", (String) item.get("uid"));
                intent.putExtra("nickname", (String) item.get("nickname"));
                AlbumActivity.this.startActivity(intent);
                AlbumActivity.this.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
            }
        }

        ImageLoader imageLoader = new ImageLoader();

        ViewHolder holder = null;

        LayoutInflater inflater;

        private List<? extends Map<String, ?>> items;

        public TaggedImageLoader(Context context, List<? extends Map<String, ?>> data,
                                 int res) {
            super(context, data, res, null, null);
            this.inflater = LayoutInflater.from(context);
            this.items = data;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates the layout and stores its views in a holder on the row's tag. A
            // recycled row reuses that holder.
            if (convertView == null) {
                this.holder = new ViewHolder();
                convertView = this.inflater.inflate(R.layout.layout_resource_item,
                        null);
                this.holder.thumbnail = ((ScaleImageView) convertView.findViewById(R.id.thumbnail));
                this.holder.icon = ((ImageView) convertView.findViewById(R.id.icon));
                this.holder.title = ((TextView) convertView.findViewById(R.id.title));
                this.holder.count = ((TextView) convertView.findViewById(R.id.cnt));
                this.holder.nickname = ((TextView) convertView
                        .findViewById(R.id.nickname));
                this.holder.tag = ((TextView) convertView.findViewById(R.id.tag));
                convertView.setTag(this.holder);
            } else {
                this.holder = (ViewHolder) convertView.getTag();
            }
            this.holder.nickname.setText(((Map) this.items.get(position)).get("nickname") + "");
            this.holder.title.setText((CharSequence) ((Map) this.items.get(position)).get("title"));
            // 8 is GONE and 0 is VISIBLE. An empty "title" hides the title, and "cnt" and
            // "tag_name" below follow the same rule. Each key must be present.
            this.holder.title.setVisibility(((Map) this.items.get(position)).get("title").equals("") ? 8 : 0);
            this.holder.count.setText((CharSequence) ((Map) this.items.get(position)).get("cnt"));
            this.holder.count.setVisibility(((Map) this.items.get(position)).get("cnt").equals("") ? 8 : 0);
            this.holder.tag.setText((CharSequence) ((Map) this.items.get(position)).get("tag_name"));
            this.holder.tag.setVisibility(!((Map) this.items.get(position)).get("tag_name").equals("") ? View.VISIBLE : View.GONE);
            // "thumb_w" and "thumb_h" must parse as integers. They give the thumbnail its
            // proportions before Picasso loads "thumb" with a placeholder.
            this.holder.thumbnail.setImageWidth(Integer.parseInt((String) ((Map) this.items.get(position)).get("thumb_w")));
            this.holder.thumbnail.setImageHeight(Integer.parseInt((String) ((Map) this.items.get(position)).get("thumb_h")));
            com.squareup.picasso.Picasso.with(AlbumActivity.this.activity)
                    .load((String) ((Map) this.items.get(position)).get("thumb"))
                    .placeholder(R.drawable.ic_empty_picture).into(this.holder.thumbnail);
            // New listeners are made on every bind, so a recycled row always opens the current
            // position's user.
            this.holder.nickname.setOnClickListener(new VisitClickListener(position));
            this.holder.icon.setOnClickListener(new VisitClickListener(position));
            // An empty "icon" shows the default drawable and clears the tag. Otherwise the tag is
            // "icon"+position, the same key given to loadBitmap. A load error is printed and the
            // row is still returned.
            if (((Map) this.items.get(position)).get("icon").equals("")) {
                this.holder.icon.setImageResource(R.drawable.icon);
                this.holder.icon.setTag("");
            } else {
                String tag = "icon" + position;
                this.holder.icon.setTag(tag);
                try {
                    this.imageLoader.loadBitmap(AlbumActivity.this.activity,
                            (String) ((Map) this.items.get(position)).get("icon"), tag,
                            new TaggedImageLoadCallback(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void onLoadMore() {
        // A load-more request reuses the refresh runnable, with isRefresh false.
        this.isRefresh = false;
        new Thread(this.recommendListRunnable).start();
    }

    @Override
    public void onLastVisiblePosition(int lastVisiblePosition) {

    }

    void showError(String msg) {
        LoadingDialogs.showTipToast(this.activity, msg, "error");
    }

    // Hides the soft keyboard when a touch lands outside the focused EditText
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checks only on the initial down event and always passes the event on, so the touch still
        // reaches its target.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                hideKeyboard(v.getWindowToken());
            }

        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window bounds. Edges count as outside: with left 100 and width 200, x of 100 or 300 is
     * outside.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean touchOutside = false;
        if ((v != null) && ((v instanceof EditText))) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if ((event.getX() <= left) || (event.getX() >= right)
                    || (event.getY() <= top) || (event.getY() >= bottom)) {
                touchOutside = true;
            }
        }
        return touchOutside;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            // Flag 2 is HIDE_NOT_ALWAYS. A null token, as from an unattached view, does nothing.
            InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
            imm.hideSoftInputFromWindow(token, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Request code 0 is login, from startLogin or favoriteAlbum. Request code 1 is account
        // binding, tracked as done or cancel. For both, result code 1 counts as success.
        if ((requestCode == 0) && (resultCode == 1)) {
            LoadingDialogs.showTipToast(this.activity, "登录成功", "success");
        }if (requestCode == 1)
    {
        if (resultCode == 1) {
            LoadingDialogs.showTipToast(this.activity, "绑定成功", "success");AppUtils.trackEvent(this.activity, "album", "bindAccount", "done", "");
        }else {
            AppUtils.trackEvent(this.activity, "album", "bindAccount", "cancel", "");
        }
    }
    }
}
