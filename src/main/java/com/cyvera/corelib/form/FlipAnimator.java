/*
 * Plays a card-flip between two controls of a form by rotating their shared parent container. The
 * first half turns the container from 0 to 90 degrees; when it ends, a listener hides the front
 * control, shows the back one and turns the container from 270 to 360 degrees, so the back face
 * comes into view from its edge.
 */
package com.cyvera.corelib.form;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

import app.control.Control;

public class FlipAnimator {

	private ViewGroup container;
	private View frontView;
	private View backView;
	private int duration;
	private float centerX;
	private float centerY;

	public FlipAnimator(FormManager form, String viewid, String viewid2, int time) {

		// The container is the control named by the id with its last dotted segment removed, so
		// "form.card.front" gives "form.card"; an id without a dot leaves the container null.
		if (viewid.contains(".")) {

			container = (ViewGroup) form.getControlObject(viewid.substring(0, viewid.lastIndexOf(".")));

		}

		frontView = (View) form.getControlObject(viewid);
		backView = (View) form.getControlObject(viewid2);
		duration = time;

		// The animation drawing cache is kept so the container's children can be drawn while it
		// rotates.
		if (container != null)
			container.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
	}

	public void setAnimation() {

		// Turns to 90 degrees at a depth of 310 before the listener finishes the flip.
		startFlip(0, 90, 180, 310);
	}

	private void startFlip(float fromDegree, float midDegree, float toDegree, float depth) {

		// The pivot is the container's center at the moment the flip starts, for example 200 and
		// 150 for a 400 by 300 container; both halves reuse these values.
		centerX = container.getWidth() / 2.0f;
		centerY = container.getHeight() / 2.0f;

		MyRotateAnimation rotation = new MyRotateAnimation(fromDegree, midDegree, centerX, centerY, depth, true);

		rotation.setDuration(duration);
		// Fill-after keeps the container at 90 degrees, edge-on, until the second half starts.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new FlipListener(midDegree, toDegree, depth));

		container.startAnimation(rotation);
	}

	private class FlipListener implements Animation.AnimationListener {

		private float depth;

		public FlipListener(float midDegree, float toDegree, float depth) {

			this.depth = depth;
		}

		public void onAnimationStart(Animation arg0) {

		}

		public void onAnimationRepeat(Animation arg0) {

		}

		/**
		 * The swap is posted to the container's message queue so it runs after the animation
		 * callback returns.
		 */
		public void onAnimationEnd(Animation arg0) {

			container.post(new Runnable() {
				public void run() {

					((Control) frontView).setVisible("0");
					((Control) backView).setVisible("1");

					// Starts at 270 so the newly shown face turns in from edge-on and finishes
					// flat at 360; the depth passed in is reused.
					MyRotateAnimation rotation = new MyRotateAnimation(270, 360, centerX, centerY, depth, false);

					rotation.setDuration(duration);
					rotation.setFillAfter(true);
					rotation.setInterpolator(new AccelerateInterpolator());

					container.startAnimation(rotation);
				}
			});
		}
	}
}
