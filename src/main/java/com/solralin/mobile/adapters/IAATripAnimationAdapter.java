/*
 * Wraps another list adapter so that each row holding a verticalLineView animates in by growing
 * that line's height from 0 to 1000 pixels. The row's timeline icon is shown when the animation
 * starts. Delay and duration both drop to zero once hideAnimation is called.
 */
package com.solralin.mobile.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.solralin.mobile.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class IAATripAnimationAdapter extends AnimationAdapter {

	private boolean showAnimation = true;

	public IAATripAnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	@Override
	public Animator[] getAnimators(ViewGroup parent, View view) {

		final LinearLayout verticalLineView = (LinearLayout) view
				.findViewById(R.id.verticalLineView);
		final ImageView tripPublicIconImageView = (ImageView) view.findViewById(R.id.tripPublicIconImageView);

		// Rows without the line get no animators and so appear without animation.
		if (verticalLineView == null)
			return new Animator[0];

		ValueAnimator verticalLineAnim = ValueAnimator.ofInt(0, 1000);
		verticalLineAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// Each frame writes the animated value back as the line's layout height; e.g. the
				// value 500 gives a 500-pixel line.
				int val = (Integer) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = verticalLineView
						.getLayoutParams();
				layoutParams.height = val;
				verticalLineView.setLayoutParams(layoutParams);
			}
		});

		verticalLineAnim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			// The icon lookup may be null, since a row can have the line without the icon.
			@Override
			public void onAnimationStart(Animator animation) {
				if(tripPublicIconImageView != null)
					tripPublicIconImageView.setVisibility(View.VISIBLE);
			}
		});

		return new Animator[] { verticalLineAnim };
	}

	@Override
	public long getAnimationDelayMillis() {
		return (showAnimation) ? 150 : 0;
	}

	@Override
	public long getAnimationDurationMillis() {
		return (showAnimation) ? 200 : 0;
	}

	/**
	 * It only switches animation off; no method turns it back on, so rows animated later use zero
	 * delay and zero duration.
	 */
	public void hideAnimation() {
		this.showAnimation = false;
	}
}
