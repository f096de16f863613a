/*
 * Unchangeable holder for one help row: the title, the location text and the image resource id
 * that ArHelpAdapter sets on the row image.
 */
package it.ixdevex.padiglioneitalia.ar;

public class ArHelpBean {

	private String title;
	private String location;
	private int imageId;
	
	public ArHelpBean(String title, String location, int imageId){
		this.title = title;
		this.location =	location;
		this.imageId = imageId; 
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @return the imageId
	 */
	public int getImageId() {
		return imageId;
	}
}
