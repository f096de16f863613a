/*
 * Reads a whole asset file into memory and parses it as one JSON object, reaching the assets
 * through the Context given at construction.
 */
package it.ixdevex.padiglioneitalia.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	private static final String TAG = JSONParser.class.getSimpleName();

	private Context context;

	public JSONParser(Context context) {
		this.context = context;
	}

	/**
	 * @return the JSONObject in the asset file at path, or null when it can't be read
	 */
	public JSONObject loadJSONFromAssets(String path) {
		try {
			InputStream in = context.getAssets().open(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies up to 4096 bytes at a time until read returns -1 at end of stream, so the
			// whole file is collected before it is decoded as UTF-8.
			for (int n = in.read(buffer); n != -1; n = in.read(buffer))
				out.write(buffer, 0, n);
			in.close();
			return new JSONObject(out.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			PILog.d(TAG, e.toString());
			return null;
		}
	}
}
