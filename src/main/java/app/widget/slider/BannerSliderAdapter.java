package app.widget.slider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.pages.BannerClickHandler;

import c.c.a.g;
import c.c.a.h;

import com.sicepatklik.sicepatpoint.R;

import java.util.ArrayList;

/**
 * Pages banner images; tapping an image opens the banner link when a click listener is set.
 */
public class BannerSliderAdapter extends b.x.a.a_2 {
    public final Context context;
    public final ArrayList<Banner> banners;
    public BannerClickListener clickListener;

    public BannerSliderAdapter(Context context, ArrayList<Banner> banners) {
        this.context = context;
        this.banners = banners;
    }

    /**
     * Removes the page view that e added for this position.
     */
    @Override
    public void a(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView((View) object);
    }

    @Override
    public int c() {
        // A null banner list gives zero pages.
        return banners == null ? 0 : banners.size();
    }

    /**
     * Builds one page: loads the image with a placeholder drawable, wires up the click, and adds
     * the view to the container.
     */
    @Override
    public Object e(ViewGroup container, int position) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.slider_banner, null);
        final Banner banner = banners.get(position);
        ImageView banImage = view.findViewById(R.id.image);
        h requestManager = c.c.a.b_2.d(context);
        String imageUrl = banner.imageUrl;
        ((g) new g<>(requestManager.c_4, requestManager, Drawable.class, requestManager.d).x(imageUrl)
                .h(R.drawable.ic_baseline_account_circle_24))
                .w(banImage);

        banImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a listener set after the page was built still applies.
                BannerClickListener listener = clickListener;
                if(listener != null) {
                    // The listener must be a BannerClickHandler, or this cast throws
                    // ClassCastException. A null link throws on isEmpty.
                    BannerClickHandler handler = (BannerClickHandler) listener;
                    // Empty and "#" links are not clickable
                    if(!banner.link.isEmpty() && !banner.link.equals("#")) {
                        Context hostContext = handler.host.getContext();
                        Uri uri = Uri.parse(banner.link);
                        String scheme = uri.getScheme();
                        // Only http and https links open a viewer; internal and other schemes are
                        // only logged.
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
        // The view itself is the page key that f compares against.
        return view;
    }

    @Override
    public boolean f(View view, Object object) {
        // A page matches its key only if it is the same view object that e returned.
        return view == object;
    }

    public interface BannerClickListener {}
}
