/*
 * Turns JSON response strings into plain value objects. Each static Jsonget method, and
 * JsonModifyUser, parses its whole input with org.json and walks a fixed path, usually
 * result.item, though some use response.docs, retStr, channel, Activity or top-level keys. It
 * copies named keys into new instances of the nested classes and appends them in array order. The
 * nested classes hold only fields and accessors, and no state is shared between calls. On a parse
 * error, list methods return the entries finished before it; single-object methods return an
 * instance whose unread fields keep 0, false or null.
 */
package com.rentenia.baomihuawang.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Namespace only: every member is static, so there is no instance state and the parsers can be
 * called from any thread without coordination among themselves.
 */
public class JsonProxy {
	/**
	 * One group produced by JsongetRecommendContent: the group's pushTime, subjectID and
	 * subjectName plus the entries of its own nested list, kept in input order.
	 */
	public static class RecommendContent {
		public String pushTime;
		public int subjectID;
		public String subjectName;
		public List<ListContent> list;
		/**
		 * No parser in this class sets isExpand, so it is false on every freshly parsed group and
		 * changes only through setExpand.
		 */
		private boolean isExpand;
		public String getPushTime() {
			return pushTime;
		}
		public void setPushTime(String pushTime) {
			this.pushTime = pushTime;
		}
		public int getSubjectID() {
			return subjectID;
		}
		public void setSubjectID(int subjectID) {
			this.subjectID = subjectID;
		}
		public String getSubjectName() {
			return subjectName;
		}
		public void setSubjectName(String subjectName) {
			this.subjectName = subjectName;
		}
		public List<ListContent> getList() {
			return list;
		}
		public void setList(List<ListContent> list) {
			this.list = list;
		}
		public boolean isExpand() {
			return isExpand;
		}
		public void setExpand(boolean isExpand) {
			this.isExpand = isExpand;
		}
		
		
	}
	/**
	 * One content entry, built by both JsongetRecomContent (flat list) and JsongetRecommendContent
	 * (inside a group); the two fill the same keys except ObjectUrl and ActivityId.
	 */
	public static class ListContent {
		public int objectid;
		public String title;
		public String content;
		public int subjectid;
		public int objtype;
		public int showStyles;
		public int zanCount;
		public int reviewCount;
		public int collectCount;
		public int lookCount;
		public int shareCount;
		/**
		 * imgURL comes from imglist index 0 for every entry; imgURL2 and imgURL3 come from indexes
		 * 1 and 2 only when showStyles is 1, and otherwise stay null.
		 */
		public String imgURL;
		public String imgURL2;
		public String imgURL3;
		public String source;
		/**
		 * ObjectUrl and ActivityId are read only by JsongetRecomContent; entries from
		 * JsongetRecommendContent keep null and 0 here.
		 */
		public String ObjectUrl;
		public int ActivityId;
		
		public int getObjectid() {
			return objectid;
		}
		public void setObjectid(int objectid) {
			this.objectid = objectid;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public int getSubjectid() {
			return subjectid;
		}
		public void setSubjectid(int subjectid) {
			this.subjectid = subjectid;
		}
		public int getObjtype() {
			return objtype;
		}
		public void setObjtype(int objtype) {
			this.objtype = objtype;
		}
		public int getShowStyles() {
			return showStyles;
		}
		public void setShowStyles(int showStyles) {
			this.showStyles = showStyles;
		}
		public int getZanCount() {
			return zanCount;
		}
		public void setZanCount(int zanCount) {
			this.zanCount = zanCount;
		}
		public int getReviewCount() {
			return reviewCount;
		}
		public void setReviewCount(int reviewCount) {
			this.reviewCount = reviewCount;
		}
		public int getCollectCount() {
			return collectCount;
		}
		public void setCollectCount(int collectCount) {
			this.collectCount = collectCount;
		}
		public int getLookCount() {
			return lookCount;
		}
		public void setLookCount(int lookCount) {
			this.lookCount = lookCount;
		}
		public int getShareCount() {
			return shareCount;
		}
		public void setShareCount(int shareCount) {
			this.shareCount = shareCount;
		}
		public String getImgURL() {
			return imgURL;
		}
		public void setImgURL(String imgURL) {
			this.imgURL = imgURL;
		}
		public String getImgURL2() {
			return imgURL2;
		}
		public void setImgURL2(String imgURL2) {
			this.imgURL2 = imgURL2;
		}
		public String getImgURL3() {
			return imgURL3;
		}
		public void setImgURL3(String imgURL3) {
			this.imgURL3 = imgURL3;
		}
		public String getSource() {
			return source;
		}
		public void setSource(String source) {
			this.source = source;
		}
		public String getObjectUrl() {
			return ObjectUrl;
		}
		public void setObjectUrl(String objectUrl) {
			ObjectUrl = objectUrl;
		}
		public int getActivityId() {
			return ActivityId;
		}
		public void setActivityId(int activityId) {
			ActivityId = activityId;
		}
		
		
		
	}
	
	  /**
	   * Video card shared by four parsers (JsongetFocusPicture, JsongetRelatedVideo,
	   * JsongetClassificationDetail and the channel items of JsongetClassification); all four fill
	   * the same four keys.
	   */
	  public static class FocusPicture{
		  public String videoimgurl;
		  public String videoname;
		  public String videourl;
		  public int videoid;
		public String getVideoimgurl() {
			return videoimgurl;
		}
		public void setVideoimgurl(String videoimgurl) {
			this.videoimgurl = videoimgurl;
		}
		public String getVideoname() {
			return videoname;
		}
		public void setVideoname(String videoname) {
			this.videoname = videoname;
		} 
		public String getVideourl() {
			return videourl;
		}
		public void setVideourl(String videourl) {
			this.videourl = videourl;
		}
		public int getVideoid() {
			return videoid;
		}
		public void setVideoid(int videoid) {
			this.videoid = videoid;
		}
		  
	  }
	  
	  /**
	   * One channel from JsongetClassification with its videos in list; isorder is never read from
	   * JSON there, so it stays 0 unless set later.
	   */
	  public static class Classification {
		  public String classname;
		  public List<FocusPicture> list;
		  public int classid;
		  public int isorder;
		public String getClassname() {
			return classname;
		}
		public void setClassname(String classname) {
			this.classname = classname;
		}
		public List<FocusPicture> getList() {
			return list;
		}
		public void setList(List<FocusPicture> list) {
			this.list = list;
		}
		public int getClassid() {
			return classid;
		}
		public void setClassid(int classid) {
			this.classid = classid;
		}
		public int getIsorder() {
			return isorder;
		}
		public void setIsorder(int isorder) {
			this.isorder = isorder;
		}
		  
	  }
	  
	  /**
	   * Flat category row filled by JsongetClassificationList, one per result.item element, with
	   * no nested video list.
	   */
	  public static class ClassificationList{
		  public String videoimgurl;
		  public String classname;
		  public String videourl;
		  public int classid;
		public String getVideoimgurl() {
			return videoimgurl;
		}
		public void setVideoimgurl(String videoimgurl) {
			this.videoimgurl = videoimgurl;
		}
		public String getClassname() {
			return classname;
		}
		public void setClassname(String classname) {
			this.classname = classname;
		}
		public String getVideourl() {
			return videourl;
		}
		public void setVideourl(String videourl) {
			this.videourl = videourl;
		}
		public int getClassid() {
			return classid;
		}
		public void setClassid(int classid) {
			this.classid = classid;
		}
		  
	  }
	/**
	 * Ranking row from JsongetRank: scalar keys come straight from the item, imgURL from the first
	 * imglist element, and the five counters from the item's nested action object.
	 */
	public static class Rank {
		public String createTime;
		public String title;
		public String imgURL;
		public String source;
		public int recordid;
		public int objectid;
		public int appid;
		public int objtype;
		public int ordernum;
		public int ranktype;
		public int zanCount;
		public int reviewCount;
		public int collectCount;
		public int lookCount;
		public int shareCount;
		
		public String getCreateTime() {
			return createTime;
		}
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public int getRecordid() {
			return recordid;
		}
		public void setRecordid(int recordid) {
			this.recordid = recordid;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public int getObjectid() {
			return objectid;
		}
		public void setObjectid(int objectid) {
			this.objectid = objectid;
		}
		public String getImgURL() {
			return imgURL;
		}
		public void setImgURL(String imgURL) {
			this.imgURL = imgURL;
		}
		public int getObjtype() {
			return objtype;
		}
		public void setObjtype(int objtype) {
			this.objtype = objtype;
		}
		public int getOrdernum() {
			return ordernum;
		}
		public void setOrdernum(int ordernum) {
			this.ordernum = ordernum;
		}
		public int getRanktype() {
			return ranktype;
		}
		public void setRanktype(int ranktype) {
			this.ranktype = ranktype;
		}
		public int getAppid() {
			return appid;
		}
		public void setAppid(int appid) {
			this.appid = appid;
		}
		public String getSource() {
			return source;
		}
		public void setSource(String source) {
			this.source = source;
		}
		public int getZanCount() {
			return zanCount;
		}
		public void setZanCount(int zanCount) {
			this.zanCount = zanCount;
		}
		public int getReviewCount() {
			return reviewCount;
		}
		public void setReviewCount(int reviewCount) {
			this.reviewCount = reviewCount;
		}
		public int getCollectCount() {
			return collectCount;
		}
		public void setCollectCount(int collectCount) {
			this.collectCount = collectCount;
		}
		public int getLookCount() {
			return lookCount;
		}
		public void setLookCount(int lookCount) {
			this.lookCount = lookCount;
		}
		public int getShareCount() {
			return shareCount;
		}
		public void setShareCount(int shareCount) {
			this.shareCount = shareCount;
		}
	}
	
	/**
	 * Filled by JsongetActivities from keys spelled exactly like the capitalised field names.
	 */
	public static class Activities {
		public String ImgUrl;
		public String Name;
		public int ObjId;
		public String LinkUrl;
		public String getImgUrl() {
			return ImgUrl;
		}
		public void setImgUrl(String imgUrl) {
			ImgUrl = imgUrl;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public int getObjId() {
			return ObjId;
		}
		public void setObjId(int objId) {
			ObjId = objId;
		}
		public String getLinkUrl() {
			return LinkUrl;
		}
		public void setLinkUrl(String linkUrl) {
			LinkUrl = linkUrl;
		}
	}
	
	/**
	 * JsongetHotSearch fills only videoname, videoCount and order; videoimgurl, videoid and
	 * videourl keep null and 0 after parsing.
	 */
	public static class HotSearch {
		public String videoname;
		public int videoCount;
		public String videoimgurl;
		public int videoid;
		public String videourl;
		public int order;
		public int getVideoid() {
			return videoid;
		}
		public void setVideoid(int videoid) {
			this.videoid = videoid;
		}
		public String getVideoname() {
			return videoname;
		}
		public void setVideoname(String videoname) {
			this.videoname = videoname;
		}
		public String getVideoimgurl() {
			return videoimgurl;
		}
		public void setVideoimgurl(String videoimgurl) {
			this.videoimgurl = videoimgurl;
		}
		public String getVideourl() {
			return videourl;
		}
		public void setVideourl(String videourl) {
			this.videourl = videourl;
		}
		public int getOrder() {
			return order;
		}
		public void setOrder(int order) {
			this.order = order;
		}
		public int getVideoCount() {
			return videoCount;
		}
		public void setVideoCount(int videoCount) {
			this.videoCount = videoCount;
		}
		
	}
	
	
	/**
	 * Fields are package-private, so code outside this package reads them through the getters;
	 * JsongetSearchResult fills them from keys of the same upper-case names.
	 */
	public static class SearchResult {
		String FILMNAME;
		String PLACARD1URL;
		int IMDBID;
		public String getFILMNAME() {
			return FILMNAME;
		}
		public void setFILMNAME(String fILMNAME) {
			FILMNAME = fILMNAME;
		}
		public String getPLACARD1URL() {
			return PLACARD1URL;
		}
		public void setPLACARD1URL(String pLACARD1URL) {
			PLACARD1URL = pLACARD1URL;
		}
		public int getIMDBID() {
			return IMDBID;
		}
		public void setIMDBID(int iMDBID) {
			IMDBID = iMDBID;
		}
		
		
	}
	
	/**
	 * Wrapper returned inside the list from JsongetSearchList; totalNum is copied as sent rather
	 * than computed from the size of list.
	 */
	public static class SearchList {
		int totalNum;
		public List<VideoList> list;
		public int getTotalNum() {
			return totalNum;
		}
		public void setTotalNum(int totalNum) {
			this.totalNum = totalNum;
		}
		public List<VideoList> getList() {
			return list;
		}
		public void setList(List<VideoList> list) {
			this.list = list;
		}
		
		
	}
	/**
	 * One video of a search page; fields are package-private and set by JsongetSearchList from
	 * graburl, videoID and title.
	 */
	public static class VideoList {
		String graburl;
		String title;
		int videoID;
		public int getVideoID() {
			return videoID;
		}
		public void setVideoID(int videoID) {
			this.videoID = videoID;
		}
		public String getGraburl() {
			return graburl;
		}
		public void setGraburl(String graburl) {
			this.graburl = graburl;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		
		
	}
	
	/**
	 * Entry from JsongetOtherApp; appTokenSize is kept as a String exactly as read with getString.
	 */
	public static class OtherApp {
		public String title;
		public String content;
		public String imgUrl;
		public String linkUrl;
		public String appToken;
		public String appTokenSize;
		/**
		 * imgURL1 and imgURL2 are the first two imgList elements; both stay null when imgList is
		 * empty.
		 */
		public String imgURL1;
		public String imgURL2;
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getImgUrl() {
			return imgUrl;
		}
		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
		public String getLinkUrl() {
			return linkUrl;
		}
		public void setLinkUrl(String linkUrl) {
			this.linkUrl = linkUrl;
		}
		public String getAppToken() {
			return appToken;
		}
		public void setAppToken(String appToken) {
			this.appToken = appToken;
		}
		public String getAppTokenSize() {
			return appTokenSize;
		}
		public void setAppTokenSize(String appTokenSize) {
			this.appTokenSize = appTokenSize;
		}
		public String getImgURL1() {
			return imgURL1;
		}
		public void setImgURL1(String imgURL1) {
			this.imgURL1 = imgURL1;
		}
		public String getImgURL2() {
			return imgURL2;
		}
		public void setImgURL2(String imgURL2) {
			this.imgURL2 = imgURL2;
		}
		
	}
	/**
	 * Application row filled from iconurl, appname, downloadurl and applicationid of each
	 * result.item element.
	 */
	public static class RenteniaApp {
		public String iconurl;
		public String appname;
		public String downloadurl;
		public int applicationid;
		public String getIconurl() {
			return iconurl;
		}
		public void setIconurl(String iconurl) {
			this.iconurl = iconurl;
		}
		public String getAppname() {
			return appname;
		}
		public void setAppname(String appname) {
			this.appname = appname;
		}
		public String getDownloadurl() {
			return downloadurl;
		}
		public void setDownloadurl(String downloadurl) {
			this.downloadurl = downloadurl;
		}
		public int getApplicationid() {
			return applicationid;
		}
		public void setApplicationid(int applicationid) {
			this.applicationid = applicationid;
		}
		
		
	}
	
	/**
	 * Package-private fields; when JsongetServerVersion fails before reading them, version is 0
	 * and apkurl is null, so callers cannot tell a parse failure from a sent version of 0 by this
	 * object alone.
	 */
	public static class ServerVersion {
		int version;
		String apkurl;
		public int getVersion() {
			return version;
		}
		public void setVersion(int version) {
			this.version = version;
		}
		public String getApkurl() {
			return apkurl;
		}
		public void setApkurl(String apkurl) {
			this.apkurl = apkurl;
		}
		
	}
	
	/**
	 * Shared by three parsers that fill different subsets: JsongetContentList sets the review and
	 * user fields, JsongetZanContentCount only zanCount and reviewCount, JsongetreviewCount only
	 * reviewCount.
	 */
	public static class ContentList {
		public String content;
		public int OrderNum;
		public String nickName;
		public int reviewID;
		public int zanCount;
		public int reviewCount;
		public int userID;
		public String createTime;
		public String userImgURL;
		public String getCreateTime() {
			return createTime;
		}
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public int getUserID() {
			return userID;
		}
		public void setUserID(int userID) {
			this.userID = userID;
		}
		public String getNickName() {
			return nickName;
		}
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		public String getUserImgURL() {
			return userImgURL;
		}
		public void setUserImgURL(String userImgURL) {
			this.userImgURL = userImgURL;
		}
		public int getReviewCount() {
			return reviewCount;
		}
		public void setReviewCount(int reviewCount) {
			this.reviewCount = reviewCount;
		}
		public int getZanCount() {
			return zanCount;
		}
		public void setZanCount(int zanCount) {
			this.zanCount = zanCount;
		}
		public int getReviewID() {
			return reviewID;
		}
		public void setReviewID(int reviewID) {
			this.reviewID = reviewID;
		}
		public int getOrderNum() {
			return OrderNum;
		}
		public void setOrderNum(int orderNum) {
			OrderNum = orderNum;
		}
		
		
	}
	
	/**
	 * errmsg is null when JsongetContentResult could not read result.errmsg.
	 */
	public static class ContentResult {
		public String errmsg;

		public String getErrmsg() {
			return errmsg;
		}

		public void setErrmsg(String errmsg) {
			this.errmsg = errmsg;
		}
	}
	
	/**
	 * User fields are read from result.userInfo by JsongetUser.
	 */
	public static class GetUser {
		public int userID;
		public String nickName;
		public String userImgUrl;
		public int getUserID() {
			return userID;
		}
		public void setUserID(int userID) {
			this.userID = userID;
		}
		public String getNickName() {
			return nickName;
		}
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		public String getUserImgUrl() {
			return userImgUrl;
		}
		public void setUserImgUrl(String userImgUrl) {
			this.userImgUrl = userImgUrl;
		}
		
	}
	
	/**
	 * Shared by JsongetAllActivities and JsongetUserActivities; only the latter reads canyuDate,
	 * so it is null in the former's entries.
	 */
	public static class GetActivities {
		public int activityID;
		public String activityName;
		public String imgUrl;
		public String linkUrl;
		public String createTime;
		public int objType;
		public int objID;
		public String canyuDate;
		public String startDate;
		public String endDate;
		public int getActivityID() {
			return activityID;
		}
		public void setActivityID(int activityID) {
			this.activityID = activityID;
		}
		public String getActivityName() {
			return activityName;
		}
		public void setActivityName(String activityName) {
			this.activityName = activityName;
		}
		public String getImgUrl() {
			return imgUrl;
		}
		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
		public String getLinkUrl() {
			return linkUrl;
		}
		public void setLinkUrl(String linkUrl) {
			this.linkUrl = linkUrl;
		}
		public String getCreateTime() {
			return createTime;
		}
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public int getObjType() {
			return objType;
		}
		public void setObjType(int objType) {
			this.objType = objType;
		}
		public int getObjID() {
			return objID;
		}
		public void setObjID(int objID) {
			this.objID = objID;
		}
		public String getCanyuDate() {
			return canyuDate;
		}
		public void setCanyuDate(String canyuDate) {
			this.canyuDate = canyuDate;
		}
		public String getStartDate() {
			return startDate;
		}
		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}
		public String getEndDate() {
			return endDate;
		}
		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}
	}
	/**
	 * uid stays 0 when JsongetRegisterResult cannot read result.uid.
	 */
	public static class RegisterResult {
		public int uid;

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}	
	}
	
	/**
	 * ret stays 0 when JsonModifyUser cannot read result.ret, the same value a parsed 0 would
	 * give.
	 */
	public static class ModifyUser {
		public int ret;

		public int getRet() {
			return ret;
		}

		public void setRet(int ret) {
			this.ret = ret;
		}
		
	}
	
	/**
	 * Expects result.item to be an array of objects, each with its own nested user object.
	 * zanCount and reviewCount are not read here. On the first JSONException the loop stops and
	 * earlier entries are returned: if the third item lacks user, the list holds the first two.
	 */
	public static List<ContentList> JsongetContentList(String JsonStr){
		List<ContentList> list = new ArrayList<ContentList>();
		try {
		    // getJSONObject throws JSONException when result is missing or not an object, which
		    // jumps to the catch with the list still empty.
		    JSONObject json = new JSONObject(JsonStr).getJSONObject("result");
		    JSONArray jsonArr=json.getJSONArray("item");
		    for(int i=0;i<jsonArr.length();i++){
		    	ContentList contentlist = new ContentList();
		    	// Each setter re-fetches element i; a missing or mistyped key throws before
		    	// list.add, so a half-filled entry is never appended.
		    	contentlist.setReviewID(jsonArr.getJSONObject(i).getInt("reviewID"));
		    	contentlist.setCreateTime(jsonArr.getJSONObject(i).getString("createTime"));
		    	contentlist.setContent(jsonArr.getJSONObject(i).getString("content"));
		    	// The nested user object is looked up separately for each of its three fields; a
		    	// missing user object fails on the first lookup.
		    	contentlist.setUserID(jsonArr.getJSONObject(i).getJSONObject("user").getInt("userID"));
		    	contentlist.setNickName(jsonArr.getJSONObject(i).getJSONObject("user").getString("nickName"));
		    	contentlist.setUserImgURL(jsonArr.getJSONObject(i).getJSONObject("user").getString("userImgURL"));
		    	contentlist.setOrderNum(jsonArr.getJSONObject(i).getInt("OrderNum"));
		    	list.add(contentlist);
		    }
		} catch (JSONException e) {
		  e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Reads three keys per result.item element; any element missing one of them ends the loop,
	 * keeping the entries before it.
	 */
	public static List<HotSearch> JsongetHotSearch(String JsonStr){
		List<HotSearch> list = new ArrayList<HotSearch>();
		try {
		    JSONObject json = new JSONObject(JsonStr).getJSONObject("result");
		    JSONArray jsonArr=json.getJSONArray("item");
		    for(int i=0;i<jsonArr.length();i++){
		    	HotSearch hotSearch = new HotSearch();
		    	hotSearch.setVideoname(jsonArr.getJSONObject(i).getString("videoname"));
		    	hotSearch.setVideoCount(jsonArr.getJSONObject(i).getInt("videoCount"));
		    	hotSearch.setOrder(jsonArr.getJSONObject(i).getInt("order"));
		    	list.add(hotSearch);
		    }
		} catch (JSONException e) {
		  e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Each result.item element needs the six scalar keys and an imgList array; an entry is
	 * appended only after its images are handled.
	 */
	public static List<OtherApp> JsongetOtherApp(String JsonStr){
		List<OtherApp> list = new ArrayList<OtherApp>();
		try {
		    JSONObject json = new JSONObject(JsonStr).getJSONObject("result");
		    JSONArray jsonArr=json.getJSONArray("item");
		    for(int i=0;i<jsonArr.length();i++){
		    	OtherApp otherApp = new OtherApp();
		    	otherApp.setTitle(jsonArr.getJSONObject(i).getString("title"));
		    	otherApp.setContent(jsonArr.getJSONObject(i).getString("content"));
		    	otherApp.setImgUrl(jsonArr.getJSONObject(i).getString("imgUrl"));
		    	otherApp.setLinkUrl(jsonArr.getJSONObject(i).getString("linkUrl"));
		    	otherApp.setAppToken(jsonArr.getJSONObject(i).getString("appToken"));
		    	otherApp.setAppTokenSize(jsonArr.getJSONObject(i).getString("appTokenSize"));
		    	
		    	// getJSONArray throws when imgList is absent, so an empty array is required even
		    	// for apps with no images.
		    	JSONArray json2 = jsonArr.getJSONObject(i).getJSONArray("imgList");
		    	// When imgList is non-empty it must hold at least two elements, because indexes 0
		    	// and 1 are both read; with an empty array imgURL1 and imgURL2 stay null.
		    	if(json2.length() != 0){
		    		otherApp.setImgURL1(json2.getJSONObject(0).getString("imgURL"));
			    	otherApp.setImgURL2(json2.getJSONObject(1).getString("imgURL"));
		    	}
		    	
		    	list.add(otherApp);
		    }
		} catch (JSONException e) {
		  e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Uses a different layout from the other parsers: the array lives under response.docs, not
	 * result.item, and the keys are upper-case.
	 */
	public static List<SearchResult> JsongetSearchResult(String JsonStr){
		List<SearchResult> list = new ArrayList<SearchResult>();
		try {
		    JSONObject json = new JSONObject(JsonStr).getJSONObject("response");
		    JSONArray jsonArr=json.getJSONArray("docs");
		    for(int i=0;i<jsonArr.length();i++){
		    	JSONObject jsonObj=jsonArr.getJSONObject(i);
		    	
		    	SearchResult searchResult = new SearchResult();
		    	// The JSON keys and the fields share the same upper-case names.
		    	searchResult.setFILMNAME(jsonObj.getString("FILMNAME"));
		    	searchResult.setIMDBID(jsonObj.getInt("IMDBID"));
		    	searchResult.setPLACARD1URL(jsonObj.getString("PLACARD1URL"));		    	
		    	
		    	list.add(searchResult);
		    }
		} catch (JSONException e) {
		  e.printStackTrace();
		}
		return list;
	}

	
	/**
	 * Each result.item element needs the scalar keys, a non-empty imglist array and an action
	 * object with all five counters before it is appended.
	 */
	public static List<Rank> JsongetRank(String JsonStr){
		List<Rank> list = new ArrayList<Rank>();
		try {
		    JSONObject json = new JSONObject(JsonStr).getJSONObject("result");
		    JSONArray jsonArr=json.getJSONArray("item");
		    for(int i=0;i<jsonArr.length();i++){
		    	JSONObject jsonObj=jsonArr.getJSONObject(i);
		    	// imglist is fetched before any field is set, so an element without that array
		    	// fails immediately and nothing from it is kept.
		    	JSONArray jsonArr2=jsonArr.getJSONObject(i).getJSONArray("imglist");
		    	Rank rank = new Rank();
		    	rank.setCreateTime(jsonObj.getString("createTime"));
		    	rank.setRecordid(jsonObj.getInt("recordid"));
		    	rank.setTitle(jsonObj.getString("title")); 
		    	rank.setObjectid(jsonObj.getInt("objectid")); 
		    	// Only the first image is kept; getJSONObject(0) throws on an empty imglist, which
		    	// ends parsing at this element.
		    	rank.setImgURL(jsonArr2.getJSONObject(0).getString("imgURL"));
		    	rank.setObjtype(jsonObj.getInt("objtype"));
		    	rank.setOrdernum(jsonObj.getInt("ordernum")); 
		    	rank.setRanktype(jsonObj.getInt("ranktype"));
		    	rank.setAppid(jsonObj.getInt("appid")); 
		    	rank.setSource(jsonObj.getString("source"));
		    	// The five counters come from the nested action object, looked up anew for each
		    	// one.
		    	rank.setZanCount(jsonArr.getJSONObject(i).getJSONObject("action").getInt("zanCount"));
		    	rank.setReviewCount(jsonArr.getJSONObject(i).getJSONObject("action").getInt("reviewCount"));
		    	rank.setCollectCount(jsonArr.getJSONObject(i).getJSONObject("action").getInt("collectCount"));
		    	rank.setLookCount(jsonArr.getJSONObject(i).getJSONObject("action").getInt("lookCount"));
		    	rank.setShareCount(jsonArr.getJSONObject(i).getJSONObject("action").getInt("shareCount"));
		    	list.add(rank);
		    }
		} catch (JSONException e) {
		  e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Reads result.item into video cards; the same mapping appears in JsongetClassificationDetail
	 * and, with a different root, in JsongetRelatedVideo.
	 */
	public static List<FocusPicture> JsongetFocusPicture(String JsonStr){
		List<FocusPicture> list = new ArrayList<FocusPicture>();
		try {
		    JSONObject json = new JSONObject(JsonStr).getJSONObject("result");
		    JSONArray json2 = json.getJSONArray("item");
		    for(int i=0;i<json2.length();i++){
		    	FocusPicture focusPicture = new FocusPicture();
		    	focusPicture.setVideoimgurl(json2.getJSONObject(i).getString("videoimgurl"));
		    	focusPicture.setVideoname(json2.getJSONObject(i).getString("videoname"));
		    	focusPicture.setVideourl(json2.getJSONObject(i).getString("videourl")); 
		    	focusPicture.setVideoid(json2.getJSONObject(i).getInt("videoid"));
		    	list.add(focusPicture);
		    }
		} catch (JSONException e) {
		  e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Returns a list holding at most one SearchList: either one wrapper with all videos or, after
	 * any JSONException, an empty list. Unlike most parsers here it reads totalNum and videoList
	 * from the top level, not under result.
	 */
	public static List<SearchList> JsongetSearchList(String JsonStr){
		List<SearchList> list = new ArrayList<SearchList>();
		try {
		    // the response carries a two-character prefix before the JSON body; a shorter body
		    // (a failed request gives "") is parsed as empty and fails as JSON
		    JSONObject json = new JSONObject(JsonStr.substring(Math.min(2, JsonStr.length())));
		    // totalNum is read first, so a body without it fails before any video is parsed.
		    int totalNum = json.getInt("totalNum");
		    JSONArray jsonArr = json.getJSONArray("videoList");
		    List<VideoList> list2 = new ArrayList<VideoList>();
		    for(int i=0;i<jsonArr.length();i++){
		    	JSONObject jsonObj=jsonArr.getJSONObject(i);
		    	VideoList videoList = new VideoList();
		    	videoList.setGraburl(jsonObj.getString("graburl"));
		    	videoList.setVideoID(jsonObj.getInt("videoID"));
		    	videoList.setTitle(jsonObj.getString("title"));
		    	list2.add(videoList);
		    }
		    // The wrapper is built only after every video parsed, so a failure on any video yields
		    // an empty outer list rather than a partial one.
		    SearchList searchList = new SearchList();
		    searchList.setTotalNum(totalNum);
		    searchList.setList(list2);
		    list.add(searchList);
		} catch (JSONException e) {
		  e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Maps each result.item element to a flat category row; a missing key ends the loop with the
	 * rows already added.
	 */
	public static List<ClassificationList> JsongetClassificationList(String JsonStr){
		List<ClassificationList> list = new ArrayList<ClassificationList>();
		try {
		    JSONObject json = new JSONObject(JsonStr).getJSONObject("result");
		    JSONArray json2 = json.getJSONArray("item");
		    for(int i=0;i<json2.length();i++){
		    	ClassificationList classlist = new ClassificationList();
		    	classlist.setVideoimgurl(json2.getJSONObject(i).getString("videoimgurl"));
		    	classlist.setClassname(json2.getJSONObject(i).getString("classname"));
		    	classlist.setVideourl(json2.getJSONObject(i).getString("videourl"));
		    	classlist.setClassid(json2.getJSONObject(i).getInt("classid"));		    	
		    	list.add(classlist);
		    }
		} catch (JSONException e) {
		  e.printStackTrace();
		}
		return list;
	}
	/**
	 * Expects a top-level retStr array with no result wrapper, and maps each element to a video
	 * card with the same four keys as JsongetFocusPicture.
	 */
	public static List<FocusPicture> JsongetRelatedVideo(String JsonStr){
		List<FocusPicture> list = new ArrayList<FocusPicture>();
		try {
		    JSONObject json = new JSONObject(JsonStr);
		    JSONArray jsonArray = json.getJSONArray("retStr");
		    for(int i=0;i<jsonArray.length();i++){
		    	FocusPicture focusPicture = new FocusPicture();
		    	focusPicture.setVideoimgurl(jsonArray.getJSONObject(i).getString("videoimgurl"));
		    	focusPicture.setVideoname(jsonArray.getJSONObject(i).getString("videoname"));
		    	focusPicture.setVideourl(jsonArray.getJSONObject(i).getString("videourl")); 
		    	focusPicture.setVideoid(jsonArray.getJSONObject(i).getInt("videoid"));
		    	list.add(focusPicture);
		    }
		} catch (JSONException e) {
		  e.printStackTrace();
		}
		return list;
	}
	/**
	 * Maps result.item to activities without canyuDate. It catches Exception, not only
	 * JSONException, and logs nothing, so any failure silently ends the loop with the entries
	 * already added.
	 */
	public static List<GetActivities> JsongetAllActivities(String JsonStr){
		List<GetActivities> list = new ArrayList<GetActivities>();
		try {
		    JSONObject json = new JSONObject(JsonStr).getJSONObject("result");
		    JSONArray json2 = json.getJSONArray("item");
		    for(int i=0;i<json2.length();i++){
		    	GetActivities activities = new GetActivities();
		    	activities.setActivityID(json2.getJSONObject(i).getInt("activityID"));
		    	activities.setActivityName(json2.getJSONObject(i).getString("activityName"));
		    	activities.setImgUrl(json2.getJSONObject(i).getString("imgUrl"));
		    	activities.setLinkUrl(json2.getJSONObject(i).getString("linkUrl"));
		    	activities.setCreateTime(json2.getJSONObject(i).getString("createTime"));
		    	activities.setStartDate(json2.getJSONObject(i).getString("startDate")); 
		    	activities.setEndDate(json2.getJSONObject(i).getString("endDate"));
		    	activities.setObjType(json2.getJSONObject(i).getInt("objType"));
		    	activities.setObjID(json2.getJSONObject(i).getInt("objID"));
		    	list.add(activities);
		    }
		} catch (Exception e) {
		  
		}
		// With the empty catch above, a caller cannot tell a parse failure from a short or empty
		// result.item; both give a shorter list.
		return list;
	}
	/**
	 * Same shape as JsongetAllActivities plus canyuDate, so each element must also carry that key
	 * or parsing stops there. Any exception is swallowed silently, as in JsongetAllActivities.
	 */
	public static List<GetActivities> JsongetUserActivities(String JsonStr){
		List<GetActivities> list = new ArrayList<GetActivities>();
		try {
		    JSONObject json = new JSONObject(JsonStr).getJSONObject("result");
		    JSONArray json2 = json.getJSONArray("item");
		    for(int i=0;i<json2.length();i++){
		    	GetActivities activities = new GetActivities();
		    	activities.setActivityID(json2.getJSONObject(i).getInt("activityID"));
		    	activities.setActivityName(json2.getJSONObject(i).getString("activityName"));
		    	activities.setImgUrl(json2.getJSONObject(i).getString("imgUrl"));
		    	activities.setLinkUrl(json2.getJSONObject(i).getString("linkUrl"));
		    	activities.setCreateTime(json2.getJSONObject(i).getString("createTime")); 
		    	activities.setObjType(json2.getJSONObject(i).getInt("objType"));
		    	activities.setObjID(json2.getJSONObject(i).getInt("objID"));
		    	activities.setStartDate(json2.getJSONObject(i).getString("startDate"));
		    	activities.setEndDate(json2.getJSONObject(i).getString("endDate"));
		    	activities.setCanyuDate(json2.getJSONObject(i).getString("canyuDate"));
		    	list.add(activities);
		    }
		} catch (Exception e) {
		  
		}
		return list;
	}
	/**
	 * Identical mapping to JsongetFocusPicture; only the caller's source of JsonStr differs.
	 */
	public static List<FocusPicture> JsongetClassificationDetail(String JsonStr){
		List<FocusPicture> list = new ArrayList<FocusPicture>();
		try {
		    JSONObject json = new JSONObject(JsonStr).getJSONObject("result");
		    JSONArray json2 = json.getJSONArray("item");
		    for(int i=0;i<json2.length();i++){
		    	FocusPicture focusPicture = new FocusPicture();
		    	focusPicture.setVideoimgurl(json2.getJSONObject(i).getString("videoimgurl"));
		    	focusPicture.setVideoname(json2.getJSONObject(i).getString("videoname"));
		    	focusPicture.setVideourl(json2.getJSONObject(i).getString("videourl")); 
		    	focusPicture.setVideoid(json2.getJSONObject(i).getInt("videoid"));
		    	list.add(focusPicture);
		    }
		} catch (JSONException e) {
		  e.printStackTrace();
		}
		return list;
	}
	/**
	 * Flattens every nested list under result.item into one list, dropping the grouping and the
	 * group-level fields. Example: two items whose lists hold 3 and 2 entries give 5 entries in
	 * order. Unlike JsongetRecommendContent, it also reads ObjectUrl and ActivityId.
	 */
	public static List<ListContent> JsongetRecomContent(String JsonStr){
		List<ListContent> list = new ArrayList<ListContent>();
		try {
		    JSONObject json = new JSONObject(JsonStr).getJSONObject("result");
		    JSONArray json2 = json.getJSONArray("item");
		    // Outer loop over groups; inner entries are appended straight to the shared result
		    // list, so a failure in a later group keeps every entry parsed before it.
		    for(int j=0;j<json2.length();j++){
		    	JSONArray json3 = json2.getJSONObject(j).getJSONArray("list");
		    	for(int i=0;i<json3.length();i++){
		    		ListContent listContent = new ListContent();
		        	listContent.setObjectid(json3.getJSONObject(i).getInt("objectid"));
		        	listContent.setTitle(json3.getJSONObject(i).getString("title"));
		        	listContent.setContent(json3.getJSONObject(i).getString("content"));
		        	listContent.setSubjectid(json3.getJSONObject(i).getInt("subjectid")); 
		        	listContent.setObjtype(json3.getJSONObject(i).getInt("objtype"));
		        	listContent.setShowStyles(json3.getJSONObject(i).getInt("showStyles")); 
		        	listContent.setSource(json3.getJSONObject(i).getString("source"));
		        	listContent.setZanCount(json3.getJSONObject(i).getJSONObject("action").getInt("zanCount"));
		        	listContent.setReviewCount(json3.getJSONObject(i).getJSONObject("action").getInt("reviewCount"));
		        	listContent.setCollectCount(json3.getJSONObject(i).getJSONObject("action").getInt("collectCount"));
		        	listContent.setLookCount(json3.getJSONObject(i).getJSONObject("action").getInt("lookCount"));
		        	listContent.setShareCount(json3.getJSONObject(i).getJSONObject("action").getInt("shareCount"));
		              listContent.setObjectUrl(json3.getJSONObject(i).getString("ObjectUrl"));
		        	listContent.setActivityId(json3.getJSONObject(i).getInt("ActivityId"));
		        	// imglist must hold at least one element, since index 0 is read for every
		        	// entry.
		        	JSONArray jsonArr2=json3.getJSONObject(i).getJSONArray("imglist");
		        	listContent.setImgURL(jsonArr2.getJSONObject(0).getString("imgURL")); 
		        	// showStyles is read again from the JSON rather than from listContent; when it
		        	// is 1, imglist must hold at least three elements, because indexes 1 and 2 are
		        	// read.
		        	if(json3.getJSONObject(i).getInt("showStyles")==1){
		        		listContent.setImgURL2(jsonArr2.getJSONObject(1).getString("imgURL")); 
		        		listContent.setImgURL3(jsonArr2.getJSONObject(2).getString("imgURL")); 
		        	}
		        	list.add(listContent);
		    	}
		    }
		} catch (JSONException e) {
		  e.printStackTrace();
		}
		return list;
	}
	/**
	 * Keeps the grouping: one RecommendContent per result.item element, each holding its own
	 * parsed list. A group is appended only after all of its entries parse, so a failure inside a
	 * group drops that whole group and stops further parsing.
	 */
	public static List<RecommendContent> JsongetRecommendContent(String JsonStr){
		List<RecommendContent> list = new ArrayList<RecommendContent>();
		try {
		    JSONObject json = new JSONObject(JsonStr).getJSONObject("result");
		    JSONArray jsonArr=json.getJSONArray("item");
		    for(int i=0;i<jsonArr.length();i++){
		    	// A fresh inner list for each group, so groups never share entries.
		    	List<ListContent> list2 = new ArrayList<ListContent>();
		    	JSONObject jsonObj=jsonArr.getJSONObject(i);
		    	// Group fields are read before the inner list; a group missing pushTime, subjectID
		    	// or subjectName fails before any of its entries are parsed.
		    	String pushTime = jsonObj.getString("pushTime");
		    	int subjectID = jsonObj.getInt("subjectID");
		    	String subjectName = jsonObj.getString("subjectName"); 
		    	
		    	JSONArray jsonArr2=jsonObj.getJSONArray("list");
		    	for(int j=0;j<jsonArr2.length();j++){
		    		ListContent listContent = new ListContent();
		        	listContent.setObjectid(jsonArr2.getJSONObject(j).getInt("objectid"));
		        	listContent.setTitle(jsonArr2.getJSONObject(j).getString("title"));
		        	listContent.setContent(jsonArr2.getJSONObject(j).getString("content"));
		        	listContent.setSubjectid(jsonArr2.getJSONObject(j).getInt("subjectid")); 
		        	listContent.setObjtype(jsonArr2.getJSONObject(j).getInt("objtype"));
		        	listContent.setShowStyles(jsonArr2.getJSONObject(j).getInt("showStyles")); 
		        	listContent.setSource(jsonArr2.getJSONObject(j).getString("source"));
		        	listContent.setZanCount(jsonArr2.getJSONObject(j).getJSONObject("action").getInt("zanCount"));
		        	listContent.setReviewCount(jsonArr2.getJSONObject(j).getJSONObject("action").getInt("reviewCount"));
		        	listContent.setCollectCount(jsonArr2.getJSONObject(j).getJSONObject("action").getInt("collectCount"));
		        	listContent.setLookCount(jsonArr2.getJSONObject(j).getJSONObject("action").getInt("lookCount"));
		        	listContent.setShareCount(jsonArr2.getJSONObject(j).getJSONObject("action").getInt("shareCount"));
		        	JSONArray jsonArr3=jsonArr2.getJSONObject(j).getJSONArray("imglist");
		        	listContent.setImgURL(jsonArr3.getJSONObject(0).getString("imgURL")); 
		        	// Same image rule as JsongetRecomContent: index 0 always, indexes 1 and 2 only
		        	// when showStyles is 1.
		        	if(jsonArr2.getJSONObject(j).getInt("showStyles")==1){
		        		listContent.setImgURL2(jsonArr3.getJSONObject(1).getString("imgURL")); 
		        		listContent.setImgURL3(jsonArr3.getJSONObject(2).getString("imgURL")); 
		        	}
		        	list2.add(listContent);
		    	}
		    	// The group object is created only after the inner loop finishes, which is what
		    	// keeps half-parsed groups out of the result.
		    	RecommendContent recommendContent = new RecommendContent();
		    	recommendContent.setPushTime(pushTime);
		    	recommendContent.setSubjectID(subjectID);
		    	recommendContent.setSubjectName(subjectName);
		    	recommendContent.setList(list2);
		    	
		    	list.add(recommendContent);
		    }
		} catch (JSONException e) {
		  e.printStackTrace();
		}
		return list;
	}
	/**
	 * Reads channels from result.channel, not result.item; each channel's videos come from its own
	 * item array. As in JsongetRecommendContent, a channel is appended only after all of its
	 * videos parse.
	 */
	public static List<Classification> JsongetClassification(String JsonStr){
		List<Classification> list = new ArrayList<Classification>();
		try {
		    JSONObject json = new JSONObject(JsonStr).getJSONObject("result");
		   
		    JSONArray jsonArr=json.getJSONArray("channel");
		    for(int i=0;i<jsonArr.length();i++){
		    	// New list per channel, so each Classification owns its video list.
		    	List<FocusPicture> list2 = new ArrayList<FocusPicture>();
		    	JSONObject jsonObj=jsonArr.getJSONObject(i);
		    	String classname = jsonObj.getString("classname");
		    	int classid = jsonObj.getInt("classid");
		    	JSONArray jsonArr2=jsonObj.getJSONArray("item");
		    	for(int j=0;j<jsonArr2.length();j++){
		    		FocusPicture focusPicture = new FocusPicture();
		        	focusPicture.setVideoimgurl(jsonArr2.getJSONObject(j).getString("videoimgurl"));
		        	focusPicture.setVideoname(jsonArr2.getJSONObject(j).getString("videoname"));
		        	focusPicture.setVideourl(jsonArr2.getJSONObject(j).getString("videourl")); 
		        	focusPicture.setVideoid(jsonArr2.getJSONObject(j).getInt("videoid"));
		        	list2.add(focusPicture);
		    	}
		    	Classification classification = new Classification();
		    	classification.setClassname(classname);
		    	classification.setClassid(classid);
		    	classification.setList(list2);
		    	list.add(classification);
		    }
		} catch (JSONException e) {
		  e.printStackTrace();
		}
		return list;
	}
	/**
	 * Reads result.Activity (capitalised) with capitalised keys; like JsongetAllActivities it
	 * catches every Exception silently, so failures only show up as a shorter list.
	 */
	public static List<Activities> JsongetActivities(String JsonStr){
		List<Activities> list = new ArrayList<Activities>();
		try {
		    JSONObject json = new JSONObject(JsonStr).getJSONObject("result");
		    JSONArray jsonArr=json.getJSONArray("Activity");
		    for(int i=0;i<jsonArr.length();i++){
		    	Activities activities = new Activities();
		    	activities.setImgUrl(jsonArr.getJSONObject(i).getString("ImgUrl"));
		    	activities.setName(jsonArr.getJSONObject(i).getString("Name"));
		    	activities.setObjId(jsonArr.getJSONObject(i).getInt("ObjId")); 
		    	activities.setLinkUrl(jsonArr.getJSONObject(i).getString("LinkUrl"));
		    	list.add(activities);
		    }
		} catch (Exception e) {
		  
		}
		return list;
	}
	
	/**
	 * One application row per result.item element, mapped key for key; on JSONException the rows
	 * parsed so far are returned.
	 */
	public static List<RenteniaApp> JsongetRenteniaApp(String JsonStr){
		List<RenteniaApp> list = new ArrayList<RenteniaApp>();
		try {
		    JSONObject json = new JSONObject(JsonStr).getJSONObject("result");
		    JSONArray json2 = json.getJSONArray("item");
		    for(int i=0;i<json2.length();i++){
		    	RenteniaApp rentenia = new RenteniaApp();
		    	rentenia.setIconurl(json2.getJSONObject(i).getString("iconurl"));
		    	rentenia.setAppname(json2.getJSONObject(i).getString("appname"));
		    	rentenia.setDownloadurl(json2.getJSONObject(i).getString("downloadurl")); 
		    	rentenia.setApplicationid(json2.getJSONObject(i).getInt("applicationid"));
		    	list.add(rentenia);
		    }
		} catch (JSONException e) {
		  e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Reads a single result object rather than an array. Fields are set in order, so if version
	 * parses but apkurl is missing, the returned object has the version and a null apkurl.
	 */
	public static ServerVersion JsongetServerVersion(String JsonStr){
		ServerVersion serverVersion = new ServerVersion();
		try {
		    JSONObject json = new JSONObject(JsonStr).getJSONObject("result");
		    serverVersion.setVersion(json.getInt("version"));
		    serverVersion.setApkurl(json.getString("apkurl"));
		} catch (JSONException e) {
		  e.printStackTrace();
		}
		return serverVersion;
	}
	
	/**
	 * Fills only zanCount and reviewCount of each ContentList; every other field keeps its
	 * default, so these objects cannot stand in for full reviews from JsongetContentList.
	 */
	public static List<ContentList> JsongetZanContentCount(String JsonStr) {
		List<ContentList> list = new ArrayList<ContentList>();
		try {
			JSONObject json = new JSONObject(JsonStr).getJSONObject("result");
			JSONArray arr = json.getJSONArray("item");
			for (int i = 0; i < arr.length(); i++) {
				ContentList entity = new ContentList();
				entity.setZanCount(arr.getJSONObject(i).getInt("zanCount"));
				entity.setReviewCount(arr.getJSONObject(i).getInt("reviewCount"));
				list.add(entity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Reads the single counter at result.action.reviewCount; on failure reviewCount stays 0.
	 */
	public static ContentList JsongetreviewCount(String JsonStr){
		ContentList contentList = new ContentList();
		try {
		    JSONObject json = new JSONObject(JsonStr).getJSONObject("result").getJSONObject("action");
		    contentList.setReviewCount(json.getInt("reviewCount"));
		} catch (JSONException e) {
		  e.printStackTrace();
		}
		return contentList;
	}
	
	/**
	 * Returns an object even on failure; errmsg is then null, which callers must handle as
	 * distinct from any sent message.
	 */
	public static ContentResult JsongetContentResult(String JsonStr){
		ContentResult contentResult = new ContentResult();
		try {
		    JSONObject json = new JSONObject(JsonStr).getJSONObject("result");
		    contentResult.setErrmsg(json.getString("errmsg"));
		} catch (JSONException e) {
		  e.printStackTrace();
		}
		return contentResult;
	}
	
	/**
	 * Reads result.uid into a new RegisterResult; a missing or non-integer uid leaves 0.
	 */
	public static RegisterResult JsongetRegisterResult(String JsonStr){
		RegisterResult register = new RegisterResult();
		try {
		    JSONObject json = new JSONObject(JsonStr).getJSONObject("result");
		    register.setUid(json.getInt("uid"));
		} catch (JSONException e) {
		  e.printStackTrace();
		}
		return register;
	}
	/**
	 * userInfo is looked up separately for each field; the fields are set in order, so one missing
	 * later key leaves the earlier ones filled and the rest at 0 or null.
	 */
	public static GetUser JsongetUser(String JsonStr){
		GetUser getUser = new GetUser();
		try {
		    JSONObject json = new JSONObject(JsonStr).getJSONObject("result");
		    getUser.setUserID(json.getJSONObject("userInfo").getInt("userID"));
		    getUser.setNickName(json.getJSONObject("userInfo").getString("nickName"));
		    getUser.setUserImgUrl(json.getJSONObject("userInfo").getString("userImgUrl"));
		} catch (JSONException e) {
		  e.printStackTrace();
		}
		return getUser;
	}
	/**
	 * Reads result.ret; a missing or non-integer ret leaves 0.
	 */
	public static ModifyUser JsonModifyUser(String JsonStr){
		ModifyUser modifyUser = new ModifyUser();
		try {
		    JSONObject json = new JSONObject(JsonStr).getJSONObject("result");
		    modifyUser.setRet(json.getInt("ret"));
		} catch (JSONException e) {
		  e.printStackTrace();
		}
		return modifyUser;
	}
}
