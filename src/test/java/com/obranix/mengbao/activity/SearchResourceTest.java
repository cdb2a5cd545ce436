package com.obranix.mengbao.activity;

import static com.obranix.mengbao.activity.HomeSquareTest.row;
import static com.obranix.mengbao.activity.ScreenTests.settle;
import static com.obranix.mengbao.activity.ScreenTests.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obranix.mengbao.AppTest;
import com.obranix.mengbao.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** Resource search, resource categories, specials, web pages. */
public class SearchResourceTest extends AppTest {

    private SearchResourceActivity search(String word) throws Exception {
        SearchResourceActivity s = open(SearchResourceActivity.class, new Intent().putExtra("keyword", word)
                .putExtra("catname", word).putExtra("fromTag", "home_nav")).get();
        settle(() -> !s.albumItems.isEmpty() && !s.loadingDialog.isShowing());
        return s;
    }

    // ---- resource search ----
    @Test
    public void resourceSearchListsNavPagesAndOpensResults() throws Exception {
        SearchResourceActivity s = search("装扮");
        assertEquals("装扮", ((TextView) s.findViewById(R.id.titleTv)).getText().toString());
        // the works of 装扮's categories, newest first
        assertEquals(3, s.albumItems.size());
        assertEquals("1006", row(s.albumItems, 0).get("album_id"));
        // nothing more: the list keeps its rows
        s.onLoadMore();
        settle(() -> "没有更多了".equals(toast()));
        assertEquals(3, s.albumItems.size());
        // a top category: the grid of its subcategories (image and label each), then the whole catalogue
        ViewGroup grid = (ViewGroup) s.findViewById(R.id.list).findViewById(R.id.catNavbar2);
        assertEquals(3 * 2, grid.getChildCount());
        grid.getChildAt(1).performClick();
        Intent sub = started(s);
        assertEquals(SearchResourceActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("公主", sub.getStringExtra("keyword"));
        assertEquals("装扮-公主", sub.getStringExtra("catname"));
        // the subcategory's page: its works, the strip of its siblings, its banner
        SearchResourceActivity p = open(SearchResourceActivity.class, sub).get();
        settle(() -> p.albumItems.size() == 2 && p.topBannerImage.getVisibility() == View.VISIBLE);
        assertEquals(3, p.catNavbarLayout.getChildCount());
        grid.getChildAt(4).performClick();
        Intent more = started(s);
        assertEquals(ResourceCatActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("装扮", more.getStringExtra("fromKeyword"));
        // a row (after the refresh header and the search header) opens the album; its author the space
        s.listView.performItemClick(null, 2, 0);
        Intent album = started(s);
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("home_nav", album.getStringExtra("fromTag"));
        assertEquals("1006", ((Map) ((List) album.getSerializableExtra("showItem")).get(0)).get("album_id"));
        s.resultAdapter.getView(0, null, s.listView).findViewById(R.id.icon).performClick();
        Intent space = started(s);
        assertEquals(SpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("3", space.getStringExtra("uid"));
    }

    @Test
    public void propertyFiltersNarrowResetAndCombineWithMore() throws Exception {
        SearchResourceActivity s = search("可爱");
        assertEquals(5, s.albumItems.size());
        View header = (View) s.catNavbarLayout.getParent().getParent().getParent();
        ViewGroup tabs = (ViewGroup) header.findViewById(R.id.filterNavbar);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // 分类: parents on the left (after 全部分类), the first parent's leaves on the right
        tabs.findViewWithTag("filterNav0").performClick();
        assertEquals(View.VISIBLE, s.findViewById(R.id.filterView).getVisibility());
        assertEquals(4, s.filterViewContentCatLayout.getChildCount());
        assertEquals(2, s.filterViewContentItemLayout.getChildCount());
        // another parent shows its own leaves; a leaf filters the list
        s.filterViewContentCatLayout.findViewWithTag("bigcat节日").performClick();
        s.filterViewContentItemLayout.findViewWithTag("catitem生日").performClick();
        settle(() -> s.albumItems.size() == 2 && !s.loadingDialog.isShowing());
        assertEquals(View.GONE, s.findViewById(R.id.filterView).getVisibility());
        TextView tab = (TextView) tabs.findViewWithTag("filterNav0");
        assertEquals("生日", tab.getText().toString());
        assertEquals(Color.parseColor("#ee4b9a"), tab.getCurrentTextColor());
        // back closes an open panel first; "全部分类" drops the filter
        tab.performClick();
        s.findViewById(R.id.backBtn).performClick();
        assertEquals(View.GONE, s.findViewById(R.id.filterView).getVisibility());
        assertFalse(s.isFinishing());
        tab.performClick();
        ((ViewGroup) s.filterViewContentCatLayout.getChildAt(0)).getChildAt(0).performClick();
        settle(() -> s.albumItems.size() == 5 && !s.loadingDialog.isShowing());
        assertEquals("分类", tab.getText().toString());
        // 更多: options from the reply, several may be checked, only confirm applies them
        tabs.findViewWithTag("filterNav1").performClick();
        assertEquals(View.VISIBLE, s.findViewById(R.id.filterViewContentBody).getVisibility());
        ViewGroup moreOptions = (ViewGroup) s.findViewById(R.id.filterViewContentMore);
        assertEquals(4, moreOptions.getChildCount());
        Button princess = (Button) moreOptions.findViewWithTag("filtermore1");
        assertEquals("公主", princess.getText().toString());
        princess.performClick();
        s.findViewById(R.id.filterConfirmBtn).performClick();
        settle(() -> s.albumItems.size() == 2 && !s.loadingDialog.isShowing());
        assertEquals("公主", s.filterParam);
        tabs.findViewWithTag("filterNav1").performClick();
        s.findViewById(R.id.filterCancelBtn).performClick();
        s.findViewById(R.id.filterConfirmBtn).performClick();
        settle(() -> s.albumItems.size() == 5 && !s.loadingDialog.isShowing());
    }

    @Test
    public void followTagNeedsLoginThenShowsUnderFollowedCategories() throws Exception {
        SearchResourceActivity s = search("公主");
        assertEquals(View.VISIBLE, s.followButton.getVisibility());
        s.followButton.performClick();
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(), started(s).getComponent().getClassName());
        loginAs("3");
        s.followButton.performClick();
        settle(() -> "已关注".equals(toast()));
        assertTrue(s.followButton.getCompoundDrawables()[0] != null);
        // the followed category is listed under 关注 in the resource categories
        ResourceCatActivity cat = open(ResourceCatActivity.class, new Intent()).get();
        settle(() -> cat.catArray.length() == 4);
        ((ViewGroup) cat.findViewById(R.id.catNavbar)).getChildAt(3).findViewById(R.id.btn).performClick();
        settle(() -> cat.cats.size() == 1 && "公主".equals(row(cat.cats, 0).get("cat_name")));
        // a second tap unfollows: the mark goes
        s.followButton.performClick();
        settle(() -> "已取消关注".equals(toast()));
        assertEquals(null, s.followButton.getCompoundDrawables()[0]);
    }

    @Test
    public void topBannerOpensItsPage() throws Exception {
        SearchResourceActivity s = search("公主");
        // a subcategory: a strip of its siblings and the whole catalogue
        assertEquals(3, s.catNavbarLayout.getChildCount());
        settle(() -> s.topBannerImage.getVisibility() == View.VISIBLE);
        s.topBannerImage.performClick();
        Intent page = started(s);
        assertEquals(PageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("searchResource_tb_2", page.getStringExtra("special_id"));
        assertEquals(server.baseUrl() + "?act=main_intro&tag=select_res", page.getStringExtra("url"));
    }

    // ---- resource categories ----
    @Test
    public void resourceCategoriesTabsGateSearchAndRetry() throws Exception {
        System.setProperty("mengbao.api", "http://127.0.0.1:1/v1/");
        ResourceCatActivity c = open(ResourceCatActivity.class, new Intent().putExtra("fromKeyword", "公主")).get();
        settle(() -> c.refreshButton.getVisibility() == View.VISIBLE);
        System.setProperty("mengbao.api", server.baseUrl());
        c.refreshButton.performClick();
        settle(() -> c.cats.size() == 2);
        // the category the screen came from is marked
        assertEquals("1", row(c.cats, 0).get("color"));
        ViewGroup tabs = (ViewGroup) c.findViewById(R.id.catNavbar);
        tabs.getChildAt(1).findViewById(R.id.btn).performClick();
        settle(() -> "新年".equals(row(c.cats, 0).get("cat_name")));
        // 关注 needs a login; a login's result loads it
        tabs.getChildAt(3).findViewById(R.id.btn).performClick();
        assertEquals("请先登录", toast());
        Intent login = started(c);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        loginAs("4");
        shadowOf(c).receiveResult(login, 1, new Intent());
        settle(() -> c.cats.isEmpty() && !c.progressDialog.isShowing());
        assertEquals(Color.parseColor("#ee4b9a"),
                ((TextView) tabs.getChildAt(3).findViewById(R.id.btn)).getCurrentTextColor());
        tabs.getChildAt(0).findViewById(R.id.btn).performClick();
        settle(() -> c.cats.size() == 2);
        c.catListView.performItemClick(null, 1, 0);
        Intent open = started(c);
        assertEquals("动物", open.getStringExtra("keyword"));
        assertEquals("resource_cat", open.getStringExtra("fromTag"));
        // keyword search: the overlay, the clear button, the search
        c.searchText.performClick();
        assertEquals(View.VISIBLE, c.searchSubView.getVisibility());
        c.searchText.setText("老虎");
        assertEquals(View.VISIBLE, c.emptyButton.getVisibility());
        c.findViewById(R.id.searchBtn).performClick();
        Intent typed = started(c);
        assertEquals("老虎", typed.getStringExtra("keyword"));
        assertEquals("diy_resource_cat", typed.getStringExtra("fromTag"));
        c.emptyButton.performClick();
        assertEquals("", c.searchText.getText().toString());
        c.searchSubView.performClick();
        assertEquals(View.GONE, c.searchSubView.getVisibility());
    }

    // ---- specials ----
    @Test
    public void specialTabsRowsFavouriteAndOpen() throws Exception {
        SpecialActivity sp = open(SpecialActivity.class, new Intent().putExtra("special_id", "1").putExtra("title", "萌宝节日专题")).get();
        settle(() -> sp.items.size() == 1);
        assertEquals("萌宝节日专题", ((TextView) sp.findViewById(R.id.titleTv)).getText().toString());
        ViewGroup tabs = (ViewGroup) sp.findViewById(R.id.catNavbar);
        assertEquals(2, tabs.getChildCount());
        // 新年's row is an editResource work: album_info, then the editor
        sp.listView.performItemClick(null, 1, 0);
        settle(() -> shadowOf(sp).peekNextStartedActivity() != null);
        assertEquals(EditResourceActivity.class.getName(), started(sp).getComponent().getClassName());
        // 生日 holds two dressup works, opened directly
        tabs.getChildAt(1).findViewById(R.id.name).performClick();
        assertEquals(2, sp.items.size());
        sp.listView.performItemClick(null, 2, 0);
        Intent dress = started(sp);
        assertEquals(DressupActivity.class.getName(), dress.getComponent().getClassName());
        assertEquals("1007", ((Map) ((List) dress.getSerializableExtra("showItem")).get(0)).get("album_id"));
        // favourite: login first
        View row = sp.listView.getAdapter().getView(1, null, sp.listView);
        row.findViewById(R.id.fav).performClick();
        assertEquals("请先登录再收藏", toast());
        assertEquals(LoginActivity.class.getName(), started(sp).getComponent().getClassName());
        loginAs("3");
        row.findViewById(R.id.fav).performClick();
        settle(() -> "收藏成功".equals(toast()));
        row.findViewById(R.id.icon).performClick();
        Intent space = started(sp);
        assertEquals(SpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("1", space.getStringExtra("uid"));
    }

    @Test
    public void unknownSpecialShowsEmptyTip() throws Exception {
        SpecialActivity sp = open(SpecialActivity.class, new Intent().putExtra("special_id", "99")).get();
        settle(() -> sp.noneTip.getVisibility() == View.VISIBLE);
        assertEquals("专题不存在", toast());
    }

    // ---- web pages ----
    @Test
    public void pageShowsTitleAndUrlAnswersJsDialogsAndHandsDownloadsOn() throws Exception {
        String url = server.baseUrl() + "?act=rank_intro&uid=3";
        PageActivity p = open(PageActivity.class, new Intent().putExtra("title", "等级规则").putExtra("url", url)
                .putExtra("special_id", "rank")).get();
        assertEquals("等级规则", ((TextView) p.findViewById(R.id.titleTv)).getText().toString());
        ShadowWebView web = shadowOf(p.webView);
        assertEquals(url, web.getLastLoadedUrl());
        // one chrome client shows the progress and answers alert/confirm
        web.getWebChromeClient().onProgressChanged(p.webView, 40);
        assertEquals(40, ((ProgressBar) p.findViewById(R.id.myProgressBar)).getProgress());
        web.getWebChromeClient().onProgressChanged(p.webView, 100);
        assertEquals(View.INVISIBLE, p.findViewById(R.id.myProgressBar).getVisibility());
        JsResult no = js(null);
        assertTrue(web.getWebChromeClient().onJsConfirm(p.webView, url, "确定？", no));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(no).wasCancelled());
        AtomicReference<Boolean> answer = new AtomicReference<>();
        assertTrue(web.getWebChromeClient().onJsAlert(p.webView, url, "你好", js(answer)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, answer.get());
        // a finished page drops the loading dialog; downloads go to the system
        web.getWebViewClient().onPageFinished(p.webView, url);
        assertFalse(p.loadingDialog.isShowing());
        web.getDownloadListener().onDownloadStart(server.baseUrl() + "a.apk", "", "", "application/vnd.android.package-archive", 1);
        Intent view = started(p);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // back closes the page
        p.findViewById(R.id.backBtn).performClick();
        assertTrue(p.isFinishing());
    }

    private static JsResult js(AtomicReference<Boolean> answer) {
        return new JsResult(r -> answer.set(r.getResult()));
    }
}
