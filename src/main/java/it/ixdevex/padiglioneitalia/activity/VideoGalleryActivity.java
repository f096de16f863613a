/*
 * Plays videos listed in a bundled JSON asset. readJson fills videos, setVideo loads the entry at
 * index into the VideoView along with its title and description, and the list lets the user pick
 * another entry. Playback starts in onPrepared, which also writes the length as mm:ss. A tap on
 * fullscreen hides the action bar, list and description and stretches the video; Back leaves
 * fullscreen first and closes the screen only after that.
 */
package it.ixdevex.padiglioneitalia.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import it.ixdevex.padiglioneitalia.R;
import it.ixdevex.padiglioneitalia.adapter.VideoGalleryAdapter;
import it.ixdevex.padiglioneitalia.bean.Video;
import it.ixdevex.padiglioneitalia.bean.Videogallery;
import it.ixdevex.padiglioneitalia.utils.JSONParser;
import it.ixdevex.padiglioneitalia.utils.PILog;
import it.ixdevex.padiglioneitalia.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoGalleryActivity extends ActionBarActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, AdapterView.OnItemClickListener {
	
	private static final String TAG = VideoGalleryActivity.class.getSimpleName();
	
	private ActionBar actionBar;
	private TextView title, description, length, fullscreen;
	private VideoView videoView;
	private MediaController controller;
	
	private ArrayList<Video> videos;
	private ListView list;
	
	/**
	 * Position in videos of the video shown. It is read from the "index" extra (default 0) and
	 * kept equal to the list position by onItemClick.
	 */
	private int index;
	
	/**
	 * Read by layout to choose the arrangement and by onBackPressed to decide between leaving
	 * fullscreen and closing.
	 */
	private boolean isFullscreen;
	
	private ScrollView scroll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videogallery_page);
		
		scroll = (ScrollView) findViewById(R.id.scrollViewDescription);
		
		title = (TextView) findViewById(R.id.textTitle);
		description = (TextView) findViewById(R.id.textDescription);
		length = (TextView) findViewById(R.id.textLength);
		fullscreen = (TextView) findViewById(R.id.textFullscreen);
		
		Utils.addFont(this, title, "MuseoSans_500.otf");
		Utils.addFont(this, description, "MuseoSans-300.otf");
		Utils.addFont(this, length, "MuseoSans-300.otf");
		Utils.addFont(this, fullscreen, "MuseoSans_500.otf");
		
    	actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);    
    	// LG devices get a plain title; other devices get the title coloured through an HTML font
    	// tag.
    	if(Utils.isLGDevice()) actionBar.setTitle(getResources().getString(R.string.text_videogallery));
        else actionBar.setTitle(Html.fromHtml("<font color='#00934A'>" + getResources().getString(R.string.text_videogallery) + "</font>"));
    	
        // Without extras index keeps its field default of 0, so the first video is shown.
        if(getIntent() != null && getIntent().getExtras() != null) {
        	index = getIntent().getExtras().getInt("index", 0);
        }
        
    	list = (ListView) findViewById(R.id.listVideo);

		// Must run before setVideo and the adapter, because both read videos.
		readJson();
		
		videoView = (VideoView) findViewById(R.id.videoView);
		controller = new MediaController(VideoGalleryActivity.this);
		controller.setAnchorView(videoView);
		
		videoView.setMediaController(controller);
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		
		setVideo(index);
		
		VideoGalleryAdapter adapter = new VideoGalleryAdapter(VideoGalleryActivity.this, R.layout.videogallery_item, R.id.textViewTitle, videos);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		
		fullscreen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setFullscreen(true);
			}
		});
	}

	/**
	 * Method that show selected video
	 * @param index
	 */
	private void setVideo(int index) {
		// index must be a valid position in videos.
		Video video = videos.get(index);
		
		title.setText(video.getTitle());
		description.setText(video.getDescription());
		
		String url = video.getSource();
		
		Uri uri = Uri.parse(url);
		// Loading is asynchronous: playback and the length text wait for onPrepared.
		videoView.setVideoURI(uri);
		videoView.requestFocus();
	}
	
	/**
	 * Method that read json file
	 */
	private void readJson() {
    	JSONParser json = new JSONParser(this);
    	
    	JSONObject jObj = json.loadJSONFromAssets("json/padiglione_italia.json");
    	
    	Videogallery video = new Videogallery();
    	try {
			video.parseJSON(jObj);
			videos = video.getVideo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	        break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		/** Gets the duration of the media */
		try {
			// Example: 125000 ms gives nSec 125, nMin 2 and nSeconds 5, which prints "02:05";
			// anything under a second prints "00:00".
			int temp = videoView.getDuration();
			
			int nSec = temp/1000;
			int nMin = nSec/60;
			int nSeconds = nSec%60;
			
			String s = "";
			
			if(nMin < 10) s += "0" + nMin;
			else s += nMin;
			s += ":";
			
			if(nSeconds < 10) s += "0" + nSeconds;
			else s += nSeconds;
			
			length.setText(getResources().getString(R.string.video_length) + s);
			
		} catch(Exception e) {
			PILog.d(TAG, "error getDuration");
		}	
		// Starts playback even if building the length text threw.
		videoView.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the video already shown does nothing; otherwise the new video is loaded and the
		// description scrolls back to the top.
		if(index == position) return;
		index = position;
		setVideo(index);
		scroll.scrollTo(0, 0);
	}
	
	public void setFullscreen(boolean fullscreen) {
		isFullscreen = fullscreen;
		layout();
	}
	
	private void layout() {
		// Fullscreen sets weightSum to 2 and makes the video container fill the parent; the normal
		// mode sets weightSum to 3 and restores the height from video_windows_height.
		if(isFullscreen) {
			actionBar.hide();
			list.setVisibility(View.GONE);
			
			findViewById(R.id.layoutScrollView).setVisibility(View.GONE);
			
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layoutMain);
			linearLayout.setWeightSum(2);
			setLayoutSize(findViewById(R.id.layoutVideoView), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			actionBar.show();
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layoutMain);
			linearLayout.setWeightSum(3);
			
			list.setVisibility(View.VISIBLE);
			setLayoutSize(findViewById(R.id.layoutVideoView), ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.video_windows_height));
			
			findViewById(R.id.layoutScrollView).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sizes the video container, then gives videoView RelativeLayout parameters aligned to all
	 * four parent edges so the video fills the container at either size.
	 */
	private void setLayoutSize(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
        
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		videoView.setLayoutParams(p);
	}
	
	@Override
	public void onBackPressed() {
		// In fullscreen, Back restores the normal layout instead of closing the activity.
		if(isFullscreen) setFullscreen(false);
		else finish();
	}
	
	class MyMediaController extends MediaController {

	    public MyMediaController(Context context, View anchor) {
	        super(context);

	        super.setAnchorView(anchor);
	    }

	    @Override
	    public void setAnchorView(View view) {
	        super.setAnchorView(view);
	    }
	}
}
