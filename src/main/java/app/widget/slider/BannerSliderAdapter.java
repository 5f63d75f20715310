/*
 * Feeds a ViewPager with banner pages, each an image that Glide loads from the banner's URL, with
 * a placeholder shown until it arrives. Taps act only when clickListener is set. Http and https
 * links open through an ACTION_VIEW intent started from the listener's fragment context, while
 * internal and other schemes are only logged. The adapter adds and removes the pages itself and
 * keys each page by its own view object.
 */
package app.widget.slider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.pages.HomeBannerClickListener;

import com.bumptech.glide.Glide;
import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;

public class BannerSliderAdapter extends PagerAdapter {
    public final Context context;
    public final ArrayList<Banner> banners;
    public BannerClickListener clickListener;

    public BannerSliderAdapter(Context context, ArrayList<Banner> banners) {
        this.context = context;
        this.banners = banners;
    }

    /**
     * Removes the page view that instantiateItem added for this position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null banner list is treated as zero pages.
        return banners == null ? 0 : banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without a parent and is added at index 0 of the container further
        // down.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.slider_banner, null);
        final Banner banner = banners.get(position);
        ImageView banImage = view.findViewById(R.id.image);
        String imageUrl = banner.imageUrl;
        Glide.with(context).load(imageUrl)
                .placeholder(R.drawable.ic_baseline_account_circle_24)
                .into(banImage);

        banImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener assigned after the page was
                // built still takes effect.
                BannerClickListener listener = clickListener;
                if(listener != null) {
                    // The listener must be a HomeBannerClickListener, or this cast throws
                    // ClassCastException. A null link throws on isEmpty.
                    HomeBannerClickListener handler = (HomeBannerClickListener) listener;
                    // Empty and "#" links are not clickable
                    if(!banner.link.isEmpty() && !banner.link.equals("#")) {
                        // The intent is started from the fragment's context, not from this
                        // adapter's context field.
                        Context hostContext = handler.fragment.getContext();
                        Uri uri = Uri.parse(banner.link);
                        String scheme = uri.getScheme();
                        if(!"http".equals(scheme) && !"https".equals(scheme)) {
                            if("internal".equals(scheme)) {
                                Log.d("TAG", "Open internal activity");
                            } else {
                                Log.d("TAG", "Unknown URL format");
                            }
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            hostContext.startActivity(intent);
                        }
                    }
                }
            }
        });

        ((ViewPager) container).addView(view, 0);
        // The view itself is the page key that isViewFromObject compares against.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches its key only if it is the same view object that instantiateItem returned.
        return view == object;
    }

    /**
     * A marker interface with no methods. The click handler casts it to HomeBannerClickListener to
     * reach a fragment.
     */
    public interface BannerClickListener {}
}
