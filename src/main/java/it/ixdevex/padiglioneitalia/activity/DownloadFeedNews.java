/*
 * Downloads the news feed on request through one shared instance. init starts an AsyncTask that
 * fetches and parses the feed off the main thread. onPostExecute saves a non-empty list and posts
 * a message to the handler, which calls setChanged and then notifyObservers. It shares the
 * "isModifed" date and the "list_news" key with FeedService, so a date stored by either makes the
 * other's next request conditional.
 */
package it.ixdevex.padiglioneitalia.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import it.ixdevex.padiglioneitalia.utils.NewsXmlParser;
import it.ixdevex.padiglioneitalia.utils.PILog;
import it.ixdevex.padiglioneitalia.utils.Utils;
import it.ixdevex.padiglioneitalia.utils.WeakObservable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class DownloadFeedNews extends WeakObservable
{
	private static final String TAG = DownloadFeedNews.class.getSimpleName();
	
	private static DownloadFeedNews instance;
	private Context context;
	
	/**
	 * Built with the no-argument constructor, so messages are handled on the looper of the thread
	 * that creates the instance.
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			PILog.d(TAG, "Finish dowload feed handleMessage");
			setChanged();
			notifyObservers();
		}
	};
	
	private DownloadFeedNews(Context context)
	{
		this.context = context;
	}

	/**
	 * Only the first call's context is kept; later arguments are ignored.
	 */
	public static synchronized DownloadFeedNews getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new DownloadFeedNews(context);
		}

		return instance;
	}

	public void init()
	{
			// Every call starts a new task, so overlapping calls can download and save twice.
			new DownloadXmlTask().execute("http://www.newsfeed.example/rss.php");
	}
	
	private void saveNews(List<NewsXmlParser.News> list)
	{
		//Save news to list
		Utils.saveData(this.context, list, "list_news");
		
		handler.sendEmptyMessage(0);
	}

	/**
	 * Returns null for any status other than 200, such as 304 when the feed is unchanged, and
	 * otherwise returns the parsed list.
	 */
	private List<NewsXmlParser.News> loadXmlFromNetwork(String urlString) throws XmlPullParserException, IOException {

		NewsXmlParser parser = new NewsXmlParser();
		InputStream stream = null;

		SharedPreferences preference = context.getSharedPreferences("isModifed", context.MODE_PRIVATE);

		String date = preference.getString("date", "");

		PILog.d(TAG, "last modified sender " + date);

		try
		{
			URL url = new java.net.URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.addRequestProperty("If-Modified-Since", date);
			conn.connect();

			PILog.d(TAG, "connection status " + conn.getResponseCode() + conn.getResponseMessage());

			Map<String, List<String>> map = conn.getHeaderFields();

			for(Map.Entry<String, List<String>> entry : map.entrySet()) {
				PILog.d(TAG, "Key : " + entry.getKey() + " ,Value : " + String.valueOf(entry.getValue()));
			}

			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{			
				stream = conn.getInputStream();
				String lastModified = conn.getHeaderField("Last-Modified");
				// The date is stored only after the feed parsed, so a failed download is fetched
				// again next time.
				List<NewsXmlParser.News> list = parser.parse(stream);

				if(lastModified != null)
				{
					SharedPreferences.Editor editor = preference.edit();
					PILog.d(TAG, "last modified setter " + lastModified);
					editor.putString("date", lastModified);
					editor.commit();
				}

				return list;
			}
			else
			{
				return null;
			}
		} 
		finally 
		{
			if(stream != null) {
				stream.close();
			}
		}
	}

	private class DownloadXmlTask extends AsyncTask<String, Void, List<NewsXmlParser.News>>
	{
		@Override
		protected List<NewsXmlParser.News> doInBackground(String... urls)
		{
			try
			{
				return loadXmlFromNetwork(urls[0]);
			}
			catch(IOException e)
			{
				PILog.d(TAG, e.toString());
			}
			catch (XmlPullParserException e)
			{
				PILog.d(TAG, e.toString());
			}
			
			// Reached after a logged I/O or parse error, so onPostExecute treats a failure the
			// same as an unchanged feed.
			return null;
		}

		@Override
		protected void onPostExecute(List<NewsXmlParser.News> result)
		{
			// A feed with no items is not saved either, as the screens show at least one news.
			if(result != null && !result.isEmpty())
			{
				saveNews(result);
			}
		}
	}

}
