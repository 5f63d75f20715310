/*
 * Holds the image URL and the tap link for one slider banner.
 */
package app.widget.slider;

public class Banner {
    public final String imageUrl;
    public final String link;

    public Banner(String imageUrl, String link) {
        this.imageUrl = imageUrl;
        this.link = link;
    }
}
