/*
 * Shows a splash screen that fades in a chain of drawables named "wf_splash", "wf_splash1",
 * "wf_splash2" and so on, each over two seconds. The animation end listener advances index and
 * imageName, then plays the next image. When no drawable has the next name, it opens the activity
 * whose class name is stored in the "WF_Game_Activity" string resource.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class SplashPage extends Activity {
	/**
	 * Found once in onCreate and reused for every image in the chain.
	 */
	ImageView mImage = null;

	private int index = 0;

	private String defaultName = "wf_splash";

	private String imageName = "wf_splash";

	private static final String SPLASH_LAYOUT = "wf_splash";

	private static final String SPLASH_IMAGE = "wf_splash_img";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int id = getResources().getIdentifier(SPLASH_LAYOUT, "layout", getPackageName());
		setContentView(id);
		mImage = (ImageView) findViewById(getResources().getIdentifier(SPLASH_IMAGE, "id", getPackageName()));
		appendAnimation();

	}

	private void appendAnimation() {
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setRepeatMode(Animation.REVERSE);
		aa.setRepeatCount(0);
		aa.setDuration(2000);
		// The first call uses "wf_splash"; each later call uses the numbered name the listener
		// just set.
		int i = getResources().getIdentifier(imageName, "drawable", getPackageName());
		mImage.setBackgroundResource(i);
		mImage.setAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// show the next numbered splash image if one exists, otherwise launch the game
				index = index + 1;
				imageName = defaultName + index;
				int i = getResources().getIdentifier(imageName, "drawable", getPackageName());
				if (i == 0) {
					startGameActivity();
				} else {
					appendAnimation();
				}
			}
		});
	}

	private void startGameActivity() {
		try {
			int activityNameId = getResources().getIdentifier("WF_Game_Activity", "string", getPackageName());
			String gameActivity = getResources().getString(activityNameId);
			// The string resource must hold a fully qualified class name. Any failure is only
			// printed, and the splash stays on screen.
			Class<?> gameActivityClass = Class.forName(gameActivity);
			Intent i = new Intent(SplashPage.this, gameActivityClass);
			startActivity(i);
			// Finishing removes the splash from the back stack, so Back does not return to it.
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
