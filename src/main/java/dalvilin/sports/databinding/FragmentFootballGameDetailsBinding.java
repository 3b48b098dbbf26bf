/*
 * Looks up the football game details layout's required views once, by ID, and holds them in final
 * fields so callers can reach them without searching again. Either inflate overload inflates the
 * layout resource and passes its root to bind. bind finds each required child in a fixed order,
 * wraps two included sub-layouts with their own binding classes, and passes everything to the
 * private constructor. If a required view is absent, bind stops at the first one and throws a
 * NullPointerException naming its resource ID. The root must be a SwipeRefreshLayout, and it is
 * also the swipeLayout field.
 */
package dalvilin.sports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalvilin.sports.R;
import dalvilin.sports.modules.event.game.GameVideosView;
import dalvilin.sports.views.FootballFieldView;
import dalvilin.sports.views.GameDetailsAdView;
import dalvilin.sports.views.GameInfoView;
import dalvilin.sports.views.LineScoreView;

/**
 * A view binding for a football game details fragment, which contains the layout for displaying details of the game.
 */
public final class FragmentFootballGameDetailsBinding implements ViewBinding {
  /**
   * The inflated root, which getRoot returns. bind casts it from View without a check, so the
   * layout's top element must be a SwipeRefreshLayout or the cast throws ClassCastException.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final View dividerLastPlay;

  @NonNull
  public final FootballFieldView footballFieldView;

  @NonNull
  public final GameDetailsAdView gameDetailsAdView;

  @NonNull
  public final GameInfoView gameInfoView;

  @NonNull
  public final GameVideosView gameVideosView;

  /**
   * This is the binding of an included sub-layout, not a raw view. bind finds the include's root
   * by this ID and wraps it with IncludeGameDetailsWinPctBinding.bind, so its children are reached
   * through this object.
   */
  @NonNull
  public final IncludeGameDetailsWinPctBinding layoutGameWinPct;

  @NonNull
  public final LinearLayout layoutInGame;

  @NonNull
  public final LinearLayout layoutLastPlay;

  /**
   * Like layoutGameWinPct, this is a nested binding built from the include's root view, so its
   * children are reached through IncludeGameDetailsNewsItemBinding rather than through fields
   * here.
   */
  @NonNull
  public final IncludeGameDetailsNewsItemBinding layoutNewsItemView;

  @NonNull
  public final LinearLayout layoutStatLeaders;

  @NonNull
  public final LinearLayout layoutTimeouts;

  @NonNull
  public final LinearLayout layoutTimeoutsAway;

  @NonNull
  public final LinearLayout layoutTimeoutsHome;

  @NonNull
  public final LineScoreView lineScoreView;

  /**
   * There are three away pip views and three home pip views, each looked up by its own ID and kept
   * in a separate field. They are typed as plain View, so any view type in the layout satisfies
   * them.
   */
  @NonNull
  public final View pipAway1;

  @NonNull
  public final View pipAway2;

  @NonNull
  public final View pipAway3;

  @NonNull
  public final View pipHome1;

  @NonNull
  public final View pipHome2;

  @NonNull
  public final View pipHome3;

  /**
   * This is the same object as rootView. bind gets it by casting the root, not by searching for a
   * child, so it never takes part in the missing-view check.
   */
  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final TextView tvBallOn;

  @NonNull
  public final TextView tvDownDistance;

  @NonNull
  public final TextView tvLastPlay;

  @NonNull
  public final TextView tvNotes;

  @NonNull
  public final TextView tvPassingAwayPlayer;

  @NonNull
  public final TextView tvPassingAwayStats;

  @NonNull
  public final TextView tvPassingHomePlayer;

  @NonNull
  public final TextView tvPassingHomeStats;

  @NonNull
  public final TextView tvPeriod;

  @NonNull
  public final TextView tvPossessionChip;

  @NonNull
  public final TextView tvReceivingAwayPlayer;

  @NonNull
  public final TextView tvReceivingAwayStats;

  @NonNull
  public final TextView tvReceivingHomePlayer;

  @NonNull
  public final TextView tvReceivingHomeStats;

  @NonNull
  public final TextView tvRushingAwayPlayer;

  @NonNull
  public final TextView tvRushingAwayStats;

  @NonNull
  public final TextView tvRushingHomePlayer;

  @NonNull
  public final TextView tvRushingHomeStats;

  @NonNull
  public final TextView tvTimeoutsAwayAbbrev;

  @NonNull
  public final TextView tvTimeoutsHomeAbbrev;

  @NonNull
  public final TextView tvTitle;

  /**
   * The constructor is private, so instances come only from bind, which has already null-checked
   * each looked-up view. It only stores references, so the public fields are set once and do not
   * change afterwards.
   */
  private FragmentFootballGameDetailsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull View dividerLastPlay, @NonNull FootballFieldView footballFieldView,
      @NonNull GameDetailsAdView gameDetailsAdView, @NonNull GameInfoView gameInfoView,
      @NonNull GameVideosView gameVideosView, @NonNull IncludeGameDetailsWinPctBinding layoutGameWinPct,
      @NonNull LinearLayout layoutInGame, @NonNull LinearLayout layoutLastPlay,
      @NonNull IncludeGameDetailsNewsItemBinding layoutNewsItemView,
      @NonNull LinearLayout layoutStatLeaders, @NonNull LinearLayout layoutTimeouts,
      @NonNull LinearLayout layoutTimeoutsAway, @NonNull LinearLayout layoutTimeoutsHome,
      @NonNull LineScoreView lineScoreView, @NonNull View pipAway1, @NonNull View pipAway2,
      @NonNull View pipAway3, @NonNull View pipHome1, @NonNull View pipHome2, @NonNull View pipHome3,
      @NonNull SwipeRefreshLayout swipeLayout, @NonNull TextView tvBallOn,
      @NonNull TextView tvDownDistance, @NonNull TextView tvLastPlay, @NonNull TextView tvNotes,
      @NonNull TextView tvPassingAwayPlayer, @NonNull TextView tvPassingAwayStats,
      @NonNull TextView tvPassingHomePlayer, @NonNull TextView tvPassingHomeStats,
      @NonNull TextView tvPeriod, @NonNull TextView tvPossessionChip,
      @NonNull TextView tvReceivingAwayPlayer, @NonNull TextView tvReceivingAwayStats,
      @NonNull TextView tvReceivingHomePlayer, @NonNull TextView tvReceivingHomeStats,
      @NonNull TextView tvRushingAwayPlayer, @NonNull TextView tvRushingAwayStats,
      @NonNull TextView tvRushingHomePlayer, @NonNull TextView tvRushingHomeStats,
      @NonNull TextView tvTimeoutsAwayAbbrev, @NonNull TextView tvTimeoutsHomeAbbrev,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dividerLastPlay = dividerLastPlay;
    this.footballFieldView = footballFieldView;
    this.gameDetailsAdView = gameDetailsAdView;
    this.gameInfoView = gameInfoView;
    this.gameVideosView = gameVideosView;
    this.layoutGameWinPct = layoutGameWinPct;
    this.layoutInGame = layoutInGame;
    this.layoutLastPlay = layoutLastPlay;
    this.layoutNewsItemView = layoutNewsItemView;
    this.layoutStatLeaders = layoutStatLeaders;
    this.layoutTimeouts = layoutTimeouts;
    this.layoutTimeoutsAway = layoutTimeoutsAway;
    this.layoutTimeoutsHome = layoutTimeoutsHome;
    this.lineScoreView = lineScoreView;
    this.pipAway1 = pipAway1;
    this.pipAway2 = pipAway2;
    this.pipAway3 = pipAway3;
    this.pipHome1 = pipHome1;
    this.pipHome2 = pipHome2;
    this.pipHome3 = pipHome3;
    this.swipeLayout = swipeLayout;
    this.tvBallOn = tvBallOn;
    this.tvDownDistance = tvDownDistance;
    this.tvLastPlay = tvLastPlay;
    this.tvNotes = tvNotes;
    this.tvPassingAwayPlayer = tvPassingAwayPlayer;
    this.tvPassingAwayStats = tvPassingAwayStats;
    this.tvPassingHomePlayer = tvPassingHomePlayer;
    this.tvPassingHomeStats = tvPassingHomeStats;
    this.tvPeriod = tvPeriod;
    this.tvPossessionChip = tvPossessionChip;
    this.tvReceivingAwayPlayer = tvReceivingAwayPlayer;
    this.tvReceivingAwayStats = tvReceivingAwayStats;
    this.tvReceivingHomePlayer = tvReceivingHomePlayer;
    this.tvReceivingHomeStats = tvReceivingHomeStats;
    this.tvRushingAwayPlayer = tvRushingAwayPlayer;
    this.tvRushingAwayStats = tvRushingAwayStats;
    this.tvRushingHomePlayer = tvRushingHomePlayer;
    this.tvRushingHomeStats = tvRushingHomeStats;
    this.tvTimeoutsAwayAbbrev = tvTimeoutsAwayAbbrev;
    this.tvTimeoutsHomeAbbrev = tvTimeoutsHomeAbbrev;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the root captured in bind, typed as SwipeRefreshLayout so callers need no cast.
   */
  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no LayoutParams from a container and stays detached until the
   * caller adds it somewhere.
   */
  @NonNull
  public static FragmentFootballGameDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls addView on it.
   */
  @NonNull
  public static FragmentFootballGameDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets the root take the layout params that
    // parent generates, while this method keeps control of attaching.
    View root = inflater.inflate(R.layout.fragment_football_game_details, parent, false);
    // The root is attached here, after inflation, so the returned root stays the layout's own
    // root. Calling inflater.inflate with attach set to true would return the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    // Hands off to bind for the lookups, so freshly inflated views and views inflated elsewhere go
    // through the same checks.
    return bind(root);
  }

  /**
   * Binds a view hierarchy created elsewhere. rootView must be the root of this layout, because
   * children are searched only beneath it.
   */
  @NonNull
  public static FragmentFootballGameDetailsBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after any break it still holds the ID of
    // the lookup that failed.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and falling through
    // to the error path below. The success path leaves only through the return.
    missingId: {
      // Lookups run in the order written and stop at the first missing view. For example, if
      // tvBallOn and tvTitle were both absent, only tvBallOn's ID would be reported, because it is
      // checked first.
      id = R.id.dividerLastPlay;
      View dividerLastPlay = ViewBindings.findChildViewById(rootView, id);
      if (dividerLastPlay == null) {
        break missingId;
      }

      id = R.id.footballFieldView;
      FootballFieldView footballFieldView = ViewBindings.findChildViewById(rootView, id);
      if (footballFieldView == null) {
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

      id = R.id.gameVideosView;
      GameVideosView gameVideosView = ViewBindings.findChildViewById(rootView, id);
      if (gameVideosView == null) {
        break missingId;
      }

      id = R.id.layoutGameWinPct;
      View layoutGameWinPct = ViewBindings.findChildViewById(rootView, id);
      if (layoutGameWinPct == null) {
        break missingId;
      }
      // The nested bind checks the included layout's own children and throws its own
      // NullPointerException if one is missing. A failure can therefore come from there rather
      // than from this method's error path.
      IncludeGameDetailsWinPctBinding binding_layoutGameWinPct = IncludeGameDetailsWinPctBinding.bind(layoutGameWinPct);

      // The lookup is generic and its type is inferred from the local variable. If the XML holds a
      // different widget type under this ID, the assignment fails with ClassCastException rather
      // than taking the missing-view path.
      id = R.id.layoutInGame;
      LinearLayout layoutInGame = ViewBindings.findChildViewById(rootView, id);
      if (layoutInGame == null) {
        break missingId;
      }

      id = R.id.layoutLastPlay;
      LinearLayout layoutLastPlay = ViewBindings.findChildViewById(rootView, id);
      if (layoutLastPlay == null) {
        break missingId;
      }

      id = R.id.layoutNewsItemView;
      View layoutNewsItemView = ViewBindings.findChildViewById(rootView, id);
      if (layoutNewsItemView == null) {
        break missingId;
      }
      // This nested binding works the same way as the one for layoutGameWinPct and fails the same
      // way when a child of the include is absent.
      IncludeGameDetailsNewsItemBinding binding_layoutNewsItemView = IncludeGameDetailsNewsItemBinding.bind(layoutNewsItemView);

      id = R.id.layoutStatLeaders;
      LinearLayout layoutStatLeaders = ViewBindings.findChildViewById(rootView, id);
      if (layoutStatLeaders == null) {
        break missingId;
      }

      id = R.id.layoutTimeouts;
      LinearLayout layoutTimeouts = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimeouts == null) {
        break missingId;
      }

      id = R.id.layoutTimeoutsAway;
      LinearLayout layoutTimeoutsAway = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimeoutsAway == null) {
        break missingId;
      }

      id = R.id.layoutTimeoutsHome;
      LinearLayout layoutTimeoutsHome = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimeoutsHome == null) {
        break missingId;
      }

      id = R.id.lineScoreView;
      LineScoreView lineScoreView = ViewBindings.findChildViewById(rootView, id);
      if (lineScoreView == null) {
        break missingId;
      }

      id = R.id.pipAway1;
      View pipAway1 = ViewBindings.findChildViewById(rootView, id);
      if (pipAway1 == null) {
        break missingId;
      }

      id = R.id.pipAway2;
      View pipAway2 = ViewBindings.findChildViewById(rootView, id);
      if (pipAway2 == null) {
        break missingId;
      }

      id = R.id.pipAway3;
      View pipAway3 = ViewBindings.findChildViewById(rootView, id);
      if (pipAway3 == null) {
        break missingId;
      }

      id = R.id.pipHome1;
      View pipHome1 = ViewBindings.findChildViewById(rootView, id);
      if (pipHome1 == null) {
        break missingId;
      }

      id = R.id.pipHome2;
      View pipHome2 = ViewBindings.findChildViewById(rootView, id);
      if (pipHome2 == null) {
        break missingId;
      }

      id = R.id.pipHome3;
      View pipHome3 = ViewBindings.findChildViewById(rootView, id);
      if (pipHome3 == null) {
        break missingId;
      }

      // There is no lookup or null check here, because swipeLayout is the root itself and cannot
      // be missing. The cast throws ClassCastException if the root is another type.
      SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) rootView;

      id = R.id.tvBallOn;
      TextView tvBallOn = ViewBindings.findChildViewById(rootView, id);
      if (tvBallOn == null) {
        break missingId;
      }

      id = R.id.tvDownDistance;
      TextView tvDownDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDownDistance == null) {
        break missingId;
      }

      id = R.id.tvLastPlay;
      TextView tvLastPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvLastPlay == null) {
        break missingId;
      }

      id = R.id.tvNotes;
      TextView tvNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvNotes == null) {
        break missingId;
      }

      id = R.id.tvPassingAwayPlayer;
      TextView tvPassingAwayPlayer = ViewBindings.findChildViewById(rootView, id);
      if (tvPassingAwayPlayer == null) {
        break missingId;
      }

      id = R.id.tvPassingAwayStats;
      TextView tvPassingAwayStats = ViewBindings.findChildViewById(rootView, id);
      if (tvPassingAwayStats == null) {
        break missingId;
      }

      id = R.id.tvPassingHomePlayer;
      TextView tvPassingHomePlayer = ViewBindings.findChildViewById(rootView, id);
      if (tvPassingHomePlayer == null) {
        break missingId;
      }

      id = R.id.tvPassingHomeStats;
      TextView tvPassingHomeStats = ViewBindings.findChildViewById(rootView, id);
      if (tvPassingHomeStats == null) {
        break missingId;
      }

      id = R.id.tvPeriod;
      TextView tvPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvPeriod == null) {
        break missingId;
      }

      id = R.id.tvPossessionChip;
      TextView tvPossessionChip = ViewBindings.findChildViewById(rootView, id);
      if (tvPossessionChip == null) {
        break missingId;
      }

      id = R.id.tvReceivingAwayPlayer;
      TextView tvReceivingAwayPlayer = ViewBindings.findChildViewById(rootView, id);
      if (tvReceivingAwayPlayer == null) {
        break missingId;
      }

      id = R.id.tvReceivingAwayStats;
      TextView tvReceivingAwayStats = ViewBindings.findChildViewById(rootView, id);
      if (tvReceivingAwayStats == null) {
        break missingId;
      }

      id = R.id.tvReceivingHomePlayer;
      TextView tvReceivingHomePlayer = ViewBindings.findChildViewById(rootView, id);
      if (tvReceivingHomePlayer == null) {
        break missingId;
      }

      id = R.id.tvReceivingHomeStats;
      TextView tvReceivingHomeStats = ViewBindings.findChildViewById(rootView, id);
      if (tvReceivingHomeStats == null) {
        break missingId;
      }

      id = R.id.tvRushingAwayPlayer;
      TextView tvRushingAwayPlayer = ViewBindings.findChildViewById(rootView, id);
      if (tvRushingAwayPlayer == null) {
        break missingId;
      }

      id = R.id.tvRushingAwayStats;
      TextView tvRushingAwayStats = ViewBindings.findChildViewById(rootView, id);
      if (tvRushingAwayStats == null) {
        break missingId;
      }

      id = R.id.tvRushingHomePlayer;
      TextView tvRushingHomePlayer = ViewBindings.findChildViewById(rootView, id);
      if (tvRushingHomePlayer == null) {
        break missingId;
      }

      id = R.id.tvRushingHomeStats;
      TextView tvRushingHomeStats = ViewBindings.findChildViewById(rootView, id);
      if (tvRushingHomeStats == null) {
        break missingId;
      }

      id = R.id.tvTimeoutsAwayAbbrev;
      TextView tvTimeoutsAwayAbbrev = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeoutsAwayAbbrev == null) {
        break missingId;
      }

      id = R.id.tvTimeoutsHomeAbbrev;
      TextView tvTimeoutsHomeAbbrev = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeoutsHomeAbbrev == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. rootView is cast again for the rootView
      // field, so it and swipeLayout refer to the same object.
      return new FragmentFootballGameDetailsBinding((SwipeRefreshLayout) rootView, dividerLastPlay,
          footballFieldView, gameDetailsAdView, gameInfoView, gameVideosView,
          binding_layoutGameWinPct, layoutInGame, layoutLastPlay, binding_layoutNewsItemView,
          layoutStatLeaders, layoutTimeouts, layoutTimeoutsAway, layoutTimeoutsHome, lineScoreView,
          pipAway1, pipAway2, pipAway3, pipHome1, pipHome2, pipHome3, swipeLayout, tvBallOn,
          tvDownDistance, tvLastPlay, tvNotes, tvPassingAwayPlayer, tvPassingAwayStats,
          tvPassingHomePlayer, tvPassingHomeStats, tvPeriod, tvPossessionChip, tvReceivingAwayPlayer,
          tvReceivingAwayStats, tvReceivingHomePlayer, tvReceivingHomeStats, tvRushingAwayPlayer,
          tvRushingAwayStats, tvRushingHomePlayer, tvRushingHomeStats, tvTimeoutsAwayAbbrev,
          tvTimeoutsHomeAbbrev, tvTitle);
    }
    // Converts the failing numeric ID into its resource name, in the form package:type/entry, so
    // the message names the view. getResourceName throws Resources.NotFoundException if rootView's
    // resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    // This signals that the layout XML no longer matches the fields here, for example because a
    // view with a required ID was removed or renamed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
