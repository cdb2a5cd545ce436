/*
 * Shows one image scaled to the screen height and lets the user lay a colour-tint filter and one
 * movable sticker over it before saving. onCreate binds views and listeners, reads the intent
 * extras, then loadImage decodes a temp file or hands the "big" URL to ImageLoader. The filter and
 * sticker tab buttons go through switchMode, which calls hideTools and then showMode. Panels are
 * built lazily: loadFilters and showFilterItems parse FILTERS into GPU-blended thumbnails, and
 * loadStickers starts a ResourceLibThread. Filtering and saving run on FilterThread and
 * SaveImageThread, and three handler objects share this activity's fields with those threads.
 * currentMode, selectedFilter, selectedId and the sticker geometry are the shared state that every
 * step reads.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obranix.mengbao.R;
import com.obranix.mengbao.model.MakeupModel;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.LoadingDialogs;
import com.obranix.mengbao.view.MatrixTransformView;
import com.obranix.mengbao.view.RotatableImageView;
import com.obranix.mengbao.view.VerticalSeekBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are package-private and several methods are final and non-private, so the listener,
 * thread, callback and handler objects, each built with this activity, can reach them.
 */
@SuppressWarnings({ "static-access", "rawtypes", "unused", "unchecked" })
public class EditResourceActivity extends Activity {

    // Unfiltered image; showImage, showFilterItems and the "original" choice in selectFilter all
    // need it to be non-null.
    Bitmap sourceBitmap;
    int pendingIndex;
    String extraTag = "";
    Activity activity;
    private RelativeLayout showLayout, stickerLayout, tabBarLayout, filterLayout, stickersLayout;
    ImageView mainImageView;
    Dialog loadingDialog;
    // Replaced by the first element of the "showItem" list when one is passed; otherwise it stays
    // the empty map. Its "big" value is the image URL for the remote path.
    Map item = new HashMap();
    boolean imageFiltered = false;
    private Button backButton, saveButton, toggleButton, stickerButton, filterButton;
    private MatrixTransformView stickerImageView;
    private RotatableImageView stickerEditView;
    // Geometry of the sticker as placed by showSticker at handle scale 1 and no rotation.
    // updateSticker rebuilds every transform from this baseline.
    private int stickerWidth, stickerHeight, stickerLeft, stickerTop;
    // Factor from the 200 px-wide normalised sticker bitmap to its on-screen size; it stays 1
    // until the first sticker is placed.
    private float stickerScale = 1;
    // Starting centre of the rotate/scale handle; updateSticker measures drag offsets from this
    // point.
    private float centerX, centerY;
    private HorizontalScrollView stickerScrollView;
    VerticalSeekBar filterBar;
    LinearLayout stickerListLayout, stickerList2Layout;
    private LinearLayout filterListLayout, stickerCatLayout;
    ArrayList categoryNames;
    ArrayList stickerItems;
    // Parallel to stickerItems by index, so view i shows stickerItems entry i.
    ArrayList stickerViews;
    // 八种滤镜（装扮页也用这张表）
    static final String FILTERS = "[{\"name\":\"红润\",\"color\":\"254,104,111\"},{\"name\":\"梦幻\",\"color\":\"254,157,127\"},{\"name\":\"唯美\",\"color\":\"242,197,88\"},{\"name\":\"粉嫩\",\"color\":\"255,155,171\"},{\"name\":\"日系\",\"color\":\"113,169,221\"},{\"name\":\"阿宝色\",\"color\":\"241,97,46\"},{\"name\":\"典雅\",\"color\":\"127,75,235\"},{\"name\":\"魅惑\",\"color\":\"227,52,181\"}]";
    // Each filterItems entry holds "name" and an int[3] "color". filterViews has one extra leading
    // view for the original image.
    private ArrayList filterItems, filterViews;
    // selectedFilter is -1 for the original image, otherwise an index into filterItems. selectedId
    // is compared with each sticker's numeric "resplus_id", and 0 means no sticker is chosen.
    int selectedFilter, selectedSticker, selectedId;
    // Set to true once switchMode opens a panel; while it is true, toggleToolbar ignores taps on
    // the image.
    private boolean tabSwitching = false;
    String selectedCategory, pendingCategory;
    boolean fromLocal = false;
    Bitmap filteredBitmap;
    // Holds "", "filter" or "sticker"; toggleView, dispatchTouchEvent and switchMode all branch on
    // it.
    private String currentMode = "";
    @SuppressLint("HandlerLeak")
    Handler filterHandler = new FilterResultHandler(this);
    @SuppressLint("HandlerLeak")
    Handler saveHandler = new EditResourceHandler(this);
    @SuppressLint("HandlerLeak")
    Handler stickerHandler = new ResourceListHandler(this);

    // Views must be looked up before bindListeners attaches to them. The loading dialog is shown
    // before loadImage: the local path dismisses it directly, and the remote path leaves that to
    // BitmapLoadCallback.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_resource);
        categoryNames = new ArrayList();
        stickerItems = new ArrayList();
        filterItems = new ArrayList();
        stickerViews = new ArrayList();
        filterViews = new ArrayList();
        filteredBitmap = null;
        selectedFilter = -1;
        selectedSticker = -1;
        selectedCategory = "";
        pendingCategory = "";
        selectedId = 0;
        pendingIndex = 0;
        activity = this;
        backButton = (Button) findViewById(R.id.backBtn);
        saveButton = (Button) findViewById(R.id.saveBtn);
        toggleButton = (Button) findViewById(R.id.toogleBtn);
        stickerButton = (Button) findViewById(R.id.stickerBtn);
        filterButton = (Button) findViewById(R.id.filterBtn);
        stickerImageView = (MatrixTransformView) findViewById(R.id.stickerImageView);
        stickerScrollView = (HorizontalScrollView) findViewById(R.id.stickerScrollView);
        showLayout = (RelativeLayout) findViewById(R.id.showView);
        stickersLayout = (RelativeLayout) findViewById(R.id.stickersView);
        stickerLayout = (RelativeLayout) findViewById(R.id.stickerView);
        filterLayout = (RelativeLayout) findViewById(R.id.filterView);
        tabBarLayout = (RelativeLayout) findViewById(R.id.tabBar);
        mainImageView = (ImageView) findViewById(R.id.resImageView);
        filterListLayout = (LinearLayout) findViewById(R.id.filterListView);
        stickerCatLayout = (LinearLayout) findViewById(R.id.stickerCatView);
        stickerListLayout = (LinearLayout) findViewById(R.id.stickerListView);
        stickerList2Layout = (LinearLayout) findViewById(R.id.stickerList2View);
        filterBar = (VerticalSeekBar) findViewById(R.id.filterBar);
        // 50 is the neutral position: applyFilter turns it into intensity 0.7, the same value the
        // filter thumbnails are rendered with.
        filterBar.setProgress(50);
        loadingDialog = LoadingDialogs.showLoadingDialog(activity, "");
        bindListeners();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (intent.hasExtra("isFromLocal"))
            fromLocal = intent.getBooleanExtra("isFromLocal", false);
        // extras is only read after hasExtra confirms the key, so a missing "showItem" leaves item
        // as the empty map.
        if (intent.hasExtra("showItem")) {
            if (intent.hasExtra("showItem")) {
                List contents = (List) extras.getSerializable("showItem");
                if (contents.size() > 0)
                    item = (Map) contents.get(0);
            }
        }
        loadImage();
    }

    // The local path reads the fixed tmp_res.jpg from the app temp directory and shows it at once.
    // The remote path decodes asynchronously, and showImage is not called here for it.
    private void loadImage() {
        if (fromLocal) {
            sourceBitmap = BitmapFactory.decodeFile(AppDirs.getTmpDir() + "/tmp_res.jpg");
            showImage();
            if (loadingDialog != null)
                loadingDialog.dismiss();
        } else
            new ImageLoader().loadBitmap(activity, (String) item.get("big"), null, new BitmapLoadCallback(this));
    }

    // The width fills the screen height and keeps the aspect ratio, and the equal side margins
    // centre the image. Example: screen 1080x1920 and bitmap 1000x2000 give width 1920/2000*1000 =
    // 960 and margins (1080-960)/2 = 60. An image wider than the screen gives negative margins.
    final void showImage() {
        int imageWidth = (int) (1 * AppUtils.getScreenHeight(activity) / (sourceBitmap.getHeight() * 1.0f) * sourceBitmap.getWidth());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, AppUtils.getScreenHeight(activity));
        params.setMargins(0 + (AppUtils.getScreenWidth(activity) - imageWidth) / 2, 0, 0 + (AppUtils.getScreenWidth(activity) - imageWidth) / 2, 0);
        mainImageView.setLayoutParams(params);
        mainImageView.setImageBitmap(sourceBitmap);
        saveButton.setVisibility(View.VISIBLE);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new EditResourceActionListener(this));
        saveButton.setOnClickListener(new EditResourceNextClickListener(this));
        stickerButton.setOnClickListener(new StickerTabClickListener2(this));
        filterButton.setOnClickListener(new FilterTabClickListener2(this));
        mainImageView.setOnClickListener(new AdjustClickListener(this));
        toggleButton.setOnClickListener(new BackClickListener2(this));
        filterBar.setOnSeekBarChangeListener(new FilterSeekBarListener(this));
    }

    // Flips the open panel of the current mode and swaps the arrow icon (down while the panel is
    // open). With no mode active it falls back to hideTools.
    final void toggleView() {
        if (currentMode.equals("filter")) {
            if (filterLayout.getVisibility() == View.GONE) {
                toggleButton.setBackgroundResource(R.drawable.ic_down);
                filterLayout.setVisibility(View.VISIBLE);
            } else {
                toggleButton.setBackgroundResource(R.drawable.ic_up);
                filterLayout.setVisibility(View.GONE);
            }
        } else if (currentMode.equals("sticker")) {
            if (stickerScrollView.getVisibility() == View.GONE) {
                toggleButton.setBackgroundResource(R.drawable.ic_down);
                stickerScrollView.setVisibility(View.VISIBLE);
            } else {
                toggleButton.setBackgroundResource(R.drawable.ic_up);
                stickerScrollView.setVisibility(View.GONE);
            }
        } else {
            hideTools();
        }
    }

    // The event is dispatched normally first, so the handle view can update its scale, rotation
    // and centre. The rendered sticker is then synced to that state on every touch while the
    // handle is active. It returns false whether or not a child used the event.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        if (currentMode.equals("sticker") && (stickerEditView != null))
            if (stickerEditView.controlsHidden == false)
                updateSticker();
        return false;
    }

    // sync the rendered sticker with the transform of the edit view
    private void updateSticker() {
        // When the handle reports delete, both views are hidden and the selection is cleared, so
        // saveResult then skips the sticker snapshot.
        if (stickerEditView.isDeleteEnabled() == true) {
            stickerEditView.setVisibility(View.GONE);
            stickerImageView.setVisibility(View.GONE);
            selectedSticker = -1;
            selectedId = 0;
        } else {
            // Example: stickerWidth 300 at scaleFactor 1.5 gives 450, so posX = stickerLeft +
            // (300-450)*0.5 + offsetX = stickerLeft - 75 + offsetX. The sticker grows about its
            // centre and follows the drag.
            float scaleFactor = stickerEditView.scale;
            int offsetX = (int) (1 * (stickerEditView.center.x - centerX));
            int offsetY = (int) (1 * (stickerEditView.center.y - centerY));
            int invertX = (int) (stickerWidth * scaleFactor);
            int invertY = (int) (stickerHeight * scaleFactor);
            int posX = (int) (stickerLeft + (stickerWidth - invertX) * 0.5 + offsetX);
            int posY = (int) (stickerTop + (stickerHeight - invertY) * 0.5 + offsetY);
            stickerImageView.reset();
            // The base stickerScale and the handle scale are combined because the bitmap itself is
            // only 200 px wide. Rotation then pivots on the dragged centre, not the original one.
            stickerImageView.preScale(stickerScale * scaleFactor, stickerScale * scaleFactor, 0, 0);
            stickerImageView.postTranslate(posX, posY);
            stickerImageView.postRotate(stickerEditView.rotation % 360, offsetX + centerX, offsetY + centerY);
        }
    }

    // close page
    final void closePage() {
        finish();
        overridePendingTransition(R.anim.page_move_in_right, R.anim.page_move_out_right);
    }

    // Tapping the image shows or hides the back and save buttons and the tab bar together, but
    // only when no panel was opened through switchMode.
    final void toggleToolbar() {
        if (tabSwitching == false) {
            int visible = (tabBarLayout.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE;
            backButton.setVisibility(visible);
            saveButton.setVisibility(visible);
            tabBarLayout.setVisibility(visible);
        }
    }

    // hide Tools
    private void hideTools() {
        toggleButton.setVisibility(View.GONE);
        filterButton.setBackgroundColor(Color.parseColor("#00000000"));
        filterLayout.setVisibility(View.GONE);
        filterBar.setVisibility(View.GONE);
        stickerButton.setBackgroundColor(Color.parseColor("#00000000"));
        stickerLayout.setVisibility(View.GONE);
        if (stickerEditView != null) {
            stickerEditView.hideControls();
            stickerEditView.touchLocked = true;
        }
        tabSwitching = false;
        currentMode = "";
    }

    // hideTools always runs first, so tapping the active tab closes it. Example: currentMode
    // "filter" and mode "filter" leave currentMode "". A different tab reopens with the new mode,
    // and tabSwitching is set.
    final void switchMode(String mode) {
        // mode: "filter" or "sticker"
        String lastMode = currentMode;
        hideTools();
        if (lastMode.equals(mode) == false) {
            showMode(mode);
            currentMode = mode;
            tabSwitching = true;
        }
    }

    // The first open of each tab builds its list (filterViews or stickerViews is empty). Later
    // opens only show the existing panel. Opening the sticker tab also unlocks an existing handle.
    private void showMode(String mode) {
        toggleButton.setVisibility(View.VISIBLE);
        if (mode.equals("filter")) {
            filterButton.setBackgroundColor(Color.parseColor("#e6333333"));
            if (filterViews.size() == 0)
                loadFilters();
            else
                filterLayout.setVisibility(View.VISIBLE);
        }
        if (mode.equals("sticker")) {
            stickerButton.setBackgroundColor(Color.parseColor("#e6333333"));
            if (stickerViews.size() == 0)
                loadStickers();
            else
                stickerLayout.setVisibility(View.VISIBLE);
            if (stickerEditView != null) {
                stickerEditView.showControls();
                stickerEditView.touchLocked = false;
            }
        }
    }

    // save image
    final void saveResult() {
        Bitmap stickerBitmap = null;
        if (selectedSticker > -1) {
            stickerBitmap = Bitmap.createBitmap(stickersLayout.getWidth(), stickersLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas stickerCanvas = new Canvas(stickerBitmap);
            stickersLayout.draw(stickerCanvas);
        }
        AppUtils.trackEvent(activity, "editResource", "save", (fromLocal == true ? "local" : ""), "");
        showLoading();
        new SaveImageThread(this, stickerBitmap).start();
    }

    // Reads from the "makeup/" asset folder. On IOException it prints the trace and returns null.
    private Bitmap loadAsset(String fileName) {
        AssetManager assets = getResources().getAssets();
        Bitmap result = null;
        try {
            InputStream stream = assets.open("makeup/" + fileName);
            result = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    // Precondition: selectedFilter is a valid index, never -1. An item with a "filter" key is
    // grayscaled only when that key is "blackwhite"; any other value returns the input unchanged.
    // Items from loadFilters carry only name and color, so they take the tint path.
    final Bitmap applyFilter(Bitmap bitmap) {
        // apply filter
        if (((Map) filterItems.get(selectedFilter)).containsKey("filter")) {
            if (((Map) filterItems.get(selectedFilter)).get("filter").equals("blackwhite"))
                bitmap = BitmapUtil.toGrayscale(bitmap);
        } else {
            Bitmap maskBitmap = null;
            try {
                // The bar progress maps linearly to intensity: 0 gives 0.4, 50 gives 0.7 and 100
                // gives 1.0.
                float intensity = 0.3f * (filterBar.getProgress() - 50) / 50.0f + 0.7f;
                if (((Map) filterItems.get(selectedFilter)).containsKey("file")) {
                    maskBitmap = loadAsset(((String) ((Map) filterItems.get(selectedFilter)).get("file")));
                    maskBitmap = BitmapUtil.scaleBitmap(maskBitmap, bitmap.getWidth(), bitmap.getHeight());
                    maskBitmap = BitmapUtil.adjustBrightness(maskBitmap, (double) intensity);
                } else {
                    // The tint mask is built from the image's own lightness, so the mask already
                    // matches the bitmap size. The lightness map is recycled as soon as the mask
                    // exists.
                    Bitmap lightnessMap = MakeupModel.toLightnessMap(bitmap);
                    maskBitmap = MakeupModel.applyColorTint(lightnessMap, (int[]) ((Map) filterItems.get(selectedFilter)).get("color"), intensity);
                    lightnessMap.recycle();
                }
                // A soft-light blend of the mask over the image is rendered by GPUImage.
                // deleteImage releases the input image after the result is read.
                GPUImage gpuImage = new GPUImage(activity);
                GPUImageTwoInputFilter blendFilter = new GPUImageSoftLightBlendFilter();
                blendFilter.setBitmap(maskBitmap);
                gpuImage.setImage(bitmap);
                gpuImage.setFilter(blendFilter);
                bitmap = gpuImage.getBitmapWithFilterApplied();
                gpuImage.deleteImage();
            } catch (OutOfMemoryError e) {

            }
            if (maskBitmap != null)
                maskBitmap.recycle();
        }
        return bitmap;
    }

    // Shows the dialog before the thread starts; the thread receives this activity and works on
    // its state.
    final void applyFilterAsync() {
        showLoading();
        new FilterThread(this).start();
    }

    final void showLoading() {
        loadingDialog.show();
    }

    final void hideLoading() {
        loadingDialog.dismiss();
    }

    // Both lists are emptied before the worker refills them, so a reload never mixes old and new
    // entries.
    final void loadStickers() {
        stickerItems.clear();
        stickerViews.clear();
        showLoading();
        new ResourceLibThread(this).start();
    }

    // With no category chosen yet (empty string), the first button is highlighted; otherwise only
    // the button whose name matches selectedCategory is. Each button is given its index.
    final void showCategories() {
        stickerCatLayout.removeAllViews();
        for (int i = 0; i < categoryNames.size(); i++) {
            Button button = new Button(activity);
            button.setText((String) categoryNames.get(i));
            button.setTextColor(((selectedCategory.equals("") && (i == 0)) || selectedCategory.equals(categoryNames.get(i))) ? Color.parseColor("#ee4b9a") : Color.BLACK);
            button.setBackgroundResource(R.drawable.transparent);
            button.setOnClickListener(new CategoryClickListener2(this, i));
            stickerCatLayout.addView(button);
        }
    }

    @SuppressLint("InflateParams")
    final void showStickerItems() {
        stickerLayout.setVisibility(View.VISIBLE);
        stickerListLayout.removeAllViews();
        stickerList2Layout.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        ImageLoader imageLoader = new ImageLoader();
        int num = stickerItems.size();
        for (int i = 0; i < num; i++) {
            View container = inflater.inflate(R.layout.layout_sticker_item, null);
            ((ImageView) container.findViewById(R.id.thumbnail)).setTag("sticker" + i);
            imageLoader.loadBitmap(activity, (String) ((Map) stickerItems.get(i)).get("thumb"), "sticker" + i, new StickerImageCallback(this, i));
            TextView label = (TextView) container.findViewById(R.id.label);
            label.setText((String) ((Map) stickerItems.get(i)).get("tip"));
            label.setVisibility(((String) ((Map) stickerItems.get(i)).get("tip")).equals("") ? View.GONE : View.VISIBLE);
            ((ImageView) container.findViewById(R.id.selected)).setVisibility(selectedId == Integer.parseInt((String) ((Map) stickerItems.get(i)).get("resplus_id")) ? View.VISIBLE : View.GONE);
            container.setOnClickListener(new StickerClickListener(this, i));
            stickerViews.add(container);
            if (i % 2 == 0)
                stickerListLayout.addView(container);
            else
                stickerList2Layout.addView(container);
            // Runs on every pass, leaving the strip scrolled to its start after the rebuild.
            stickerScrollView.setScrollX(0);
        }
    }

    // Does nothing until the sticker list has views. Marks the selected item, then normalises the
    // bitmap to 200 px wide and places it on screen.
    final void showSticker(Bitmap source) {
        if (stickerViews.size() > 0) {
            for (int i = 0; i < stickerViews.size(); i++) {
                ((ImageView) ((View) stickerViews.get(i)).findViewById(R.id.selected)).setVisibility(selectedId == Integer.parseInt((String) ((Map) stickerItems.get(i)).get("resplus_id")) ? View.VISIBLE : View.GONE);
            }
            float scale = 200 / (source.getWidth() * 1.0f);
            source = Bitmap.createScaledBitmap(source, (int) (source.getWidth() * scale), (int) (scale * source.getHeight()), true);
            // The width is divided by 2 as an integer (200/2 = 100), so the scale makes half the
            // width equal 0.2 of the screen width. Example: a screen 1080 wide gives scale 216/100
            // = 2.16 and a 432 px sticker, which is 0.4 of the screen. The sticker is centred at
            // half the screen width and a third of its height.
            scale = 0.2f * AppUtils.getScreenWidth(activity) / (source.getWidth() / 2);
            int width = source.getWidth() / 2;
            int height = source.getHeight() / 2;
            centerX = AppUtils.getScreenWidth(activity) / 2;
            centerY = AppUtils.getScreenHeight(activity) / 3;
            int leftPos = (int) (centerX - width * scale);
            int topPos = (int) (centerY - height * scale);
            int scalewidth = (int) (source.getWidth() * scale);
            int scaleheight = (int) (source.getHeight() * scale);
            stickerScale = scale;
            stickerWidth = scalewidth;
            stickerHeight = scaleheight;
            stickerLeft = leftPos;
            stickerTop = topPos;
            Bitmap controlBitmap;
            // The handle starts exactly at centerX/centerY, so updateSticker's offsets begin at
            // zero.
            Point center = new Point((int) centerX, (int) centerY);
            stickerImageView.setBitmap(source);
            stickerImageView.reset();
            stickerImageView.preScale(scale, scale, 0, 0);
            stickerImageView.postTranslate(leftPos, topPos);
            stickerImageView.setVisibility(View.VISIBLE);
            int controlWidth = (int) (0.5 * AppUtils.getScreenWidth(activity));
            // The handle is given a blank square bitmap half the screen width; the visible sticker
            // is drawn by stickerImageView.
            controlBitmap = Bitmap.createBitmap(controlWidth, controlWidth, Bitmap.Config.ARGB_8888);
            // The handle is created and added to showLayout only once. Later stickers reuse it and
            // just reset its image, centre, rotation and scale.
            if (stickerEditView == null) {
                stickerEditView = new RotatableImageView(this);
                stickerEditView.deleteVisible = true;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                showLayout.addView(stickerEditView, params);
            }
            stickerEditView.setImage(controlBitmap, center, 0, 1);
            stickerEditView.setVisibility(View.VISIBLE);
            stickerEditView.touchLocked = false;
            stickerEditView.showControls();
        }
    }

    // Each "r,g,b" string becomes an int[3]. A JSONException stops parsing but keeps the entries
    // already read. When nothing parses, both layouts are emptied instead of shown.
    private void loadFilters() {
        filterItems.clear();
        filterViews.clear();
        filterListLayout.removeAllViews();
        try {
            JSONArray items = new JSONArray(FILTERS);
            for (int i = 0; i < items.length(); i++) {
                JSONObject entry = (JSONObject) items.opt(i);
                String color = entry.getString("color");
                String[] arrColor = color.split(",");
                int[] colors = {
                        Integer.parseInt(arrColor[0]),
                        Integer.parseInt(arrColor[1]),
                        Integer.parseInt(arrColor[2])};
                // This local map shadows the item field and never changes it.
                Map item = new HashMap();
                item.put("name", entry.getString("name"));
                item.put("color", colors);
                filterItems.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (filterItems.size() > 0)
            showFilterItems();
        else {
            filterLayout.removeAllViews();
            filterListLayout.removeAllViews();
        }
    }

    @SuppressLint("InflateParams")
    private void showFilterItems() {
        filterLayout.setVisibility(View.VISIBLE);
        filterListLayout.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        Bitmap sampleBitmap = BitmapUtil.scaleBitmap(sourceBitmap, 1 * AppUtils.dpToPx(activity, 100) / (sourceBitmap.getWidth() * 1.0f));
        View container;
        ImageView thumbnail;
        RelativeLayout.LayoutParams params;
        Bitmap bitmap = null;
        TextView label;
        GPUImage gpuImage = new GPUImage(activity);
        Bitmap lightnessMap = MakeupModel.toLightnessMap(sampleBitmap);
        for (int i = -1; i < filterItems.size(); i++) {
            container = inflater.inflate(R.layout.layout_select_item, null);
            thumbnail = (ImageView) container.findViewById(R.id.thumbnail);
            int thumbWidth = AppUtils.dpToPx(activity, 72);
            // The sample's aspect ratio is kept. Example: a 72 dp thumbnail at 216 px over a
            // 300x400 sample gives a height of 216*400/300 = 288.
            int thumbHeight = thumbWidth * 1 * sampleBitmap.getHeight() / sampleBitmap.getWidth();
            params = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
            thumbnail.setLayoutParams(params);
            if (i == -1)
                bitmap = BitmapUtil.scaleBitmap(sampleBitmap, sampleBitmap.getWidth(), sampleBitmap.getHeight());
            else {
                Bitmap maskBitmap = null;
                if (((Map) filterItems.get(i)).containsKey("filter")) {
                    if (((Map) filterItems.get(i)).get("filter").equals("blackwhite"))
                        bitmap = BitmapUtil.toGrayscale(sampleBitmap);
                    else
                        bitmap = sampleBitmap;
                } else {
                    if (((Map) filterItems.get(i)).containsKey("file"))
                        maskBitmap = BitmapUtil.adjustBrightness(BitmapUtil.scaleBitmap(loadAsset((String) ((Map) filterItems.get(i)).get("file")), sampleBitmap.getWidth(), sampleBitmap.getHeight()), 0.7);
                    else
                        maskBitmap = MakeupModel.applyColorTint(lightnessMap, (int[]) ((Map) filterItems.get(i)).get("color"), 0.7);
                    GPUImageTwoInputFilter blendFilter = new GPUImageSoftLightBlendFilter();
                    blendFilter.setBitmap(maskBitmap);
                    gpuImage.setImage(sampleBitmap);
                    gpuImage.setFilter(blendFilter);
                    bitmap = gpuImage.getBitmapWithFilterApplied();
                    gpuImage.deleteImage();
                }
                if (maskBitmap != null)
                    maskBitmap.recycle();
            }
            // Whatever the branch, the label, selection mark and click listener use the same i, so
            // view index i+1 matches filter i.
            thumbnail.setImageBitmap(bitmap);
            label = (TextView) container.findViewById(R.id.label);
            label.setVisibility(View.VISIBLE);
            label.setText((i == -1 ? "原图" : (String) ((Map) filterItems.get(i)).get("name")));
            ((ImageView) container.findViewById(R.id.selected)).setVisibility(selectedFilter == i ? View.VISIBLE : View.GONE);
            container.setOnClickListener(new FilterClickListener(this, i));
            filterViews.add(container);
            filterListLayout.addView(container);
        }
        // Both shared bitmaps are recycled only after every thumbnail is built, because each loop
        // pass reads them.
        lightnessMap.recycle();
        sampleBitmap.recycle();
    }

    // Every selection resets the bar to 50, so a new filter starts at intensity 0.7. Choosing the
    // original restores the source at once and hides the bar. Any other choice filters on a worker
    // thread and shows the bar.
    final void selectFilter() {
        if (filterViews.size() > 0) {
            // the first view is the original image, so view index is filter index + 1
            for (int i = 0; i < filterViews.size(); i++) {
                ((ImageView) ((View) filterViews.get(i)).findViewById(R.id.selected)).setVisibility(selectedFilter == (i - 1) ? View.VISIBLE : View.GONE);
            }
            filterBar.setProgress(50);
            if (selectedFilter == -1) {
                mainImageView.setImageBitmap(sourceBitmap);
                filterBar.setVisibility(View.GONE);
                imageFiltered = false;
            } else {
                applyFilterAsync();
                filterBar.setVisibility(View.VISIBLE);
            }
            // The event records the chosen filter's name, or the original-image label when
            // selectedFilter is -1.
            AppUtils.trackEvent(activity, "editResource", "selectFilter", (selectedFilter == -1 ? "原图" : (String) ((Map) filterItems.get(selectedFilter)).get("name")), "");
        }
    }
}
