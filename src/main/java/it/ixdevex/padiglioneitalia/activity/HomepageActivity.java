package it.ixdevex.padiglioneitalia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;
import com.viewpagerindicator.LinePageIndicator;

import it.ixdevex.padiglioneitalia.R;
import it.ixdevex.padiglioneitalia.ar.ARPadIta;
import it.ixdevex.padiglioneitalia.ar.MetaioSDKInitializer;
import it.ixdevex.padiglioneitalia.utils.Anim;
import it.ixdevex.padiglioneitalia.utils.NewsXmlParser.News;
import it.ixdevex.padiglioneitalia.utils.Utils;
import it.ixdevex.padiglioneitalia.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * The homepage HomepageActivity
 */
public class HomepageActivity extends Activity implements View.OnClickListener, Observer {

	/**
	 * The TAG string for identify the activity in LogCat
	 */
	private static final String TAG = HomepageActivity.class.getSimpleName();
	
	/**
	 * Delay to start the photo animation.
	 */
	private static final long DELAY = 500;
	
	/**
	 * Duration in ms of each photo fade-in.
	 */
	private static final long ANIM_TIME = 750;
	
	/**
	 * Interval in ms between automatic news page changes.
	 */
	private static final long ANIM_NEWS_TIME = 3000;
	
	/**
	 * Maximum number of news pages.
	 */
	private static final int NEWS_ITEM = 5;
	
	/**
	 * The animation on photo layout.
	 */
	private AnimatorSet animator;
	
	/**
	 * The AnimatorSet for cover element.
	 */
	private AnimatorSet anim_photo;
	
	/**
	 * Animation for video cover element.
	 */
	private AnimatorSet anim_video;
	
	/**
	 * The AnimatorSet for more_info elements.
	 */
	private AnimatorSet anim_more_info;
	
	/**
	 * The AnimatorSet for AR mode
	 */
	private AnimatorSet anim_imageViewAR;
	
	/**
	 * The "more info" text, opens the section activity after its animation.
	 */
	private TextView more_info;
	
	/**
	 * The title text, opens the section activity after the more_info animation.
	 */
	private TextView text;
	
	private LinearLayout layoutViewPager;
	
	/** Handler for the runnable animation. */
	private Handler handler;
	
	/**
	 * Null until the news are shown; the news ticker is posted only when it is set.
	 */
	private Handler handler_news;
	
	/**
	 * Runnable animation. 
	 */
	private Runnable runnable;
	
	/**
	 * Layout 1
	 */
	private RelativeLayout l_photo1;
	
	/**
	 * Layout 2
	 */
	private RelativeLayout l_photo2;
	
	/**
	 * Layout 3
	 */
	private RelativeLayout l_photo3;
	
	/**
	 * Layout 4
	 */
	private RelativeLayout l_photo4;
	
	/**
	 * The ProgressDialog used while the AR SDK is loading
	 */
	private ProgressDialog pd;
	
	
	/**
	 * Listener for the animation. 
	 */
	private MyAnimatorListener animation;
	
	private MyAnimatorListener animation_video;
	
	/**
	 * The photogallery resource.
	 */
	private TypedArray photo;
	
	/**
	 * The view that permitted to switch the news.
	 */
	private ViewPager viewPager;
	
	/**
	 * The indicator to scroll the news.
	 */
	private LinePageIndicator mIndicator;
	
	/**
	 * The progress bar news
	 */
	private ProgressBar pb;
	
	/**
	 * Index for vector of images not visible.
	 */
	private Vector<Integer> selected;
	
	/**
	 * Index for video gallery not visible.
	 */
	private Vector<Integer> selected_video;
	
	/**
	 * Array for videogallery, only for mobile.
	 */
	private TypedArray videogallery;
	
	/**
	 * Layout video. Only for mobile
	 */
	private RelativeLayout video;
	
	/**
	 * Last value drawn by getRandomLayout or getRandomLayoutAll.
	 */
	private int index;
	
	/**
	 * The button AR mode
	 */
	private ImageView imageViewAR;
	
	/**
	 * Boolean variable with true value if the activity is on resume
	 */
	private boolean check_start_news_anim;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		// Stays true only between onResume and onPause.
		check_start_news_anim = false;
		
		photo = getResources().obtainTypedArray(R.array.photo);
		
		pb = (ProgressBar) findViewById(R.id.progressBarNews);
		//init textviews
		TextView info = (TextView) findViewById(R.id.textInformation);
		TextView text_news = (TextView) findViewById(R.id.textViewNews);
		text = (TextView) findViewById(R.id.textViewTitle);
		
		//layout 1
		l_photo1 = (RelativeLayout) findViewById(R.id.layoutPhoto1);
		l_photo1.setOnClickListener(this);
		
		//more info news
		more_info = (TextView) findViewById(R.id.textViewMoreInfo);
		
		layoutViewPager = (LinearLayout) findViewById(R.id.layoutPager);
		
		//photogallery textview
		TextView photogallery = (TextView) findViewById(R.id.textViewPhotogallery);
		
		//hook up to the child view
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        
        //set up the page indicator
        mIndicator = (LinePageIndicator) findViewById(R.id.indicator);
        mIndicator.setSelectedColor(getResources().getColor(R.color.green));
        mIndicator.setUnselectedColor(Color.GRAY);
        //create a typed value struct
        TypedValue typedValue = new TypedValue();
        //pick up the strokewidth from the xml file
        getResources().getValue(R.dimen.page_indicator_stroke, typedValue, true); 
        //set the retrived value to the indicator
        mIndicator.setStrokeWidth(typedValue.getFloat());
        // The line width uses the same stroke value as the stroke width.
        mIndicator.setLineWidth(typedValue.getFloat());
        getResources().getValue(R.dimen.page_indicator_gap, typedValue, true);
        mIndicator.setGapWidth(typedValue.getFloat());

        setNews();
        
		more_info.setOnClickListener(this);
		text.setOnClickListener(this);
		layoutViewPager.setOnClickListener(this);
		
		if(Utils.isTablet){
			l_photo2 = (RelativeLayout) findViewById(R.id.layoutPhoto2);
			l_photo2.setOnClickListener(this);
			
			l_photo3 = (RelativeLayout) findViewById(R.id.layoutPhoto3);
			l_photo3.setOnClickListener(this);
			
			l_photo4 = (RelativeLayout) findViewById(R.id.layoutPhoto4);
			l_photo4.setOnClickListener(this);
			
			// One entry per visible photo slot. The starting values 0 to 3 make the first random
			// draws avoid the images shown at startup.
			selected = new Vector<Integer>(4);
			selected.add(0);
			selected.add(1);
			selected.add(2);
			selected.add(3);
		}else{
			// A phone has one photo slot and one video slot, so each vector holds one index.
			selected = new Vector<Integer>(1);
			selected.add(0);
			selected_video = new Vector<Integer>(1);
			selected_video.add(0);
			videogallery = getResources().obtainTypedArray(R.array.video);
			video = (RelativeLayout) findViewById(R.id.layoutVideo);
			video.setOnClickListener(this);
			
			TextView vg = (TextView) findViewById(R.id.textViewVideogallery);
			Utils.addFont(this, vg, "MuseoSans_500.otf");
		}
		
	    //add font to acitivty graphics element
	    Utils.addFont(this, info, "MuseoSans_500.otf");
	    Utils.addFont(this, text, "MuseoSans-300.otf");
	    Utils.addFont(this, more_info, "MuseoSans-300.otf");
		Utils.addFont(this, photogallery, "MuseoSans_500.otf");
		Utils.addFont(this, text_news, "MuseoSans_500.otf");
		
		anim_more_info = Anim.getCoverAnimation(more_info, null, 150L, 1, 0.8f, 1);
        anim_more_info.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {}
			
			@Override
			public void onAnimationRepeat(Animator animation) {}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				Intent intent;
				if(Utils.isTablet){
					intent = new Intent(HomepageActivity.this, SectionScrollableActivityTab.class);
				}else{
					intent = new Intent(HomepageActivity.this, SectionScrollableActivity.class);
				}
				startActivity(intent);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
        
        imageViewAR = (ImageView) findViewById(R.id.imageViewAR);
        imageViewAR.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// anim_imageViewAR is created further down in onCreate. The field is only read
				// here at click time, after onCreate has finished.
				anim_imageViewAR.start();
				imageViewAR.setEnabled(false);
				disableButton();
			}
		});
        
        anim_imageViewAR = Anim.getCoverAnimation(imageViewAR, null, 150L, 1, 0.8f, 1);
        anim_imageViewAR.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {}
			
			@Override
			public void onAnimationRepeat(Animator animation) {}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				startAr();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
	}
	
	@SuppressWarnings("unchecked")
	private void setNews(){
		//check if the news are stored locally
		ArrayList<News> list = (ArrayList<News>) Utils.loadObjectData(this, "list_news");
		// Nothing is stored under "list_news" yet, so the activity shows the progress bar and
		// waits for DownloadFeedNews to notify update().
		if(list == null){
			//set progress bar
			pb.setVisibility(View.VISIBLE);
			//call service
			DownloadFeedNews downloadfeed = DownloadFeedNews.getInstance(this);
			downloadfeed.addObserver(this);
		}else{
			addNews(list);
		}
	}
	
	/**
	 * Add news item to news viewpager
	 * @param news : ArrayList of News items to pass to Adapter
	 */
	private void addNews(ArrayList<News> news){
		pb.setVisibility(View.GONE);
		
		NewsHomePagerAdapter adapter = new NewsHomePagerAdapter(news);
        viewPager.setAdapter(adapter);
        // Binding the indicator resets the pager to the first page.
        mIndicator.setViewPager(viewPager, 0);
        handler_news = new Handler();
	}
	
	/**
	 * Create the fade-in animation on a random layout
	 */
	private void startAnimation(){
		//get a random layout: the four photo slots on tablets, photo or video on phones
		RelativeLayout layout = Utils.isTablet ? getRandomLayout() : getRandomLayoutAll();
		//create relativeparams to image view
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ImageView image = new ImageView(this);
		image.setLayoutParams(params);
		image.setScaleType(ScaleType.CENTER_CROP);
		// The image starts fully transparent and the animator below fades it in over the old one.
		ViewHelper.setAlpha(image, 0.0f);
		if(layout != video){
			Drawable resource = getRandomDrawableAll(selected, photo);
			image.setImageDrawable(resource);
		}else if(layout == video){
			Drawable resource = getRandomDrawableAll(selected_video, videogallery);
			image.setImageDrawable(resource);
		}
		
		layout.addView(image);
		
		animator = new AnimatorSet();
		// Waits DELAY ms before the fade, so each image stays visible at least that long.
		animator.setStartDelay(DELAY); 		
		animator.play(Anim.getAnimator(image, "alpha", null, ANIM_TIME, 0f, 1f));
		animation = new MyAnimatorListener(layout);
		animator.addListener(animation);
		animator.start();
	}
	
	/**
	 * Click handler for the 3D model item; does nothing.
	 * @param view 
	 */
	public void model3dOnClick(View view){
	}
	
	/**
	 * Method to calculate a casual index for Array of resources.
	 * @param selected Vector, array with index resources
	 * @param array TypedArray, resource array 
	 * @return Drawable
	 */
	private Drawable getRandomDrawableAll(Vector<Integer> selected, TypedArray array){
	    // Picks a random index from the resource array that is not already in selected, puts it in
	    // selected and returns the drawable at that index.
	    Drawable result = null; 
	    boolean find = false;
	    // The loop ends only when it draws an index not in selected. The array must therefore have
	    // more entries than selected holds, or it never ends; on a phone that means at least two.
	    while(find != true){ 
	        int index = (int) (Math.random() * array.length()); 
	        if(!selected.contains(index)){
	            // The faded slot's own entry takes the new index: on tablets the slot that
	            // getRandomLayout drew, on phones the single entry. The slot's current image index
	            // is what showGallery and showVideoGallery pass on.
	            selected.set(Utils.isTablet ? this.index : 0, index);
	            result = array.getDrawable(index);
	            find = true;
	        }
	    } 
	    return result;
	}
	
	/**
	 * Handle the listener for the buttons.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		
			case R.id.textViewMoreInfo:
				// Taps are disabled before the animation so a second tap cannot launch the
				// activity twice. onResume enables them again.
				disableButton();
				anim_more_info.start();
				break;
				
			case R.id.textViewTitle:
				disableButton();
				anim_more_info.start();
				break;
			//photo1 pressed for tablet gallery or smartphone gallery	
			case R.id.layoutPhoto1:
				//open with position 0
				showGallery(view, 0);
				break;

			case R.id.layoutPhoto2:
				//open with position 1
				showGallery(view, 1);
				break;
			
			case R.id.layoutVideo:
				//open videogallery
				showVideoGallery();
				break;
				
			case R.id.layoutPhoto3:
				//open with position 2
				showGallery(view, 2);
				break;
				
			case R.id.layoutPhoto4:
				//open with position 3
				showGallery(view, 3);
				break;
		}
		
	}
	
	private void showNews(int pos){
		Intent intent = new Intent(this, NewsActivity.class);
		Bundle bundle = new Bundle();
        bundle.putInt("index", pos);
        intent.putExtras(bundle);
        startActivity(intent);
	}
	
	/**
	 * Method to show video gallery
	 */
	private void showVideoGallery(){
		disableButton();
		// Built on each tap; the target activity starts when the animation ends.
		anim_video = Anim.getCoverAnimation(video, null, 150L, 1, 0.8f, 1);
		anim_video.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {}

			@Override
			public void onAnimationRepeat(Animator animation) {}

			@Override
			public void onAnimationEnd(Animator animation) {
				Intent intent;
				// Uses the YouTube player activity only when the YouTube service reports SUCCESS,
				// otherwise the fallback gallery.
				if(YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(HomepageActivity.this) == YouTubeInitializationResult.SUCCESS){
					intent = new Intent(HomepageActivity.this, VideoGalleryYoutubeActivity.class);
				}else{
					intent = new Intent(HomepageActivity.this, VideoGalleryActivity.class);
				}
				Bundle bundle = new Bundle();
		        // On a phone, selected_video holds the single video cover currently shown, so the
		        // gallery opens at that video.
		        bundle.putInt("index", selected_video.get(0));
		        intent.putExtras(bundle);
		        startActivity(intent);
			}

			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		anim_video.start();
	}
	
	/**
	 * Method to show the galley activity
	 * @param view
	 * @param position
	 */
	private void showGallery(View view, final int position){
		disableButton();
		anim_photo = Anim.getCoverAnimation(view, null, 150L, 1, 0.8f, 1);
		anim_photo.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				Intent intent = new Intent(HomepageActivity.this, GalleryActivity.class);
				Bundle bundle = new Bundle();
				// The gallery opens at the image currently shown in the tapped slot, not at the
				// slot number.
				bundle.putInt("index", selected.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		anim_photo.start();
	}
	
	/**
	 * Re-enables the buttons and restarts the photo and news animations.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		enableButton();
		
		//start the animation
		runnable = new Runnable() {
            public void run() {
            	startAnimation();
            } 
        };
        // onPause removes this runnable if it has not run yet.
        handler = new Handler();
        handler.post(runnable);
        
        // handler_news stays null until addNews has run. If the news arrive later, update() starts
        // the ticker instead.
        if(handler_news != null)
        	handler_news.postDelayed(anim_news, ANIM_NEWS_TIME);
        
        check_start_news_anim = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		check_start_news_anim = false;
		handler.removeCallbacks(runnable);
		if(handler_news != null)
			handler_news.removeCallbacks(anim_news);
		// Only the latest listener needs stopping, since each startAnimation replaces it and only
		// one fade runs at a time.
		if(animation!=null)
			animation.setFinish(true);
	}
	
	private void disableButton(){
		more_info.setOnClickListener(null);
		text.setOnClickListener(null);
		l_photo1.setOnClickListener(null);
		if(Utils.isTablet){
			l_photo2.setOnClickListener(null);
			l_photo3.setOnClickListener(null);
			l_photo4.setOnClickListener(null);
		}else{
			video.setOnClickListener(null);
		}
		imageViewAR.setEnabled(false);
	}
	
	private void enableButton(){
		more_info.setOnClickListener(this);
		text.setOnClickListener(this);
		l_photo1.setOnClickListener(this);
		if(Utils.isTablet){
			l_photo2.setOnClickListener(this);
			l_photo3.setOnClickListener(this);
			l_photo4.setOnClickListener(this);
		}else{
			video.setOnClickListener(this);
		}
		imageViewAR.setEnabled(true);
	}
	
	/**
	 * Returns one of the four photo layouts at random.
	 */
	protected RelativeLayout getRandomLayout(){
		RelativeLayout l = null;
		// Math.random() is below 1, so index is always 0 to 3 and the default case is never taken.
		index = (int) (Math.random() * 4);
		switch (index) {
		case 0:
			l = l_photo1;
			break;

		case 1:
			l = l_photo2;
			break;

		case 2:
			l = l_photo3;
			break;

		case 3:
			l = l_photo4;
			break;
			
		default:
			l = l_photo1;
			break;
		}
		return l;
	}
	
	protected RelativeLayout getRandomLayoutAll(){
		RelativeLayout l = null;
		// index is always 0 or 1 here, choosing the photo slot or the video slot.
		index = (int) (Math.random() * 2);
		switch (index) {
		case 0:
			l = l_photo1;
			break;

		case 1:
			l = video;
			break;
			
		default:
			l = l_photo1;
			break;
		}
		return l;
	}
	
	private void startAr(){
		final MetaioSDKInitializer msdkinitializer = MetaioSDKInitializer.getInstance(this);
		
		SharedPreferences prefs = getSharedPreferences("pi_prefs", MODE_PRIVATE);
		boolean arCrash = prefs.getBoolean("arCrashed", false);
		
		//reinitialize the SDK if the AR activity crashed before
		if(arCrash){
			msdkinitializer.init();
			msdkinitializer.loadAssets();
			msdkinitializer.addObserver(this);
			pd = ProgressDialog.show(this, "", getString(R.string.loading), true);
		}else if(!msdkinitializer.isInitialized()){
			// Initialisation is still running, so the activity waits for the notification behind a
			// progress dialog.
			msdkinitializer.addObserver(this);
			pd = ProgressDialog.show(this, "", getString(R.string.loading), true);
		}else{
			Intent intent = new Intent(this, ARPadIta.class);
			startActivity(intent);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if(observable instanceof MetaioSDKInitializer){
			// Dismisses the dialog and stops observing before launching, so a later notification
			// cannot open ARPadIta again.
			close();
			
			Intent intent = new Intent(HomepageActivity.this, ARPadIta.class);
			startActivity(intent);
		}else if(observable instanceof DownloadFeedNews){
			@SuppressWarnings("unchecked")
			ArrayList<News> list = (ArrayList<News>) Utils.loadObjectData(this, "list_news");
			//remove this act from observer
			DownloadFeedNews downloadfeed = DownloadFeedNews.getInstance(this);
			downloadfeed.deleteObserver(this);
			// If the download left nothing stored, the progress bar stays visible and no pager is
			// set.
			if(list!=null){
				addNews(list);
				// Starts the ticker only while the activity is resumed; otherwise onResume posts
				// it, so it is never posted twice.
				if(check_start_news_anim)
					handler_news.postDelayed(anim_news, ANIM_NEWS_TIME);
			}
		}
	}
	
	private void close(){
		if(pd != null){
			pd.dismiss();
			pd = null;
		}
		
		MetaioSDKInitializer msdkinitializer = MetaioSDKInitializer.getInstance(this);
		msdkinitializer.deleteObserver(this);
	}
	
	//Listener on animation
	class MyAnimatorListener implements AnimatorListener{
		
		private RelativeLayout layout; 
		private boolean isFinish;
		
		public MyAnimatorListener(RelativeLayout l) {
			layout = l;
			isFinish = false;
		}

		@Override
		public void onAnimationStart(Animator animation) {}

		@Override
		public void onAnimationRepeat(Animator animation) {}
		
		//on end
		@Override
		public void onAnimationEnd(Animator animation) {
			// The new image was appended on top of the layout, so child 0 is the older view it has
			// just covered. Removing it keeps the child count the same from one cycle to the next.
			ViewHelper.setAlpha(layout.getChildAt(0), 0.0f);
			layout.removeViewAt(0);
			// Each finished fade starts the next one, about DELAY + ANIM_TIME = 1250 ms per image.
			// onPause breaks this chain through setFinish, because removeCallbacks only stops the
			// first post.
			if(!isFinish)
				startAnimation();
		}

		@Override
		public void onAnimationCancel(Animator animation) {}
		
		public void setFinish(boolean b){
			isFinish = b;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops observing both singletons, so a later notification no longer reaches this screen.
		close();
		DownloadFeedNews.getInstance(this).deleteObserver(this);
	}
	
	/**
	 * Inner class for page adapter
	 *
	 */
	class NewsHomePagerAdapter extends PagerAdapter{
	
		//reference to item list
		ArrayList<News> news;
		
	    public NewsHomePagerAdapter(ArrayList<News> news) {
	    	this.news = news;
		}
		
		//Return the number of views availables.
		@Override
		public int getCount() {
			// Shows at most NEWS_ITEM pages: 8 stored news give 5 pages, 3 give 3.
			return NEWS_ITEM > news.size()?news.size():NEWS_ITEM;
		}
		
		//check from object with first parameter 
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The object returned by instantiateItem is the inflated root view itself.
			return view == ((LinearLayout) object);
		}
		
		/**
		 * Remove a pages at index position
		 * @param container : View that contains paged view
		 * @param position : position to remove
		 * @param object : same object returned by instantiateItem
		 */
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			((ViewPager) container).removeView((LinearLayout) object);
		}
	
		/**
		 * Call when the view is created (PagerAdatper)
		 * @param container : View container
		 * @param position : index in the page
		 * @return the created page view
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			LayoutInflater inflater = (LayoutInflater) HomepageActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			News n = news.get(position);
			
			// News without an image link use the text-only layout. Only the image layout has
			// imageViewNews, which is why the image is looked up only in that case.
			View viewLayout = inflater.inflate((n.link_image == null)?R.layout.pager_news_item:R.layout.pager_news_item_image, null);
			
			if(n.link_image != null){
				NetworkImageView image  = (NetworkImageView) viewLayout.findViewById(R.id.imageViewNews);
				image.setImageUrl(n.link_image, VolleySingleton.getInstance().getImageLoader());
			}
			
			TextView date = (TextView) viewLayout.findViewById(R.id.textViewData);
			TextView title = (TextView) viewLayout.findViewById(R.id.textViewTitle);
			
			Utils.addFont(HomepageActivity.this, date, "MuseoSans-300.otf");
			Utils.addFont(HomepageActivity.this, title, "MuseoSans_500.otf");
			
			date.setText(n.date);
			title.setText(n.title);
			viewLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					disableButton();
					// position is passed as "index", matching the entry's position in the stored
					// list.
					showNews(position);
				}
			});
			
			((ViewPager) container).addView(viewLayout, 0);
			
			return viewLayout;
		}

	}
	
	private Runnable anim_news = new Runnable() {
		
		@Override
		public void run() {
			// Advances one page and wraps around at the pager's page count, so with three pages
			// page 2 goes back to 0.
			viewPager.setCurrentItem((viewPager.getCurrentItem()+1)%viewPager.getAdapter().getCount());
			// The runnable posts itself again, so the ticker runs until onPause removes it from
			// handler_news.
			handler_news.postDelayed(anim_news, ANIM_NEWS_TIME);
		}
	};
}
