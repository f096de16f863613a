/*
 * Shows a list of videos read from a bundled JSON asset, with one embedded YouTube player and a
 * title, description and length label for the selected video. onCreate reads the starting index
 * from the intent extras, parses the list with readJson and then calls setVideo, which fills the
 * text views and passes the video id to the nested VideoFragment. The fragment loads that id once
 * its player has initialized and writes the duration back into the activity's length view. It also
 * forwards fullscreen changes to onFullscreen, which rebuilds the layout through layout().
 */
package it.ixdevex.padiglioneitalia.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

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

public class VideoGalleryYoutubeActivity extends ActionBarActivity implements
		AdapterView.OnItemClickListener, YouTubePlayer.OnFullscreenListener {

	/**
	 * Scrolled back to the top whenever a different video is picked, so each new description is
	 * read from its start.
	 */
	private ScrollView scroll;
	private TextView title;
	private TextView description;
	/**
	 * The nested static VideoFragment writes the duration here in onLoaded, through its host
	 * activity.
	 */
	private TextView length;
	private TextView fullscreen;

	private VideoFragment videoFragment;
	private ListView list;

	/**
	 * indica se e' settato il fullscreen
	 */
	private boolean isFullscreen;

	/**
	 * elenco video
	 */
	private ArrayList<Video> videos;
	
	private static final String TAG = VideoGalleryYoutubeActivity.class.getSimpleName();

	
	/**
	 * Kept so layout() can hide it in fullscreen and show it again afterwards.
	 */
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videogallery_page_youtube);

		// setting view
		scroll = (ScrollView) findViewById(R.id.scrollViewDescription);
		title = (TextView) findViewById(R.id.textTitle);
		description = (TextView) findViewById(R.id.textDescription);
		length = (TextView) findViewById(R.id.textLength);
		fullscreen = (TextView) findViewById(R.id.textFullscreen);
		// Tapping the label only asks the player for fullscreen; the player's callback to
		// onFullscreen then updates isFullscreen and the layout.
		fullscreen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// attiva manualmente il fullscreen
				if(videoFragment!=null){
					videoFragment.fullScren(true);
				}
			}
		});
		

		// set fonts
		Utils.addFont(this, title, "MuseoSans_500.otf");
		Utils.addFont(this, fullscreen, "MuseoSans_500.otf");
		Utils.addFont(this, description, "MuseoSans-300.otf");
		Utils.addFont(this, length, "MuseoSans-300.otf");

		// recupero l'action bar
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		 // On devices that Utils.isLGDevice reports, the title is plain text; elsewhere it is
		 // wrapped in a font tag and parsed with Html.fromHtml to colour it.
		 if(Utils.isLGDevice()){
			 actionBar.setTitle(getResources().getString(R.string.text_videogallery));
		 }else{
		actionBar.setTitle(Html.fromHtml("<font color='#00934A'>"
				+ getResources().getString(R.string.text_videogallery) + "</font>"));
		 }

		// leggo l'indice del video
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				// Without extras, index keeps its field default of 0, so the first video is shown.
				index = getIntent().getExtras().getInt("index", 0);
			}
		}
		list = (ListView) findViewById(R.id.listVideo);

		// Must run before setVideo and the adapter, because both read videos.
		readJson();

		// set video attuale
		setVideo(index);
		// setting list video
		VideoGalleryAdapter adapter = new VideoGalleryAdapter(this,
				R.layout.videogallery_item, R.id.textViewTitle, videos);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	/**
	 * Position of the video now shown; onItemClick compares against it, so tapping the current row
	 * again does nothing.
	 */
	private int index;

	private void setVideo(int index) {
		Video v = videos.get(index);
		title.setText(v.getTitle());
		description.setText(v.getDescription());
		// Only the label prefix is set here; VideoFragment.onLoaded appends the duration once the
		// player has loaded the video.
		length.setText(getResources().getString(R.string.video_length));
		// The layout must host a VideoFragment under R.id.youtube_fragment, or this cast fails.
		videoFragment = (VideoFragment) getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);
		// If the player is not ready yet, the id is only stored, and onInitializationSuccess loads
		// it later.
		videoFragment.setVideoId(v.getId());
	}

	/**
	 * lettura json per elenco video
	 */
	private void readJson() {
		// open json file
		JSONObject object = new JSONParser(this)
				.loadJSONFromAssets("json/padiglione_italia.json");
		// create object json model
		Videogallery v = new Videogallery();
		// parse object
		try {
			// On a JSONException the trace is printed and videos keeps its previous value.
			v.parseJSON(object);
			videos = v.getVideo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up navigation closes the activity, and the call still goes on to the superclass.
			finish();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if (index != position) {
			index = position;
			setVideo(index);
			// scorre alla posizione 0 della descrizione
			scroll.scrollTo(0, 0);
		}

	}
	
	/*********** YOUTUBE ***********/

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
		// Phones are forced fullscreen. Setting the flag changes the attributes again, so testing
		// the flag first stops the same change from being repeated.
		if(!Utils.isTablet(this) && (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onWindowAttributesChanged(attrs);
	}


	@Override
	public void onBackPressed() {
		// In fullscreen, Back only leaves fullscreen through the player; the player then reports
		// the change to onFullscreen.
		if (isFullscreen) {
			if (videoFragment != null) {
				videoFragment.fullScren(false);
			}
		} else {
			finish();
		}
	}


	/**
	 * callback per full screen
	 */
	@Override
	public void onFullscreen(boolean isFullscreen) {
		// The player calls this after it enters or leaves fullscreen, whether that came from its
		// own button, the label or Back.
		this.isFullscreen = isFullscreen;
		layout();
	}

	private void layout() {
		// Fullscreen hides the action bar, list and description and stretches the video container
		// over its parent; the other branch restores them and takes the container height from the
		// video_windows_height dimension.
		if (isFullscreen) {
			actionBar.hide();
			list.setVisibility(View.GONE);
			findViewById(R.id.layoutScrollView).setVisibility(View.GONE);
			LinearLayout layout = (LinearLayout) findViewById(R.id.layoutMain);
			layout.setWeightSum(2f);
			setLayoutSize(findViewById(R.id.layoutVideoView), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			actionBar.show();
			LinearLayout layout = (LinearLayout) findViewById(R.id.layoutMain);
			layout.setWeightSum(3f);
			list.setVisibility(View.VISIBLE);
			setLayoutSize(findViewById(R.id.layoutVideoView), ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.video_windows_height));
			findViewById(R.id.layoutScrollView).setVisibility(View.VISIBLE);
		}
	}
	
	private static void setLayoutSize(View view, int width, int height) {
        // Edits the view's existing layout params and sets them back, so the new size is applied
        // on the next layout pass.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
	
	/**********************************************************************/
    /**                CLASSE VIDEO FRAGMENT                             **/
    /**********************************************************************/
    public static final class VideoFragment extends YouTubePlayerSupportFragment implements 
            YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener {

        /**
         * Null until onInitializationSuccess and after a failure; each method that drives the
         * player checks it first.
         */
        private YouTubePlayer player;
        /**
         * Last id passed to setVideoId, kept so it can be loaded once the player exists.
         */
        private String videoId;
        
    	/**
    	 * Same object as newVideoFragment, typed as the base fragment.
    	 */
    	public static YouTubePlayerSupportFragment newInstance() {
            return newVideoFragment();
        }
        
        public static VideoFragment newVideoFragment() {
            return new VideoFragment();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Starts asynchronous player initialization with the key from resources; the result
            // comes back to this fragment's onInitializationSuccess or onInitializationFailure.
            initialize(getResources().getString(R.string.yuotubeKey), this);
        }

        @Override
        public void onDestroy() {
            if (player != null) {
                player.release();
            }
            super.onDestroy();
        }

        public void setVideoId(String videoId) {
            // A null id is ignored and the previous one is kept.
            if (videoId != null) {
                this.videoId = videoId;
                if (player != null) {
                    player.loadVideo(videoId);
                }
            }
        }

        public void pause() {
            if (player != null) {
                player.pause();
            }
        }
        
        /*********** LISTENERS  ***********/
        
        /** YouTubeInitializedListener **/

        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
            this.player = player;
            // The cast means the fragment only works inside VideoGalleryYoutubeActivity, which
            // receives the fullscreen changes.
            player.setOnFullscreenListener((VideoGalleryYoutubeActivity) getActivity());
            player.setPlayerStateChangeListener(this);
            player.setShowFullscreenButton(true);
            // A restored player already holds its video, so the stored id is loaded only on a
            // fresh start.
            if (!wasRestored && videoId != null) {
                player.loadVideo(videoId);
            }
        }

        @Override
        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
            player = null;
        }

        /*********** PLAYER STATE CHANGE LISTENERS ***********/
        
		@Override
		public void onAdStarted() {
		}

		@Override
		public void onError(YouTubePlayer.ErrorReason reason) {
		}

		@Override
		public void onLoaded(String loadedVideoId) {
			// The whole-second duration is split into minutes and seconds, each padded to two
			// digits after a leading space. For example, 125000 ms gives 125 s, then 2 min 5 s,
			// then " 02:05". Minutes are not wrapped into hours, so 3700 s shows " 61:40".
			try {
				// prendo il tempo di durata
				int time = player.getDurationMillis() / 1000;
				// estraggo minuti
				int min = time / 60;
				// estraggo secondi
				int sec = time % 60;
				String timeString = " ";

				// concateno
				if (min < 10) {
					timeString += "0" + min;
				} else {
					timeString += min;
				}
				timeString += ":";
				if (sec < 10) {
					timeString += "0" + sec;
				} else {
					timeString += sec;
				}
				// setto il testo della durata
				((VideoGalleryYoutubeActivity) getActivity()).length.setText(getResources().getString(R.string.video_length) + timeString);
			} catch (Exception ex) {
				// Any exception while reading the duration or writing the label is only logged,
				// and the label keeps the prefix that setVideo gave it.
				PILog.d(TAG, "error getDuration");
			}
		}

		@Override
		public void onLoading() {
		}

		@Override
		public void onVideoEnded() {
		}

		@Override
		public void onVideoStarted() {
		}

		public void fullScren(boolean flg) {
			// Before the player has initialized, the request is dropped.
			if(player!=null){
				player.setFullscreen(flg);
			}
			
		}
    }
}
