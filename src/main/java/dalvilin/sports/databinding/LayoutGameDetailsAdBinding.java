/*
 * Holds the two ad container FrameLayouts of the game details ad layout, found once by ID under a
 * LinearLayout root. The inflate overloads inflate the layout and delegate to bind. bind checks
 * each container in order and throws a NullPointerException naming the first missing ID; otherwise
 * it builds the binding through the private constructor.
 */
package dalvilin.sports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalvilin.sports.R;

/**
 * A [ViewBinding] for a game details ad layout, which contains the banner and native ad containers.
 */
public final class LayoutGameDetailsAdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bannerAdContainer;

  @NonNull
  public final FrameLayout nativeAdContainer;

  private LayoutGameDetailsAdBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bannerAdContainer, @NonNull FrameLayout nativeAdContainer) {
    this.rootView = rootView;
    this.bannerAdContainer = bannerAdContainer;
    this.nativeAdContainer = nativeAdContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGameDetailsAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it.
   * Inflating with attach set to false first keeps the returned view the layout root.
   */
  @NonNull
  public static LayoutGameDetailsAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_game_details_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGameDetailsAdBinding bind(@NonNull View rootView) {
    int id;
    // bannerAdContainer is checked before nativeAdContainer, so if both are absent the error names
    // bannerAdContainer. id keeps the failing ID for the message after the break.
    missingId: {
      id = R.id.bannerAdContainer;
      FrameLayout bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      id = R.id.nativeAdContainer;
      FrameLayout nativeAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdContainer == null) {
        break missingId;
      }

      // The root is cast without a check, so the layout's top element must be a LinearLayout or
      // this throws ClassCastException.
      return new LayoutGameDetailsAdBinding((LinearLayout) rootView, bannerAdContainer,
          nativeAdContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
