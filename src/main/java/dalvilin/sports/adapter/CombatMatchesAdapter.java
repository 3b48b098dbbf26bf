/*
 * Shows the fights of one combat event as a list of card groups, each with a heading row, its
 * match rows and a blank divider row. updateWith flattens the fight list into typed items, and
 * onCreateViewHolder and onBindViewHolder pick a layout and fill it by each item's type code.
 * MatchViewHolder draws one fight: names, flags, records or result, the moneyline odds and an
 * alert marker. Alert state is read from LocalStorage for one event ID at construction and again
 * in updateAlerts, then passed into every match bind.
 */
package dalvilin.sports.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import dalvilin.sports.R;
import dalvilin.sports.storage.LocalStorage;
import dalvilin.sports.utilities.SportsApplicationUtils;
import dalvilin.sports.utilities.SportsUIUtils;
import dalvilin.sportsdata.model.CombatMatch;
import dalvilin.sportsdata.model.GameOdds;
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter;

public class CombatMatchesAdapter extends BaseHeaderFooterAdapter {

    /**
     * Type code for divider items; the match rows use 0 and the group headings use 1.
     */
    private final static int VIEW_TYPE_BLANK_DIVIDER = 8;

    private final LocalStorage localStorage;

    /**
     * Event IDs the user follows, fetched per event ID from LocalStorage; null when storage holds
     * no entry for the event.
     */
    private List<Integer> userNotifications;
    /**
     * IDs of the single matches the user follows within the event; when empty, every match of a
     * followed event counts as alerted.
     */
    private List<Integer> matchesNotifications;

    public CombatMatchesAdapter(Context context, int combatEventID) {
        // Starts empty so that getItemCount and binding work before the first updateWith.
        items = new ArrayList<>();

        localStorage = LocalStorage.from(context);
        loadNotifications(combatEventID);
    }

    private void loadNotifications(int combatEventID) {
        // Each map is keyed by combat event ID, so only the lists for this event are kept.
        HashMap<Integer, LinkedList<Integer>> notifications = localStorage.getNotificationsCombatEvents();
        if (notifications != null)
            userNotifications = notifications.get(combatEventID);
        notifications = localStorage.getNotificationsCombatEventsMatches();
        if (notifications != null)
            matchesNotifications = notifications.get(combatEventID);
    }

    /**
     * Returns null for heading or divider positions and for positions past the end, so callers
     * must check the result.
     */
    public CombatMatch getMatchFromItemPosition(int positon) {
        if (items != null && items.size() > 0 && positon < items.size() && items.get(positon).getType() == 0) {
            return (CombatMatch)items.get(positon).getContent();
        }

        return null;
    }

    /**
     * The rows must be rebound because the alert markers are set in bindItem only from the
     * reloaded lists.
     */
    public void updateAlerts(int combatEventID) {
        loadNotifications(combatEventID);
        notifyDataSetChanged();
    }

    /**
     * Splits the fights into runs of equal CardType, kept in input order. For CardTypes [1, 1, 2,
     * null, 2], fights a and b form group 1 and c, d and e form group 2, so items become heading
     * 1, a, b, divider, heading 2, c, d, e, divider. A null CardType joins the current group, and
     * a CardType that comes back later starts a new group with its own heading. If every CardType
     * is null, a single group is made with type 0.
     */
    public void updateWith(List<CombatMatch> fights) {
        items.clear();
        List<CombatMatch> listGroup = new ArrayList<>();
        int previousCardType = 0;
        int cardType;
        for (CombatMatch item : fights) {
            if (item.CardType != null) {
                cardType = item.CardType;
                if (previousCardType != cardType) {
                    if (listGroup.size() > 0) {
                        // The run just ended is flushed before previousCardType moves on, so the
                        // heading carries the old type.
                        createGroups(previousCardType, listGroup);
                        listGroup.clear();
                    }
                    previousCardType = item.CardType;
                }
            }

            listGroup.add(item);
        }

        // Flushes the last run, which the loop never closes.
        if (listGroup.size() > 0) {
            createGroups(previousCardType, listGroup);
            listGroup.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * Items are appended, so groups appear in the order they are created.
     */
    private void createGroups(int groupType, List<CombatMatch> listGroup) {
        items.add(new Item(1, groupType));
        for (CombatMatch item : listGroup) {
            items.add(new Item(0, item));
        }
        items.add(new Item(VIEW_TYPE_BLANK_DIVIDER, null));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Headings and dividers use the plain ViewHolder; only match rows need MatchViewHolder,
        // which onBindViewHolder casts to.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.list_header_combat_match, parent, false);
            return new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_BLANK_DIVIDER) {
            View view = inflater.inflate(R.layout.list_item_divider_blank, parent, false);
            return new ViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.list_item_combat_match, parent, false);
            return new MatchViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == 1) {
            TextView textView = (TextView) viewHolder.itemView.findViewById(R.id.headerTextView);

            // The heading item holds the card type as its content, as stored by createGroups.
            int cardType = (int)getItem(position).getContent();
            // Only type 1 reads as the main card; any other value, including 0 from fights with no
            // CardType, reads as preliminary.
            if (cardType == 1) {
                textView.setText("Main Card");
            } else {
                textView.setText("Preliminary Card");
            }
        } else if (getItemViewType(position) == 0) {
            ((MatchViewHolder) viewHolder).bindItem(getItem(position), userNotifications, matchesNotifications);
        }
    }

    private static class MatchViewHolder extends ViewHolder {

        private final TextView tvWeightClass;
        private final ImageView ivPlayer1Win;
        private ImageView ivPlayer2Win;
        private final ImageView ivPlayer1Country;
        private final ImageView ivPlayer2Country;
        private final TextView tvPlayer1Name;
        private final TextView tvPlayer2Name;
        private final TextView tvPlayer1Record;
        private final TextView tvPlayer2Record;
        private final TextView tvVictoryDetails;
        private final LinearLayout layoutMatchOdds;
        private final TextView tvOdds;
        private final View viewAlert;

        private MatchViewHolder(View itemView) {
            super(itemView);

            tvWeightClass = (TextView)itemView.findViewById(R.id.tvWeightClass);
            ivPlayer1Win = (ImageView)itemView.findViewById(R.id.ivPlayer1Win);
            ivPlayer2Win = (ImageView)itemView.findViewById(R.id.ivPlayer2Win);
            ivPlayer2Win = (ImageView)itemView.findViewById(R.id.ivPlayer2Win);
            ivPlayer1Country = (ImageView)itemView.findViewById(R.id.ivPlayer1Country);
            ivPlayer2Country = (ImageView)itemView.findViewById(R.id.ivPlayer2Country);
            tvPlayer1Name = (TextView)itemView.findViewById(R.id.tvPlayer1Name);
            tvPlayer2Name = (TextView)itemView.findViewById(R.id.tvPlayer2Name);
            tvPlayer1Record = (TextView)itemView.findViewById(R.id.tvPlayer1Record);
            tvPlayer2Record = (TextView)itemView.findViewById(R.id.tvPlayer2Record);
            tvVictoryDetails = (TextView)itemView.findViewById(R.id.tvVictoryDetails);
            layoutMatchOdds = (LinearLayout)itemView.findViewById(R.id.layoutMatchOdds);
            tvOdds = (TextView)itemView.findViewById(R.id.tvOdds);
            viewAlert = itemView.findViewById(R.id.view_alert);

            // The win icons keep this green tint for the holder's whole life; bindItem only
            // changes their visibility.
            Context context = itemView.getContext();
            ivPlayer1Win.setColorFilter(SportsUIUtils.getAttributeColor(context, R.attr.greenTextColor));
            ivPlayer2Win.setColorFilter(SportsUIUtils.getAttributeColor(context, R.attr.greenTextColor));
        }

        private void bindItem(Item item, List<Integer> userNotifications, List<Integer> matchesNotifications) {
            CombatMatch match = (CombatMatch) item.getContent();

            tvWeightClass.setText(match.WeightClass);
            // Shows the first and last name joined by one space.
            tvPlayer1Name.setText(String.format("%s %s", match.Player1.getFirstName(), match.Player1.getLastName()));
            tvPlayer2Name.setText(String.format("%s %s", match.Player2.getFirstName(), match.Player2.getLastName()));
            Integer player1CountryID = match.Player1.CountryID;
            if (player1CountryID != null) {
                // The flag URL is the imageBaseURL string plus the country path; CountryID 42
                // gives "/flags/flag_42.png" after the base.
                SportsUIUtils.displayImage(ivPlayer1Country,
                        itemView.getContext().getString(R.string.imageBaseURL) + String.format(Locale.getDefault(), "/flags/flag_%d.png", match.Player1.CountryID));
            } else {
                // Clears the image so a recycled row does not keep the flag of the fight it showed
                // before.
                ivPlayer1Country.setImageDrawable(null);
            }
            Integer player2CountryID = match.Player2.CountryID;
            if (player2CountryID != null) {
                SportsUIUtils.displayImage(ivPlayer2Country,
                        itemView.getContext().getString(R.string.imageBaseURL) + String.format(Locale.getDefault(), "/flags/flag_%d.png", match.Player2.CountryID));
            } else {
                ivPlayer2Country.setImageDrawable(null);
            }

            // Resets icons and typefaces first, because a reused holder may still show the winner
            // of an earlier fight.
            ivPlayer1Win.setVisibility(View.INVISIBLE);
            ivPlayer2Win.setVisibility(View.INVISIBLE);
            tvPlayer1Name.setTypeface(null, Typeface.NORMAL);
            tvPlayer2Name.setTypeface(null, Typeface.NORMAL);
            // With Status 3 the records are replaced by the result and the alert marker is hidden.
            if (match.Status == 3) {
                tvPlayer1Record.setVisibility(View.INVISIBLE);
                tvPlayer2Record.setVisibility(View.INVISIBLE);

                // Only WinnerCode 1 or 2 marks a winner; any other value leaves both sides plain.
                if(match.WinnerCode == 1) {
                    ivPlayer1Win.setVisibility(View.VISIBLE);
                    tvPlayer1Name.setTypeface(null, Typeface.BOLD);
                } else if(match.WinnerCode == 2) {
                    ivPlayer2Win.setVisibility(View.VISIBLE);
                    tvPlayer2Name.setTypeface(null, Typeface.BOLD);
                }

                tvVictoryDetails.setVisibility(View.VISIBLE);
                // A scorecard replaces the method and round; VictoryType "Decision" with scorecard
                // "30-27" shows "Decision (30-27)".
                if (match.Scorecard != null) {
                    tvVictoryDetails.setText(String.format("%s (%s)", match.VictoryType, match.Scorecard));
                } else {
                    // Built from whichever parts exist; VictoryType "KO", method "Punch" and round
                    // 2 give "KO (Punch) - round 2", followed by ", " and getRoundTime() when
                    // VictoryRoundTime is set.
                    StringBuilder sb = new StringBuilder();
                    sb.append(match.VictoryType);
                    if (match.VictoryMethod != null) {
                        sb.append(" (").append(match.VictoryMethod).append(")");
                    }

                    if (match.VictoryRound != null) {
                        sb.append(" - round ").append(match.VictoryRound);
                        // The round time is only added after a round, never alone.
                        if (match.VictoryRoundTime != null) {
                            sb.append(", ").append(match.getRoundTime());
                        }
                    }
                    tvVictoryDetails.setText(sb.toString());
                }

                viewAlert.setVisibility(View.GONE);
            } else {
                tvVictoryDetails.setVisibility(View.GONE);
                tvPlayer1Record.setVisibility(View.VISIBLE);
                tvPlayer2Record.setVisibility(View.VISIBLE);
                tvPlayer1Record.setText(match.Player1.Record);
                tvPlayer2Record.setText(match.Player2.Record);
                // The marker shows only if the user follows the event; then it shows for every
                // match unless specific match IDs are listed, in which case only for those.
                boolean enabled = false;
                if (userNotifications != null && userNotifications.size() > 0) {
                    if (matchesNotifications != null && matchesNotifications.size() > 0)
                        enabled = matchesNotifications.contains(match.MatchID);
                    else
                        enabled = true;
                }
                if (enabled)
                    viewAlert.setVisibility(View.VISIBLE);
                else
                    viewAlert.setVisibility(View.GONE);
            }

            // Takes the first odds entry with LineType 1; later entries of that type are ignored.
            GameOdds moneylineOdds = null;
            if (match.Odds != null) {
                for (GameOdds gameOdds : match.Odds) {
                    if (gameOdds.LineType == 1) {
                        moneylineOdds = gameOdds;
                        break;
                    }
                }

                // Odds present but without a LineType 1 entry still hide the odds row.
                if (moneylineOdds != null) {
                    layoutMatchOdds.setVisibility(View.VISIBLE);
                    // Player1's last name is paired with AwayLine and Player2's with HomeLine,
                    // each formatted by formatOdds, and the two parts are separated by five
                    // spaces.
                    String home = match.Player1.getLastName() + " " + SportsApplicationUtils.formatOdds(itemView.getContext(), moneylineOdds.AwayLine);
                    String away = match.Player2.getLastName() + " " + SportsApplicationUtils.formatOdds(itemView.getContext(), moneylineOdds.HomeLine);
                    String oddsString = home + "     " + away;
                    tvOdds.setText(oddsString);
                } else {
                    layoutMatchOdds.setVisibility(View.GONE);
                }
            } else {
                layoutMatchOdds.setVisibility(View.GONE);
            }
        }
    }
}
