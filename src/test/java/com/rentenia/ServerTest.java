/*
 * Sends requests straight through the APIResult.AResult instance with call and parses each answer
 * with the matching JsonProxy parser. It checks the fields the screens read: uid and default
 * nickname, comment order and counts, like counts, search paging and the recommendation feed. Each
 * test creates the comments, likes or users it needs.
 */
package com.rentenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.JsonProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.List;

/** The replacement server answers each request in the shape the app's parsers read. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest extends AppTest {
	/**
	 * The shared APIResult instance that every request in these tests goes through.
	 */
	private final APIResult api = APIResult.AResult;

	@Test
	public void registerGivesAUid() {
		int uid = JsonProxy.JsongetRegisterResult(call(h -> api.RegisterUser("nat", 0, h))).getUid();
		assertTrue(uid > 0);
		assertEquals("匿名" + uid, JsonProxy.JsongetUser(call(h -> api.GetUser(uid, h))).getNickName());
	}

	@Test
	public void commentComesBackFirstWithTheCountRaised() {
		// Two comments are added to item 101 under type 2. The newer one must come first with
		// order number 2, and the count must be 2.
		call(h -> api.addContent(101, 1001, 2, "nat", "第一条", h));
		String answer = call(h -> api.addContent(101, 1001, 2, "nat", "好看 的视频", h));
		assertEquals("成功", JsonProxy.JsongetContentResult(answer).getErrmsg());
		String list = call(h -> api.getContentList(101, 2, 1, 0, h));
		List<JsonProxy.ContentList> comments = JsonProxy.JsongetContentList(list);
		assertEquals("好看 的视频", comments.get(0).getContent());
		assertEquals(2, comments.get(0).getOrderNum());
		// The comment count appears both in the list answer and in the counts answer, and the two
		// must agree.
		assertEquals(2, JsonProxy.JsongetreviewCount(list).getReviewCount());
		assertEquals(2, JsonProxy.JsongetZanContentCount(call(h -> api.getZanContentCount(101, 2, h))).get(0)
				.getReviewCount());
	}

	@Test
	public void likeRaisesTheCount() {
		call(h -> api.addZanCount(105, 1001, 1, "nat", h));
		assertEquals(1, JsonProxy.JsongetZanContentCount(call(h -> api.getZanContentCount(105, 1, h))).get(0).getZanCount());
		// A like under type 1 leaves the type 2 count at 0, so likes are counted per type.
		assertEquals(0, JsonProxy.JsongetZanContentCount(call(h -> api.getZanContentCount(105, 2, h))).get(0).getZanCount());
	}

	@Test
	public void searchFindsTitlesPageByPage() throws Exception {
		// The keyword is sent percent-encoded, and the third argument is the page. This keyword
		// has 8 results on page 1, with episode 8 first. The other keyword fills page 2 with 30
		// results and has 4 left on page 3.
		List<JsonProxy.SearchResult> first = JsonProxy.JsongetSearchResult(call(h -> api.getSearchList("%E5%A5%B3%E7%A5%9E", 1, 1, h)));
		assertEquals(8, first.size());
		assertEquals("女神精选 第8集", URLDecoder.decode(first.get(0).getFILMNAME(), "utf-8"));
		assertEquals(30, JsonProxy.JsongetSearchResult(call(h -> api.getSearchList("%E7%B2%BE%E9%80%89", 1, 2, h))).size());
		assertEquals(4, JsonProxy.JsongetSearchResult(call(h -> api.getSearchList("%E7%B2%BE%E9%80%89", 1, 3, h))).size());
	}

	@Test
	public void feedContinuesAfterMinid() {
		// A first call with minid 0 gives 10 items. Passing the last item's subjectid as minid
		// continues below it: 2 more items, each with an objectid under minid.
		List<JsonProxy.ListContent> page1 = JsonProxy.JsongetRecomContent(call(h -> api.getRecommend(1, 0, 5, h)));
		assertEquals(10, page1.size());
		int minid = page1.get(9).getSubjectid();
		List<JsonProxy.ListContent> page2 = JsonProxy.JsongetRecomContent(call(h -> api.getRecommend(2, minid, 5, h)));
		assertEquals(2, page2.size());
		assertTrue(page2.get(0).getObjectid() < minid);
	}
}
