/*
 * Shows one row per game and lets the user pick the away team, the home team or neither, recording
 * the choice in the pick objects themselves. updateWith installs the list and redraws everything.
 * onBindViewHolder fills a row through the view holder and attaches tap handlers to the two team
 * areas; these go through teamViewTapped, which toggles PickTeamID, sets HasChanged and redraws
 * that row. getUpdatedPicksList returns the same list object, so callers read the edited picks
 * from it. Only rows with Status 1 accept taps.
 */
package dalvilin.fanwars.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dalvilin.fanwars.R;
import dalvilin.sportsdata.data.FWGamePick;
import dalvilin.sportsdata.utilities.Functions;
import dalvilin.sportslib.utils.UIUtils;

public class FWGamePicksAdapter extends RecyclerView.Adapter<FWGamePicksAdapter.FWGamePickViewHolder> {
    /**
     * Starts empty so getItemCount returns 0 before updateWith is called; after that it is the
     * caller's own list, and taps change the picks stored in it.
     */
    private List<FWGamePick> picksList = new ArrayList<>();

    /**
     * Keeps the caller's list reference rather than copying it; the argument must be non-null
     * because getItemCount calls size() on it.
     */
    public void updateWith(List<FWGamePick> picksList) {
        this.picksList = picksList;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FWGamePickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_fw_game_pick, parent, false);
        return new FWGamePickViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final FWGamePickViewHolder holder, int position) {
        // Listeners are reattached on every bind because holders are recycled across positions;
        // they read getAdapterPosition at tap time instead of capturing position, so a row that
        // moved since binding still toggles the right pick.
        holder.bindItem(picksList.get(position));
        holder.layoutAwayTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamViewTapped(true, holder.getAdapterPosition());
            }
        });
        holder.layoutHomeTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamViewTapped(false, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return picksList.size();
    }

    /**
     * i is the adapter position at tap time; NO_POSITION is returned while the holder is detached
     * or awaiting layout, and returning early avoids get(-1).
     */
    private void teamViewTapped(boolean isAwayTeam, int i) {
        if(i == RecyclerView.NO_POSITION) {
            return;
        }
        FWGamePick pick = picksList.get(i);

        if(isAwayTeam) {
            // Tapping the already picked team deselects it
            if(pick.PickTeamID == pick.AwayTeamID) {
                // A PickTeamID of 0 means no team is chosen, so displaySelectedTeam highlights
                // neither side; e.g. away 12, home 30, pick 12: tapping away gives 0, tapping home
                // gives 30.
                pick.PickTeamID = 0;
            } else {
                pick.PickTeamID = pick.AwayTeamID;
            }
        } else {
            // Tapping the already picked team deselects it
            if(pick.PickTeamID == pick.HomeTeamID) {
                pick.PickTeamID = 0;
            } else {
                pick.PickTeamID = pick.HomeTeamID;
            }
        }

        // Mark pick as changed
        pick.HasChanged = true;
        picksList.set(i, pick);
        // Rebinds only this row, so bindItem and displaySelectedTeam redraw its highlight from the
        // new PickTeamID.
        notifyItemChanged(i);
    }

    /**
     * Returns the live list, including picks whose HasChanged flag was set by taps.
     */
    public List<FWGamePick> getUpdatedPicksList() {
        return picksList;
    }

    static class FWGamePickViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutAwayTeam;
        private ImageView ivAwayTeamLogo;
        private TextView tvAwayTeamName;
        private TextView tvAwayTeamLine;
        private LinearLayout layoutHomeTeam;
        private ImageView ivHomeTeamLogo;
        private TextView tvHomeTeamName;
        private TextView tvHomeTeamLine;
        private TextView tvStatus;

        /**
         * Each holder builds its own formatter in the default locale; the pattern yields an
         * abbreviated weekday, an unpadded month/day and a 12-hour time with an AM/PM marker.
         */
        private SimpleDateFormat dateFormatter;
        private static final String dateFormat = "EEE M/d @ h:mm a";

        private FWGamePickViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutAwayTeam = itemView.findViewById(R.id.layoutAwayTeam);
            ivAwayTeamLogo = itemView.findViewById(R.id.ivAwayTeamLogo);
            tvAwayTeamName = itemView.findViewById(R.id.tvAwayTeamName);
            tvAwayTeamLine = itemView.findViewById(R.id.tvAwayTeamLine);
            layoutHomeTeam = itemView.findViewById(R.id.layoutHomeTeam);
            ivHomeTeamLogo = itemView.findViewById(R.id.ivHomeTeamLogo);
            tvHomeTeamName = itemView.findViewById(R.id.tvHomeTeamName);
            tvHomeTeamLine = itemView.findViewById(R.id.tvHomeTeamLine);
            tvStatus = itemView.findViewById(R.id.tvStatus);

            if(dateFormatter == null) {
                dateFormatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
            }
        }

        private void bindItem(FWGamePick pick) {
            Context context = itemView.getContext();

            // Populate the team fields
            UIUtils.displayImage(ivAwayTeamLogo, Functions.getTeamDarkLogoURL(context, pick.AwayTeamID));
            UIUtils.displayImage(ivHomeTeamLogo, Functions.getTeamDarkLogoURL(context, pick.HomeTeamID));
            tvAwayTeamName.setText(pick.AwayTeamName);
            tvHomeTeamName.setText(pick.HomeTeamName);

            // Set status based on pending or completed games
            if(pick.Status == 1) {
                // Status 1 is the only tappable state and the only one showing the start time;
                // disabled layouts deliver no clicks, so teamViewTapped never runs for other
                // statuses.
                layoutAwayTeam.setEnabled(true);
                layoutHomeTeam.setEnabled(true);
                layoutAwayTeam.setAlpha(1f);
                layoutHomeTeam.setAlpha(1f);
                tvStatus.setText(dateFormatter.format(pick.getStartTime()));
            } else {
                layoutAwayTeam.setEnabled(false);
                layoutHomeTeam.setEnabled(false);
                layoutAwayTeam.setAlpha(.4f);
                layoutHomeTeam.setAlpha(.4f);
                // Status values other than those listed here leave tvStatus with whatever text the
                // recycled view already held.
                switch(pick.Status) {
                    case 6:
                        tvStatus.setText("cancelled");
                        break;
                    case 4:
                        tvStatus.setText("delayed");
                        break;
                    case 2:
                        tvStatus.setText("in progress");
                        break;
                    case 3:
                        tvStatus.setText("completed");
                        break;
                    case 5:
                        tvStatus.setText("postponed");
                        break;
                    case 7:
                        tvStatus.setText("suspended");
                        break;
                }
            }

            // Set line display value
            if(pick.Favorite != null) {
                // Favorite "N" shows "PK" on both sides with no number.
                if(pick.Favorite.equals("N")) {
                    tvAwayTeamLine.setText("PK");
                    tvHomeTeamLine.setText("PK");
                } else {
                    // The integer part comes from a cast, which truncates toward zero, and a half
                    // is added as "½"; e.g. -3.5 gives "-3½", and 7.0 gives "7". The cast turns
                    // -0.5 into 0, so that value is handled separately to give "-½". Fractions
                    // other than .5 add no mark.
                    float line = pick.Line;
                    StringBuilder lineSB = new StringBuilder();
                    if (line == -0.5f) {
                        lineSB.append("-");
                    } else {
                        lineSB.append((int) line);
                    }
                    if (Math.abs(line) - Math.abs((int) line) == 0.5f) {
                        lineSB.append("\u00BD");
                    }
                    String lineStr = lineSB.toString();

                    // The favourite keeps the negative line and the other side shows it with "-"
                    // swapped for "+", e.g. "-3½" and "+3½". A non-null Favorite other than "A",
                    // "H" or "N" sets neither text.
                    if(pick.Favorite.equals("A")) {
                        tvAwayTeamLine.setText(lineStr);
                        tvHomeTeamLine.setText(lineStr.replace("-", "+"));
                    } else if(pick.Favorite.equals("H")) {
                        tvAwayTeamLine.setText(lineStr.replace("-", "+"));
                        tvHomeTeamLine.setText(lineStr);
                    }
                }
            } else {
                // With no Favorite both line texts are cleared, so a recycled row does not show an
                // old spread.
                tvAwayTeamLine.setText(null);
                tvHomeTeamLine.setText(null);
            }

            // Runs last so the colours reflect the current PickTeamID, including right after
            // teamViewTapped triggers a rebind.
            displaySelectedTeam(context, pick);

        }

        /**
         * Compares PickTeamID with each team ID independently. Each branch sets the background and
         * both text colours, which undoes any highlight left on a recycled row.
         */
        private void displaySelectedTeam(Context context, FWGamePick pick) {
            int normalTextColor = ContextCompat.getColor(context, R.color.black);
            int selectedTextColor = ContextCompat.getColor(context, R.color.white);

            if (pick.AwayTeamID == pick.PickTeamID) {
                layoutAwayTeam.setBackgroundResource(R.drawable.dr_bg_team_selected);
                tvAwayTeamName.setTextColor(selectedTextColor);
                tvAwayTeamLine.setTextColor(selectedTextColor);
            } else {
                layoutAwayTeam.setBackgroundResource(R.drawable.dr_bg_team_normal);
                tvAwayTeamName.setTextColor(normalTextColor);
                tvAwayTeamLine.setTextColor(normalTextColor);
            }

            if (pick.HomeTeamID == pick.PickTeamID) {
                layoutHomeTeam.setBackgroundResource(R.drawable.dr_bg_team_selected);
                tvHomeTeamName.setTextColor(selectedTextColor);
                tvHomeTeamLine.setTextColor(selectedTextColor);
            } else {
                layoutHomeTeam.setBackgroundResource(R.drawable.dr_bg_team_normal);
                tvHomeTeamName.setTextColor(normalTextColor);
                tvHomeTeamLine.setTextColor(normalTextColor);
            }
        }
    }
}
