package it.ixdevex.padiglioneitalia.bean;

/**
 * One video of the gallery.
 */
public class Video {

	/**
	 * The YouTube id.
	 */
	private String id;
	private String title;
	private String description;
	/**
	 * The address that the VideoView plays.
	 */
	private String source;

	public Video(String id, String title, String description, String source) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.source = source;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getSource() {
		return source;
	}
}
