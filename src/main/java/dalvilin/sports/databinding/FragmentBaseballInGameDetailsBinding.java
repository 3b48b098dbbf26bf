/*
 * Wraps the inflated fragment_baseball_in_game_details layout in a holder that keeps a typed,
 * final reference to every required view in it. inflate builds the view tree and hands it to bind.
 * bind looks each child id up in turn, and on the first missing one it leaves a labeled block and
 * throws, naming that id. The root must be a SwipeRefreshLayout: rootView and swipeLayout end up
 * as the same object. The included win-percentage layout is stored as its own
 * IncludeGameDetailsWinPctBinding rather than as a raw view.
 */
package dalvilin.sports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import dalvilin.sports.R;
import dalvilin.sports.views.BaseballDetailsRunnersView;
import dalvilin.sports.views.BaseballPitchesView;
import dalvilin.sports.views.GameDetailsAdView;
import dalvilin.sports.views.GameInfoView;
import dalvilin.sports.views.LineScoreView;

/**
 * Instances come only from bind, since the constructor is private. Every field is final, so a
 * binding keeps pointing at the views of the one tree it was built from; re-inflating the layout
 * needs a new binding.
 */
public final class FragmentBaseballInGameDetailsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It holds the same instance as the public swipeLayout
   * field, because bind casts the one rootView argument for both.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * Each public view field below is non-null once bind returns. bind refuses to build the object
   * if any of these ids is absent, so callers can use the fields without null checks.
   */
  @NonNull
  public final MaterialCardView baseRunnerDetailsView;

  @NonNull
  public final LinearLayout bsoRunnersLayout;

  @NonNull
  public final LinearLayout countRunnersLayout;

  @NonNull
  public final GameDetailsAdView gameDetailsAdView;

  @NonNull
  public final GameInfoView gameInfoView;

  @NonNull
  public final ImageView ivBaseRunner;

  @NonNull
  public final ImageView ivBatterImage;

  @NonNull
  public final ImageView ivLeftBat;

  @NonNull
  public final ImageView ivPitcherImage;

  @NonNull
  public final ImageView ivRightBat;

  @NonNull
  public final FrameLayout layoutBaseRunnerDetailsView;

  @NonNull
  public final MaterialCardView layoutBaseRunnerImage;

  @NonNull
  public final MaterialCardView layoutBatterImage;

  @NonNull
  public final LinearLayout layoutBatterPitcherView;

  @NonNull
  public final LinearLayout layoutBatterView;

  @NonNull
  public final LinearLayout layoutGameDetails;

  /**
   * Holds a nested binding, not a view. bind finds the view with id layoutGameWinPct and passes it
   * to IncludeGameDetailsWinPctBinding.bind, so the included layout's own children are reached
   * through this object.
   */
  @NonNull
  public final IncludeGameDetailsWinPctBinding layoutGameWinPct;

  @NonNull
  public final LinearLayout layoutLastPlay;

  @NonNull
  public final MaterialCardView layoutPitcherImage;

  @NonNull
  public final RelativeLayout layoutPitcherView;

  @NonNull
  public final LineScoreView lineScoreView;

  @NonNull
  public final BaseballPitchesView pitchesView;

  @NonNull
  public final BaseballDetailsRunnersView runnersView;

  @NonNull
  public final RecyclerView rvPitches;

  /**
   * The same object as rootView, not a child found by id. bind casts rootView instead of
   * searching, so this field needs no lookup and cannot be reported as missing.
   */
  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final TextView tvBalls;

  @NonNull
  public final TextView tvBaseRunnerName;

  @NonNull
  public final TextView tvBaseRunnerStat;

  @NonNull
  public final TextView tvBatterHand;

  @NonNull
  public final TextView tvBatterName;

  @NonNull
  public final TextView tvBatterStat;

  @NonNull
  public final TextView tvLastPlay;

  @NonNull
  public final TextView tvNextBatter1Name;

  @NonNull
  public final TextView tvNextBatter1Stat;

  @NonNull
  public final TextView tvNextBatter2Name;

  @NonNull
  public final TextView tvNextBatter2Stat;

  @NonNull
  public final TextView tvNotes;

  @NonNull
  public final TextView tvOuts;

  @NonNull
  public final TextView tvPeriod;

  @NonNull
  public final TextView tvPitcherName;

  @NonNull
  public final TextView tvPitcherStat;

  @NonNull
  public final TextView tvStrikes;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameters follow the field order. Most of them share a type (TextView, ImageView,
   * LinearLayout, MaterialCardView), so the compiler cannot catch two swapped arguments in the
   * call at the end of bind. Any reordering here must be matched there, or views get wired to the
   * wrong fields without any error.
   */
  private FragmentBaseballInGameDetailsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull MaterialCardView baseRunnerDetailsView, @NonNull LinearLayout bsoRunnersLayout,
      @NonNull LinearLayout countRunnersLayout, @NonNull GameDetailsAdView gameDetailsAdView,
      @NonNull GameInfoView gameInfoView, @NonNull ImageView ivBaseRunner,
      @NonNull ImageView ivBatterImage, @NonNull ImageView ivLeftBat,
      @NonNull ImageView ivPitcherImage, @NonNull ImageView ivRightBat,
      @NonNull FrameLayout layoutBaseRunnerDetailsView,
      @NonNull MaterialCardView layoutBaseRunnerImage,
      @NonNull MaterialCardView layoutBatterImage, @NonNull LinearLayout layoutBatterPitcherView,
      @NonNull LinearLayout layoutBatterView, @NonNull LinearLayout layoutGameDetails,
      @NonNull IncludeGameDetailsWinPctBinding layoutGameWinPct,
      @NonNull LinearLayout layoutLastPlay, @NonNull MaterialCardView layoutPitcherImage,
      @NonNull RelativeLayout layoutPitcherView, @NonNull LineScoreView lineScoreView,
      @NonNull BaseballPitchesView pitchesView, @NonNull BaseballDetailsRunnersView runnersView,
      @NonNull RecyclerView rvPitches, @NonNull SwipeRefreshLayout swipeLayout,
      @NonNull TextView tvBalls, @NonNull TextView tvBaseRunnerName,
      @NonNull TextView tvBaseRunnerStat, @NonNull TextView tvBatterHand,
      @NonNull TextView tvBatterName, @NonNull TextView tvBatterStat,
      @NonNull TextView tvLastPlay, @NonNull TextView tvNextBatter1Name,
      @NonNull TextView tvNextBatter1Stat, @NonNull TextView tvNextBatter2Name,
      @NonNull TextView tvNextBatter2Stat, @NonNull TextView tvNotes, @NonNull TextView tvOuts,
      @NonNull TextView tvPeriod, @NonNull TextView tvPitcherName,
      @NonNull TextView tvPitcherStat, @NonNull TextView tvStrikes, @NonNull TextView tvTitle) {
    // Plain assignments with no null checks. Non-null values are guaranteed only because bind
    // checks every lookup before calling this constructor.
    this.rootView = rootView;
    this.baseRunnerDetailsView = baseRunnerDetailsView;
    this.bsoRunnersLayout = bsoRunnersLayout;
    this.countRunnersLayout = countRunnersLayout;
    this.gameDetailsAdView = gameDetailsAdView;
    this.gameInfoView = gameInfoView;
    this.ivBaseRunner = ivBaseRunner;
    this.ivBatterImage = ivBatterImage;
    this.ivLeftBat = ivLeftBat;
    this.ivPitcherImage = ivPitcherImage;
    this.ivRightBat = ivRightBat;
    this.layoutBaseRunnerDetailsView = layoutBaseRunnerDetailsView;
    this.layoutBaseRunnerImage = layoutBaseRunnerImage;
    this.layoutBatterImage = layoutBatterImage;
    this.layoutBatterPitcherView = layoutBatterPitcherView;
    this.layoutBatterView = layoutBatterView;
    this.layoutGameDetails = layoutGameDetails;
    this.layoutGameWinPct = layoutGameWinPct;
    this.layoutLastPlay = layoutLastPlay;
    this.layoutPitcherImage = layoutPitcherImage;
    this.layoutPitcherView = layoutPitcherView;
    this.lineScoreView = lineScoreView;
    this.pitchesView = pitchesView;
    this.runnersView = runnersView;
    this.rvPitches = rvPitches;
    this.swipeLayout = swipeLayout;
    this.tvBalls = tvBalls;
    this.tvBaseRunnerName = tvBaseRunnerName;
    this.tvBaseRunnerStat = tvBaseRunnerStat;
    this.tvBatterHand = tvBatterHand;
    this.tvBatterName = tvBatterName;
    this.tvBatterStat = tvBatterStat;
    this.tvLastPlay = tvLastPlay;
    this.tvNextBatter1Name = tvNextBatter1Name;
    this.tvNextBatter1Stat = tvNextBatter1Stat;
    this.tvNextBatter2Name = tvNextBatter2Name;
    this.tvNextBatter2Stat = tvNextBatter2Stat;
    this.tvNotes = tvNotes;
    this.tvOuts = tvOuts;
    this.tvPeriod = tvPeriod;
    this.tvPitcherName = tvPitcherName;
    this.tvPitcherStat = tvPitcherStat;
    this.tvStrikes = tvStrikes;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseballInGameDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseballInGameDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachment, even when a parent is given. The parent is used only to
    // produce matching layout params, and the root is added by hand below. That way inflate
    // returns the layout's own root rather than the parent, which bind needs to cast.
    View root = inflater.inflate(R.layout.fragment_baseball_in_game_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Hands the freshly inflated root to bind, so inflated and externally created trees go through
    // the same checks.
    return bind(root);
  }

  @NonNull
  public static FragmentBaseballInGameDetailsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it still holds the id being looked up when a break
    // jumps out. The error message after the block reads it.
    int id;
    // Each failed lookup breaks out of this block, skipping the return, so control falls through
    // to the throw at the end. Lookups run in a fixed order, so only the first missing id is
    // reported. For example, if both tvBalls and tvTitle are absent, the message names tvBalls.
    missingId: {
      // findChildViewById searches the views under rootView, not rootView itself. That is why the
      // root is handled by a cast below rather than by a lookup.
      id = R.id.baseRunnerDetailsView;
      MaterialCardView baseRunnerDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (baseRunnerDetailsView == null) {
        break missingId;
      }

      id = R.id.bsoRunnersLayout;
      LinearLayout bsoRunnersLayout = ViewBindings.findChildViewById(rootView, id);
      if (bsoRunnersLayout == null) {
        break missingId;
      }

      id = R.id.countRunnersLayout;
      LinearLayout countRunnersLayout = ViewBindings.findChildViewById(rootView, id);
      if (countRunnersLayout == null) {
        break missingId;
      }

      id = R.id.gameDetailsAdView;
      GameDetailsAdView gameDetailsAdView = ViewBindings.findChildViewById(rootView, id);
      if (gameDetailsAdView == null) {
        break missingId;
      }

      id = R.id.gameInfoView;
      GameInfoView gameInfoView = ViewBindings.findChildViewById(rootView, id);
      if (gameInfoView == null) {
        break missingId;
      }

      id = R.id.ivBaseRunner;
      ImageView ivBaseRunner = ViewBindings.findChildViewById(rootView, id);
      if (ivBaseRunner == null) {
        break missingId;
      }

      id = R.id.ivBatterImage;
      ImageView ivBatterImage = ViewBindings.findChildViewById(rootView, id);
      if (ivBatterImage == null) {
        break missingId;
      }

      id = R.id.ivLeftBat;
      ImageView ivLeftBat = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftBat == null) {
        break missingId;
      }

      id = R.id.ivPitcherImage;
      ImageView ivPitcherImage = ViewBindings.findChildViewById(rootView, id);
      if (ivPitcherImage == null) {
        break missingId;
      }

      id = R.id.ivRightBat;
      ImageView ivRightBat = ViewBindings.findChildViewById(rootView, id);
      if (ivRightBat == null) {
        break missingId;
      }

      id = R.id.layoutBaseRunnerDetailsView;
      FrameLayout layoutBaseRunnerDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (layoutBaseRunnerDetailsView == null) {
        break missingId;
      }

      id = R.id.layoutBaseRunnerImage;
      MaterialCardView layoutBaseRunnerImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutBaseRunnerImage == null) {
        break missingId;
      }

      id = R.id.layoutBatterImage;
      MaterialCardView layoutBatterImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutBatterImage == null) {
        break missingId;
      }

      id = R.id.layoutBatterPitcherView;
      LinearLayout layoutBatterPitcherView = ViewBindings.findChildViewById(rootView, id);
      if (layoutBatterPitcherView == null) {
        break missingId;
      }

      id = R.id.layoutBatterView;
      LinearLayout layoutBatterView = ViewBindings.findChildViewById(rootView, id);
      if (layoutBatterView == null) {
        break missingId;
      }

      id = R.id.layoutGameDetails;
      LinearLayout layoutGameDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutGameDetails == null) {
        break missingId;
      }

      // Fetched as a plain View because its content comes from an included layout. The null check
      // happens before wrapping, so a missing include is reported by this id rather than failing
      // inside the nested bind.
      id = R.id.layoutGameWinPct;
      View layoutGameWinPct = ViewBindings.findChildViewById(rootView, id);
      if (layoutGameWinPct == null) {
        break missingId;
      }
      // Builds the nested binding right away, so that binding's own requirements are checked
      // during this bind as well.
      IncludeGameDetailsWinPctBinding binding_layoutGameWinPct = IncludeGameDetailsWinPctBinding.bind(layoutGameWinPct);

      id = R.id.layoutLastPlay;
      LinearLayout layoutLastPlay = ViewBindings.findChildViewById(rootView, id);
      if (layoutLastPlay == null) {
        break missingId;
      }

      id = R.id.layoutPitcherImage;
      MaterialCardView layoutPitcherImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutPitcherImage == null) {
        break missingId;
      }

      id = R.id.layoutPitcherView;
      RelativeLayout layoutPitcherView = ViewBindings.findChildViewById(rootView, id);
      if (layoutPitcherView == null) {
        break missingId;
      }

      id = R.id.lineScoreView;
      LineScoreView lineScoreView = ViewBindings.findChildViewById(rootView, id);
      if (lineScoreView == null) {
        break missingId;
      }

      id = R.id.pitchesView;
      BaseballPitchesView pitchesView = ViewBindings.findChildViewById(rootView, id);
      if (pitchesView == null) {
        break missingId;
      }

      id = R.id.runnersView;
      BaseballDetailsRunnersView runnersView = ViewBindings.findChildViewById(rootView, id);
      if (runnersView == null) {
        break missingId;
      }

      // The last child lookup before the root cast. Each one up to here has set id, so a failure
      // still reports the right name.
      id = R.id.rvPitches;
      RecyclerView rvPitches = ViewBindings.findChildViewById(rootView, id);
      if (rvPitches == null) {
        break missingId;
      }

      // id is not updated for this step. A root of the wrong type therefore fails here with a cast
      // exception, not through the missing-id path.
      SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) rootView;

      // The remaining lookups cover only TextViews and follow the same pattern. Adding a required
      // view means adding a matching step here, a field, a constructor parameter and an argument
      // in the final call.
      id = R.id.tvBalls;
      TextView tvBalls = ViewBindings.findChildViewById(rootView, id);
      if (tvBalls == null) {
        break missingId;
      }

      id = R.id.tvBaseRunnerName;
      TextView tvBaseRunnerName = ViewBindings.findChildViewById(rootView, id);
      if (tvBaseRunnerName == null) {
        break missingId;
      }

      id = R.id.tvBaseRunnerStat;
      TextView tvBaseRunnerStat = ViewBindings.findChildViewById(rootView, id);
      if (tvBaseRunnerStat == null) {
        break missingId;
      }

      id = R.id.tvBatterHand;
      TextView tvBatterHand = ViewBindings.findChildViewById(rootView, id);
      if (tvBatterHand == null) {
        break missingId;
      }

      id = R.id.tvBatterName;
      TextView tvBatterName = ViewBindings.findChildViewById(rootView, id);
      if (tvBatterName == null) {
        break missingId;
      }

      id = R.id.tvBatterStat;
      TextView tvBatterStat = ViewBindings.findChildViewById(rootView, id);
      if (tvBatterStat == null) {
        break missingId;
      }

      id = R.id.tvLastPlay;
      TextView tvLastPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvLastPlay == null) {
        break missingId;
      }

      id = R.id.tvNextBatter1Name;
      TextView tvNextBatter1Name = ViewBindings.findChildViewById(rootView, id);
      if (tvNextBatter1Name == null) {
        break missingId;
      }

      id = R.id.tvNextBatter1Stat;
      TextView tvNextBatter1Stat = ViewBindings.findChildViewById(rootView, id);
      if (tvNextBatter1Stat == null) {
        break missingId;
      }

      id = R.id.tvNextBatter2Name;
      TextView tvNextBatter2Name = ViewBindings.findChildViewById(rootView, id);
      if (tvNextBatter2Name == null) {
        break missingId;
      }

      id = R.id.tvNextBatter2Stat;
      TextView tvNextBatter2Stat = ViewBindings.findChildViewById(rootView, id);
      if (tvNextBatter2Stat == null) {
        break missingId;
      }

      id = R.id.tvNotes;
      TextView tvNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvNotes == null) {
        break missingId;
      }

      id = R.id.tvOuts;
      TextView tvOuts = ViewBindings.findChildViewById(rootView, id);
      if (tvOuts == null) {
        break missingId;
      }

      id = R.id.tvPeriod;
      TextView tvPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvPeriod == null) {
        break missingId;
      }

      id = R.id.tvPitcherName;
      TextView tvPitcherName = ViewBindings.findChildViewById(rootView, id);
      if (tvPitcherName == null) {
        break missingId;
      }

      id = R.id.tvPitcherStat;
      TextView tvPitcherStat = ViewBindings.findChildViewById(rootView, id);
      if (tvPitcherStat == null) {
        break missingId;
      }

      id = R.id.tvStrikes;
      TextView tvStrikes = ViewBindings.findChildViewById(rootView, id);
      if (tvStrikes == null) {
        break missingId;
      }

      // The last check. Reaching past it means every required view exists, so the constructor
      // below receives no null.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is cast again here. It was already checked when swipeLayout was assigned, so this
      // cast cannot fail at this point. The argument order must mirror the constructor's parameter
      // list exactly.
      return new FragmentBaseballInGameDetailsBinding((SwipeRefreshLayout) rootView,
          baseRunnerDetailsView, bsoRunnersLayout, countRunnersLayout, gameDetailsAdView,
          gameInfoView, ivBaseRunner, ivBatterImage, ivLeftBat, ivPitcherImage, ivRightBat,
          layoutBaseRunnerDetailsView, layoutBaseRunnerImage, layoutBatterImage,
          layoutBatterPitcherView, layoutBatterView, layoutGameDetails, binding_layoutGameWinPct,
          layoutLastPlay, layoutPitcherImage, layoutPitcherView, lineScoreView, pitchesView,
          runnersView, rvPitches, swipeLayout, tvBalls, tvBaseRunnerName, tvBaseRunnerStat,
          tvBatterHand, tvBatterName, tvBatterStat, tvLastPlay, tvNextBatter1Name,
          tvNextBatter1Stat, tvNextBatter2Name, tvNextBatter2Stat, tvNotes, tvOuts, tvPeriod,
          tvPitcherName, tvPitcherStat, tvStrikes, tvTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id left in id into its
    // readable resource name. For example, a missing tvOuts leaves id equal to R.id.tvOuts, and
    // the name ends in id/tvOuts.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time with the view's name, rather than letting a null field cause a vague
    // error later when the fragment first touches that view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
