package app.pages;

import androidx.viewpager.widget.ViewPager;

public class AutoScrollTask implements Runnable {
    public final HomeFragment fragment;
    public final int pageCount;
    public final ViewPager pager;

    public AutoScrollTask(HomeFragment fragment, int pageCount, ViewPager pager) {
        this.fragment = fragment;
        this.pageCount = pageCount;
        this.pager = pager;
    }

    @Override
    public void run() {
        // Wraps to 0 when the index reaches pageCount, so pageCount itself is never shown. For
        // example, pageCount 3 cycles through pages 0, 1, 2.
        if (this.fragment.bannerIndex == this.pageCount) {
            this.fragment.bannerIndex = 0;
        }

        this.pager.setCurrentItem(this.fragment.bannerIndex++, true);
    }
}
