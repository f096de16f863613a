/*
 * Runs one feed check per start request on IntentService's worker thread. It makes a conditional
 * HTTP GET of the RSS feed and parses a 200 response. When the parsed list has items, it stores
 * the list and posts a notification with the first title. The last Last-Modified value is kept in
 * the "isModifed" preferences and sent back as If-Modified-Since, so when the server reports the
 * feed unchanged nothing is saved or shown. Parse and I/O errors end the run with a log entry
 * only.
 */
package it.ixdevex.padiglioneitalia;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import it.ixdevex.padiglioneitalia.activity.SplashActivity;
import it.ixdevex.padiglioneitalia.utils.NewsXmlParser;
import it.ixdevex.padiglioneitalia.utils.PILog;
import it.ixdevex.padiglioneitalia.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class FeedService extends IntentService {

	private static final String TAG = FeedService.class.getSimpleName();
	
	public FeedService() {
		super("Feed Service");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		PILog.d(TAG, "FeedService invoke");
		
		try {
			isFeedUpdate();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			PILog.d(TAG, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();				
			PILog.d(TAG, e.getMessage());
		}	
	}
	
	/**
	 * Returns true only when a 200 response parses into a non-empty list; any other status, or a
	 * null or empty list, gives false, and connect or parse exceptions reach the caller after the
	 * stream is closed.
	 */
	private boolean isFeedUpdate() throws XmlPullParserException, IOException {
		
		NewsXmlParser parser = new NewsXmlParser();
		InputStream stream = null;
		
		SharedPreferences preference = getSharedPreferences("isModifed", MODE_PRIVATE);
		
		// Empty on the first run, before any Last-Modified value has been stored.
		String date = preference.getString("date", "");
		
		PILog.d(TAG, "last modified sendere " + date);

		try {
			URL url = new java.net.URL("http://www.newsfeed.example/rss.php");
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.addRequestProperty("If-Modified-Since", date);
			conn.connect();
			
			PILog.d(TAG, "connection status " + conn.getResponseCode() + conn.getResponseMessage());
			
			Map<String, List<String>> map = conn.getHeaderFields();
			
			for (Map.Entry<String, List<String>> entry : map.entrySet()) {
				
				PILog.d(TAG, "Key : " + entry.getKey() 
								   + " ,Value : " + String.valueOf(entry.getValue()));
			}
			
			// A 304 Not Modified, or any other status, goes straight to the finally block and
			// returns false.
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{			
					
				stream = conn.getInputStream();
				String lastModified = conn.getHeaderField("Last-Modified");
				
				// The date is stored only after the feed parsed, so a failed download is fetched
				// again next time.
				List<NewsXmlParser.News> list = parser.parse(stream);
				
				// A response without a Last-Modified header leaves the previously stored date in
				// place.
				if (lastModified != null)
				{
					SharedPreferences.Editor editor = preference.edit();
    				
    				PILog.d(TAG, "last modified setter " + lastModified);
    				
    	            editor.putString("date", lastModified);
    	            
    	            editor.commit();
				}
				
		        // Only a parsed list with items leads to saving and a notification.
		        if(list != null && !list.isEmpty())
		        {		        	
		        	saveNews(list);
		        	
		        	return true;
		        }
			}
		} finally {
			
			if (stream != null) {
				stream.close();
			}
		}
		
		return false;
	}
	
	/**
	 * Called only with a non-empty list, so list.get(0) exists; the data goes under "list_news",
	 * the same key DownloadFeedNews writes.
	 */
	private void saveNews(List<NewsXmlParser.News> list)
	{
		//Save news to list
		Utils.saveData(this, list, "list_news");
		
		//Show notification
		sendNotification(list.get(0).title);
	}
	
	
	private void sendNotification(String message)
	{
		Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.putExtra("isNotification", true);
        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK makes a
        // tap open SplashActivity in a fresh task.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);   
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
            .setContentTitle(getResources().getString(R.string.app_name))
            .setContentText(message)
            .setSmallIcon(R.drawable.icon)
            .setContentIntent(pIntent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification noti = notificationBuilder.build();
        
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        
        // The fixed id 0 makes each new notification replace the previous one, and
        // FLAG_AUTO_CANCEL removes it when tapped.
        mNotificationManager.notify(0, noti);
	}
}
