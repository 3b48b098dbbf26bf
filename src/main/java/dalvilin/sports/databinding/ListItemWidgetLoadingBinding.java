/*
 * Binds the loading list item layout, whose FrameLayout root holds one ProgressBar. With only one
 * required view, bind uses a plain null check instead of a labeled block, and throws a
 * NullPointerException naming the progress_item resource when that view is absent.
 */
package dalvilin.sports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalvilin.sports.R;

/**
 * A [ViewBinding] for a list item widget loading layout, which contains a single progress bar.
 */
public final class ListItemWidgetLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progressItem;

  private ListItemWidgetLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar progressItem) {
    this.rootView = rootView;
    this.progressItem = progressItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemWidgetLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemWidgetLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent but attached separately, so the returned view stays
    // the item root. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_widget_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemWidgetLoadingBinding bind(@NonNull View rootView) {
    // The XML ID progress_item is stored in the camelCase field progressItem, so renaming the ID
    // in the layout requires changing this reference.
    int id = R.id.progress_item;
    ProgressBar progressItem = ViewBindings.findChildViewById(rootView, id);
    if (progressItem == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // This cast is unchecked, so the layout's root must be a FrameLayout or the cast throws
    // ClassCastException.
    return new ListItemWidgetLoadingBinding((FrameLayout) rootView, progressItem);
  }
}
