/*
 * Checks core pieces of the app against a fresh database and the stub server. The SQLite tables
 * must take the inserts, updates and queries the screens run, and a play address must split into
 * its query keys. Ad XML must parse into Advert objects, a failed GET must throw, and the padding
 * and MD5 helpers must give fixed results. Each test gets the application from app(), and
 * call(...) turns an APIResult request into its returned string.
 */
package com.rentenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentenia.baomihuawang.utils.APIConnection;
import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.SAXParseService;
import com.rentenia.baomihuawang.utils.Util;
import com.rentenia.db.DBHelper;
import com.rentenia.entity.Advert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CoreTest extends AppTest {

	@Test
	public void schemaTakesTheScreensQueries() {
		// The last assertion of the test checks that a second getDB call for the same application
		// gives back a database equal to this one.
		SQLiteDatabase db = DBHelper.getDB(app());
		ContentValues v = new ContentValues();
		v.put("videoid", 7);
		v.put("videoname", "a");
		v.put("videoimgurl", "i");
		v.put("videourl", "http://x/a.mp4");
		// updatetime is stored as fixed-width text, so the "updatetime DESC" ordering used below
		// sorts by characters, which for this layout matches newest first.
		v.put("updatetime", "2026/01/02 03:04:05");
		v.put("state", "Loading");
		db.insert("download", null, v);
		ContentValues done = new ContentValues();
		done.put("state", "downloaded");
		// The update is keyed on videoname, so the row inserted as Loading becomes downloaded; the
		// query then filters on state and finds videoid 7, showing the state column round-trips.
		db.update("download", done, "videoname=?", new String[] { "a" });
		Cursor c = db.query("download", new String[] { "videoid", "videoname", "videoimgurl", "videourl" },
				"state=?", new String[] { "downloaded" }, null, null, "updatetime DESC");
		assertTrue(c.moveToNext());
		assertEquals(7, c.getInt(0));
		c.close();
		// getzan() reads videoimgurl, which no insert writes
		ContentValues zan = new ContentValues();
		zan.put("videoid", 7);
		zan.put("videoname", "a");
		zan.put("updatetime", "2026/01/02");
		db.insert("zan", null, zan);
		c = db.query("zan", null, "videoname=?", new String[] { "a" }, null, null, null);
		assertTrue(c.moveToNext());
		assertEquals(null, c.getString(c.getColumnIndex("videoimgurl")));
		c.close();
		// The record tables get the same values minus state; on the second pass the remove does
		// nothing.
		for (String table : new String[] { "playrecord", "sharerecord" }) {
			v.remove("state");
			db.insert(table, null, v);
			// A distinct query capped at 10 rows, newest first; one insert per table gives a count
			// of 1.
			c = db.query(true, table, new String[] { "videoid", "videoname", "videoimgurl", "videourl" }, null, null,
					null, null, "updatetime DESC", "10");
			assertEquals(1, c.getCount());
			c.close();
		}
		ContentValues k = new ContentValues();
		k.put("keyword", "精选");
		k.put("updatetime", "2026/01/02 03:04:05");
		db.insert("searchrecord", null, k);
		// Distinct keywords, newest first, capped at 6; the single insert gives one row.
		c = db.query(true, "searchrecord", new String[] { "keyword" }, null, null, null, null, "updatetime DESC", "6");
		assertEquals(1, c.getCount());
		c.close();
		assertEquals(db, DBHelper.getDB(app()));
	}

	@Test
	public void playAddressSplitsIntoItsKeys() throws Exception {
		// The play address for video 101 comes from the stub server and Util.URLRequest splits it
		// into a map of query keys.
		Map<String, String> map = Util.URLRequest(call(h -> APIResult.AResult.getVideoUrl(101, "phone_app", h)));
		assertEquals("vod.videosite.example", map.get("host"));
		assertEquals("v101", map.get("stream_name"));
		assertEquals("mp4", map.get("videofiletype"));
		// The title arrives URL-encoded, so it is compared only after decoding as UTF-8.
		assertEquals("推荐精选 第2集", URLDecoder.decode(map.get("title"), "utf-8"));
		assertEquals("http://img.videosite.example/v/101.png", map.get("grabphotourl"));
		// a leading address is dropped, a value holding '?' is kept
		Map<String, String> other = Util.URLRequest("http://h/p?host=a&img=http://i/x.png?s=1");
		assertEquals("a", other.get("host"));
		assertEquals("http://i/x.png?s=1", other.get("img"));
		// An empty string yields an empty map rather than an exception.
		assertTrue(Util.URLRequest("").isEmpty());
	}

	@Test
	public void adXmlGivesItsSlot() throws Exception {
		// as MainActivity asks the ad service: it has no ad
		List<Advert> none = new SAXParseService().getAdvertsByParseXml(new URL(
				"http://cb.baidu.com/ecom?di=1&tm=BAIDU_CLB_XML&return_type=1&ran=123456").openConnection().getInputStream());
		assertEquals(0, none.get(0).getStatus());
		// An inline document with status 1 checks that each tag lands in its field, with h read as
		// the int 90.
		Advert ad = new SAXParseService().getAdvertsByParseXml(new ByteArrayInputStream(("<ads><ad><status>1</status>"
				+ "<h>90</h><m_url>http://i/b.png</m_url><c_url>http://d/a.apk</c_url><cbExt0>bmh</cbExt0></ad></ads>")
				.getBytes("UTF-8"))).get(0);
		assertEquals(1, ad.getStatus());
		assertEquals(90, ad.getH());
		assertEquals("http://i/b.png", ad.getM_url());
		assertEquals("http://d/a.apk", ad.getC_url());
		assertEquals("bmh", ad.getCbExt0());
	}

	@Test
	public void failedRequestThrowsAndFormatPads() throws Exception {
		// Any failure of the GET must surface as an IOException; fail() is reached only if get
		// returns normally.
		try {
			new APIConnection().get("api.videosite.example/no/such/page");
			fail();
		} catch (IOException expected) {
		}
		// Single digits are padded to two characters, 7 gives "07", while 12 is left as "12".
		assertEquals("07", Util.format(7));
		assertEquals("12", Util.format(12));
		// md5 returns the digest as 32 lowercase hex digits.
		assertEquals("c4ca4238a0b923820dcc509a6f75849b", Util.md5("1"));
	}
}
