/*
 * Base activity for a slide-based intro. It keeps the slides in a SlideNavigator and moves its
 * position forward or back. Subclasses add slides through initPages and call applyTheme before
 * bindViews so the resolved colors are in place. They override the empty hooks updatePage,
 * onFinished, onResult and onContentReady to react to navigation. goNext advances only when the
 * current slide allows it; otherwise the slide's blocked message goes into body and onContentReady
 * is raised.
 */
package app.intro;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;

import androidx.appcompat.widget.Toolbar;


import base.BaseAppCompatActivity;
import compat.ContextColors;
import helpers.SlideNavigator;
import slides.Attrs;
import slides.Colors;
import slides.Ids;
import slides.Slide;

public class IntroBaseActivity extends BaseAppCompatActivity {
	private Toolbar toolbar;

	protected SlideNavigator navigator = new SlideNavigator();
	/**
	 * Extras put on the result intent and passed to onResult when the last slide is passed.
	 */
	Bundle resultExtras = new Bundle();

	int accentColor;
	int primaryColor;
	int statusBarColor;
	String body;
	String title;
	/**
	 * Read by IntroNavActivity to keep the back button visible on the first slide.
	 */
	boolean alwaysShowBack = false;
	/**
	 * Milliseconds; IntroNavActivity adds 300 to this before hiding the body text, giving 1800 by
	 * default.
	 */
	private int transitionDelay = 1500;
	private boolean legacyMode = false;

	public IntroBaseActivity() {
		super();
	}

	private Slide attachToScreen(Slide page) {
		return page.attach(this);
	}

	/**
	 * Each color is resolved only while still 0, so a nonzero value set earlier is kept; the theme
	 * attribute is tried before the color resource for the primary color, after it for the status
	 * bar.
	 */
	private void resolveColors() {
		if (this.primaryColor == 0) {
			final TypedValue typedValue = new TypedValue();
			final Resources.Theme theme = this.getTheme();
			theme.resolveAttribute(Attrs.primaryColor, typedValue, true);
			primaryColor = typedValue.data;
		}

		if (this.primaryColor == 0) {
			this.primaryColor = ContextColors.getColor(this, Colors.primary);
		}

		if (this.statusBarColor == 0) {
			this.statusBarColor = ContextColors.getColor(this, Colors.statusBar);
		}

		if (this.statusBarColor == 0) {
			final TypedValue typedValue = new TypedValue();
			final Resources.Theme theme = this.getTheme();
			theme.resolveAttribute(Attrs.statusBarColor, typedValue, true);
			this.statusBarColor = typedValue.data;
		}

	}

	protected void bindViews() {
		this.toolbar = (Toolbar) findViewById(Ids.toolbar);
		// Uses whatever primaryColor holds at this point, which is still 0 unless applyTheme has
		// run.
		this.toolbar.setBackgroundColor(this.primaryColor);
		this.toolbar.setTitle(Html.fromHtml(this.title));
	}

	protected void initPages(Slide page) {
		this.navigator.add(this.attachToScreen(page));
	}

	void applyTheme() {
		this.resolveColors();
		if (this.getSupportActionBar() != null) {
			this.getSupportActionBar().setTitle(Html.fromHtml(this.title));
			this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(primaryColor));

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				this.getWindow().setStatusBarColor(this.statusBarColor);
			}
		}
		// Read later by subclasses when they tint their buttons in bindViews.
		this.accentColor = ContextColors.getColor(this, Colors.accent);
	}

	int getTransitionDelay() {
		return this.transitionDelay;
	}

	public Bundle getResultExtras() {
		return resultExtras;
	}

	boolean isLegacyMode() {
		return this.legacyMode;
	}

	public void goNext() {
		final Slide page = this.navigator.getCurrentSlide();
		if (page.canGoForward() || (page.isSkippable())) {
			// The last index finishes the flow. With three slides, position 2 sets result code 1
			// with resultExtras, then calls onFinished and onResult; position 0 instead moves to 1
			// and refreshes through updatePage.
			if (this.navigator.getPosition() == this.navigator.getCount() - 1) {
				final Intent intent = new Intent();
				intent.putExtras(this.resultExtras);
				this.setResult(1, intent);
				this.onFinished();
				this.onResult(this.getResultExtras());

			} else if (this.navigator.getPosition() > this.navigator.getCount() - 1) {
				return;

			} else {
				this.navigator.setPosition(this.navigator.getPosition() + 1);
				this.updatePage();
			}

		} else {
			this.body = page.getBlockedMessage();
			this.onContentReady();
		}
	}

	public void goBack() {
		// Nothing happens on the first slide, so goBack never lowers the position below 0.
		if (this.navigator.getPosition() <= 0) {
			return;

		} else {
			this.navigator.setPosition(this.navigator.getPosition() - 1);
			this.updatePage();
		}
	}

	public void updatePage() {}
	public void onFinished() {}
	public void onResult(final Bundle infoBundle) {}
	public void onContentReady() {}
	protected void setTitleText(String text) {
		this.title = text;
	}

}
