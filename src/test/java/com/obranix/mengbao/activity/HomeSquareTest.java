package com.obranix.mengbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.obranix.mengbao.activity.ScreenTests.settle;
import static com.obranix.mengbao.activity.ScreenTests.toast;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obranix.mengbao.AppTest;
import com.obranix.mengbao.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The home feed and its header, the square tab, the square search. */
public class HomeSquareTest extends AppTest {

    // ---- home feed ----
    @Test
    public void homeFeedPagesRefreshesAndOpensAlbumAndAuthor() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent()).get();
        HomeFragment home = home(main);
        settle(() -> home.items.size() == 7);
        // newest first; a row carries what AlbumActivity shows
        assertEquals("1007", row(home.items, 0).get("album_id"));
        // load more: the server has no page 2, nothing is added twice
        home.onLoadMore();
        settle(() -> count("home_list") == 2 && "没有更多了".equals(toast()));
        assertEquals(7, home.items.size());
        // pull to refresh reloads page 1 in place
        home.onRefresh();
        settle(() -> count("home_list") == 3 && home.loadingDialog != null && !home.loadingDialog.isShowing());
        assertEquals(7, home.items.size());
        // a tap on a row (after the refresh header and the home header) opens that album
        home.listView.performItemClick(null, 2, 0);
        Intent album = started(main);
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("home", album.getStringExtra("fromTag"));
        assertEquals("1007", ((Map) ((List) album.getSerializableExtra("showItem")).get(0)).get("album_id"));
        // the author's nickname opens the author's space
        home.adapter.getView(0, null, home.listView).findViewById(R.id.nickname).performClick();
        Intent space = started(main);
        assertEquals(SpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("4", space.getStringExtra("uid"));
        assertEquals("豆豆妈", space.getStringExtra("nickname"));
    }

    @Test
    public void homeFeedFailureShowsRetryWhichReloads() throws Exception {
        System.setProperty("mengbao.api", "http://127.0.0.1:1/v1/");
        MainActivity main = open(MainActivity.class, new Intent()).get();
        HomeFragment home = home(main);
        settle(() -> home.refreshBtn.getVisibility() == View.VISIBLE);
        assertEquals(0, home.items.size());
        System.setProperty("mengbao.api", server.baseUrl());
        home.refreshBtn.performClick();
        settle(() -> home.items.size() == 7);
        assertEquals(View.GONE, home.refreshBtn.getVisibility());
    }

    // ---- home header ----
    @Test
    public void homeHeaderSlideshowNavAndButtons() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent()).get();
        HomeFragment home = home(main);
        settle(() -> home.items.size() == 7);
        // slideshow: one page and one dot per banner, and it advances by itself
        ViewPager pager = (ViewPager) home.slideShow.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) home.slideShow.findViewById(R.id.dotLayout)).getChildCount());
        settle(() -> pager.getCurrentItem() == 1);
        home.slideShow.stopAutoScroll();
        // taps open by type: special, searchres, page
        Intent special = tapSlide(main, pager, 0);
        assertEquals(SpecialActivity.class.getName(), special.getComponent().getClassName());
        assertEquals("1", special.getStringExtra("special_id"));
        Intent search = tapSlide(main, pager, 1);
        assertEquals(SearchResourceActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("公主", search.getStringExtra("keyword"));
        Intent page = tapSlide(main, pager, 2);
        assertEquals(PageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "?act=main_intro", page.getStringExtra("url"));
        // category nav: image, "new" mark and label per cell; 公主 is new
        ViewGroup nav = (ViewGroup) home.getView().findViewById(R.id.catNavbar);
        assertEquals(7 * 3, nav.getChildCount());
        assertEquals(View.VISIBLE, nav.getChildAt(1).getVisibility());
        assertEquals(View.GONE, nav.getChildAt(4).getVisibility());
        nav.getChildAt(2).performClick();
        Intent cat = started(main);
        assertEquals(SearchResourceActivity.class.getName(), cat.getComponent().getClassName());
        assertEquals("home_nav", cat.getStringExtra("fromTag"));
        assertEquals("公主", cat.getStringExtra("catname"));
        nav.getChildAt(5 * 3 + 2).performClick();
        assertEquals(ResourceCatActivity.class.getName(), started(main).getComponent().getClassName());
        // "萌宝广场" switches to the square tab
        nav.getChildAt(6 * 3).performClick();
        settle(() -> main.tabHost.getCurrentTab() == 1);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab1") instanceof SquareFragment);
        main.tabHost.setCurrentTab(0);
        settle(() -> !home.loadingDialog.isShowing());
        // search opens the square search
        home.getView().findViewById(R.id.searchBtn).performClick();
        Intent searchSquare = started(main);
        assertEquals(SearchSquareActivity.class.getName(), searchSquare.getComponent().getClassName());
        // add: the topic editor for a result; a sent topic reloads the feed
        home.getView().findViewById(R.id.addBtn).performClick();
        Intent send = started(main);
        assertEquals(SendTopicActivity.class.getName(), send.getComponent().getClassName());
        int loads = count("home_list");
        shadowOf(main).receiveResult(send, 1, new Intent());
        settle(() -> count("home_list") == loads + 1 && !home.loadingDialog.isShowing());
        // the reload rebuilds the slideshow in place: one pager, three pages
        assertEquals(1, home.slideShow.getChildCount());
        assertEquals(3, ((ViewPager) home.slideShow.findViewById(R.id.viewPager)).getAdapter().getCount());
        // top: shown past row 20, a tap scrolls up and hides it
        Button top = (Button) home.getView().findViewById(R.id.topBtn);
        home.onLastVisiblePosition(25);
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        assertEquals(View.GONE, top.getVisibility());
    }

    // ---- square tab ----
    @Test
    public void squareTabCategoriesLoginGateSearchAndRetry() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent()).get();
        HomeFragment home = home(main);
        settle(() -> home.items.size() == 7);
        System.setProperty("mengbao.api", "http://127.0.0.1:1/v1/");
        main.tabHost.getTabWidget().getChildAt(1).performClick();
        SquareFragment square = (SquareFragment) main.getSupportFragmentManager().findFragmentByTag("tab1");
        settle(() -> square.refreshBtn.getVisibility() == View.VISIBLE);
        System.setProperty("mengbao.api", server.baseUrl());
        square.refreshBtn.performClick();
        // the first big category and its list; the big categories end with 关注
        settle(() -> square.categories.size() == 2);
        assertEquals("公主", row(square.categories, 0).get("cat_name"));
        ViewGroup big = (ViewGroup) square.getView().findViewById(R.id.catNavbar);
        assertEquals(4, big.getChildCount());
        big.getChildAt(1).findViewById(R.id.btn).performClick();
        settle(() -> square.categories.size() == 2 && "新年".equals(row(square.categories, 0).get("cat_name")));
        // 关注 needs a login
        big.getChildAt(3).findViewById(R.id.btn).performClick();
        assertEquals("请先登录", toast());
        Intent login = started(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // a category opens its resources
        square.catListView.performItemClick(null, 0, 0);
        Intent res = started(main);
        assertEquals(SearchResourceActivity.class.getName(), res.getComponent().getClassName());
        assertEquals("square", res.getStringExtra("fromTag"));
        assertEquals("新年", res.getStringExtra("keyword"));
        // the search bar opens the square search
        square.getView().findViewById(R.id.searchView).performClick();
        Intent search = started(main);
        assertEquals(SearchSquareActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("search_square", search.getStringExtra("fromTag"));
        // back from the login, 关注 is chosen and lists the words the user follows
        loginAs("3");
        server.followTag("3", "公主");
        shadowOf(main).receiveResult(login, 1, new Intent());
        settle(() -> square.categories.size() == 1 && "公主".equals(row(square.categories, 0).get("cat_name")));
        assertEquals(0xffee4b9a, ((Button) big.getChildAt(3).findViewById(R.id.btn)).getCurrentTextColor());
    }

    // ---- square search ----
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void searchSquareTagsSuggestionsSearchClearAndCap() throws Exception {
        SearchSquareActivity s = open(SearchSquareActivity.class,
                new Intent().putExtra("fromTag", "search_square")).get();
        ViewGroup tags = (ViewGroup) s.findViewById(R.id.tagview);
        settle(() -> tags.getChildCount() == 4);
        // the box is not focused at start: no overlay over the tags
        assertEquals(View.GONE, s.searchSubLayout.getVisibility());
        tags.getChildAt(0).performClick();
        Intent tag = started(s);
        assertEquals("可爱", tag.getStringExtra("keyword"));
        assertEquals("search_square", tag.getStringExtra("fromTag"));
        // typing hides the tags and lists matching categories
        s.searchEditText.setText("公");
        assertEquals(View.GONE, s.tagsLayout.getVisibility());
        settle(() -> s.categories.size() == 1);
        assertEquals("公主", row(s.categories, 0).get("cat_name"));
        ((android.widget.ListView) s.findViewById(R.id.catListView)).performItemClick(null, 0, 0);
        assertEquals("公主", started(s).getStringExtra("catname"));
        // no match: the empty tip and the server's message
        s.searchEditText.setText("火星");
        settle(() -> s.noneTipLayout.getVisibility() == View.VISIBLE && s.categories.isEmpty());
        assertEquals("没有找到相关的分类", toast());
        // a later match lists again without the empty tip
        s.searchEditText.setText("新");
        settle(() -> s.categories.size() == 1 && s.noneTipLayout.getVisibility() == View.GONE);
        s.searchEditText.setText("火星");
        settle(() -> s.categories.isEmpty());
        // the search button searches the typed words
        s.findViewById(R.id.searchBtn).performClick();
        Intent typed = started(s);
        assertEquals("火星", typed.getStringExtra("keyword"));
        assertEquals("diy_search_square", typed.getStringExtra("fromTag"));
        // clear empties the box and shows the tags again
        s.emptyButton.performClick();
        assertEquals("", s.searchEditText.getText().toString());
        assertEquals(View.VISIBLE, s.tagsLayout.getVisibility());
        assertEquals(View.GONE, s.emptyButton.getVisibility());
        // at most 20 characters: a 21st typed one is dropped
        EditText box = s.searchEditText;
        box.setText("12345678901234567890");
        box.setSelection(20);
        box.getText().append("X");
        assertEquals("12345678901234567890", box.getText().toString());
        settle(() -> count("search_keyword") >= 4);
    }

    // ---- helpers ----
    static HomeFragment home(MainActivity main) {
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
    }

    private Intent tapSlide(MainActivity main, ViewPager pager, int i) throws Exception {
        pager.setCurrentItem(i, false);
        settle(() -> pager.getChildCount() > 0);
        for (int c = 0; c < pager.getChildCount(); c++) {
            View v = pager.getChildAt(c);
            if (pager.getAdapter().isViewFromObject(v, v) && v.getTag() != null
                    && v.getTag().equals(((Map) home(main).slideItems.get(i)).get("img"))) {
                v.performClick();
                return started(main);
            }
        }
        throw new AssertionError("slide " + i + " not shown");
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> row(List l, int i) {
        return (Map<String, String>) l.get(i);
    }

    int count(String act) {
        return ScreenTests.count(server, act);
    }
}
