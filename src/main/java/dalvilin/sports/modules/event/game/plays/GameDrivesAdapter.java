/*
 * Turns a game's drives into one flat list of header rows and play rows, which updateWith builds
 * and four view holders draw. updateWith picks the view types. In general it uses drive headers
 * (type 1) with plays (type 0). When only scoring plays of sport ID 2 are shown, it uses period
 * headers (type 3) with compact plays (type 4). It can also reverse the list while keeping each
 * header above its own plays. onCreateViewHolder and onBindViewHolder dispatch on those same type
 * numbers, so a type chosen in updateWith must have a matching branch there.
 * findPositionByHeaderIndex and findHeaderIndexByPosition convert between header ordinals and list
 * positions.
 */
package dalvilin.sports.modules.event.game.plays;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import dalvilin.sports.R;
import dalvilin.sports.storage.LocalStorage;
import dalvilin.sports.utilities.SportsUIUtils;
import dalvilin.sportsdata.model.Game;
import dalvilin.sportsdata.model.GameDrive;
import dalvilin.sportsdata.model.GameDrivesPlays;
import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.utilities.Functions;
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter;

/**
 * The shared Game gives every holder the team names, abbreviations, IDs and league it needs while
 * binding; the items list itself belongs to the base class.
 */
public class GameDrivesAdapter extends BaseHeaderFooterAdapter {

    /**
     * These sit beside the plain types 1 (header) and 0 (play) that the rest of the class uses as
     * literals; onCreateViewHolder sends any type it does not recognise to the football play
     * layout.
     */
    private static final int VIEW_TYPE_HEADER_FOOTBALL_SCORING = 3;
    private static final int VIEW_TYPE_CONTENT_FOOTBALL_SCORING = 4;

    private final Game game;

    public GameDrivesAdapter(Game game) {
        // The list is created here so that updateWith can clear it on its first call.
        this.game = game;
        this.items = new ArrayList<>();
    }

    /**
     * Replaces the whole list. With null drives the list is cleared.
     */
    public void updateWith(List<GameDrive> drives, boolean scoringPlaysOnly, boolean sortAscending) {
        // The view types chosen below stay fixed for the whole call, so one list never mixes
        // football scoring rows with general rows.
        items.clear();

        // Default header and content view types
        int headerType = 1;
        int contentType = 0;

        // Special case for football
        if (League.sportIDFromID(game.League_2) == 2 && scoringPlaysOnly) {
            // Both types switch together, so period-string headers are always paired with the
            // compact football play rows, never with the general play layout.
            headerType = VIEW_TYPE_HEADER_FOOTBALL_SCORING;
            contentType = VIEW_TYPE_CONTENT_FOOTBALL_SCORING;
        }

        if (drives != null) {
            if (scoringPlaysOnly) {

                // Special case for football
                if (League.sportIDFromID(game.League_2) == 2) {
                    // Headers here are period strings, not drives: a new one is added whenever a
                    // scoring play's period differs from the last header's, even across drive
                    // boundaries, so two drives that score in period 2 share one '2' header.
                    String currentPeriod = "";
                    for (GameDrive df : drives) {
                        ArrayList<GameDrivesPlays> driveScoringPlays = df.findScoringPlays();
                        if (driveScoringPlays.size() > 0) {
                            for (GameDrivesPlays play : driveScoringPlays) {
                                // Add a quarter header if quarter has changed
                                if (!play.Period.equals(currentPeriod)) {
                                    currentPeriod = play.Period;
                                    items.add(new Item(headerType, currentPeriod));
                                }
                                // Add drive play
                                items.add(new Item(contentType, play));
                            }
                        }
                    }
                }

                else {
                    // One header per drive that has at least one scoring play, followed by just
                    // those plays; drives without a scoring play add no rows at all.
                    for (GameDrive df : drives) {
                        ArrayList<GameDrivesPlays> driveScoringPlays = df.findScoringPlays();
                        if (driveScoringPlays.size() > 0) {
                            items.add(new Item(headerType, df));
                            for (GameDrivesPlays play : driveScoringPlays) {
                                items.add(new Item(contentType, play));
                            }
                        }
                    }
                }
            } else {
                // Every drive gets a header, even one with an empty Plays list, followed by all
                // its plays in stored order.
                for (GameDrive df : drives) {
                    items.add(new Item(headerType, df));
                    for (GameDrivesPlays play : df.Plays) {
                        items.add(new Item(contentType, play));
                    }
                }
            }

            if (!sortAscending) {
                // Reverse the flat list, then move each header back above its own plays:
                // [H1, a, b, H2, c] becomes [H2, c, H1, b, a].
                Collections.reverse(items);
                List<Item> sorted = new ArrayList<>();
                List<Item> pendingPlays = new ArrayList<>();
                // After the reverse, each group's plays come before its header; they wait in
                // pendingPlays until that header is reached and are then emitted after it.
                // Anything that is not a GameDrivesPlays counts as a header, which covers both
                // GameDrive headers and football period strings.
                for (Item item : items) {
                    if (item.getContent() instanceof GameDrivesPlays) {
                        pendingPlays.add(item);
                    } else {
                        sorted.add(item);
                        sorted.addAll(pendingPlays);
                        pendingPlays.clear();
                    }
                }
                // Plays that found no header after them in reversed order (plays that had no
                // header before them in ascending order) are kept at the end rather than dropped.
                sorted.addAll(pendingPlays);
                items.clear();
                items.addAll(sorted);
            }
        }

        // One full refresh is used because the list can change in both size and order in any way.
        notifyDataSetChanged();
    }

    /**
     * Maps each view type to a layout and holder; type 4 and any unknown value fall through to the
     * last branch, so the football play holder is the default.
     */
    @Override
    public ViewHolder onCreateViewHolder (ViewGroup parent, int viewType){
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view;
        if (viewType == 1) {
            view = inflater.inflate(R.layout.list_header_drives, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == VIEW_TYPE_HEADER_FOOTBALL_SCORING) {
            view = inflater.inflate(R.layout.list_header_drives_football, parent, false);
            return new HeaderFootballViewHolder(view);
        } else if (viewType == 0) {
            view = inflater.inflate(R.layout.list_item_drivesplay, parent, false);
            return new PlayViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.list_item_drivesplay_football, parent, false);
            return new PlayFootballViewHolder(view);
        }
    }

    /**
     * Each cast relies on onCreateViewHolder's mapping for the same type; a type other than 0, 1,
     * 3 or 4 is left unbound.
     */
    @Override
    public void onBindViewHolder (ViewHolder holder,int position){
        if (getItemViewType(position) == 1) {
            ((HeaderViewHolder) holder).bindItem(getItem(position), game);
        } else if (getItemViewType(position) == VIEW_TYPE_HEADER_FOOTBALL_SCORING) {
            ((HeaderFootballViewHolder) holder).bindItem(getItem(position), game);
        } else if (getItemViewType(position) == 0){
            ((PlayViewHolder) holder).bindItem(getItem(position), game);
        } else if (getItemViewType(position) == VIEW_TYPE_CONTENT_FOOTBALL_SCORING) {
            ((PlayFootballViewHolder) holder).bindItem(getItem(position), game);
        }
    }

    /**
     * Returns the position of the header with the given zero-based ordinal, counting positions
     * where isHeader is true. If isHeader marks positions 0 and 3 of five rows, headerIndex 1
     * gives 3 and headerIndex 2 gives -1.
     */
    public int findPositionByHeaderIndex(int headerIndex) {
        int currentHeaderIndex = -1;
        for (int i = 0; i < getItemCount(); i++) {
            if (isHeader(i)) {
                currentHeaderIndex++;
            }
            if (currentHeaderIndex == headerIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The inverse lookup counts the headers at positions 0 to pos inclusive, minus one. With
     * headers at 0 and 3, positions 0 to 2 give 0, positions 3 and 4 give 1, and a position before
     * the first header gives -1.
     */
    public int findHeaderIndexByPosition(int pos) {
        int currentHeaderIndex = -1;
        for (int i = 0; i <= pos; i++) {
            if (isHeader(i)) {
                currentHeaderIndex++;
            }
        }
        return currentHeaderIndex;
    }

    // Shared util methods

    private static String getOrdinal(int position) {
        // Turns the down number into text for the down-and-distance label: 0 gives an empty
        // string, 3 gives '3rd' and 4 gives '4th'.
        switch (position) {
            case 0:
                return "";
            case 1:
                return position + "st";
            case 2:
                return position + "nd";
            case 3:
                return position + "rd";
            default:
                return position + "th";
        }
    }

    // View Holders

    private static class PlayViewHolder extends BaseHeaderFooterAdapter.ViewHolder {
        /**
         * The views are looked up once per holder here and then rebound for every play the holder
         * shows.
         */
        private final TextView tvDetails;

        private final TextView tvTime;
        private final TextView tvDown;
        private final TextView tvSpot;
        private final View viewSpotDown;
        private final TextView tvScore;

        PlayViewHolder(final View itemView) {
            super(itemView);
            tvDetails = itemView.findViewById(R.id.details_text);
            tvTime = itemView.findViewById(R.id.time_text);
            tvDown = itemView.findViewById(R.id.down_text);
            tvSpot = itemView.findViewById(R.id.spot_text);
            viewSpotDown = itemView.findViewById(R.id.time_spot_down_view);
            tvScore = itemView.findViewById(R.id.score_text);
        }

        /**
         * Each bind sets or hides every view in both branches, because holders are reused for
         * different plays.
         */
        void bindItem(Item item, final Game game) {
            GameDrivesPlays play = (GameDrivesPlays) item.getContent();

            tvDetails.setText(play.PlayDetails);

            // Without a period the time text is cleared rather than left alone, so a reused row
            // does not show an earlier play's time.
            if (play.Period != null) {
                tvTime.setText(play.getPlayTime());
            } else {
                tvTime.setText(null);
            }

            // Down 0 hides the label; otherwise Down 3 with YardsToGo 7 reads '3rd & 7'.
            if (play.Down != 0) {
                tvDown.setText(String.format(Locale.getDefault(), "%s & %d", getOrdinal(play.Down), play.YardsToGo));
                tvDown.setVisibility(View.VISIBLE);
            } else {
                tvDown.setVisibility(View.GONE);
            }

            if (play.BallSpotField != null) {
                // 'A' selects the away abbreviation and any other non-null value selects the home
                // one; for example, yard 35 on the away side shows the away abbreviation followed
                // by 35.
                if (play.BallSpotField.compareTo("A") == 0) {
                    tvSpot.setText(String.format(Locale.getDefault(), "%s %d", game.AwayTeamAbbrev, play.BallSpotYard));
                } else {
                    tvSpot.setText(String.format(Locale.getDefault(), "%s %d", game.HomeTeamAbbrev, play.BallSpotYard));
                }
                tvSpot.setVisibility(View.VISIBLE);
            } else {
                tvSpot.setVisibility(View.GONE);
            }

            // Sport ID 1 hides the whole time, spot and down block; every other sport shows it.
            if (League.sportIDFromID(game.League_2) == 1) {
                viewSpotDown.setVisibility(View.GONE);
            } else {
                viewSpotDown.setVisibility(View.VISIBLE);
            }

            // The score line lists away then home, using the play's own running scores rather than
            // the game's final score.
            if (play.ScoringPlay) {
                tvScore.setText(String.format(Locale.getDefault(), "%s %d, %s %d", game.AwayTeamAbbrev, play.AwayScore, game.HomeTeamAbbrev, play.HomeScore));
                tvScore.setVisibility(View.VISIBLE);
            } else {
                tvScore.setVisibility(View.GONE);
            }
        }
    }

    private static class PlayFootballViewHolder extends BaseHeaderFooterAdapter.ViewHolder {

        private final Context context;
        private final LocalStorage localStorage;

        private final TextView tvTime;
        private final ImageView ivTeam;
        private final TextView tvAwayTeamScore;
        private final TextView tvHomeTeamScore;
        private final TextView tvDesc;

        /**
         * Holds the resource ID behind the theme's primaryTextColor attribute, resolved once per
         * holder; ContextCompat.getColor turns it into a color later, so the attribute must point
         * at a color resource.
         */
        private final int primaryTextColor;

        PlayFootballViewHolder(final View itemView) {
            super(itemView);

            context = itemView.getContext();
            localStorage = LocalStorage.from(context);

            tvTime = itemView.findViewById(R.id.tv_time);
            ivTeam = itemView.findViewById(R.id.iv_team);
            tvAwayTeamScore = itemView.findViewById(R.id.tv_away_team_score);
            tvHomeTeamScore = itemView.findViewById(R.id.tv_home_team_score);
            tvDesc = itemView.findViewById(R.id.tv_desc);

            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.primaryTextColor, value, true);
            primaryTextColor = value.resourceId;
        }

        void bindItem(Item item, final Game game) {

            GameDrivesPlays play = (GameDrivesPlays) item.getContent();

            tvDesc.setText(play.PlayDetails);

            if (play.Period != null) {
                tvTime.setText(play.getPlayTime());
            } else {
                tvTime.setText(null);
            }

            // teamID stays -1 when AwayHome is null, and that value is passed on to the image
            // lookups below.
            int teamID = -1;
            if (play.AwayHome != null) {
                // The scoring side's score turns blue and the other side's is set back to the
                // primary color, which matters when a reused row last highlighted the other team.
                if (play.AwayHome.compareTo("A") == 0) {
                    teamID = game.AwayTeamID;
                    tvAwayTeamScore.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    tvHomeTeamScore.setTextColor(ContextCompat.getColor(context, primaryTextColor));
                } else {
                    teamID = game.HomeTeamID;
                    tvHomeTeamScore.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    tvAwayTeamScore.setTextColor(ContextCompat.getColor(context, primaryTextColor));
                }
            }

            // An image loads only when team logos are on or the league is not NCAA; logos follow
            // the dark theme, and otherwise the team's jersey image is used.
            if (localStorage.isUseTeamLogos() || !League.isNCAALeague(game.League_2)) {
                String imageUrl;
                if (localStorage.isUseTeamLogos()) {
                    imageUrl = Functions.getTeamLogoUrlForTheme(context, teamID, SportsUIUtils.isMaterialDarkTheme(context));
                } else {
                    imageUrl = Functions.getTeamJerseyURL(context, teamID);
                }
                SportsUIUtils.displayImage(ivTeam, imageUrl);
            }

            tvAwayTeamScore.setText(String.valueOf(play.AwayScore));
            tvHomeTeamScore.setText(String.valueOf(play.HomeScore));
        }
    }

    private static class HeaderViewHolder extends BaseHeaderFooterAdapter.ViewHolder {

        private final Context context;
        private final LocalStorage localStorage;

        private final ImageView imHeader;
        private final TextView tvHeader;
        private final TextView tvPeriod;

        HeaderViewHolder(final View itemView) {
            super(itemView);

            context = itemView.getContext();
            localStorage = LocalStorage.from(context);

            imHeader = itemView.findViewById(R.id.header_image);
            tvHeader = itemView.findViewById(R.id.header_text);
            tvPeriod = itemView.findViewById(R.id.down_text);
        }

        /**
         * The content must be a GameDrive, which updateWith supplies for type 1 headers.
         */
        void bindItem(Item item, final Game game) {
            GameDrive drive = (GameDrive) item.getContent();

            // This resolves the driving team the same way as the football play holder, with -1
            // when AwayHome is null.
            int teamID = -1;
            if (drive.AwayHome != null) {
                if (drive.AwayHome.compareTo("A") == 0) {
                    teamID = game.AwayTeamID;
                } else {
                    teamID = game.HomeTeamID;
                }
            }

            if (localStorage.isUseTeamLogos() || !League.isNCAALeague(game.League_2)) {
                String imageUrl;
                if (localStorage.isUseTeamLogos()) {
                    imageUrl = Functions.getTeamLogoUrlForTheme(context, teamID, SportsUIUtils.isMaterialDarkTheme(context));
                } else {
                    imageUrl = Functions.getTeamJerseyURL(context, teamID);
                }
                SportsUIUtils.displayImage(imHeader, imageUrl);
            }

            // Sport ID 1 shows only the drive's period; other sports show the driving team's full
            // name (empty when AwayHome is null) and the drive's own toString text.
            if (League.sportIDFromID(game.League_2) == 1) {
                tvHeader.setVisibility(View.GONE);
                tvPeriod.setText(drive.Period);
            } else {
                if (drive.AwayHome != null) {
                    if (drive.AwayHome.compareTo("A") == 0) {
                        tvHeader.setText(game.AwayTeamName);
                    } else {
                        tvHeader.setText(game.HomeTeamName);
                    }
                } else {
                    tvHeader.setText("");
                }
                tvPeriod.setText(drive.toString());
            }
        }
    }

    private static class HeaderFootballViewHolder extends BaseHeaderFooterAdapter.ViewHolder {

        private final TextView tvPeriod;
        private final TextView tvAwayTeam;
        private final TextView tvHomeTeam;

        HeaderFootballViewHolder(final View itemView) {
            super(itemView);
            tvPeriod = itemView.findViewById(R.id.tv_period);
            tvAwayTeam = itemView.findViewById(R.id.tv_away_team);
            tvHomeTeam = itemView.findViewById(R.id.tv_home_team);
        }

        /**
         * Here the content is the period string from updateWith, so period '2' reads '2 Qtr'.
         */
        void bindItem(Item item, final Game game) {
            tvAwayTeam.setText(game.AwayTeamAbbrev);
            tvHomeTeam.setText(game.HomeTeamAbbrev);
            tvPeriod.setText(String.format("%s Qtr", item.getContent()));
        }
    }
}
