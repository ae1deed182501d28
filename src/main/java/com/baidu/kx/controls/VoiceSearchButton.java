/*
 * A voice-search control whose layout is inflated into this FrameLayout. It holds a spinning icon,
 * a pulse image, and a touch area that receives the click listener. The pulse either runs its
 * fade-in animation or, once the voice is loud enough, uses the reported level as its alpha.
 * animationIdle records which mode is active, and startBreath, showIdleIcon and hideIcon put it
 * back to animation mode. showIdleIcon shows the spinning icon, and hideIcon hides both images.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.contacts.R;

public class VoiceSearchButton extends FrameLayout {

	private static final String TAG = "RecordButton";

	private LayoutInflater layoutInflater = null;
	private View contentView = null;
	private ImageView iconView = null;
	private ImageView pulseView = null;
	/* receives the click listener of this button */
	private RelativeLayout touchArea = null;
	private Animation spinAnimation;
	private Animation pulseInAnimation;
	private Animation pulseOutAnimation;
	/* true until a voice level above 100 takes the pulse over from its animation */
	private boolean animationIdle = true;

	private Context context;

	public VoiceSearchButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		// With this view as the root, the inflated views are attached here, and the lookups below
		// find them.
		contentView = layoutInflater.inflate(R.layout.voice_search_button_layout, this);
		iconView = (ImageView) contentView.findViewById(R.id.voice_search_icon);
		pulseView = (ImageView) contentView.findViewById(R.id.voice_search_pulse);
		touchArea = (RelativeLayout)contentView.findViewById(R.id.voice_search_button_trigger_area);

		loadAnimations();
	}

	public void loadAnimations() {
		pulseInAnimation = AnimationUtils.loadAnimation(context, R.anim.pulse_in);
		// Fill-after keeps each pulse animation's final state on screen once it ends.
		pulseInAnimation.setFillBefore(false);
		pulseInAnimation.setFillAfter(true);

		pulseOutAnimation = AnimationUtils.loadAnimation(context, R.anim.pulse_out);
		pulseOutAnimation.setFillBefore(false);
		pulseOutAnimation.setFillAfter(true);

		spinAnimation = AnimationUtils.loadAnimation(context, R.anim.spin_loop);
		LinearInterpolator mLinInt = new LinearInterpolator();
		// Linear timing keeps the looping spin at a steady speed, with no easing at each repeat.
		spinAnimation.setInterpolator(mLinInt);
	}

	/**
	 * While the pulse animation runs, levels up to 100 are ignored. The first level above 100
	 * stops the animation, and from then on every level sets the pulse alpha (0–255) directly.
	 * startBreath, showIdleIcon or hideIcon restore the first mode.
	 */
	public void updateVoiceLevel(int level) {
		if (level > 100) {
			if (animationIdle) {
				// Clearing the animation hands the pulse over to direct alpha control.
				pulseView.clearAnimation();
				animationIdle = false;
			}
			pulseView.setAlpha(level);
			pulseView.invalidate();
		} else if (!animationIdle) {
			pulseView.setAlpha(level);
			pulseView.invalidate();
		}
	}

	public void startBreath() {
		pulseView.setVisibility(View.VISIBLE);
		pulseView.startAnimation(pulseInAnimation);
		animationIdle = true;
	}

	public void stopBreath() {
		pulseView.clearAnimation();
		// The running pulse is cleared first so the fade-out starts from its beginning.
		// animationIdle is left as it was.
		pulseView.startAnimation(pulseOutAnimation);
	}
	
	public void showIdleIcon() {
		iconView.setVisibility(View.VISIBLE);
		iconView.startAnimation(spinAnimation);
		pulseView.clearAnimation();
		animationIdle = true;
		pulseView.setVisibility(View.GONE);
	}
	
	public void hideIcon() {
		iconView.clearAnimation();
		iconView.setVisibility(View.GONE);
		pulseView.clearAnimation();
		animationIdle = true;
		pulseView.setVisibility(View.GONE);
	}
	
	/**
	 * Sets the pulse alpha directly and leaves animationIdle unchanged.
	 */
	public void setAlpha(int paramInt){
		pulseView.setAlpha(paramInt);
		pulseView.invalidate();
	}
	
	public void setViewOnClickListener(View.OnClickListener listener) {
		// Clicks are taken on the inner touch area, not on this FrameLayout itself.
		touchArea.setOnClickListener(listener);
	}
	
}
