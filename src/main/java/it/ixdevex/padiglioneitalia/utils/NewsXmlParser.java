/*
 * Turns an RSS feed stream into News records with a pull parser. Each item start tag opens a new
 * record, and the title, pubDate, description and enclosure tags that follow fill it until the
 * next item begins. News is Serializable, so the returned ArrayList can be written with Java
 * serialization.
 */
package it.ixdevex.padiglioneitalia.utils;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the items of an RSS 2.0 feed.
 */
public class NewsXmlParser {

	public static class News implements Serializable {

		private static final long serialVersionUID = 1L;

		public String title;
		public String date;
		public String content;
		/**
		 * The item's enclosure url, null when the item has no image.
		 */
		public String link_image;
	}

	/**
	 * @return one News for each item, in feed order
	 */
	public List<News> parse(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		// With a null encoding the pull parser works out the encoding from the stream itself.
		parser.setInput(in, null);
		ArrayList<News> list = new ArrayList<News>();
		News news = null;
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG)
				continue;
			String name = parser.getName();
			if (name.equals("item")) {
				news = new News();
				list.add(news);
			} else if (news == null) {
				continue;
			} else if (name.equals("title")) {
				// nextText returns the element's whole text, so a description's CDATA HTML comes
				// back as one string.
				news.title = parser.nextText();
			} else if (name.equals("pubDate")) {
				news.date = parser.nextText();
			} else if (name.equals("description")) {
				news.content = parser.nextText();
			} else if (name.equals("enclosure")) {
				// Only the url attribute is kept; an item with no enclosure leaves link_image
				// null.
				news.link_image = parser.getAttributeValue(null, "url");
			}
		}
		return list;
	}
}
