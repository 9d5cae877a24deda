/*
 * Tests the search tab. It covers searching by keyword, the results grid with its paging and its
 * second sort order, the kept history, hot searches, the offline layout and empty input. Results
 * come from the replacement server and are read back as JsonProxy.SearchResult items through id.
 * Screens are chained by hand: the intent the search screen starts is launched as the results
 * screen.
 */
package com.rentenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.com.baomihuawang.androidclient.R;
import com.rentenia.baomihuawang.ui.SearchActivity;
import com.rentenia.baomihuawang.ui.SearchListActivity;
import com.rentenia.baomihuawang.ui.VideoPlayActivity;
import com.rentenia.baomihuawang.utils.JsonProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

/** Tab 2: hot searches, history, searching and the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {

	/**
	 * Returns the IMDBID of the grid item at the given position; the tests compare it with the
	 * videoid the player receives.
	 */
	static int id(GridView grid, int position) {
		return ((JsonProxy.SearchResult) grid.getAdapter().getItem(position)).getIMDBID();
	}

	@Test
	public void keywordFindsTitlesAndPagesOnPullUp() throws Exception {
		ActivityController<SearchActivity> search = launch(SearchActivity.class, null);
		EditText box = search.get().findViewById(R.id.et_search_keyword);
		box.setText("精选");
		// The search runs through onEditorAction with IME_ACTION_SEARCH, as the keyboard's search
		// key would trigger it.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent intent = nextStarted();
		assertEquals(SearchListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("精选", intent.getStringExtra("keyword"));
		SearchListActivity list = launch(SearchListActivity.class, intent).get();
		GridView grid = list.findViewById(R.id.lv_search_list);
		// One page holds 30 results. After one pull-up the grid holds 60.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 30);
		// newest first
		assertEquals(251, id(grid, 0));
		list.onFooterRefresh(null);
		advance(2000);
		waitUntil(() -> grid.getAdapter().getCount() == 60);
		// The first item of page two has a lower id than the last item of page one, so the
		// newest-first order carries across pages.
		assertTrue(id(grid, 30) < id(grid, 29));
		click(grid, 0);
		assertEquals(251, opened(VideoPlayActivity.class).getInt("videoid"));
		// the search is kept in the history
		search.pause().stop().restart().start().resume();
		GridView history = search.get().findViewById(R.id.gv_search_keyword);
		assertEquals(1, history.getAdapter().getCount());
		// relativeLayout5 is the history section; the delete button hides it.
		assertEquals(View.VISIBLE, search.get().findViewById(R.id.relativeLayout5).getVisibility());
		search.get().findViewById(R.id.btn_delete_searchrecord).performClick();
		assertEquals(View.GONE, search.get().findViewById(R.id.relativeLayout5).getVisibility());
	}

	@Test
	public void otherTabAsksForTheOtherOrder() throws Exception {
		Intent intent = new Intent(app(), SearchListActivity.class).putExtra("keyword", "女神");
		SearchListActivity list = launch(SearchListActivity.class, intent).get();
		GridView grid = list.findViewById(R.id.lv_search_list);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
		assertEquals(251, id(grid, 0));
		list.findViewById(R.id.tab_relative).performClick();
		// After switching tabs the same eight results come back in another order, with 240 first
		// instead of 251.
		waitUntil(() -> grid.getAdapter().getCount() == 8 && id(grid, 0) == 240);
		// Film names arrive URL-encoded as UTF-8 and are decoded before comparing.
		assertEquals("女神精选 第1集", URLDecoder.decode(((JsonProxy.SearchResult) grid.getAdapter().getItem(0)).getFILMNAME(), "utf-8"));
	}

	@Test
	public void offlineShowsOnlyTheNotice() {
		// With a null active network the screen finds no connection.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SearchActivity search = launch(SearchActivity.class, null).get();
		assertEquals(View.VISIBLE, search.findViewById(R.id.relativeLayout6).getVisibility());
		// When offline, only the notice section relativeLayout6 is visible and the other three
		// sections are GONE.
		for (int section : new int[] { R.id.relativeLayout2, R.id.relativeLayout3, R.id.relativeLayout5 }) {
			assertEquals(View.GONE, search.findViewById(section).getVisibility());
		}
	}

	@Test
	public void resultsClosedWhileSearchingCloseTheirDialog() {
		// The intent carries a keyword, so a search is under way when closedWhileLoading closes
		// the results screen.
		closedWhileLoading(SearchListActivity.class, new Intent(app(), SearchListActivity.class).putExtra("keyword", "女神"));
	}

	@Test
	public void hotSearchAndEmptyKeyword() {
		SearchActivity search = launch(SearchActivity.class, null).get();
		GridView hot = search.findViewById(R.id.gv_hot_search);
		waitUntil(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 6);
		click(hot, 1);
		// The hot search at position 1 starts the results screen with its own keyword.
		assertEquals("搞笑精选", nextStarted().getStringExtra("keyword"));
		EditText box = search.findViewById(R.id.et_search_keyword);
		box.setText("");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("搜索关键字不能为空！", ShadowToast.getTextOfLatestToast());
		// After the empty keyword no activity has been started.
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
	}
}
