package app.widget;

import androidx.fragment.app.Fragment;

import b.m.b.e0;
import b.m.b.z;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragments and titles are parallel lists; add only through addFragment so index i matches in
 * both.
 */
public class TabPagerAdapter extends e0 {
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(z fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public int c() {
        return fragments.size();
    }

    @Override
    public CharSequence d(int position) {
        // Throws IndexOutOfBoundsException for a position that has no title.
        return titles.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
