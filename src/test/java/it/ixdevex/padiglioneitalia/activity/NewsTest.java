/*
 * Robolectric tests of the homepage news ticker and the news reader, all built on the news that
 * homeWithDownload gets stored. homeWithDownload builds a homepage with nothing stored, checks
 * that it shows only a spinner, runs launch(new Intent()) from AppTest and waits until the pager
 * has an adapter. Every test calls it first, because NewsActivity and the later homepages read the
 * news it leaves under "list_news" through Utils. The tests advance the paused main looper's clock
 * themselves to drive the ticker, the pane slide and the image loads.
 */
package it.ixdevex.padiglioneitalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import it.ixdevex.padiglioneitalia.AppTest;
import it.ixdevex.padiglioneitalia.R;
import it.ixdevex.padiglioneitalia.utils.Utils;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NewsTest extends AppTest {

	/**
	 * A homepage with nothing stored, and the splash's download that fills it.
	 */
	private HomepageActivity homeWithDownload() throws Exception {
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
		// These checks come before launch, so a visible spinner and a null adapter show that the
		// first homepage starts empty and that only the download gives it pages.
		assertEquals(View.VISIBLE, home.findViewById(R.id.progressBarNews).getVisibility());
		assertNull(pager.getAdapter());
		launch(new Intent());
		idleUntil(() -> pager.getAdapter() != null);
		return home;
	}

	@Test
	public void homepageShowsDownloadedNewsAndPages() throws Exception {
		HomepageActivity home = homeWithDownload();
		ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
		assertEquals(View.GONE, home.findViewById(R.id.progressBarNews).getVisibility());
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		// idleFor moves the main looper's clock 3000 ms and runs what falls due, which should
		// advance the ticker one page, from 0 to 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(1, pager.getCurrentItem());
		NetworkImageView image = (NetworkImageView) pager.findViewById(R.id.imageViewNews);
		// Waits for the network image of the current page to get a drawable, so the image request
		// has finished before pages are clicked.
		idleUntil(() -> image.getDrawable() != null);

		// Only the pages the ViewPager has created are its children, so the loop finds "Second"
		// among those and clicks it.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (((TextView) page.findViewById(R.id.textViewTitle)).getText().equals("Second"))
				page.performClick();
		}
		// "Second" is the item at adapter position 1, so the reader must receive index 1; the
		// default -1 makes a missing extra fail.
		assertEquals(1, next(home, NewsActivity.class).getIntent().getIntExtra("index", -1));

		// With 3 stored news the ticker wraps at the third page: 1, 2, 0.
		ArrayList<?> stored = (ArrayList<?>) Utils.loadObjectData(home, "list_news");
		// Keeps the first three stored news and saves them back, so the next homepage builds its
		// pager from storage without any download.
		Utils.saveData(home, new ArrayList<Object>(stored.subList(0, 3)), "list_news");
		HomepageActivity three = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		pager = (ViewPager) three.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// 9000 ms is three ticks of 3000 ms, which brings three pages back to item 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
		assertEquals(0, pager.getCurrentItem());
	}

	/**
	 * Moves the pane on, as drawing it does, and tells whether it is open.
	 */
	private static boolean slid(SlidingPaneLayout pane) {
		pane.computeScroll();
		return pane.isOpen();
	}

	@Test
	public void newsReaderShowsSwitchesAndCloses() throws Exception {
		homeWithDownload();
		// Index 2 opens the third stored news, whose title the page's HTML must carry as an h2.
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("index", 2)).setup().get();
		ListView list = (ListView) news.findViewById(R.id.left_pane);
		WebView web = (WebView) news.findViewById(R.id.webViewNews);
		SlidingPaneLayout pane = (SlidingPaneLayout) news.findViewById(R.id.sp);
		// The reader's list holds 7 entries, while the homepage pager held 5.
		assertEquals(7, list.getAdapter().getCount());
		// getLastLoadDataWithBaseURL returns the HTML last passed to loadDataWithBaseURL, so the
		// page is checked without rendering.
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<h2>Third</h2>") && html.contains("style_news.css"));

		// Position 4 is the fifth entry; choosing it must show that news and leave the pane
		// closed.
		list.performItemClick(list.getChildAt(4), 4, 4);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h2>Fifth</h2>"));
		assertFalse(pane.isOpen());

		// Calls the WebViewClient as a tapped link would; a web link must start an ACTION_VIEW
		// activity.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.newsfeed.example/more.html");
		assertEquals(Intent.ACTION_VIEW, shadowOf(news).getNextStartedActivity().getAction());
		// A link that no app opens leaves the news on screen.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:info@newsfeed.example");
		assertFalse(news.isFinishing());

		// The first Back opens the pane, and the test runs its slide to the end; only the second
		// Back finishes, and it starts nothing.
		news.onBackPressed();
		idleUntil(() -> slid(pane));
		news.onBackPressed();
		assertTrue(news.isFinishing());
		assertNull(shadowOf(news).getNextStartedActivity());
	}

	@Test
	public void upFromNotificationNewsOpensHomepage() throws Exception {
		homeWithDownload();
		// Opened with isNotification, the first Up opens the pane like Back does, and the second
		// Up must start HomepageActivity instead of only finishing.
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("isNotification", true)).setup().get();
		shadowOf(news).clickMenuItem(android.R.id.home);
		idleUntil(() -> slid((SlidingPaneLayout) news.findViewById(R.id.sp)));
		shadowOf(news).clickMenuItem(android.R.id.home);
		next(news, HomepageActivity.class);
	}
}
