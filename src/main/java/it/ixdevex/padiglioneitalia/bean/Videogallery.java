/*
 * Holds the videos of a JSON object's "videogallery" array, in array order. Every entry must carry
 * string fields id, title, description and source, or parseJSON throws JSONException. Each call
 * appends to the same list.
 */
package it.ixdevex.padiglioneitalia.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The video gallery of assets/json/padiglione_italia.json.
 */
public class Videogallery {

	private ArrayList<Video> video = new ArrayList<Video>();

	public void parseJSON(JSONObject json) throws JSONException {
		JSONArray array = json.getJSONArray("videogallery");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			video.add(new Video(item.getString("id"), item.getString("title"),
					item.getString("description"), item.getString("source")));
		}
	}

	public ArrayList<Video> getVideo() {
		return video;
	}
}
