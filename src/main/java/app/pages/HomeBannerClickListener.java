/*
 * Holds the home fragment for banner clicks from the slider adapter; it declares no methods of its
 * own.
 */
package app.pages;

import app.widget.slider.BannerSliderAdapter;

public class HomeBannerClickListener implements BannerSliderAdapter.BannerClickListener {
    public final HomeFragment fragment;

    public HomeBannerClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
