/*
 * A single process-wide instance copies the bundled metaioAssets folder into app storage on a
 * background task and records success in the pi_prefs shared preferences. init clears the
 * ar_assets_loaded and arCrashed flags, and loadAssets starts the copy. isInitialized reads the
 * flag back, so it reflects the last finished copy. When the task ends, whether or not it worked,
 * it clears the running flag and posts to a Handler that notifies the WeakObservable observers.
 */
package it.ixdevex.padiglioneitalia.ar;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.metaio.sdk.MetaioDebug;
import com.metaio.tools.io.AssetsManager;

import it.ixdevex.padiglioneitalia.utils.PILog;
import it.ixdevex.padiglioneitalia.utils.WeakObservable;

import java.io.File;
import java.io.IOException;

public class MetaioSDKInitializer extends WeakObservable {

	private static final String TAG = MetaioSDKInitializer.class
			.getCanonicalName();

	// singleton instance
	private static MetaioSDKInitializer instance;

	private Context context;
	private boolean initRunnig;

	private MetaioSDKInitializer(Context context) {
		super();
		this.context = context;
	}

	/**
	 * The context from the first call is kept for the life of the process; later calls get the
	 * same instance whatever context they pass.
	 */
	public static synchronized MetaioSDKInitializer getInstance(Context context) {
		if (instance == null) {
			instance = new MetaioSDKInitializer(context);
		}
		return instance;
	};

	/**
	 * Throwing here stops a second instance from being made by cloning.
	 */
	protected Object clone() throws java.lang.CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	public boolean isInitialized() {
		SharedPreferences prefs = context.getSharedPreferences(
				"pi_prefs", Context.MODE_PRIVATE);
		return prefs
				.getBoolean("ar_assets_loaded", false);
	}

	public Boolean IsRunning() {
		return this.initRunnig;
	}

	/**
	 * Only resets the running flag and the stored flags; extraction itself starts in loadAssets.
	 */
	public void init() {
		this.initRunnig = false;
		SharedPreferences prefs = context.getSharedPreferences(
				"pi_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("ar_assets_loaded", false);
		editor.putBoolean("arCrashed", false);
		editor.commit();
	}

	public void loadAssets() {
		// Set before the task starts, so IsRunning reports true at once.
		this.initRunnig = true;
		AssetsExtracter mTask = new AssetsExtracter();
		mTask.execute(0);
	}

	// ------------------ listner ------------------

	public interface MetaioSDKInitializerListner {
		public void onMetaioSDKInitializerComplete();
	}

	// ------------------ private classes ------------------

	private class AssetsExtracter extends AsyncTask<Integer, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Integer... params) {
			PILog.d(TAG, "AssetsExtracter start");
			try {
				String metaioFilePath = context.getFilesDir()
						.getAbsolutePath()
						+ "/"
						+ "metaioAssets";
				File fileWl = new File(metaioFilePath);
				// The target directory is created first; mkdirs has no effect if it already
				// exists.
				fileWl.mkdirs();
				AssetsManager.extractAllAssets(context,
						"metaioAssets", true);
			} catch (IOException e) {
				MetaioDebug.printStackTrace(Log.ERROR, e);
				// An IOException ends the task with false, so ar_assets_loaded keeps the false
				// value that init wrote.
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			PILog.d(TAG, "AssetsExtracter end");
			if (result) {
				MetaioDebug.log("AssetsExtracter: onPostExecute()");
				SharedPreferences prefs = context.getSharedPreferences(
						"pi_prefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("ar_assets_loaded",
						true);
				editor.commit();

			} else {
				MetaioDebug.log(Log.ERROR, "Error extracting assets.");
				PILog.d(TAG, "AssetsExtracter Error extracting assets");
			}

			initRunnig = false;
			// Observers are notified after both outcomes, so they must call isInitialized to learn
			// whether the copy worked.
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that created the instance.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PILog.d(TAG, "AssetsExtracter handleMessage");
			setChanged();
			notifyObservers();
		}
	};

}
