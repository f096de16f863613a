/*
 * Unit tests of NewsXmlParser on an inline RSS string and of WeakObservable's rules for notifying
 * and for holding observers. The parser test checks item order, fields and a missing enclosure.
 * The observable test checks that notifying depends on setChanged, that a duplicate observer is
 * called once, and that observers are held weakly.
 */
package it.ixdevex.padiglioneitalia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import it.ixdevex.padiglioneitalia.utils.NewsXmlParser.News;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void parserReadsItemsInOrderWithImageLinkOrNull() throws Exception {
		// The channel's own title is not an item, so only 2 news come back; CDATA markup stays as
		// text, and the item without an enclosure gets a null link_image.
		String rss = "<rss version=\"2.0\"><channel><title>Feed</title>"
				+ "<item><title>A</title><pubDate>Mon, 01 Jun 2015</pubDate><description><![CDATA[<p>a</p>]]></description>"
				+ "<enclosure url=\"http://www.newsfeed.example/a.png\" type=\"image/png\"/></item>"
				+ "<item><title>B</title><description>b</description></item></channel></rss>";
		List<News> news = new NewsXmlParser().parse(new ByteArrayInputStream(rss.getBytes(StandardCharsets.UTF_8)));
		assertEquals(2, news.size());
		assertEquals("Mon, 01 Jun 2015", news.get(0).date);
		assertEquals("<p>a</p>", news.get(0).content);
		assertEquals("http://www.newsfeed.example/a.png", news.get(0).link_image);
		assertEquals("B", news.get(1).title);
		assertNull(news.get(1).link_image);
	}

	@Test
	public void weakObservableNotifiesAfterSetChangedAndHoldsObserversWeakly() throws Exception {
		// The no-argument notifyObservers is overridden to call setChanged first, while
		// notifyObservers(null) is left without it, so the two calls differ only in that flag.
		WeakObservable observable = new WeakObservable() {
			@Override
			public void notifyObservers() {
				setChanged();
				super.notifyObservers();
			}
		};
		AtomicInteger calls = new AtomicInteger();
		Observer observer = (o, data) -> calls.incrementAndGet();
		observable.addObserver(observer);
		// The same observer is added twice, yet one notify gives one call.
		observable.addObserver(observer);
		observable.notifyObservers(null);
		// Without setChanged, nothing is notified, as with java.util.Observable.
		assertEquals(0, calls.get());
		observable.notifyObservers();
		assertEquals(1, calls.get());

		WeakReference<Observer> reference = new WeakReference<Observer>(observer);
		// Dropping the only strong reference lets the observer be collected; up to 50 rounds of gc
		// and 10 ms sleeps give it time, and null proves the observable held it only weakly.
		observer = null;
		for (int i = 0; i < 50 && reference.get() != null; i++) {
			System.gc();
			Thread.sleep(10);
		}
		assertNull(reference.get());
	}
}
