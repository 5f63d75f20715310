package app.pages;

import app.widget.slider.BannerSliderAdapter;

/**
 * Banner click listener bound to the home fragment; it declares no methods of its own.
 */
public class FragmentEventListener implements BannerSliderAdapter.BannerClickListener {
    public final HomeFragment fragment;

    public FragmentEventListener(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
