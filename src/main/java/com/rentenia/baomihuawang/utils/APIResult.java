/*
 * Wraps a set of HTTP GET endpoints so that UI code can call them without blocking. Each public
 * method taking a CallbackHandler follows the same path: it creates a Handler bound to the calling
 * thread, starts a new worker thread that runs the matching private method, and posts that
 * method's CallBackResult back to the caller's thread. Each private method builds one query URL
 * from its arguments, calls connection.get, and wraps the response text, or an empty string if
 * anything threw. The only shared state is the connection field, which worker threads from
 * overlapping calls use at the same time.
 */
package com.rentenia.baomihuawang.utils;

import android.os.Handler;
import android.os.Message;

import java.net.URLEncoder;
import java.util.Random;

public class APIResult {
	/**
	 * Shared instance created when the class loads; the constructor is still public, so other
	 * instances with their own connection can also exist.
	 */
	public static APIResult AResult = new APIResult();

	/**
	 * Used by every private fetch method, always from a worker thread, and possibly by several
	 * threads at once when calls overlap.
	 */
	APIConnection connection = new APIConnection();

	/**
	 * Carries the raw response body to the callback; value is "" when the request threw, so
	 * callers cannot tell a failure from an empty reply.
	 */
	public static class CallBackResult {

		public String value;

		/**
		 * Package-private, so only code in this package builds results.
		 */
		CallBackResult(String message) {
			value = message;
		}
	}

	/**
	 * Implemented by callers; getResult runs on the looper thread of whichever thread called the
	 * public request method, not on the worker thread.
	 */
	public interface CallbackHandler {
		void getResult(CallBackResult result);
	}

	/**
	 * The no-argument Handler constructor binds to the current thread's Looper, so this must run
	 * on a thread that has one (such as the main thread), or construction throws; the public
	 * methods call it before starting the worker so the binding is to the caller.
	 */
	private Handler call_handler(final CallbackHandler handler) {
		return new Handler() {
			public void handleMessage(Message msg) {
				// The cast holds because the only messages sent to this handler are the ones the
				// worker runnables below build, whose obj is always a CallBackResult.
				CallBackResult result = (CallBackResult) msg.obj;
				handler.getResult(result);
				super.handleMessage(msg);
			}
		};
	}

	// 发现顶部大图轮换
	private CallBackResult getFocusPicture(final int tagid) {
		// Starts as "" so that a thrown request still yields a non-null CallBackResult for the
		// callback.
		String message = "";
		try {
			message = connection.get("api.videosite.example"
					+ "/interfaces/getMobileRecommInfo.ashx?jsoncallback=?"
					+ "&datatype=getReCommByTagID&userid=0&tagid=" + tagid
					+ "&vs=26&sys=android");
		} catch (Exception e) {
			// The exception is only printed; the method still returns normally with the empty
			// message.
			e.printStackTrace();
		}
		return new CallBackResult(message);

	}

	/**
	 * Returns at once; the result arrives later through handler.getResult, after the worker thread
	 * finishes.
	 */
	public void getFocusPicture(final int tagid, final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		// A fresh thread per call with no pooling or queueing, so callbacks from overlapping
		// requests can arrive in any order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Message.obtain reuses a pooled Message instead of allocating a new one each
				// time.
				Message msg = Message.obtain();
				msg.obj = getFocusPicture(tagid);
				// Hands the result across threads; handleMessage then runs on the caller's looper.
				h.sendMessage(msg);
			}
		}).start();
	}

	
	
	/**
	 * For example, page=2, minid=0, appid=5 yields
	 * ...type=vlist&vs=26&page=2&minid=0&sys=android&appid=5.
	 */
	private CallBackResult getRecommend(final int page, final int minid,final int appid) {
		String message = "";
		try {
			message = connection.get("api.videosite.example"
					+ "/Interfaces/getlist.ashx?type=vlist&vs=26&page="
					+ page + "&minid=" + minid+"&sys=android&appid="+appid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	
	public void getRecommend(final int page,
			final int minid,final int appid,final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = getRecommend(page, minid,appid);
				h.sendMessage(msg);
			}
		}).start();
	}

	// 获取排行榜
	private CallBackResult getRank() {
		// Takes no arguments; every parameter of the rank query, including appid=5, is fixed.
		String message = "";
		try {
			message = connection
					.get("api.videosite.example"
							+ "/Interfaces/getlist.ashx?type=rank&vs=26&sys=android&appid=5");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	public void getRank(final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = getRank();
				h.sendMessage(msg);
			}
		}).start();
	}

	// 发现列表：分类
	private CallBackResult getClassification() {
		// Same endpoint as getFocusPicture but with datatype=getVideoList and a fixed classid
		// instead of a tag.
		String message = "";
		try {
			message = connection
					.get("api.videosite.example"
							+ "/interfaces/getMobileRecommInfo.ashx?jsoncallback=?"
							+ "&datatype=getVideoList&userid=0&classid=65&vs=26&sys=android");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	public void getClassification(final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = getClassification();
				h.sendMessage(msg);
			}
		}).start();
	}

	// 发现列表：分类列表

	private CallBackResult getClassificationList() {
		// Builds exactly the URL getFocusPicture(1614) would build, since the query text matches
		// character for character.
		String message = "";
		try {
			message = connection
					.get("api.videosite.example"
							+ "/interfaces/getMobileRecommInfo.ashx?jsoncallback=?"
							+ "&datatype=getReCommByTagID&userid=0&tagid=1614&vs=26&sys=android");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	public void getClassificationList(final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = getClassificationList();
				h.sendMessage(msg);
			}
		}).start();
	}

	// 发现列表：分类详情
	private CallBackResult getClassificationDetail(final int id) {
		// Produces the same URL as getFocusPicture for the same id; the two methods differ only in
		// name.
		String message = "";
		try {
			message = connection
					.get("api.videosite.example"
							+ "/interfaces/getMobileRecommInfo.ashx?jsoncallback=?"
							+ "&datatype=getReCommByTagID&userid=0&tagid=" + id
							+ "&vs=26&sys=android");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	public void getClassificationDetail(final int id,
			final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = getClassificationDetail(id);
				h.sendMessage(msg);
			}
		}).start();
	}

	// 发现搜索：热门搜索
	private CallBackResult getHotSearch() {
		// Another fixed-tag query on the same endpoint, with the same shape as
		// getClassificationList.
		String message = "";
		try {
			message = connection
					.get("api.videosite.example"
							+ "/interfaces/getMobileRecommInfo.ashx?jsoncallback=?"
							+ "&datatype=getReCommByTagID&userid=0&tagid=1647&vs=26&sys=android");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	public void getHotSearch(final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = getHotSearch();
				h.sendMessage(msg);
			}
		}).start();
	}

	// 发现搜索：搜索列表
	private CallBackResult getSearchList(final String keyword,
			final int searchType, final int page) {
		String message = "";
		try {
			// Uses a separate search host with 30 items per page; for example keyword "abc",
			// searchType 1, page 2 gives
			// Seach_By_Key?keyword=abc&ChannelType=all&indexPage=2&PageItemCount=30&SeachType=1&vs=26&sys=android.
			message = connection
					.get("search.videosite.example"
							+ "/Services/Seach_Api.asmx/Seach_By_Key?keyword="
							+ keyword
							+ "&ChannelType=all&indexPage="
							+ page
							+ "&PageItemCount=30&SeachType=" + searchType
							+ "&vs=26&sys=android");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	public void getSearchList(final String keyword, final int searchType,
			final int page, final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = getSearchList(keyword, searchType, page);
				h.sendMessage(msg);
			}
		}).start();
	}

	// 获取视频播放地址
	private CallBackResult getVideoUrl(final int videoid, final String devicetype) {
		String message = "";
		try {
			// devicetype is a free string inserted between the query's fixed parts, next to the
			// numeric flvid.
			message = connection.get("play.videosite.example"+"/getvideourl.aspx?flvid="
					+ videoid + "&devicetype=" + devicetype);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	public void getVideoUrl(final int videoid, final String devicetype,
			final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = getVideoUrl(videoid, devicetype);
				h.sendMessage(msg);
			}
		}).start();
	}

	// 获取相关视频
	private CallBackResult getRelatedVideo(final int videoid) {
		String message = "";
		try {
			// channelId and type are fixed at 0; only the video id varies.
			message = connection
					.get("video.api.videosite.example"
							+ "/VideoApi.asmx/GetNextVideo?pageType=listRecommend&vId="
							+ videoid + "&channelId=0&type=0&vs=26&sys=android");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	public void getRelatedVideo(final int videoid,
			final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = getRelatedVideo(videoid);
				h.sendMessage(msg);
			}
		}).start();
	}

	// 获取自家app推荐
	private CallBackResult getRenteniaApp() {
		String message = "";
		try {
			// Same fixed-tag shape as getHotSearch, differing only in the tagid value.
			message = connection
					.get("api.videosite.example"
							+ "/interfaces/getMobileRecommInfo.ashx?jsoncallback=?"
							+ "&datatype=getReCommByTagID&userid=0&tagid=1641&vs=26&sys=android");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	public void getRenteniaApp(final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = getRenteniaApp();
				h.sendMessage(msg);
			}
		}).start();
	}

	// 获取其他应用推荐
	private CallBackResult getOtherApp() {
		String message = "";
		try {
			// Unlike most queries here, this one sends sys=2 rather than sys=android and carries a
			// qudao value.
			message = connection
					.get("api.videosite.example"
							+ "/Interfaces/getrecomlist.ashx?type=foundlist&appid=5&vs=26&sys=2&qudao=bmhapp_360");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	public void getOtherApp(final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = getOtherApp();
				h.sendMessage(msg);
			}
		}).start();
	}

	// 请求服务器版本号
	private CallBackResult getServerVersion() {
		String message = "";
		try {
			// Fixed query with appid=4, while most other queries here send appid=5.
			message = connection
					.get("api.videosite.example"
							+ "/Interfaces/appupdate.ashx?appid=4&fr=10&vs=26&sys=android");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	public void getServerVersion(final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = getServerVersion();
				h.sendMessage(msg);
			}
		}).start();
	}

	// 点赞
	private CallBackResult addZanCount(int videoID, int uid, int objtype,
			final String android_id) {
		String message = "";
		try {
			// actiontype=1 with content fixed at 1; the nickname is "匿名" followed by the uid, so
			// uid 42 sends nickname=匿名42.
			message = connection
					.get("api.videosite.example"
							+ "/Interfaces/actions.ashx?actiontype=1&apptype=5&objid="
							+ videoID
							+ "&objtype="
							+ objtype
							+ "&uid="
							+ uid
							+ "&nickname=匿名"
							+ uid
							+ "&userimgurl=http://img.videosite.example/yd3004b3a-e494-40c0-8cc7-8342e17de5e7.png&content=1&nat="
							+ android_id + "&vs=26&ivs=11&sys=android");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	public void addZanCount(final int videoID, final int uid,
			final int objtype, final String android_id,
			final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = addZanCount(videoID, uid, objtype, android_id);
				h.sendMessage(msg);
			}
		}).start();
	}

	// 评论内容
	private CallBackResult addContent(final int videoID, final int uid,
			final int objtype, final String android_id, String content) {
		String message = "";
		// URLEncoder.encode declares UnsupportedEncodingException, which this try also covers; a
		// null content makes encode throw, and the catch turns that into an empty result.
		try {
			// content is URL-encoded, so characters such as '&' or '#' stay part of the comment.
			message = connection
					.get("api.videosite.example"
							+ "/Interfaces/actions.ashx?actiontype=5&apptype=5&objid="
							+ videoID
							+ "&objtype="
							+ objtype
							+ "&uid="
							+ uid
							+ "&nickname=匿名"
							+ uid
							+ "&userimgurl=http://img.videosite.example/yd3004b3a-e494-40c0-8cc7-8342e17de5e7.png&content="
							+ URLEncoder.encode(content, "UTF-8") + "&nat=" + android_id
							+ "&vs=26&ivs=11&sys=android");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	/**
	 * Same call shape as addZanCount plus the comment text, and it posts to the same actions
	 * endpoint with actiontype=5.
	 */
	public void addContent(final int videoID, final int uid,
			final int objtype, final String android_id, final String content,
			final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = addContent(videoID, uid, objtype, android_id, content);
				h.sendMessage(msg);
			}
		}).start();
	}

	// 获取评论列表
	private CallBackResult getContentList(final int videoID, final int objtype,
			final int page, final int minid) {
		String message = "";
		try {
			// page and minid are passed straight through, so paging is whatever the server does
			// with them; objid is the videoID.
			message = connection.get("api.videosite.example"
					+ "/Interfaces/getlist.ashx?type=rlist&objid=" + videoID
					+ "&page=" + page + "&minid=" + minid + "&objtype="
					+ objtype + "&appid=5&vs=26&sys=android");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	public void getContentList(final int videoID, final int objtype,
			final int page, final int minid, final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = getContentList(videoID, objtype, page, minid);
				h.sendMessage(msg);
			}
		}).start();
	}

	// 获取点赞数量
	private CallBackResult getZanContentCount(int videoID, int objtype) {
		String message = "";
		try {
			// Queries type=action for one object, parameterised only by videoID and objtype.
			message = connection.get("api.videosite.example"
					+ "/Interfaces/getlist.ashx?type=action&objid="
					+ videoID
					+ "&appid=5&vs=26&objtype="+objtype+"&sys=android");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	public void getZanContentCount(final int videoID, final int objtype,
			final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = getZanContentCount(videoID, objtype);
				h.sendMessage(msg);
			}
		}).start();
	}

	// 注册用户
	private CallBackResult RegisterUser(final String android_id, final int uid) {
		String message = "";
		try {
			// actiontype=99 with systype=2; android_id is sent as the nat parameter, as in the
			// other action calls.
			message = connection
					.get("api.videosite.example"
							+ "/Interfaces/actions.ashx?actiontype=99&apptype=5&uid="
							+ uid
							+ "&systype=2&nat="
							+ android_id
							+ "&vs=26&ivs=11&qudao=bmhapp_360&sys=android");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	public void RegisterUser(final String android_id, final int uid,
			final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = RegisterUser(android_id, uid);
				h.sendMessage(msg);
			}
		}).start();
	}

	// 获取用户信息
	private CallBackResult GetUser(final int uid) {
		String message = "";
		try {
			// Read-only lookup keyed only by uid.
			message = connection.get("api.videosite.example"
					+ "/Interfaces/getuserinfo.ashx?uid=" + uid
					+ "&type=userinfo&vs=26&sys=android");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	public void GetUser(final int uid, final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = GetUser(uid);
				h.sendMessage(msg);
			}
		}).start();
	}

	// 修改用户信息
	private CallBackResult ModifyUser(int uid, String nickname,
			final String android_id) {
		String message = "";
		try {
			// nickname is URL-encoded, just like content in addContent.
			message = connection
					.get("api.videosite.example"
							+ "/interfaces/actions.ashx?actiontype=100&objid=100&uid="
							+ uid + "&nickname=" + URLEncoder.encode(nickname, "UTF-8") + "&nat="
							+ android_id + "&vs=26&ivs=11&systype=2");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	public void ModifyUser(final int uid, final String nickname,
			final String android_id, final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = ModifyUser(uid, nickname, android_id);
				h.sendMessage(msg);
			}
		}).start();
	}

	// 获取活动列表
	private CallBackResult GetActivities(final int minid, final int maxid) {
		String message = "";
		try {
			// Page size is fixed at 20; minid and maxid are both sent (as minid and maxId) on
			// every request.
			message = connection
					.get("api.videosite.example"
							+ "/interfaces/activity.ashx?type=alllist&appid=5&sys=2&minid="
							+ minid + "&maxId=" + maxid + "&pagesize=20");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	public void GetActivities(final int minid, final int maxid,
			final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = GetActivities(minid, maxid);
				h.sendMessage(msg);
			}
		}).start();
	}

	// 获取用户参加的活动
	private CallBackResult GetUserActivities(final int uid, final int minid,
			final int maxid) {
		String message = "";
		try {
			// Same paging parameters as GetActivities, plus the uid whose activities are listed.
			message = connection
					.get("api.videosite.example"
							+ "/interfaces/activity.ashx?type=useractivity&appid=5&sys=2&uid="
							+ uid + "&minid=" + minid + "&maxId=" + maxid
							+ "&pagesize=20");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	public void GetUserActivities(final int uid, final int minid,
			final int maxid, final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = GetUserActivities(uid, minid, maxid);
				h.sendMessage(msg);
			}
		}).start();
	}

	// 记录code标识

	private CallBackResult CountCode(final int apptype,
			final String detailpage, final int videoid, final int uid,
			final String source) {
		String message = "";
		try {
			// ext packs videoid and uid between fixed zero fields; videoid 123 and uid 7 give
			// ext=0_123_0_0_0_7_, with a trailing underscore before &refurl.
			message = connection
					.get("stats.videosite.example"
							+ "/datagather.aspx?siteid=" + apptype + "&bcode="
							+ detailpage + "&ext=0_" + videoid + "_0_0_0_"
							+ uid + "_&refurl=" + source);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	public void CountCode(final int apptype, final String detailpage,
			final int videoid, final int uid, final String source,
			final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = CountCode(apptype, detailpage, videoid, uid, source);
				h.sendMessage(msg);
			}
		}).start();
	}

	// 用uid上传token
	private CallBackResult GetUserToken(final int uid, final String DeviceToken) {
		String message = "";
		try {
			// isPush is always 1 and DeviceType always android; only uid and DeviceToken vary.
			message = connection
					.get("api.videosite.example"
							+ "/Moblie.asmx/DeviceRegistration?userid="
							+ uid
							+ "&DeviceToken="
							+ DeviceToken
							+ "&DeviceType=android&isPush=1&app_name=android_vbmh&appid=5&vs=26&sys=android");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	public void GetUserToken(final int uid, final String DeviceToken,
			final CallbackHandler handler) {
		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = GetUserToken(uid, DeviceToken);
				h.sendMessage(msg);
			}
		}).start();
	}

	// 百度开屏广告接口
	private CallBackResult Getadvert() {
		String message = "";
		try {
			// Goes to an external ad host rather than the video site; MyRandom(6) adds a six-digit
			// ran value such as 305718, so each request's query string differs.
			message = connection
					.get("cb.baidu.com/ecom?di=923917&tm=BAIDU_CLB_XML&asp_url=http://www.videosite.example&return_type=1&ran="
							+ MyRandom(6));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CallBackResult(message);
	}

	/**
	 * Same asynchronous pattern as the other public methods, with no arguments besides the
	 * handler.
	 */
	public void Getadvert(final CallbackHandler handler) {

		final Handler h = call_handler(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = Getadvert();
				h.sendMessage(msg);
			}
		}).start();
	}

	/*
	 * 获取指定长度有0-9数字随机组成的字符串
	 * 
	 * @param length 字符串长度
	 */
	public static String MyRandom(int length) {
		// Picking from this ten-character string by index maps each draw 0 to 9 onto the digit of
		// the same value.
		String numberChar = "0123456789";
		StringBuffer sb = new StringBuffer();
		// A new Random per call, seeded by the runtime, so nothing is shared between threads
		// calling this at once.
		Random random = new Random();
		// A length of 0 or less skips the loop and returns "", and leading zeros are kept, so
		// MyRandom(6) can return "004512".
		for (int i = 0; i < length; i++) {
			// nextInt(10) returns 0 to 9 inclusive, so every index is within range of numberChar.
			sb.append(numberChar.charAt(random.nextInt(numberChar.length())));
		}

		return sb.toString();
	}
}
