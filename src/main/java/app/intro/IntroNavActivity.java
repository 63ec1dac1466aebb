/*
 * Adds back, next and done buttons and a two-child ViewSwitcher to the paged intro. Button clicks
 * first notify the current slide, then call goBack or goNext. updatePage shows done instead of
 * next on the last slide, and it hides back on the first slide unless alwaysShowBack is set.
 * onContentReady shows the body text in the switcher's second child and switches back to the first
 * after a delay.
 */
package app.intro;

import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import helpers.ViewTint;
import slides.Anims;
import slides.Ids;
import slides.Slide;

public class IntroNavActivity extends IntroPagerActivity implements View.OnClickListener {
	protected TextView backButton;
	protected TextView nextButton;
	protected TextView doneButton;
	protected TextView bodyText;
	protected ViewSwitcher switcher;

    @Override
	protected void bindViews() {
		// The parent binding runs first so the toolbar and pager exist. The tints below use
		// accentColor and primaryColor, which applyTheme fills in.
		super.bindViews();
		this.backButton = (TextView) findViewById(Ids.back);
		this.nextButton = (TextView) findViewById(Ids.next);
		this.doneButton = (TextView) findViewById(Ids.done);
		this.bodyText = (TextView) findViewById(Ids.body);
		this.switcher = (ViewSwitcher) findViewById(Ids.switcher);
		this.switcher.setDisplayedChild(0);
		this.switcher.setInAnimation(this, Anims.enter);
		this.switcher.setOutAnimation(this, Anims.exit);

		ViewTint.tint(this.backButton, this.accentColor);
		ViewTint.tint(this.nextButton, this.accentColor);
		this.doneButton.setTextColor(this.primaryColor);

		this.backButton.setOnClickListener(this);
		this.nextButton.setOnClickListener(this);
		this.doneButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		final Slide page = this.navigator.getCurrentSlide();
		if (view == this.backButton) {
			page.onBackClicked();
			this.goBack();

		} else if (view == this.nextButton || view == this.doneButton) {
			// The slide callback runs before goNext, so goNext's canGoForward check sees anything
			// the slide changes. Done shares this path and is visible only on the last slide.
			page.onNextClicked();
			this.goNext();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onContentReady() {
		this.bodyText.setText(Html.fromHtml(this.body));
		if (this.switcher.getDisplayedChild() == 0) {
			this.switcher.setDisplayedChild(1);
		}

		// With the default 1500 ms delay, child 0 returns after 1800 ms unless updatePage has
		// already reset it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (IntroNavActivity.this.switcher.getDisplayedChild() == 1) {
					IntroNavActivity.this.switcher.setDisplayedChild(0);
				}
			}
		}, this.getTransitionDelay() + 300);
	}

	@Override
	public void updatePage() {
		super.updatePage();
		final boolean isLast = this.navigator.getPosition() == this.navigator.getCount()-1;
		final boolean isFirst = this.navigator.getPosition() == 0;
		this.nextButton.setVisibility(isLast ? View.GONE : View.VISIBLE);
		this.doneButton.setVisibility(isLast ? View.VISIBLE : View.GONE);
		this.backButton.setVisibility(isFirst && !this.alwaysShowBack ? View.GONE : View.VISIBLE);
		if (this.switcher.getDisplayedChild() != 0) {
			this.switcher.setDisplayedChild(0);
		}
	}
}
