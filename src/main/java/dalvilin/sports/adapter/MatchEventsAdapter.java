/*
 * Lists a match's plays and substitutions as one timeline, newest first, with each row drawn on
 * either the home or the away side. The constructor wraps every play and substitution in an
 * ItemWithPlayTime that records its kind and times, sorts the wrappers, and stores each one as a
 * type-0 row in the base adapter's items list. ViewHolder.bindItem reads that list back by
 * position. It picks the side from the event's home/away flag, sets the icon and text by event
 * kind, and formats the stored times as minutes rounded up.
 */
package dalvilin.sports.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import dalvilin.sports.R;
import dalvilin.sportsdata.data.MatchEvents;
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter;

public class MatchEventsAdapter extends BaseHeaderFooterAdapter {

    /**
     * Tags stored in ItemWithPlayTime.type that tell which of play or substitution is set.
     */
    private static final int PLAY_TYPE = 1;
    private static final int SUB_TYPE = 2;

    private Context mContext;
    private MatchEvents mMatchEvents;
    private ArrayList<ItemWithPlayTime> mItemsWithPlayTime;

    /**
     * Non-static, so bindItem can read the adapter's items list and mContext directly.
     */
    public class ViewHolder extends BaseHeaderFooterAdapter.ViewHolder {

        private TextView homeEventDesc;
        private ImageView homeEventIcon;
        private TextView awayEventDesc;
        private TextView eventPlayTime;
        private ImageView awayEventIcon;

        public ViewHolder(View v) {
            super(v);
            homeEventDesc = (TextView) v.findViewById(R.id.home_event_desc);
            homeEventIcon = (ImageView) v.findViewById(R.id.home_event_icon);
            awayEventDesc = (TextView) v.findViewById(R.id.away_event_desc);
            eventPlayTime = (TextView) v.findViewById(R.id.event_play_time);
            awayEventIcon = (ImageView) v.findViewById(R.id.away_event_icon);
        }

        /**
         * Each branch shows one side and hides the other with INVISIBLE, so the middle time column
         * keeps its place. Visibility and text size are set on every bind because holders are
         * recycled.
         */
        public void bindItem(int position) {
            ItemWithPlayTime itemWithPlayTime = (ItemWithPlayTime) items.get(position).getContent();
            if (itemWithPlayTime.getType() == PLAY_TYPE) {
                // Only "H" puts the event on the home side; any other value goes to the away side.
                if (itemWithPlayTime.getPlay().getAwayHome().equals("H")) {
                    homeEventDesc.setVisibility(View.VISIBLE);
                    awayEventDesc.setVisibility(View.INVISIBLE);
                    awayEventIcon.setVisibility(View.INVISIBLE);
                    homeEventIcon.setVisibility(View.VISIBLE);
                    homeEventDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

                    // 1 = goal, 2 = yellow card, 3 = red card
                    if (itemWithPlayTime.getPlay().getPlayType() == 1)
                        homeEventIcon.setImageResource(R.drawable.ic_match_ev_ball);
                    else if (itemWithPlayTime.getPlay().getPlayType() == 2)
                        homeEventIcon.setImageResource(R.drawable.ic_match_ev_yellow_card);
                    else if (itemWithPlayTime.getPlay().getPlayType() == 3)
                        homeEventIcon.setImageResource(R.drawable.ic_match_ev_red_card);

                    String playerNameWithModifier = itemWithPlayTime.getPlay().getPlayerName();

                    // An own goal takes precedence over a penalty, so at most one suffix is added:
                    // the name followed by the abbreviation in parentheses.
                    if (itemWithPlayTime.getPlay().isOwnGoal())
                        playerNameWithModifier = playerNameWithModifier + " ("
                                + mContext.getResources().getString(R.string.abbrev_own_goal) + ")";
                    else if (itemWithPlayTime.getPlay().isPenaltyKick())
                        playerNameWithModifier = playerNameWithModifier + " ("
                                + mContext.getResources().getString(R.string.abbrev_penalty_kick) + ")";

                    homeEventDesc.setText(playerNameWithModifier);
                } else {
                    homeEventDesc.setVisibility(View.INVISIBLE);
                    awayEventDesc.setVisibility(View.VISIBLE);
                    homeEventIcon.setVisibility(View.INVISIBLE);
                    awayEventIcon.setVisibility(View.VISIBLE);
                    awayEventDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

                    if (itemWithPlayTime.getPlay().getPlayType() == 1)
                        awayEventIcon.setImageResource(R.drawable.ic_match_ev_ball);
                    else if (itemWithPlayTime.getPlay().getPlayType() == 2)
                        awayEventIcon.setImageResource(R.drawable.ic_match_ev_yellow_card);
                    else if (itemWithPlayTime.getPlay().getPlayType() == 3)
                        awayEventIcon.setImageResource(R.drawable.ic_match_ev_red_card);

                    String playerNameWithModifier = itemWithPlayTime.getPlay().getPlayerName();
                    if (itemWithPlayTime.getPlay().isOwnGoal())
                        playerNameWithModifier = playerNameWithModifier + " ("
                                + mContext.getResources().getString(R.string.abbrev_own_goal) + ")";
                    else if (itemWithPlayTime.getPlay().isPenaltyKick())
                        playerNameWithModifier = playerNameWithModifier + " ("
                                + mContext.getResources().getString(R.string.abbrev_penalty_kick) + ")";

                    awayEventDesc.setText(playerNameWithModifier);
                }
            } else if (itemWithPlayTime.getType() == SUB_TYPE) {
                // Substitutions use smaller 14sp text because they take two lines, with the
                // incoming player above the outgoing player.
                if (itemWithPlayTime.getSubstitution().getAwayHome().equals("H")) {
                    homeEventDesc.setVisibility(View.VISIBLE);
                    awayEventDesc.setVisibility(View.INVISIBLE);
                    awayEventIcon.setVisibility(View.INVISIBLE);
                    homeEventIcon.setVisibility(View.VISIBLE);
                    homeEventDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                    homeEventIcon.setImageResource(R.drawable.ic_match_ev_sub_left);
                    homeEventDesc.setText(itemWithPlayTime.getSubstitution().getInPlayerName() + " \n" + itemWithPlayTime.getSubstitution().getOutPlayerName());
                } else {
                    homeEventDesc.setVisibility(View.INVISIBLE);
                    awayEventDesc.setVisibility(View.VISIBLE);
                    homeEventIcon.setVisibility(View.INVISIBLE);
                    awayEventIcon.setVisibility(View.VISIBLE);
                    awayEventDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                    awayEventIcon.setImageResource(R.drawable.ic_match_ev_sub_right);
                    awayEventDesc.setText(itemWithPlayTime.getSubstitution().getInPlayerName() + " \n" + itemWithPlayTime.getSubstitution().getOutPlayerName());
                }
            }

            StringBuilder playTime = new StringBuilder();

            // Stored times are in seconds and are rounded up to whole minutes. For example, 3601 s
            // gives ceil(60.02) = 61, shown as 61', while exactly 3600 s gives 60'.
            double playMin = Math.ceil(((double)itemWithPlayTime.getPlayTime()) / 60.0);
            String timeText = String.format("%d'", (int)playMin);
            playTime.append(timeText);

            // Extra time appears on a second line only when it is positive; for example, 125 s
            // gives ceil(2.08) = 3, shown as +3'.
            if (itemWithPlayTime.getExtraTime() > 0) {
                double minutes = Math.ceil(((double)itemWithPlayTime.getExtraTime()) / 60.0);
                playTime.append("\n+" + String.format("%d'", (int)minutes));
            }
            eventPlayTime.setText(playTime);
        }
    }

    /**
     * A null matchData, or a null plays or substitutions list, gives fewer rows or none instead of
     * failing. Plays are added before substitutions, and that order decides ties after sorting.
     */
    public MatchEventsAdapter(Context context, MatchEvents matchData) {
        mContext = context;
        mMatchEvents = matchData;
        items = new ArrayList();
        mItemsWithPlayTime = new ArrayList<>();

        if (mMatchEvents == null)
            return;

        if (mMatchEvents.getPlays() != null) {
            for (MatchEvents.Play play : mMatchEvents.getPlays()) {
                ItemWithPlayTime itemWithPlayTime = new ItemWithPlayTime();
                itemWithPlayTime.setType(PLAY_TYPE);
                itemWithPlayTime.setPlay(play);
                itemWithPlayTime.setPlayTime(play.getPlayTime());
                itemWithPlayTime.setExtraTime(play.getExtraTime());
                mItemsWithPlayTime.add(itemWithPlayTime);
            }
        }

        if (mMatchEvents.getSubstitutions() != null) {
            for (MatchEvents.Substitution substitution: mMatchEvents.getSubstitutions()) {
                ItemWithPlayTime itemWithPlayTime = new ItemWithPlayTime();
                itemWithPlayTime.setType(SUB_TYPE);
                itemWithPlayTime.setSubstitution(substitution);
                itemWithPlayTime.setPlayTime(substitution.getPlayTime());
                itemWithPlayTime.setExtraTime(substitution.getExtraTime());
                mItemsWithPlayTime.add(itemWithPlayTime);
            }
        }

        // Latest events first
        if (mItemsWithPlayTime != null) {
            // Sorts descending by regular time, then by extra time. Collections.sort is stable, so events
            // with equal time keep insertion order, with plays before substitutions.
            Collections.sort(mItemsWithPlayTime, new Comparator<ItemWithPlayTime>() {
                @Override
                public int compare(ItemWithPlayTime lhs, ItemWithPlayTime rhs) {
                    // Subtracting lhs from rhs puts higher times first. For example, lhs 2700 and
                    // rhs 4500 returns 1800, a positive value, so 4500 sorts ahead. Extra time
                    // decides only when the regular times are equal.
                    if (rhs.getPlayTime() != lhs.getPlayTime())
                        return rhs.getPlayTime() - lhs.getPlayTime();
                    return rhs.getExtraTime() - lhs.getExtraTime();
                }
            });
        }

        // Every row gets type 0, the only view type that onCreateViewHolder inflates a layout for.
        for (ItemWithPlayTime itemWithPlayTime:mItemsWithPlayTime) {
            items.add(new Item(0, itemWithPlayTime));
        }
    }

    @Override
    public MatchEventsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view

        View v = null;
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_match_events, parent, false);
                break;
        }

        MatchEventsAdapter.ViewHolder vh = new MatchEventsAdapter.ViewHolder(v);
        return vh;
    }

    /**
     * The position indexes items directly, so it matches the order built in the constructor.
     */
    @Override
    public void onBindViewHolder(final BaseHeaderFooterAdapter.ViewHolder holder, final int position) {
        ((MatchEventsAdapter.ViewHolder) holder).bindItem(position);
    }

    /**
     * Counts only the event rows held in items.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Pairs an event with its times so that plays and substitutions can be sorted together. type
     * says which of play or substitution is set; the other stays null.
     */
    private static class ItemWithPlayTime {

        private int type;
        private MatchEvents.Play play;
        private MatchEvents.Substitution substitution;
        /**
         * Copied from the event; bindItem treats it as seconds.
         */
        private int playTime;
        private int extraTime;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public MatchEvents.Play getPlay() {
            return play;
        }

        public void setPlay(MatchEvents.Play play) {
            this.play = play;
        }

        public MatchEvents.Substitution getSubstitution() {
            return substitution;
        }

        public void setSubstitution(MatchEvents.Substitution substitution) {
            this.substitution = substitution;
        }

        public int getPlayTime() {
            return playTime;
        }

        public void setPlayTime(int playTime) {
            this.playTime = playTime;
        }

        public int getExtraTime() {
            return extraTime;
        }

        public void setExtraTime(int extraTime) {
            this.extraTime = extraTime;
        }
    }
}
