package com.rentenia.entity;

/**
 * 下载列表、点赞记录的一行
 */
public class download {
	private String videourl;
	private String videoname;
	private String videoimgurl;
	private String updatetime;

	public void setVideourl(String videourl) {
		this.videourl = videourl;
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

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
