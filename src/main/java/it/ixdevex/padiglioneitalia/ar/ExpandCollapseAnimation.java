package it.ixdevex.padiglioneitalia.ar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens a hidden view from height 0 to its layout height, or shuts a visible one to 0 and then
 * hides it (GONE). At the end the original layout height is restored.
 */
public class ExpandCollapseAnimation extends Animation {

	private View view;
	private ViewGroup.LayoutParams params;
	private int height;			// altezza di layout originale
	private int fullHeight;		// altezza da aperto
	private boolean expand;

	public ExpandCollapseAnimation(View view, int duration) {
		setDuration(duration);
		this.view = view;
		params = view.getLayoutParams();
		height = params.height;
		// wrap_content / match_parent: si parte dall'altezza attuale
		fullHeight = height >= 0 ? height : view.getHeight();
		expand = view.getVisibility() != View.VISIBLE;
		if (expand) {
			params.height = 0;
			view.setVisibility(View.VISIBLE);
			view.requestLayout();
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (interpolatedTime < 1f) {
			float open = expand ? interpolatedTime : 1f - interpolatedTime;
			params.height = (int) (fullHeight * open);
		} else {
			params.height = height;
			view.setVisibility(expand ? View.VISIBLE : View.GONE);
		}
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}

	/**
	 * Misura la view alla larghezza dello schermo e ne imposta l'altezza di layout.
	 */
	public static void setHeightForWrapContent(Activity activity, View view) {
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = view.getMeasuredHeight();
		view.setLayoutParams(params);
	}
}
