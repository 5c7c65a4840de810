/*
 * Starts a one-shot animation on a form control, chosen by type. For flip the two ids go to
 * FlipAnimator. For fades the control must be a View, and its visibility is switched through
 * setVisible with "1" or "0".
 */
package com.cyvera.corelib.form;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.control.Control;

/**
 * Animates a form's control by type: "flip" turns "front,back" (two control ids) over with
 * FlipAnimator; "fadein" and "fadeout" show or hide the control with an alpha fade.
 */
public class ControlAnimation {

	private final FormManager form;
	private final String ctrl;
	private final String type;
	private final int duration;

	public ControlAnimation(FormManager form, String ctrl, String type, int ms) {
		this.form = form;
		this.ctrl = ctrl;
		this.type = type;
		this.duration = ms;
	}

	public void setAnimation() {
		if ("flip".equalsIgnoreCase(type)) {
			String[] ids = ctrl.split(",");
			// Any other number of ids leaves the controls unanimated.
			if (ids.length == 2) new FlipAnimator(form, ids[0].trim(), ids[1].trim(), duration).setAnimation();
			return;
		}
		final Control control = form.getControlObject(ctrl);
		if (!(control instanceof View)) return;
		final boolean show = "fadein".equalsIgnoreCase(type);
		if (!show && !"fadeout".equalsIgnoreCase(type)) return;
		AlphaAnimation fade = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
		fade.setDuration(duration);
		fade.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation a) {
				if (show) control.setVisible("1");
			}

			public void onAnimationEnd(Animation a) {
				// A fade-out hides the control only when it ends, so the fade stays visible while
				// it runs.
				if (!show) control.setVisible("0");
			}

			public void onAnimationRepeat(Animation a) {
			}
		});
		// The control is made visible here as well as in onAnimationStart, so the fade-in is drawn
		// from its first frame.
		if (show) control.setVisible("1");
		((View) control).startAnimation(fade);
	}
}
