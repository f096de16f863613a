package it.ixdevex.padiglioneitalia.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

import it.ixdevex.padiglioneitalia.BuildConfig;
import it.ixdevex.padiglioneitalia.R;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

public class Utils {

	private static final String TAG = Utils.class.getSimpleName();

	public static final boolean DEBUG_MODE = BuildConfig.DEBUG;

	/**
	 * Set by PIApplication from R.bool.tablet.
	 */
	public static boolean isTablet;

	/**
	 * Device models whose AR movie plays centred on screen.
	 */
	private static final List<String> BLACK_LIST = Arrays.asList("GT-I9300", "GT-N7100", "Nexus 4");

	public static boolean isTablet(Context context) {
		return context.getResources().getBoolean(R.bool.tablet);
	}

	/**
	 * Sets the typeface of the font file in assets/fonts.
	 */
	public static void addFont(Context context, TextView view, String fontFile) {
		view.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFile));
	}

	/**
	 * Serializes data to the app-private file name.
	 */
	public static void saveData(Context context, Object data, String name) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
			out.writeObject(data);
			out.close();
		} catch (IOException e) {
			PILog.d(TAG, e.toString());
		}
	}

	/**
	 * @return the object saved under name, or null when nothing readable is stored
	 */
	public static Object loadObjectData(Context context, String name) {
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(name));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException | ClassNotFoundException e) {
			PILog.d(TAG, e.toString());
			return null;
		}
	}

	public static boolean isLGDevice() {
		return "LGE".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isBlackList() {
		return BLACK_LIST.contains(Build.MODEL);
	}
}
