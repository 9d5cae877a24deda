package com.rentenia.baomihuawang.utils;

/**
 * 轮换广告的一张图片
 */
public class AdvInfo {
	private String imagesrc;

	public String getImagesrc() {
		return imagesrc;
	}

	public void setImagesrc(String imagesrc) {
		this.imagesrc = imagesrc;
	}
}
