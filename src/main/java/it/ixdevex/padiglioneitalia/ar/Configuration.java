/*
 * Holds static placement values for AR content: scales and 3D translations for a video and its
 * frame, a video closing delay, and a mapping from name prefixes to View codes. The constructor
 * fills the static fields from a width and a frame size. It must therefore run before the static
 * scale getters, which read kScale and type. Each new instance overwrites the values for every
 * reader.
 */
package it.ixdevex.padiglioneitalia.ar;

import com.metaio.sdk.jni.Vector3d;

public class Configuration {
	
	public static final int TABLET = 1;
	public static final int SMARTPHONE = 2;
	public static final int ANY = 3;

	public static final boolean tuningApp = false;
	
	/**
	 * Chosen by the constructor; the scale getters recompute their value only when it equals ANY.
	 */
	private static int type;
	
	public static final float METAIO_SCALE = 4.5f;
	
	public static final float VIDEO_HEIGHT = 288f;
	public static final float VIDEO_WIDTH = 352f;
	public static final float VIDEO_PERC_FRAME = 1.132f;
	public static final float FRAME_PERC = 0.66f;

	public class View {
		public static final int ALBERO = 1;
		public static final int SCALA_PIAZZA = 2;
		public static final int ESPOSIZ = 3;
		public static final int TERRAZZA_RISTO = 4;
		public static final int CARDO = 5;
		public static final int ESTERNO_LCARDO = 6;
	}

	public static float noneVideoScale;
	public static Vector3d noneVideoTranslation; 
	public static float noneFrameScale;
	public static Vector3d noneFrameTranslation;
	public static Vector3d cCVideoTranslation;
	public static Vector3d cCFrameTranslation;
	private static float cCVideoScale;
	private static float cCFrameScale;

	/**
	 * Set to 2.97 times the constructor's width; the getters divide it by the width they receive.
	 */
	private static float kScale;

	public static int videoClosingDelay;
	
	public Configuration(int width, int frameWidth, int frameHeight) {

		type = ANY;
		switch (type) {
		case TABLET:
			videoClosingDelay = 1500;

			cCVideoScale = 7f;
			cCFrameScale = cCVideoScale * 0.65f;
			cCVideoTranslation = new Vector3d(0, 0 , 0);
			cCFrameTranslation = new Vector3d(3.f, 17.f, -0.1f);
	
			noneVideoScale = 2.78f;
			noneFrameScale = 1.8f;
			noneVideoTranslation = new Vector3d(-15f, 10f, 0f);
			noneFrameTranslation = new Vector3d(-15f, 17f, -0.1f); /* outer frame */
			break;
	
		case SMARTPHONE: 
			videoClosingDelay = 1500;

			cCVideoScale = 5f;
			cCFrameScale = cCVideoScale * 0.85f;
			cCVideoTranslation = new Vector3d(-3f,   -60f, 0.f); 
			cCFrameTranslation = new Vector3d(0, 0 , -0.1f);
			
			noneVideoScale = 2.75f;
			noneFrameScale = 1.78f;
			noneVideoTranslation = new Vector3d(-22.f, 21f, 0.f);
			noneFrameTranslation = new Vector3d(-33f, 29f, -0.1f); /* outer frame */
			break;	
			
		case ANY:
			// kScale keeps the constructor's width, so the later getters can scale by the ratio of
			// that width to a new one.
			kScale = 2.97f * width;
			videoClosingDelay = 1500;

			cCVideoScale = 1f;
			cCFrameScale = 1f;
			cCVideoTranslation = new Vector3d(0, 0 , 0);
			cCFrameTranslation = new Vector3d(0, 0 , -0.1f);

			noneVideoScale = 6.05f;
			noneFrameScale = 3.916f;
			float shiftXCorrection = 0;
			float shiftYCorrection = 0;
			float frameX, frameY, frameZ;
			float videoX, videoY, videoZ;
			float cmPerCmScale = METAIO_SCALE;
			// The frame translation starts from (-340, 420). It moves right by half the scaled
			// frame width and down by half the scaled frame height, with sizes divided by
			// METAIO_SCALE. For a 300-wide frame, X = -340 + 0.5 × 3.916 × 300 / 4.5 ≈ -209.5.
			frameX = -340f + 0.5f * noneFrameScale * frameWidth / cmPerCmScale + shiftXCorrection; 
			frameY = 420f - 0.5f * noneFrameScale * frameHeight / cmPerCmScale + shiftYCorrection; 
			frameZ = -250f - 0.1f;
			// The video uses the fixed VIDEO_WIDTH × VIDEO_HEIGHT scaled by noneVideoScale, plus
			// small offsets proportional to the frame size. Its Z is 0.1 larger than the frame's.
			videoX = -340f + 0.5f * noneVideoScale * VIDEO_WIDTH * 1.26f / cmPerCmScale  
					+ shiftXCorrection + 0.014f * noneFrameScale * frameWidth / cmPerCmScale; 
			videoY = 420f - 0.5f * noneVideoScale * VIDEO_HEIGHT * 0.875f / cmPerCmScale  
					+ shiftYCorrection - 0.095f * noneFrameScale * frameHeight / cmPerCmScale;
			videoZ = -250f;
			noneFrameTranslation = new Vector3d(frameX, frameY, frameZ); /* outer frame */
			noneVideoTranslation = new Vector3d(videoX, videoY, videoZ);
			break;
		default:
			break;
		}

	}

	/**
	 * With type ANY the result is kScale / width, that is 2.97 × constructor width / width. This
	 * gives 2.97 when both widths match, and 1.485 when the new width is twice as large.
	 */
	public static float getCCFrameScale(int width) {
		if (type == ANY) 
			cCFrameScale = kScale / width;
		return cCFrameScale;
	}

	/**
	 * Frame scale times VIDEO_PERC_FRAME, so 2.97 × 1.132 ≈ 3.362 for equal widths. Calling this
	 * also updates the stored frame scale.
	 */
	public static float getCCVideoScale(int width) {
		if (type == ANY) 
			cCVideoScale = getCCFrameScale(width) * VIDEO_PERC_FRAME;
		return cCVideoScale;
	}

	/**
	 * Tests the prefixes in turn and returns the View code of the first match, or -1 if none
	 * match. For example, "Albero_2" gives ALBERO (1). A null name throws a NullPointerException.
	 */
	public static int viewOfCosID(String cosName) {
		int view = 0;
		// Albero
		if (cosName.startsWith("Albero")) {
			view = Configuration.View.ALBERO;
		}
		// Scala e piazza
		else if (cosName.startsWith("Scala_Piazza")) {
			view = Configuration.View.SCALA_PIAZZA;
		}
		else if (cosName.startsWith("Esterno_LCardo")) {
			view = Configuration.View.ESTERNO_LCARDO;
		}
		// Esposizioni
		else if (cosName.startsWith("Esposiz")) {
			view = Configuration.View.ESPOSIZ;
		}
		// Terrazza
		else if (cosName.startsWith("Terrazza_Risto")) {
			view = Configuration.View.TERRAZZA_RISTO;
		} 
		else if (cosName.startsWith("Cardo")) {
			view = Configuration.View.CARDO;
		}
		else {
			view = -1;
		}
		return view;
	}

}
