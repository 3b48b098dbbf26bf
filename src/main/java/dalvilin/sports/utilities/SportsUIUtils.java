package dalvilin.sports.utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

public class SportsUIUtils {

    /**
     * Loads the image at url into imageView with the application's image loader.
     */
    public static void displayImage(final ImageView imageView, final String url) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * Shows placeholder while loading and when url is missing or fails to load.
     */
    public static void displayImage(final ImageView imageView, final String url, @DrawableRes final int placeholder) {
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * The resource id (e.g. a colour resource) that the theme attribute points to, or 0.
     */
    public static int getResourceByAttribute(final Context context, @AttrRes final int attribute) {
        final TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attribute, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * The colour value of a theme colour attribute.
     */
    public static int getAttributeColor(final Context context, @AttrRes final int attribute) {
        final TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attribute, typedValue, true);
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColor(context, typedValue.resourceId);
        }
        return typedValue.data;
    }

    public static boolean isMaterialDarkTheme(final Context context) {
        final int nightMode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * The query parameter that asks the web pages for the app's current theme, e.g. "&theme=dark".
     */
    public static String buildStringForTheme(final Context context) {
        return "&theme=" + (isMaterialDarkTheme(context) ? "dark" : "light");
    }

    /**
     * Height in pixels of text laid out in a TextView of the given width.
     * @param textSize text size in sp
     * @param padding padding in pixels on every side
     */
    public static int getHeight(final Context context, final String text, final int textSize,
                                final int width, final Typeface typeface, final int padding) {
        final TextView textView = new TextView(context);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTypeface(typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setText(text);
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getMeasuredHeight();
    }

    /**
     * Opens url in the browser.
     */
    public static void sendLinkToCustomTabs(final Context context, final String url) {
        if (context == null || url == null) {
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No browser installed; nothing to open the link with.
        }
    }

    /**
     * Whether something cached at date is younger than the given number of seconds.
     */
    public static boolean IsCacheValid(final Date date, final int seconds) {
        return date != null && new Date().getTime() - date.getTime() < seconds * 1000L;
    }
}
