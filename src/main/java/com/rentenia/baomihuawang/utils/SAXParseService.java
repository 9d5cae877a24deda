package com.rentenia.baomihuawang.utils;

import com.rentenia.entity.Advert;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * SAX解析广告配置XML
 */
public class SAXParseService {

	public List<Advert> getAdvertsByParseXml(InputStream is) throws Exception {
		AdvertHandler handler = new AdvertHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(is, handler);
		if (handler.adverts.isEmpty()) {
			handler.adverts.add(handler.advert);
		}
		return handler.adverts;
	}

	private static class AdvertHandler extends DefaultHandler {
		List<Advert> adverts = new ArrayList<Advert>();
		Advert advert = new Advert();
		StringBuilder text = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) {
			text.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			String name = localName == null || localName.length() == 0 ? qName : localName;
			String value = text.toString().trim();
			if ("status".equals(name)) {
				advert.setStatus(toInt(value));
			} else if ("w".equals(name)) {
				advert.setW(toInt(value));
			} else if ("h".equals(name)) {
				advert.setH(toInt(value));
			} else if ("m_url".equals(name)) {
				advert.setM_url(value);
			} else if ("c_url".equals(name)) {
				advert.setC_url(value);
			} else if ("cbExt0".equals(name)) {
				advert.setCbExt0(value);
			} else if ("ad".equals(name)) {
				adverts.add(advert);
				advert = new Advert();
			}
			text.setLength(0);
		}

		private static int toInt(String value) {
			try {
				return Integer.parseInt(value);
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}
}
