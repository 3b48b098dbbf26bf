/*
 * Static helpers shared by the screens: opening links and videos, reading the theme, loading
 * images, building dialogs and toasts, hiding the keyboard and animating a view open. Most take a
 * Context or Activity per call and hold no state of their own; the one shared piece is the image
 * loader singleton, set up on first use by whichever displayImage call runs first. Link openers
 * fall back from an app scheme to a web page and from there to a toast, so a missing handler never
 * ends in an exception.
 */
package dalvilin.sportslib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import dalvilin.sportsdata.model.VideoItem;

public class UIUtils {

    /**
     * Opens the link in the browser (or the app that handles it).
     */
    public static void sendLinkToCustomTabs(Context context, String url) {
        // A null context or an empty url does nothing.
        if (context == null || TextUtils.isEmpty(url)) return;
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires a new task, so
            // a service or application context needs this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app able to open the link, the url is shown as text so the user can still
            // see it.
            Toast.makeText(context, url, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True when the app currently shows its night (dark) theme.
     */
    public static boolean isMaterialDarkTheme(Context context) {
        // The mask keeps only the night bits of uiMode, so other mode bits such as the device type
        // do not affect the result.
        final int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Theme query suffix for the web pages, e.g. "&theme=dark".
     */
    public static String buildStringForTheme(Context context) {
        // Starts with "&", so it must be appended to a url that already has a query string.
        return "&theme=" + (isMaterialDarkTheme(context) ? "dark" : "light");
    }

    public static void displayImage(ImageView imageView, String url) {
        if (imageView == null) return;
        // Uses the loader's default options, so no placeholder shows while loading or on failure.
        imageLoader(imageView.getContext()).displayImage(url, imageView);
    }

    /**
     * The placeholder shows while loading, for an empty url and when loading fails.
     */
    public static void displayImage(ImageView imageView, String url, @DrawableRes int placeholder) {
        if (imageView == null) return;
        // Starts from the simple options and sets one placeholder for all three states, with
        // memory and disk caching on.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cloneFrom(DisplayImageOptions.createSimple())
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        imageLoader(imageView.getContext()).displayImage(url, imageView, options);
    }

    private static ImageLoader imageLoader(Context context) {
        // The loader is a process-wide singleton; the first call initializes it with the
        // application context, and every later call reuses that configuration.
        final ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }

    /**
     * The resource id (usually a color) that a theme attribute points to, or 0 if it points to
     * none.
     */
    public static int getResourceByAttribute(Context context, @AttrRes int attribute) {
        final TypedValue typedValue = new TypedValue();
        // Passing true follows references, so an attribute pointing at a color resource yields
        // that resource's id; an attribute holding a literal color has no resource and yields 0.
        context.getTheme().resolveAttribute(attribute, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * The color value of a theme attribute, whether it names a color resource or holds a color.
     */
    public static int getAttributeColor(Context context, @AttrRes int attribute) {
        final TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attribute, typedValue, true);
        // A color resource is read through ContextCompat so theme-dependent color lists resolve;
        // otherwise the literal color is stored in data.
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColor(context, typedValue.resourceId);
        }
        return typedValue.data;
    }

    public static int getScreenWidth(Context context) {
        // Pixels of the current display metrics, so the value changes when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void showLunoAppsErrorDialog(Context context, String message) {
        new MaterialAlertDialogBuilder(context)
                .setTitle("Error")
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Shows a non-cancelable spinner with the message; the caller dismisses it.
     */
    public static AlertDialog showProgressDialog(Activity activity, String message) {
        // 24 dp in pixels, e.g. 48 px at density 2.0, used around the dialog and between the
        // spinner and the text.
        final int padding = Math.round(24 * activity.getResources().getDisplayMetrics().density);

        final LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        final ProgressBar progressBar = new ProgressBar(activity);
        layout.addView(progressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // An empty or null message shows the spinner alone.
        if (!TextUtils.isEmpty(message)) {
            final TextView textView = new TextView(activity);
            textView.setText(message);
            textView.setPadding(padding, 0, 0, 0);
            layout.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        final AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                .setView(layout)
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }

    public static void showSimpleAlert(Activity activity, @StringRes int title, @StringRes int message) {
        showSimpleAlert(activity, activity.getString(title), activity.getString(message));
    }

    public static void showSimpleAlert(Activity activity, String title, String message) {
        new MaterialAlertDialogBuilder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showMessage(Activity activity, @StringRes int message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public static void hideKeyboard(Activity activity) {
        // The window token comes from the focused view, or from the decor view when nothing has
        // focus, since the input method manager needs a token from this window.
        final View view = activity.getCurrentFocus() != null
                ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Makes the view visible by growing it from zero to its full height.
     */
    public static void expand(final View view) {
        // Measured at the parent's exact width with unbounded height to get the full height the
        // content needs; a parent not yet laid out has width 0, which can give a wrong height.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(
                ((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        final int targetHeight = view.getMeasuredHeight();

        // A height of 0 would lay the view out at its full size at once, so start at 1 pixel.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);

        final Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame switches to WRAP_CONTENT so the view follows later changes of its
                // content instead of staying at the measured height.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : Math.max(1, (int) (targetHeight * interpolatedTime));
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the framework the animation changes the view's size, so layout runs on
                // each frame.
                return true;
            }
        };
        // About 1 dp per millisecond
        animation.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    /**
     * Plays the video in the YouTube app, or on the YouTube web site when the app is missing.
     */
    public static void playVideoItem(Activity activity, VideoItem videoItem) {
        final String youTubeId = videoItem.YouTubeID;
        try {
            // The vnd.youtube scheme is handled by the YouTube app when installed; otherwise the
            // same id opens as a web link through sendLinkToCustomTabs.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youTubeId)));
        } catch (ActivityNotFoundException e) {
            sendLinkToCustomTabs(activity, "https://www.youtube.com/watch?v=" + youTubeId);
        }
    }
}
