package app.pages;

import androidx.viewpager.widget.ViewPager;

public class AutoScrollTask implements Runnable {
    public final HomeFragment fragment;
    public final int lastPage;
    public final ViewPager pager;

    public AutoScrollTask(HomeFragment fragment, int lastPage, ViewPager pager) {
        this.fragment = fragment;
        this.lastPage = lastPage;
        this.pager = pager;
    }

    @Override
    public void run() {
        // Wraps to 0 when the index reaches lastPage, so lastPage itself is never shown. For
        // example, lastPage 3 cycles through pages 0, 1, 2.
        if (this.fragment.bannerIndex == this.lastPage) {
            this.fragment.bannerIndex = 0;
        }

        this.pager.setCurrentItem(this.fragment.bannerIndex++, true);
    }
}
