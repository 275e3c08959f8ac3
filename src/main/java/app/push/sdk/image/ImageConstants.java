/*
 * Integer tags that tell the two image kinds, icon and banner, apart.
 */
package app.push.sdk.image;

/**
 * Image kinds for LruImageLoader: the size a notification shows them at.
 */
public class ImageConstants {
    public static final int ICON = 1;
    public static final int BANNER = 2;
}
