/*
 * Turns one team's list of games into list rows, and puts a header row before a game whenever its
 * season type differs from the game before it. updateWith rebuilds the inherited item list through
 * populateItems. It tags headers with view type 1 and games with view type 0, then redraws the
 * whole list. onCreateViewHolder and onBindViewHolder pick the header or game holder by that type.
 * The game holder uses the league, the team's side and the game status to choose the date,
 * opponent and result text, and a tap on a game row passes its Game to the listener set through
 * setOnItemClickListener.
 */
package dalvilin.sports.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dalvilin.sports.R;
import dalvilin.sportsdata.model.Game;
import dalvilin.sportsdata.model.League;
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter;
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener;
import dalvilin.sportslib.utils.UIUtils;

/**
 * Holds the league and team id for its whole lifetime; every bind reads them to choose formats and
 * to find which side of each game the team is on.
 */
public class TeamScheduleAdapter extends BaseHeaderFooterAdapter {

    private final League league;
    private final int teamId;

    /**
     * Set through setOnItemClickListener; game rows call it directly when tapped, so it needs to
     * be set before the user taps a row.
     */
    private BaseItemClickListener<Game> itemClickListener;

    /**
     * Binds a season header row whose item content is the title string built in populateItems.
     */
    private static class HeaderViewHolder extends ViewHolder {

        private final TextView txtHeaderSeason;
        private final TextView txtHeaderDateWeek;

        HeaderViewHolder(View itemView) {
            super(itemView);

            txtHeaderSeason = itemView.findViewById(R.id.txt_season);
            txtHeaderDateWeek = itemView.findViewById(R.id.txt_date_week);
        }

        /**
         * The date/week column label becomes the week string only for football leagues; other
         * leagues keep the layout's own text.
         */
        void bindItem(Item item, int leagueId) {
            String title = (String) item.getContent();
            txtHeaderSeason.setText(title);

            if (League.isFootballLeague(leagueId)) {
                txtHeaderDateWeek.setText(R.string.team_schedule_week);
            }
        }
    }

    /**
     * Binds one game row, or a bye row when the game has no GameID.
     */
    private static class ScheduleViewHolder extends ViewHolder {

        private final TextView txtDateWeek;
        private final TextView txtStartTime;
        private final TextView txtOpponent;
        private final TextView txtResult;

        ScheduleViewHolder(View itemView) {
            super(itemView);

            txtDateWeek = itemView.findViewById(R.id.txt_date_week);
            txtStartTime = itemView.findViewById(R.id.txt_start_time);
            txtOpponent = itemView.findViewById(R.id.txt_opponent);
            txtResult = itemView.findViewById(R.id.txt_result);
        }

        void bindItem(Item item, int teamId, League league) {
            Game game = (Game) item.getContent();
            Context context = itemView.getContext();
            if (game.GameID != null) {

                // Football rows get a 14sp start time because that field holds two lines there:
                // the date, then the kickoff time or the to-be-defined note.
                if (league.isFootballLeague()) {
                    txtStartTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }

                // set game day/week
                if (League.isFootballLeague(league.LeagueID)) {
                    // Football leagues show the week label in the first column and move the date
                    // into the start time field; a start time marked TBD keeps its date but shows
                    // the to-be-defined string in place of the clock time.
                    txtDateWeek.setText(league.weekScheduleText(game.Week, context));
                    if (game.getStartTime() != null) {
                        if (game.StartTimeTBD) {
                            txtStartTime.setText(DateUtils.formatDateTime(context, game.getStartTime().getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_NUMERIC_DATE) + "\n" + context.getString(R.string.game_details_fragment_to_be_defined));
                        } else {
                            txtStartTime.setText(DateUtils.formatDateTime(context, game.getStartTime().getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_NUMERIC_DATE) + "\n" + DateUtils.formatDateTime(context, game.getStartTime().getTime(), DateUtils.FORMAT_SHOW_TIME));
                        }
                    } else {
                        txtStartTime.setText(null);
                    }
                } else if (game.getStartTime() != null) {
                    // Other leagues put the abbreviated weekday in the first column, with the
                    // short month and day on a second line, and put the time, or the to-be-defined
                    // string, in the second column.
                    txtDateWeek.setText(DateUtils.formatDateTime(context, game.getStartTime().getTime(), DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_WEEKDAY) + "\n" + DateUtils.formatDateTime(context, game.getStartTime().getTime(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE));
                    if (game.StartTimeTBD) {
                        txtStartTime.setText(R.string.game_details_fragment_to_be_defined);
                    } else {
                        txtStartTime.setText(DateUtils.formatDateTime(context, game.getStartTime().getTime(), DateUtils.FORMAT_SHOW_TIME));
                    }
                } else {
                    // Outside football, a game without a start time clears both fields.
                    txtDateWeek.setText(null);
                    txtStartTime.setText(null);
                }

                // get score info
                int score = 0;
                int oppScore = 0;
                int subscore = 0;
                int oppSubscore = 0;
                // The team's own score and subscore are picked by matching teamId against the away
                // and home ids; an away game shows "@ home team" and a home game shows "vs away
                // team". Missing subscores count as 0. If teamId matches neither side, all four
                // values stay 0 and the opponent text is not set here.
                if (game.AwayTeamID == teamId) {
                    txtOpponent.setText(String.format("@ %s", game.HomeTeamName));
                    score = game.AwayScore;
                    oppScore = game.HomeScore;
                    subscore = game.AwaySubScore != null ? game.AwaySubScore : 0;
                    oppSubscore = game.HomeSubScore != null ? game.HomeSubScore : 0;
                } else if (game.HomeTeamID == teamId) {
                    txtOpponent.setText(String.format("vs %s", game.AwayTeamName));
                    score = game.HomeScore;
                    oppScore = game.AwayScore;
                    subscore = game.HomeSubScore != null ? game.HomeSubScore : 0;
                    oppSubscore = game.AwaySubScore != null ? game.AwaySubScore : 0;
                }

                // set result text
                if (game.Status != null) {
                    // Status codes 2, 4 and 7 show a running score line with a period or clock, 3
                    // shows a win, loss or draw line, 5 and 6 show the Period text, and any other
                    // code clears the result. A null status leaves the result field as it was.
                    switch (game.Status) {
                        case 2:
                        case 4:
                        case 7:
                            StringBuilder status1String = new StringBuilder();
                            // Sport 5 lists the home team first and shows the clock as rounded-up
                            // minutes; other sports list the away team first and show a
                            // minutes:seconds clock.
                            if (league.SportID == 5) {
                                // home team first, then the elapsed minutes
                                if (game.HomeTeamAbbrev != null) {
                                    status1String.append(game.HomeTeamAbbrev);
                                } else {
                                    status1String.append("");
                                }
                                status1String.append(String.format(Locale.getDefault(), " %d, ", game.HomeScore));
                                if (game.AwayTeamAbbrev != null) {
                                    status1String.append(game.AwayTeamAbbrev);
                                } else {
                                    status1String.append("");
                                }
                                status1String.append(String.format(Locale.getDefault(), " %d\n", game.AwayScore));
                                // A Period starting with Half or End is shown as it is, in place
                                // of a clock.
                                if ((game.Period != null && game.Period.startsWith("Half") ||
                                        (game.Period != null && game.Period.startsWith("End")))) {
                                    status1String.append(game.Period);
                                } else {
                                    float timeSeconds = game.GameTimeFrac;
                                    float timeExtraMinutesSeconds = game.ExtraTime;

                                    // GameTimeFrac and ExtraTime are divided by 60 and rounded up
                                    // to whole minutes. For example, 2710 gives 45.17, shown as
                                    // 46', and an ExtraTime of 130 adds " +3'". The extra part is
                                    // added only when ExtraTime is above zero.
                                    status1String.append(String.format(Locale.getDefault(), "%.0f'", Math.ceil(timeSeconds / 60.0f)));

                                    if (timeExtraMinutesSeconds > 0) {
                                        status1String.append(String.format(Locale.getDefault(), " +%.0f'", Math.ceil(timeExtraMinutesSeconds / 60.0f)));
                                    }
                                }
                            } else {
                                if (game.AwayTeamAbbrev != null) {
                                    status1String.append(game.AwayTeamAbbrev);
                                } else {
                                    status1String.append("");
                                }
                                status1String.append(String.format(Locale.getDefault(), " %d, ", game.AwayScore));
                                if (game.HomeTeamAbbrev != null) {
                                    status1String.append(game.HomeTeamAbbrev);
                                } else {
                                    status1String.append("");
                                }
                                status1String.append(String.format(Locale.getDefault(), " %d\n", game.HomeScore));
                                // Sport 1 never shows a clock, only the period text, and a null
                                // Period adds nothing.
                                if (league.SportID == 1 || (game.Period != null && game.Period.startsWith("Half")) ||
                                        (game.Period != null && game.Period.startsWith("End"))) {
                                    if (game.Period != null) {
                                        status1String.append(game.Period);
                                    } else {
                                        status1String.append("");
                                    }
                                } else {
                                    // GameTimeFrac is cut to whole seconds and split into minutes
                                    // and zero-padded seconds. For example, 754 gives 12:34, so
                                    // Period P reads "P, 12:34", and with a null Period the line
                                    // starts with ", ".
                                    int time = (int) game.GameTimeFrac;
                                    if (game.Period != null) {
                                        status1String.append(String.format(Locale.getDefault(), "%s, %d:%02d", game.Period, (time / 60), (time % 60)));
                                    } else {
                                        status1String.append(String.format(Locale.getDefault(), "%s, %d:%02d", "", (time / 60), (time % 60)));
                                    }
                                }
                            }
                            txtResult.setText(status1String.toString());
                            // Each branch that shows text sets its own color, because a recycled
                            // holder may still carry the green or red of an earlier row.
                            txtResult.setTextColor(ContextCompat.getColor(context, UIUtils.getResourceByAttribute(context, R.attr.primaryTextColor)));
                            break;
                        case 3:
                            // A higher score wins; equal scores go to the higher subscore. For
                            // example, 1-1 with subscores 4-3 shows "W 1(4) - 1(3)".
                            if (score > oppScore || (score == oppScore && subscore > oppSubscore)) {
                                // Subscores appear in parentheses only when either one is above
                                // zero, so a 3-1 result without subscores reads "W 3 - 1".
                                if (subscore > 0 || oppSubscore > 0) {
                                    txtResult.setText(String.format(Locale.getDefault(), "W %d(%d) - %d(%d)", score, subscore, oppScore, oppSubscore));
                                } else {
                                    txtResult.setText(String.format(Locale.getDefault(), "W %d - %d", score, oppScore));
                                }
                                txtResult.setTextColor(ContextCompat.getColor(context, UIUtils.getResourceByAttribute(context, R.attr.greenTextColor)));
                            } else if (score < oppScore || (score == oppScore && subscore < oppSubscore)) {
                                if (subscore > 0 || oppSubscore > 0) {
                                    txtResult.setText(String.format(Locale.getDefault(), "L %d(%d) - %d(%d)", score, subscore, oppScore, oppSubscore));
                                } else {
                                    txtResult.setText(String.format(Locale.getDefault(), "L %d - %d", score, oppScore));
                                }
                                txtResult.setTextColor(ContextCompat.getColor(context, UIUtils.getResourceByAttribute(context, R.attr.redTextColor)));
                            } else {
                                // Equal scores with equal subscores land here; sport 5 labels the
                                // result D and other sports label it T.
                                if (league.SportID == 5) {
                                    txtResult.setText(String.format(Locale.getDefault(), "D %d - %d", score, oppScore));
                                } else {
                                    txtResult.setText(String.format(Locale.getDefault(), "T %d - %d", score, oppScore));
                                }
                                txtResult.setTextColor(ContextCompat.getColor(context, UIUtils.getResourceByAttribute(context, R.attr.primaryTextColor)));
                            }
                            break;
                        case 5:
                        case 6:
                            // Statuses 5 and 6 show the Period text as it is, which can be null.
                            txtResult.setText(game.Period);
                            txtResult.setTextColor(ContextCompat.getColor(context, UIUtils.getResourceByAttribute(context, R.attr.primaryTextColor)));
                            break;
                        default:
                            txtResult.setText(null);
                            break;
                    }
                }
            } else {
                // bye week
                txtDateWeek.setText(String.valueOf(game.Week));
                txtStartTime.setText(null);
                txtOpponent.setText(R.string.team_schedule_bye);
                txtResult.setText(null);
            }
        }
    }

    /**
     * items belongs to the base class and is created here so that populateItems can clear and
     * refill it; the list stays empty until updateWith runs.
     */
    public TeamScheduleAdapter(@NonNull League league, int teamId) {
        items = new ArrayList<>();

        this.league = league;
        this.teamId = teamId;
    }

    private void populateItems(@NonNull List<Game> games) {
        items.clear();

        // season starts at -1, so the first game gets a header unless its own season type is -1.
        // Only a change from the previous game adds a header, so a season type that shows up again
        // later in the list gets a second header.
        int season = -1;
        for (Game game : games) {
            // a header row starts each new season type
            if (game.SeasonType != season) {
                season = game.SeasonType;
                String title = null;
                // Season types other than 1, 2 and 3 leave the title null. For type 3, league 3 is
                // titled Bowl Games, league 5 Tournament and any other league Playoffs.
                switch (season) {
                    case 1:
                        title = "Pre-Season";
                        break;
                    case 2:
                        title = "Regular Season";
                        break;
                    case 3:
                        switch (league.LeagueID) {
                            case 3:
                                title = "Bowl Games";
                                break;
                            case 5:
                                title = "Tournament";
                                break;
                            default:
                                title = "Playoffs";
                                break;
                        }
                        break;
                }

                // View type 1 marks a header and 0 a game row; onCreateViewHolder and
                // onBindViewHolder depend on these same values.
                items.add(new Item(1, title));
            }

            items.add(new Item(0, game));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 gets a game row holder.
        if (viewType == 1) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header_team_schedule, parent, false));
        } else {
            return new ScheduleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_team_schedule, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This method gives a click handler only to game rows; header rows get none.
        if (getItemViewType(position) == 1) {
            ((HeaderViewHolder)holder).bindItem(getItem(position), league.LeagueID);
        } else if (getItemViewType(position) == 0) {
            ((ScheduleViewHolder) holder).bindItem(getItem(position), teamId, league);
            // The handler looks up the holder's adapter position at the moment of the tap instead
            // of keeping the position it was bound at.
            holder.itemView.setOnClickListener(v -> {
                itemClickListener.onItemClicked(((Game)getItem(holder.getAdapterPosition()).getContent()));
            });
        }
    }

    /**
     * Rebuilds every row and redraws the whole list with notifyDataSetChanged, since no per-item
     * changes are worked out.
     */
    public void updateWith(@NonNull List<Game> schedule) {
        populateItems(schedule);
        notifyDataSetChanged();
    }

    /**
     * Replaces any earlier listener. The new one also applies to rows that are already bound,
     * because the click handler reads this field when it fires.
     */
    public void setOnItemClickListener(BaseItemClickListener<Game> listener) {
        itemClickListener = listener;
    }
}
