/*
 * Runs an augmented-reality screen that, once the SDK reports ready, builds an overlay UI (back
 * and help buttons, an intro panel, an expandable help list and two local web pages) and loads
 * image geometries that carry movie textures. On each rendered frame onDrawFrame reads the first
 * tracking pose. A new coordinate system id is mapped to a view and passed to onPatternDetected,
 * which on the UI thread starts the matching movie with its frame or shows a web page; a frame
 * with no poses goes to onTrackingLost. Playback state sits in static fields (current, last and
 * closing movie, active frame, replay button), and the static stop helpers and startMovie work on
 * those fields. When a movie ends, a replay button appears where it played, and touching that
 * button restarts the movie. Back stops a running movie and resumes tracking, or hides the web
 * pages, or leaves the screen.
 */
package it.ixdevex.padiglioneitalia.ar;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.metaio.sdk.ARViewActivity;
import com.metaio.sdk.GestureHandlerAndroid;
import com.metaio.sdk.MetaioDebug;
import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IMetaioSDKCallback;
import com.metaio.sdk.jni.ImageStruct;
import com.metaio.sdk.jni.Rotation;
import com.metaio.sdk.jni.TrackingValuesVector;
import com.metaio.sdk.jni.Vector3d;
import com.metaio.tools.io.AssetsManager;

import it.ixdevex.padiglioneitalia.R;
import it.ixdevex.padiglioneitalia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ARPadIta extends ARViewActivity 
{
		/**
		 * Duration handed to every ExpandCollapseAnimation built for the help rows.
		 */
		private static final int DROP_DOWN_TIME = 300;
		/**
		 * Created while the activity is constructed, so messages are handled on the main thread.
		 * Item clicks and the first showHelp(true) send message 0 after setting positionToOpen.
		 * The handler animates that row and the row already recorded as expanded, then records
		 * positionToOpen as the expanded one.
		 */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				try {
					// getViewHolder returns null for rows that are not on screen. Such rows are
					// not animated, but setItemExpanded below still records them as expanded.
					ArHelpAdapter.ViewHolder holder = getViewHolder(positionToOpen);
					if (holder != null) {
						RelativeLayout mDropDown = holder.mDropDown;
						// Only the row being opened gets its wrap-content height set, and this
						// happens before its animation is built.
						ExpandCollapseAnimation.setHeightForWrapContent(ARPadIta.this, mDropDown);

						ExpandCollapseAnimation animation = new ExpandCollapseAnimation(
								mDropDown, DROP_DOWN_TIME);
						
						mDropDown.startAnimation(animation);
						// This listener turns item clicks off until the opening animation ends.
						// The previously open row's animation has no listener.
						animation.setAnimationListener(animationInListener);
					}
					// -1 means no row is expanded yet, as on the first opening triggered by
					// showHelp.
					if (adapter.getItemExpanded() != -1){
						holder = getViewHolder(adapter.getItemExpanded());
						if (holder != null) {
							RelativeLayout mDropDown = holder.mDropDown;

							ExpandCollapseAnimation animation = new ExpandCollapseAnimation(
									mDropDown, DROP_DOWN_TIME);
							
							mDropDown.startAnimation(animation);
						}
					}
					// Recorded even when the row was off screen and not animated, so the adapter's
					// state always follows the last request.
					adapter.setItemExpanded(positionToOpen);
				} catch (Exception e) {
					
				}				
			}
		};

		/**
		 * Guards onItemClick: while a row is opening, clicks are dropped so positionToOpen is not
		 * replaced in the middle of the animation.
		 */
		Animation.AnimationListener animationInListener = new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation anim) {
				itemClickEnabled = false;
			}
			
			@Override
			public void onAnimationRepeat(Animation anim) {
			}
			
			@Override
			public void onAnimationEnd(Animation anim) {
				itemClickEnabled = true;
			}
		};

		
	// Costanti e variabili statiche
	public static boolean motionEnabled = false;
	private static boolean editVisible = true;
	/**
	 * Built in onCreate from the display's longer side and the size of frame1.png. Static, like
	 * the geometry fields, so the static movie helpers can reach the same state.
	 */
	static Configuration configuration;
	/**
	 * Longer side of the shared movie background image, set in loadMyContents. setRelativeMovie
	 * uses it for the screen-centred video scale.
	 */
	private static int cCVideoWidth;
	
	// Utilità geometrie
	private static IGeometry mFrame1;			// Cornice A
	private static IGeometry mFrame3;			// Cornice B
	private static IGeometry mFrame4;			// Cornice C
	private static IGeometry mFrame5;			// Cornice D
	/**
	 * Frame attached to the movie started last; startMovie sets it. immediateStopMovie and the
	 * delayed stop path read it without a null check, so a movie must have been started with a
	 * frame first.
	 */
	private static IGeometry mFrame;
	/**
	 * Replay button. restartableMovie moves it onto an ended movie, and onGeometryTouched restarts
	 * that movie when the button is touched.
	 */
	private static IGeometry replay;
	
	// Geometrie associate al filmati
	private IGeometry mScreen1;
	private IGeometry mScreen3;
	private IGeometry mScreen4;
	private IGeometry mScreen5;

	// Filmati correntemente ed ultimamente in riproduzione
	private static IGeometry curMovieGeometry;
	/**
	 * Movie that last reached its end; the replay button restarts this one.
	 */
	private static IGeometry lastMovie;
	/**
	 * Movie paused and waiting for its delayed stop. While it is non-null, onDrawFrame ignores
	 * newly detected coordinate systems.
	 */
	private static IGeometry closingMovie;	
	
	private GestureHandlerAndroid mGestureHandler;		// Gestore per interazioni utente
	private int mGestureMask;							// Attualmente inutilizzato
	
	// CallBack
	private MetaioSDKCallbackHandler mSDKCallback;		// CallBack da Metaio SDK
	
	// Conservatori dati trovati
	protected int mDetectedCosID = -1;					// Corrente CosID
	/**
	 * Both are -1 when nothing is tracked. lastView keeps its value after tracking is lost and is
	 * cleared only by onBackPressed.
	 */
	protected int mDetectedView = -1;					// Corrente View (tracking)
	protected int lastView = -1;                        // Ultima View (anche non in Tracking)

	// Componenti GUI
	private ProgressDialog pd;
	private WebView webView1;
	private WebView webView2;
	private Button buttonBack;
	private Button buttonHelp;
	private ImageView buttonHelpClose;
	private RelativeLayout intro;
	private RelativeLayout help;

	ListView listView;
	ArHelpAdapter adapter;

	// Diversi flag di gestione
	private volatile boolean frameRunning;
	private boolean isBlackList = false;
	/**
	 * Set by suspend(true) and cleared one second after suspend(false). While it is true,
	 * onPatternDetected does nothing.
	 */
	private boolean pauseTracking = false;

	/**
	 * Help row to expand next. It stays -1 until the help panel first opens, and then showHelp
	 * picks row 0.
	 */
	int positionToOpen = -1;	
	boolean itemClickEnabled = true;
	
	
	/**
	 *  Metodo chiamato all'inizio: imposta il Log secondo la modalità DEBUG,
	 *  crea la callback, genera la configurazione in base alle dimensioni
	 *  dello schermo e del frame e mostra la scritta "loading".
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
		// objWidth and objHeight decode frame1.png just to get its longer and shorter sides for
		// the Configuration.
		super.onCreate(savedInstanceState);
		
		// Gestione dei messaggi di Log
		MetaioDebug.enableLogging(Utils.DEBUG_MODE);
	    // On devices in this list, the first movie plays screen-centred and tracking is paused, as
	    // it already is for the other movies.
	    isBlackList = Utils.isBlackList();
	    MetaioDebug.log("PadIta: Device in BlackList " + isBlackList);
		
	    // Creazione e inizializzazione degli oggetti
		mSDKCallback = new MetaioSDKCallbackHandler();
		String framepath = AssetsManager.getAssetPath("metaioAssets/frame1.png");
		configuration = new Configuration(displayWidth(), objWidth(framepath), objHeight(framepath));
		mGestureHandler = null;
		curMovieGeometry = null;
		
		// Sincronizzazione
		pd = ProgressDialog.show(ARPadIta.this, "", getString(R.string.loading), true);
		
    }
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Il flag arCrashed resta true finché l'activity non viene distrutta
	    SharedPreferences prefs = getSharedPreferences("pi_prefs", MODE_PRIVATE);
	    SharedPreferences.Editor edit = prefs.edit(); 
	    edit.putBoolean("arCrashed", true);	    
	    // commit writes synchronously, so the true flag is stored before AR work begins. onDestroy
	    // writes false, so a stored true means the activity was not destroyed through onDestroy.
	    edit.commit(); 
	    
		
	}
	
	@Override
	protected void onDestroy() 
	{	
		MetaioDebug.log("PadIta: onDestroy");
		super.onDestroy();
		// Releases the native side of the callback. After this, getMetaioSDKCallbackHandler
		// returns null.
		mSDKCallback.delete();
		mSDKCallback = null;
		SharedPreferences prefs = getSharedPreferences("pi_prefs", MODE_PRIVATE);
	    SharedPreferences.Editor edit = prefs.edit(); 
	    edit.putBoolean("arCrashed", false);	    
	    edit.commit(); 
		
	}
	
	@Override
	protected void onStop() {
		MetaioDebug.log("PadIta: onStop");
		super.onPause();	
	}
	
	@Override
	protected int getGUILayout() 
	{
		// The base class inflates this layout into mGUIView, which loadUi searches for its
		// widgets.
		return R.layout.ar;
	}
	
	/**
	 * Gestisce non solo i vari componenti come in altre schermate, ma associa
	 * ai componenti ListView e Adapter per la costruzione della box esplicativa
	 * in sovrimpressione
	 */
	private void loadUi() {
		
		// init back and help button
		buttonBack = (Button) mGUIView.findViewById(R.id.buttonBack);
		// Back and help stay disabled until closeIntro enables them, either from a tap on the
		// intro or from the first detection.
		buttonBack.setEnabled(false);
		buttonBack.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								finish();
							}
						});
		intro = (RelativeLayout) mGUIView.findViewById(R.id.intro);
		// Tapping the intro dismisses it and opens the help panel straight away.
		intro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeIntro();
				showHelp(true);
					
				
			}
		});
		
		help = (RelativeLayout) mGUIView.findViewById(R.id.help);
		
		buttonHelp = (Button) mGUIView.findViewById(R.id.buttonHelp);
		buttonHelp.setEnabled(false);
		buttonHelp.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				showHelp(true);
			}
		});
		
		buttonHelpClose = (ImageView) mGUIView.findViewById(R.id.buttonHelpClose);
		buttonHelpClose.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				showHelp(false);
			}
		});

		// init listview with help list
		
		listView = (ListView) mGUIView.findViewById(R.id.list);
		adapter = buildAdaperData();
		listView.setAdapter(adapter);
		// A zero cache colour hint keeps the list background transparent over the camera view
		// while scrolling.
		listView.setCacheColorHint(0);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks are dropped while a row is opening, and clicking the row that is already
				// open does nothing, so only a different row starts the expand/collapse message.
				if (itemClickEnabled && position != adapter.getItemExpanded()) {
					positionToOpen = position;
					handler.sendEmptyMessage(0);
				}
			}
		});

		// init WebViews
		webView1 = (WebView) mGUIView.findViewById(R.id.webView1);
		webView1.getSettings().setBuiltInZoomControls(false);
		webView1.getSettings().setLoadWithOverviewMode(true);
		webView1.getSettings().setSupportZoom(false);
		webView1.getSettings().setAllowFileAccess(true);
		// An alpha of 1 out of 255 leaves the page background almost fully transparent.
		webView1.setBackgroundColor(Color.argb(1, 0, 0, 0));
		// Both pages are loaded now but kept invisible; onPatternDetected reveals the one that
		// matches the detected view.
		webView1.loadUrl("file:///android_asset/metaioHtml/piazza.html");
		webView1.setVisibility(View.INVISIBLE);
		
		webView2 = (WebView) mGUIView.findViewById(R.id.webView2);
		webView2.getSettings().setBuiltInZoomControls(false);
		webView2.getSettings().setLoadWithOverviewMode(true);
		webView2.getSettings().setSupportZoom(false);
		webView2.getSettings().setAllowFileAccess(true);
		webView2.setBackgroundColor(Color.argb(1, 0, 0, 0));
		webView2.loadUrl("file:///android_asset/metaioHtml/palazzo_italia.html");
		webView2.setVisibility(View.INVISIBLE);
		
	}
	
	private void closeIntro(){
		// The visibility check means the buttons are enabled only the first time. Later calls from
		// every detection change nothing.
		if (intro.getVisibility() != View.GONE){
			intro.setVisibility(View.GONE);
			buttonBack.setEnabled(true);
			buttonHelp.setEnabled(true);			
		}
	}
	
	/**
	 * Opening hides the help button while the panel is shown. Closing brings the button back and
	 * enables it, since the intro may never have been dismissed.
	 */
	private void showHelp(boolean show){
		if (show){
			buttonHelp.setVisibility(View.GONE);
			help.setVisibility(View.VISIBLE);
			// Only the first opening expands a row (row 0); after that the last expanded row stays
			// as it was.
			if (positionToOpen == -1) {
				positionToOpen = 0;
				handler.sendEmptyMessage(0);
			}
		}else{
			buttonHelp.setVisibility(View.VISIBLE);
			buttonHelp.setEnabled(true);
			help.setVisibility(View.GONE);
			
		} 
	}
	
/**
 * The list keeps child views only for rows on screen, so the adapter position is turned into a
 * child index. For example, with the first visible position 2, position 4 gives child 2, and
 * position 1 gives -1, which returns null. The holder is read from the view's tag as set by the
 * adapter.
 */
private ArHelpAdapter.ViewHolder getViewHolder(int position) {
	
		// First get visible boundary
		int firstListItemPosition = listView.getFirstVisiblePosition()
				- listView.getHeaderViewsCount();

		View wantedView = null;
		ArHelpAdapter.ViewHolder vh = null;
		int wantedChild = position - firstListItemPosition;
		if(wantedChild >= 0 && wantedChild < listView.getChildCount()){
			wantedView = listView.getChildAt(wantedChild);
			if (wantedView != null){
				vh = (ArHelpAdapter.ViewHolder) wantedView.getTag();
			}
		}
		
        return vh; 
        			
	}
	
	private ArHelpAdapter buildAdaperData(){
		// Six rows in fixed order, so positions 0 to 5 are the valid values of positionToOpen.
		List<ArHelpBean> items = new ArrayList<ArHelpBean>();
		items.add(new ArHelpBean("L'ALBERO", "Lato esterno", R.drawable.ar_tooltip_01_albero));
		items.add(new ArHelpBean("LA SCALA", "Lato interno", R.drawable.ar_tooltip_02_scala));
		items.add(new ArHelpBean("SPAZI ESPOSITIVI", "Lato interno", R.drawable.ar_tooltip_03_spazi_espositivi));
		items.add(new ArHelpBean("TERRAZZA E RISTORANTE", "Lato interno", R.drawable.ar_tooltip_04_terrazza));
		items.add(new ArHelpBean("CARDO", "Esterno", R.drawable.ar_tooltip_05_cardo));
		items.add(new ArHelpBean("VERSO IL PALAZZO", "Esterno", R.drawable.ar_tooltip_06_vs_palazzo));
		
		ArHelpAdapter ra = new ArHelpAdapter(items, this);		
		return ra;
	}
	

	@Override
	public void onDrawFrame()
	{
		// Runs on the render thread. frameRunning marks the span of this method so onBackPressed
		// can wait for it to finish.
		frameRunning = true;
		super.onDrawFrame();
		
		if( metaioSDK != null ) 
		{
			// Only the first pose is ever looked at; any further poses are only counted in the
			// log.
			TrackingValuesVector poses = metaioSDK.getTrackingValues();
			
			if( poses.size() == 0 ) // tracking lost
			{
				// The -1 check makes the loss fire once. Later empty frames find mDetectedCosID
				// already reset.
				if (mDetectedCosID != -1) {
					onTrackingLost( mDetectedCosID, mDetectedView);
					mDetectedCosID = -1;
					mDetectedView = -1;
				}
			}
			else
			{
				// Lettura dati dal Pattern CosID 
				int cosID = poses.get(0).getCoordinateSystemID();
				float qual = poses.get(0).getQuality();
				// The same id in consecutive frames is ignored, so detection fires once for each
				// new target, not once per frame.
				if ( cosID != mDetectedCosID ) 
				{
					String cn = poses.get(0).getCosName();
					
					MetaioDebug.log( "PadIta: Riconosciuti: " + poses.size() + 
							" cosID (primo=" + cosID + ", name=" + cn + ", sensor=" + poses.get(0).getSensor() +
							"); quality=" + qual);	
					
					// While a movie is closing, the id is not stored. The same target is therefore
					// seen as new again on a later frame once closingMovie is cleared.
					if ( closingMovie == null )	// cioè se non sta chiudendo il filmato
					{
						mDetectedCosID = cosID;
						mDetectedView = Configuration.viewOfCosID(cn);
						lastView = mDetectedView;						
						onPatternDetected(cosID, mDetectedView, cn);
					}											
				}
			}
		}

		frameRunning = false;
	}


	public void onButtonClick(View v)
	{
		finish();
	}
	
	@Override
	protected void loadContents() 
	{
		// Called by the base class. The loading dialog is dismissed only after every geometry has
		// been created or has failed.
		loadMyContents();
		
		// sincronizzazione
		if (pd != null) {
			pd.dismiss();
		}
		
	}
	
	/**
	 * caricamento dei contenuti in formato background image e filmato (nel mondo reale)
	 */
	private void loadMyContents()
	{
		try
		{	
			// load tracking configuration 
			String trackingConfigFile = AssetsManager.getAssetPath("metaioAssets/tracking_mappe_statale_rhofiera_foto.zip");
			MetaioDebug.log("PadIta: Tracking data load");
			// The result is only logged. Loading continues even if the configuration was rejected.
			boolean result = metaioSDK.setTrackingConfiguration(trackingConfigFile);
			MetaioDebug.log("PadIta: Tracking data loaded: " + result);
				
			String filepath;
			
			// All four movie geometries share this background image. If the path is null, nothing
			// below is created and the geometry fields stay null.
			filepath = AssetsManager.getAssetPath("metaioAssets/video_es_bg.png");
			
			if (filepath != null)
			{
				// Cornice A
				String framepath1 = AssetsManager.getAssetPath("metaioAssets/frame1.png");
				// x is the display's longer side × FRAME_PERC × 0.002, y is its shorter side ×
				// FRAME_PERC × 0.038, and z is -1. Frames A (only on devices in the list), B, C
				// and D share this offset.
				Vector3d cCFrameTranslation = new Vector3d(
						(float) displayWidth() * Configuration.FRAME_PERC * 0.002f,		// x
						(float) displayHeight() * Configuration.FRAME_PERC * 0.038f, 		// y
						-1f); // z
				mFrame1 = metaioSDK.createGeometryFromImage(framepath1);
				// Frame A gets screen-centred values only on devices in the list, matching the
				// anchor with which onPatternDetected starts movie 1 there. Elsewhere it uses the
				// world-anchored values.
				if (isBlackList){
				 mFrame1.setScale(Configuration.getCCFrameScale(objWidth(framepath1)));						
				 mFrame1.setTranslation(cCFrameTranslation);
				 }else{
					 mFrame1.setScale(Configuration.noneFrameScale);
					 mFrame1.setTranslation(Configuration.noneFrameTranslation);
				 }
				mFrame1.setVisible(false);
				
				// Cornice B
				String framepath3 = AssetsManager.getAssetPath("metaioAssets/frame3.png");
				// Frames B to D always use the screen-centred scale, because their movies are
				// always started with ANCHOR_CC.
				mFrame3 = metaioSDK.createGeometryFromImage(framepath3);
				mFrame3.setScale(Configuration.getCCFrameScale(objWidth(framepath3)));
				mFrame3.setTranslation(cCFrameTranslation);
				mFrame3.setVisible(false);

				// Cornice C
				String framepath4 = AssetsManager.getAssetPath("metaioAssets/frame4.png");
				mFrame4 = metaioSDK.createGeometryFromImage(framepath4);
				mFrame4.setScale(Configuration.getCCFrameScale(objWidth(framepath4)));
				mFrame4.setTranslation(cCFrameTranslation);
				mFrame4.setVisible(false);

				// Cornice D
				String framepath5 = AssetsManager.getAssetPath("metaioAssets/frame5.png");
				mFrame5 = metaioSDK.createGeometryFromImage(framepath5);
				mFrame5.setScale(Configuration.getCCFrameScale(objWidth(framepath5)));
				mFrame5.setTranslation(cCFrameTranslation);
				mFrame5.setVisible(false);
				
				// Aggiunta per interazione utente.
				if (mGestureHandler != null) {
					mGestureHandler.addObject(mFrame1, 1);
					mGestureHandler.addObject(mFrame3, 1);
					mGestureHandler.addObject(mFrame4, 1);
					mGestureHandler.addObject(mFrame5, 1);
				}
				
				/*  Per ciascuna delle seguenti istruzioni:
				 * 	Geometria creata da un'immagine di sfondo (dentro il pattern)
				 * 	Associata, come filmato, la propria struttura 3g2
				 * 	In via preliminare la geometria è marcata come 'invisibile'
				 *  Il filmato viene avviato senza loop
				 *  Associata ad un sistema di coordinate
				 *  Aggiunta per interazione utente (se l'handler è stato inizializzato)
				 */
				
				mScreen1 = metaioSDK.createGeometryFromImage(filepath);
				if ( mScreen1 != null ) 
				{
					mScreen1.setMovieTexture(AssetsManager.getAssetPath("metaioAssets/expo1.3g2"));
					mScreen1.setRotation(new Rotation(0f, 0f, 0f));
					mScreen1.setVisible(false);
					mScreen1.startMovieTexture(false);
					mScreen1.setCoordinateSystemID(2);
					if (mGestureHandler != null)
						mGestureHandler.addObject(mScreen1, 2);
				} 
				else 
				{
					MetaioDebug.log(Log.ERROR, "Error loading geometry: " + filepath);
				}
				
				mScreen3 = metaioSDK.createGeometryFromImage(filepath);
				// Taken from the shared background, so one value sizes all four movies when they
				// are screen-centred.
				cCVideoWidth = objWidth(filepath);
				if ( mScreen3 != null ) 
				{
					mScreen3.setRotation(new Rotation(0f, 0f, 0f));
                    mScreen3.setMovieTexture(AssetsManager.getAssetPath("metaioAssets/expo3.3g2"));
					mScreen3.setVisible(false);
					mScreen3.startMovieTexture(false);
					mScreen3.setCoordinateSystemID(5);
					if (mGestureHandler != null)
						mGestureHandler.addObject(mScreen3, 2);
				} else {
					MetaioDebug.log(Log.ERROR, "Error loading geometry: " + filepath);
				}
				
				
				mScreen4 = metaioSDK.createGeometryFromImage(filepath);
				if ( mScreen4 != null ) 
				{
					mScreen4.setRotation(new Rotation(0f, 0f, 0f));
                    mScreen4.setMovieTexture(AssetsManager.getAssetPath("metaioAssets/expo4.3g2"));
					mScreen4.setVisible(false);
					mScreen4.startMovieTexture(false);
					mScreen4.setCoordinateSystemID(7);
					if (mGestureHandler != null)
						mGestureHandler.addObject(mScreen4, 2);
				} else {
					MetaioDebug.log(Log.ERROR, "Error loading geometry: " + filepath);
				}			

								
				mScreen5 = metaioSDK.createGeometryFromImage(filepath);
				if ( mScreen5 != null ) 
				{
					mScreen5.setRotation(new Rotation(0f, 0f, 0f));
					mScreen5.setVisible(false);
                    mScreen5.setMovieTexture(AssetsManager.getAssetPath("metaioAssets/expo5.3g2"));
					mScreen5.startMovieTexture(false);
					mScreen5.setCoordinateSystemID(8);
					if (mGestureHandler != null)
						mGestureHandler.addObject(mScreen5, 2);
				} else {
					MetaioDebug.log(Log.ERROR, "Error loading geometry: " + filepath);
				}		
				
				/*  Pulsante riavvia			
				 */
				
				filepath = AssetsManager.getAssetPath("metaioAssets/play_button.png");			
				replay = metaioSDK.createGeometryFromImage(filepath); 
				if ( replay != null ) 
				{
					MetaioDebug.log(Log.ERROR, "replay != null");
					// 0.7 matches the scale setRelativeMovie gives the button for screen-centred
					// movies.
					replay.setScale(0.7f);
					replay.setTranslation(new Vector3d(0,0,0));
					replay.setRenderOrder(1);
					replay.setVisible(false);
					if (mGestureHandler != null)
						mGestureHandler.addObject(replay, 2);
				} 
				else 
				{
					MetaioDebug.log(Log.ERROR, "Error loading geometry: " + filepath);
				}			
			}
		} 
		catch (Exception e) 
		{
			// An exception leaves every geometry after the failing step null, including replay,
			// which the static movie helpers dereference.
			MetaioDebug.log(Log.ERROR, "loadContent(): try/catch fallito. " + e.getMessage());
		}
	}
	
	/**
	 * @param path
	 * @return max(width, height) dell'immagine
	 */
	private int objWidth(String path){
		// Decodes the whole bitmap only to read its size and returns the longer side; an 800×600
		// image gives 800. decodeFile returns null for a file it cannot decode, and bmp is then
		// dereferenced.
		int x;                                           
		Bitmap bmp = BitmapFactory.decodeFile(path);
		int w = bmp.getWidth(), h = bmp.getHeight();
		x = (w > h) ? w : h;
		return x;
	}
	
	/**
	 * @param path
	 * @return min(width, height) dell'immagine
	 */
	private int objHeight(String path){
		// Returns the shorter side: 800×600 gives 600.
		int x;                                           
		Bitmap bmp = BitmapFactory.decodeFile(path);
		int w = bmp.getWidth(), h = bmp.getHeight();
		x = (w > h) ? h : w;
		return x;
	}

	/**
	 * @return la lunghezza della direzione più lunga dello schermo disponibile
	 */
	private int displayWidth()
	{
		// Independent of orientation: a 1080×1920 screen gives 1920 here, and displayHeight gives
		// 1080.
		DisplayMetrics dMetrics = getResources().getDisplayMetrics();
		return (dMetrics.widthPixels > dMetrics.heightPixels) ? 
				dMetrics.widthPixels : dMetrics.heightPixels;
	}
	private int displayHeight()
	{
		DisplayMetrics dMetrics = getResources().getDisplayMetrics();
		return (dMetrics.widthPixels > dMetrics.heightPixels) ? 
				dMetrics.heightPixels : dMetrics.widthPixels;
	}
	
	/**
	 * Se la geometria che viene toccata è il pulsante replay, lo nasconde e riavvia l'ultimo filmato concluso
	 */
	@Override
	protected void onGeometryTouched(IGeometry geometry) 
	{
		// lastMovie is set by restartableMovie before the button is made visible. Setting
		// curMovieGeometry again lets back and later detections treat the replayed movie as
		// running.
		if (geometry.equals(replay)) 
		{
			geometry.setVisible(false);
			lastMovie.setVisible(true);
			lastMovie.startMovieTexture(true);
			curMovieGeometry = lastMovie;
		}
	}	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// The base class sees each event first. Returning true consumes every event.
		super.onTouch(v, event);
		
		if( mGestureHandler != null )
			mGestureHandler.onTouch(v, event);
		
		return true;
	}
	
	@Override
	protected IMetaioSDKCallback getMetaioSDKCallbackHandler()
	{
		return mSDKCallback;
	}
	
	/**
	 * SDK callbacks may come from outside the UI thread. Only onSDKReady touches views, and it
	 * posts that work to the UI thread.
	 */
	final class MetaioSDKCallbackHandler extends IMetaioSDKCallback 
	{
		
		@Override
		public void onSDKReady() 
		{
			MetaioDebug.log("PadIta: The SDK is ready");
			runOnUiThread(new Runnable() {
				 @Override
				 public void run() {
					 // Widgets exist only after this call, so everything that uses buttons, the
					 // list or web views depends on the SDK being ready.
					 loadUi();
					 mGUIView.setVisibility(View.VISIBLE);
				 }
		});
		}

		@Override
		public void onAnimationEnd(IGeometry geometry, String animationName)
		{
			MetaioDebug.log("PadIta: animation ended " + animationName);
		}
		
		@Override
		public void onMovieEnd(IGeometry geometry, String name) 
		{
			MetaioDebug.log("PadIta: movie ended " + name);
			// Hides the finished movie and puts the replay button where it was.
			restartableMovie(geometry);
			MetaioDebug.log("PadIta: movie ended exit " + name);
		}

		@Override
		public void onNewCameraFrame(ImageStruct cameraFrame) 
		{
			MetaioDebug.log("PadIta: a new camera frame image is delivered " + cameraFrame.getTimestamp());
		}

		@Override
		public void onCameraImageSaved(String filepath) 
		{
			MetaioDebug.log("PadIta: a new camera frame image is saved to " + filepath);
		}
		
		@Override
		public void onScreenshotImage(ImageStruct image)
		{
			MetaioDebug.log("PadIta: screenshot image is received " + image.getTimestamp());
		}
		
		@Override
		public void onScreenshotSaved(String filepath)
		{
			MetaioDebug.log("PadIta: screenshot image is saved to " + filepath);
		}
		
		@Override
		public void onTrackingEvent(TrackingValuesVector trackingValues) 
		{
			MetaioDebug.log("PadIta: The tracking time is: " + trackingValues.get(0).getTimeElapsed());
		}

		@Override
		public void onInstantTrackingEvent(boolean success, String file) 
		{
			if (success)
				MetaioDebug.log("PadIta: Instant 3D tracking is successful");
		}			
	}
	
	/**
	 *                   
	 * MANIPOLAZIONI SUI FILMATI DENTRO AL PATTERN
	 *                      
 	 */

	/**
	 * Funzione statica per controllare le modalità di visualizzazione dei filmati
	 * nel mondo reale
	 * 
	 * @param movie
	 * @param anchor
	 * @param frame
	 */
	private static void setRelativeMovie(IGeometry movie, int anchor, IGeometry frame)
	{
		// The replay button follows the movie's anchor so it shows up in the same space as the
		// movie.
		movie.setRelativeToScreen(anchor);
        replay.setRelativeToScreen(anchor);
		if (frame != null)
			frame.setRelativeToScreen(anchor);
		// Only ANCHOR_CC and ANCHOR_NONE set scale and translation; any other anchor keeps the
		// current values.
		if (anchor == IGeometry.ANCHOR_CC)
		{
			movie.setScale(Configuration.getCCVideoScale(cCVideoWidth));
			movie.setTranslation(Configuration.cCVideoTranslation);
            replay.setScale(0.7f);
		}
		else if (anchor == IGeometry.ANCHOR_NONE)
		{
			movie.setScale(Configuration.noneVideoScale);
			movie.setTranslation(Configuration.noneVideoTranslation);
            replay.setScale(0.3f);
		}
	}

	/**
	 * @param cosID, intero che definisce il tappetino
	 * @param anchor
	 * @param movie, geometria con associata il video
	 * @param frame, cornice da abbinare
	 */
	private void startMovie(int cosID, int anchor, IGeometry movie, IGeometry frame)
	{
		// There are three cases. A different movie stops the current and closing ones at once and
		// then starts. A movie waiting to close is resumed, and clearing closingMovie makes its
		// delayed stop do nothing. The current movie is only shown again. For example, CARDO
		// detected while movie 1 closes: curMovieGeometry is null and closingMovie is mScreen1, so
		// the first branch runs.
		replay.setVisible(false);
		setRelativeMovie(movie, anchor, frame);	
		// curMovieGeometry may be null here after a delayed stop, which sends a repeat detection
		// of the same movie into the first branch.
		if (curMovieGeometry != movie && closingMovie != movie)
		{
			stopMovie(curMovieGeometry, true);
			stopMovie(closingMovie, true);
			if (frame != null) 
			{
				mFrame = frame;
				mFrame.setCoordinateSystemID(cosID); 
			}						
			movie.startMovieTexture(true);					
			curMovieGeometry = movie;
		}
		else if (closingMovie == movie)
		{
			closingMovie = null;
			curMovieGeometry = movie;
			movie.startMovieTexture(true);					
			if (frame != null)
			{
				mFrame = frame;
				mFrame.setCoordinateSystemID(cosID); 
				mFrame.setVisible(true);					
			}
		}
		// Runs in every branch, so a re-detection of the playing movie still shows it and
		// reattaches its frame to the new coordinate system.
		movie.setVisible(true);		
		if (frame != null)
		{
			mFrame = frame;
			mFrame.setCoordinateSystemID(cosID); 
			mFrame.setVisible(true);					
		}
	}
	
	/**
	 * Versione con solo un parametro di stopMovie(): chiusura non immediata.
	 * @param movie
	 */
	private static void stopMovie(IGeometry movie)
	{
		// Used by onTrackingLost, so tracking loss only pauses the movie, and the real stop comes
		// after the delay.
		MetaioDebug.log("PadIta: stopMovie");
		stopMovie(movie, false);
		MetaioDebug.log("PadIta: stopMovie exit");
	}
	
	/**
	 * Spegnimento immediato del filmato, della cornice e del pulsante replay.
	 * @param movie
	 */
	private static void immediateStopMovie(IGeometry movie)
	{
		MetaioDebug.log("PadIta: immediateStopMovie");
		// closingMovie is cleared even when another movie is being stopped, so any pending delayed
		// stop turns into a no-op.
		movie.stopMovieTexture();
		movie.setVisible(false);
		mFrame.setVisible(false);
		closingMovie = null;		
		if (replay != null)
			replay.setVisible(false);
		else
			MetaioDebug.log(Log.ERROR, "immediateStopMovie: replay == null!");
		MetaioDebug.log("PadIta: immediateStopMovie exit");
	}
	
	/**
	 * Ferma il filmato: subito, oppure mettendolo in pausa come closingMovie
	 * e chiudendolo dopo Configuration.videoClosingDelay.
	 * @param movie
	 * @param immediately		boolean per dire se si vuole stoppare immediatamente.
	 */
	private static void stopMovie(IGeometry movie, boolean immediately)
	{
		MetaioDebug.log("PadIta: stopMovie");
		// A null movie skips all work, but curMovieGeometry is still cleared below.
		if (movie != null)
		{
			if (immediately)
			{
				immediateStopMovie(movie);
			}
			else
			{
				// A world-anchored movie is hidden and switched to screen-centred placement while
				// it waits. startMovie sets the placement again if it resumes.
				if (movie.getRelativeToScreen() == IGeometry.ANCHOR_NONE)
				{
					movie.setVisible(false);
					mFrame.setVisible(false);
					setRelativeMovie(movie, IGeometry.ANCHOR_CC, mFrame);
				}
				// The delayed runnable reads closingMovie when it runs, not when it is posted, so
				// resuming or replacing the closing movie changes what it stops.
				closingMovie = movie;
				movie.pauseMovieTexture();
				// The Handler is bound to the calling thread's looper. Every caller shown runs on
				// the UI thread.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable()
					{ 
						@Override 
						public void run() 
						{ 
							if (closingMovie != null)
								immediateStopMovie(closingMovie); 
						} 
				   }, 
					Configuration.videoClosingDelay);
			}			
		}
		// Cleared in every path, including for a null movie.
		curMovieGeometry = null;
		MetaioDebug.log("PadIta: stopMovie exit");
	}
	
	/**
	 * Il filmato va avanti fino alla fine (movieEnd) e poi si ferma:
	 * viene mostrato il pulsante replay per avviarlo da capo.
	 * @param movie
	 */
	private static void restartableMovie(IGeometry movie)
	{
		MetaioDebug.log("PadIta: restartableMovie");
		// curMovieGeometry is left pointing at the ended movie, so back still finds a movie, stops
		// it and resumes tracking.
		movie.stopMovieTexture();
		movie.setVisible(false);
		lastMovie = movie;						
        // The button takes the ended movie's coordinate system and translation, so it appears
        // where the movie played.
        replay.setCoordinateSystemID(movie.getCoordinateSystemID());
        replay.setTranslation(movie.getTranslation());
        replay.setVisible(true);
		MetaioDebug.log("PadIta: restartableMovie exit");		
	}	

	/**
	 * All'interno del runOnUiThread, chiude intro e help,
	 * poi fa partire il filmato o mostra la pagina web della vista riconosciuta
	 * 
	 * @param cosID
	 * @param view
	 * @param cosName
	 */
	private void onPatternDetected(int cosID, int view, String cosName) 
	{
		MetaioDebug.log("PadIta: onPatternDetected");
		// pauseTracking is checked on the render thread before posting. Detections that arrive
		// during the one-second resume window are dropped completely.
		if (!pauseTracking)
		{
			runOnUiThread(new Runnable() 
				{ @Override public void run() {
					closeIntro();

				 	// Tappetino A
					if( view == Configuration.View.ALBERO ) 
					{
						closeHelp();
						mScreen1.setCoordinateSystemID(cosID); 
						// On devices in the list, movie 1 is screen-centred and tracking is
						// paused. Elsewhere it stays world-anchored with tracking running, so
						// onTrackingLost can stop it.
						if (isBlackList){
						 startMovie(cosID, IGeometry.ANCHOR_CC, mScreen1, mFrame1);
						 suspend(true);
						}
						else startMovie(cosID, IGeometry.ANCHOR_NONE, mScreen1, mFrame1);
					} 
								
					// Tappetino B
					if( view == Configuration.View.ESPOSIZ ) 
					{
						closeHelp();
						mScreen3.setCoordinateSystemID(cosID); 							
						startMovie(cosID, IGeometry.ANCHOR_CC, mScreen3, mFrame3);								
						suspend(true);
					} 
									
					// Tappetino C
					if( view == Configuration.View.TERRAZZA_RISTO ) 
					{
						closeHelp();
						mScreen4.setCoordinateSystemID(cosID); 	
						startMovie(cosID, IGeometry.ANCHOR_CC, mScreen4, mFrame4);		
						suspend(true);
					} 
									
					// Tappetino D
					if( view == Configuration.View.CARDO ) 
					{
						closeHelp();
						mScreen5.setCoordinateSystemID(cosID); 
						startMovie(cosID, IGeometry.ANCHOR_CC, mScreen5, mFrame5);	
						suspend(true);
					}
				// Piazza: pagina web 1
					if (view == Configuration.View.SCALA_PIAZZA)
					{
						// Se già stava facendo qualcosa prima di questa schermata, chiudi
						stopMovie(curMovieGeometry, true);
						stopMovie(closingMovie, true);
						closeHelp();
						webView1.setVisibility(View.VISIBLE);
						webView1.requestLayout();
						// isShown also checks ancestors and attachment, so the page scrolls to the
						// top and slides in only when it is not already on screen.
						if (!webView1.isShown())
						{
							webView1.scrollTo(0, 0);
							Animation animation = AnimationUtils.loadAnimation(ARPadIta.this, R.anim.slide_enter_lefttoright);
							webView1.startAnimation(animation);
						}
					}
					else
					{
						// Any other detected view hides page 1, including the movie views.
						webView1.setVisibility(View.INVISIBLE);
					}
					// Palazzo: pagina web 2
					if (view == Configuration.View.ESTERNO_LCARDO)
					{
						// Se già stava facendo qualcosa prima di questa schermata, chiudi
						stopMovie(curMovieGeometry, true);
						stopMovie(closingMovie, true);
						closeHelp();
						webView2.setVisibility(View.VISIBLE);
						webView2.requestLayout();
						if (!webView2.isShown())
						{
							webView2.scrollTo(0, 0);
							Animation animation = AnimationUtils.loadAnimation(ARPadIta.this, R.anim.slide_enter_lefttoright);
							webView2.startAnimation(animation);
						}
					}
					else 
					{
						webView2.setVisibility(View.INVISIBLE);
					}								
				} 
			});
			MetaioDebug.log("PadIta: onPatternDetected exit");
		}
	}

	private void closeHelp() {
		// On tablets the help panel stays open while content is shown.
		if (!Utils.isTablet(ARPadIta.this))
			showHelp(false);
	}
	
	/**
	 * Funzione per fermare il filmato quando si allontana il tappeto o si abbandona il pattern
	 * @param cosID
	 * @param view
	 */
	private void onTrackingLost(int cosID, int view) 
	{		
		MetaioDebug.log("PadIta: onTrackingLost");		
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				MetaioDebug.log("PadIta: onTrackingLost run");
				// Tappetino A
				if( view == Configuration.View.ALBERO ) 
				{
					// Only the movie-1 view reacts, and only when tracking was not paused for it.
					// The other views have empty branches.
					if (!isBlackList)
						stopMovie(mScreen1);
				} 
				else 
				// Tappetino B
				if( view == Configuration.View.ESPOSIZ ) 
				{
				} 
				else 
				// Tappetino C
				if( view == Configuration.View.TERRAZZA_RISTO ) 
				{
				} 
				else 
				// Tappetino D
				if( view == Configuration.View.CARDO ) 
				{
				} 
				else 
				// Pattern grande
				if( view == Configuration.View.SCALA_PIAZZA ) 
				{
				}
				MetaioDebug.log("PadIta: onTrackingLost run exit");
			}
		});
		MetaioDebug.log("PadIta: onTrackingLost exit");
	}
	
	/**
	 * Ferma il filmato se attivo e attende la fine del frame; nasconde le pagine web se mostrate; altrimenti esce
	 */
	@Override
    public void onBackPressed() 
    {	
		MetaioDebug.log("PadIta: onBackPressed");
		// Waits until the render thread has left onDrawFrame before stopping, so the geometry
		// changes do not overlap a frame.
		if (curMovieGeometry != null)
		{
			while (frameRunning)
			{}
			stopMovie(curMovieGeometry, true);
			// Resumes the tracking that onPatternDetected paused when it started the movie.
			suspend(false);
		}
		else if (mDetectedView == Configuration.View.SCALA_PIAZZA || mDetectedView == Configuration.View.ESTERNO_LCARDO 
				  || lastView == Configuration.View.SCALA_PIAZZA || lastView == Configuration.View.ESTERNO_LCARDO){
			// Once lastView is cleared, the next back leaves the screen unless mDetectedView still
			// holds a page view. In that case back hides the pages again.
			lastView = -1;
			webView1.setVisibility(View.INVISIBLE);
			webView2.setVisibility(View.INVISIBLE); 
		}		
		else 
		{	
			super.onBackPressed();   
		}
		MetaioDebug.log("PadIta: onBackPressed exit");
    }

	/**
	 * Mette in pausa o riprende il tracking
	 * @param pause
	 */
	void suspend(boolean pause) 
	{
		MetaioDebug.log("PadIta: pause");
		if (pause) 
		{
			MetaioDebug.log("PadIta: pauseTracking");
			// pauseTracking is set at once, which blocks onPatternDetected.
			metaioSDK.pauseTracking();
			pauseTracking = true;
		} 
		else 
		{
			MetaioDebug.log("PadIta: resumeTracking");
			metaioSDK.resumeTracking();
			// The flag is cleared one second after tracking resumes, so detections in that second
			// are ignored. The flag check keeps a suspend(true) in between from being undone by
			// this runnable.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable()
				{ 
					@Override 
					public void run() 
					{ 
						if (pauseTracking)
						{
							pauseTracking = false;
							MetaioDebug.log("PadIta: Tracking Resumed");
						}
					} 
				}, 
				1000);
		}
		MetaioDebug.log("PadIta: pause exit");
	}
}
