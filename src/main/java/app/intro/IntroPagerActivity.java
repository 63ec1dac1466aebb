/*
 * Shows the intro slides in a ViewPager. Each initPages call adds the slide to the navigator and
 * to a pager adapter created on the first call. bindViews attaches that adapter and calls onShown
 * for slide 0 and for each page the pager reports. updatePage moves the pager to the navigator's
 * position.
 */
package app.intro;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import adapters.LegacySlidePagerAdapter;
import adapters.PageShownListener;
import adapters.SlidePagerAdapter;
import contracts.SlideAdapter;
import slides.Ids;
import slides.Slide;

public class IntroPagerActivity extends IntroBaseActivity {
	protected ViewPager pager;
	protected SlideAdapter pagerAdapter;

	private void createAdapter() {
		// The adapter is created once, so legacyMode is read only at the first initPages call.
		if (this.pagerAdapter == null) {
			this.pagerAdapter = this.isLegacyMode() ? new LegacySlidePagerAdapter(this.getSupportFragmentManager()) : new SlidePagerAdapter(this.getSupportFragmentManager());
		}
	}

	@Override
	protected void bindViews() {
		super.bindViews();
		this.pager = (ViewPager) findViewById(Ids.pager);
		this.pager.setAdapter((PagerAdapter) this.pagerAdapter);

		this.navigator.getSlide(0).onShown();
		this.pager.addOnPageChangeListener(new PageShownListener() {
			@Override
			public void onPageShown(int position) {
				navigator.getSlide(position).onShown();
			}
		});
	}

	@Override
	public void initPages(Slide page) {
		super.initPages(page);
		this.createAdapter();
		this.pagerAdapter.addSlide(page);
	}

	@Override
	public void updatePage() {
		super.updatePage();
		this.pager.setCurrentItem(this.navigator.getPosition());
	}
}
