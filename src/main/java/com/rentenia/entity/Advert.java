package com.rentenia.entity;

/**
 * 广告位配置
 */
public class Advert {
	private int status;
	private int w;
	private int h;
	private String m_url;
	private String c_url;
	private String cbExt0;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public String getM_url() {
		return m_url;
	}

	public void setM_url(String m_url) {
		this.m_url = m_url;
	}

	public String getC_url() {
		return c_url;
	}

	public void setC_url(String c_url) {
		this.c_url = c_url;
	}

	public String getCbExt0() {
		return cbExt0;
	}

	public void setCbExt0(String cbExt0) {
		this.cbExt0 = cbExt0;
	}
}
