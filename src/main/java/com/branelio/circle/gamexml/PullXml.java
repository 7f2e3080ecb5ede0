/*
 * Turns an XML string into a list of welcome entries using the XmlPull parser. The root adfiles
 * element's first two attributes are stored in the static fields ver and enable. Each adfile
 * element becomes one welcome object, built from its first six attributes and added to the list
 * when its end tag is reached.
 */
package com.branelio.circle.gamexml;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PullXml {
    public static String  ver,enable;
	/**
	 * Returns null if parsing fails before START_DOCUMENT is processed; otherwise it returns the
	 * entries collected up to the end or up to the exception.
	 */
	public static List<welcome> pullParseXml(String data) {

		List<welcome> lists = null;
        welcome wel=null;

		try {
			// 获得pull解析工厂实例
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// 获取xmlpull解析器
			XmlPullParser pullParser = factory.newPullParser();
			// 获得xml文件流
			ByteArrayInputStream in = new ByteArrayInputStream(data.getBytes());
			// 设置xmlpull解析器的输入，并自动解析
			pullParser.setInput(in, "UTF-8");
			// 获取事件类型
			int eventType = pullParser.getEventType();
			// 根据事件类型，处理相应事件
			while (eventType != XmlPullParser.END_DOCUMENT) {

				String nodeName = pullParser.getName();
				switch (eventType) {
				// 文档开始事件,可以初始化数据
				case XmlPullParser.START_DOCUMENT:
					lists = new ArrayList<welcome>();
					break;
				// 标签开始事件
				case XmlPullParser.START_TAG:
					// 获取数据
					if ("adfiles".equals(nodeName)) {
                        // Attributes are read by position, not by name, so their order in the XML
                        // decides which value lands in each field.
                        ver= pullParser.getAttributeValue(0);
						enable=  pullParser.getAttributeValue(1);
					} else if ("adfile".equals(nodeName)) {
						String wid = pullParser.getAttributeValue(0);
						String worder = pullParser.getAttributeValue(1);
						String wver = pullParser.getAttributeValue(2);
						String wdelay = pullParser.getAttributeValue(3);
                        String wurl= pullParser.getAttributeValue(4);
                        String wfile= pullParser.getAttributeValue(5);
                        wel = new welcome(wid, worder, wver, wdelay,wurl,wfile);
					}
					break;
				// 标签结束事件
				case XmlPullParser.END_TAG:
					if ("adfile".equals(nodeName)) {
                        // The entry is added at the closing tag and then cleared, so each
                        // start/end pair of adfile tags adds exactly one entry.
                        lists.add(wel);
						wel=null;
					}
					break;
				default:
					break;
				}

				// 取下一个数据
				eventType = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}

}
