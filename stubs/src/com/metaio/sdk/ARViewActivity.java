// Stand-in for the Metaio SDK class ARViewActivity.
package com.metaio.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IMetaioSDKAndroid;
import com.metaio.sdk.jni.IMetaioSDKCallback;

public abstract class ARViewActivity extends Activity implements View.OnTouchListener {

	protected IMetaioSDKAndroid metaioSDK;
	protected View mGUIView;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			onDrawFrame();
			// Frames come from a main-thread handler every 16 ms here, not from a GL render thread
			// as in the SDK.
			handler.postDelayed(this, 16);
		}
	};

	protected abstract int getGUILayout();

	protected void loadContents() {
	}

	protected void onGeometryTouched(IGeometry geometry) {
	}

	protected IMetaioSDKCallback getMetaioSDKCallbackHandler() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		metaioSDK = new IMetaioSDKAndroid();
		FrameLayout root = new FrameLayout(this);
		// A plain black view stands in for the live camera image that the SDK's activity shows.
		View camera = new View(this);
		camera.setBackgroundColor(Color.BLACK);
		camera.setOnTouchListener(this);
		root.addView(camera);
		mGUIView = getLayoutInflater().inflate(getGUILayout(), root, false);
		mGUIView.setVisibility(View.INVISIBLE);
		root.addView(mGUIView);
		setContentView(root);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!started) {
			started = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadContents();
					IMetaioSDKCallback callback = getMetaioSDKCallbackHandler();
					if (callback != null)
						callback.onSDKReady();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(frame);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(frame);
	}

	public void onDrawFrame() {
		metaioSDK.render(getMetaioSDKCallbackHandler());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			IGeometry geometry = metaioSDK.getTopGeometry();
			if (geometry != null)
				onGeometryTouched(geometry);
		}
		return true;
	}
}
