/*
 * Shows a ranked list of teams with their season totals in a RecyclerView, using one layout for
 * every row. updateWith swaps in the caller's list and redraws everything. onBindViewHolder fills
 * a TeamViewHolder from the team at that position, and a tap hands the team at the holder's
 * current position to the listener from setItemClickListener. Medal icons replace the rank number
 * for the top three teams.
 */
package dalvilin.fanwars.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dalvilin.fanwars.R;
import dalvilin.sportsdata.data.FWTeam;
import dalvilin.sportsdata.utilities.Functions;
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener;
import dalvilin.sportslib.utils.UIUtils;

public class FWTeamsSeasonTotalsAdapter extends RecyclerView.Adapter<FWTeamsSeasonTotalsAdapter.TeamViewHolder> {

    /**
     * Holds the caller's list itself rather than a copy; getItemCount, binding and taps all read
     * it directly.
     */
    private List<FWTeam> teams;
    private BaseItemClickListener<FWTeam> itemClickListener;

    public FWTeamsSeasonTotalsAdapter() {
        teams = new ArrayList<>();
    }

    public void updateWith(List<FWTeam> value) {
        // value must not be null, because getItemCount reads its size. Any later change made to
        // that same list needs another notify call before it shows up.
        teams = value;
        notifyDataSetChanged();
    }

    public void setItemClickListener(BaseItemClickListener<FWTeam> itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_fw_team, parent, false);
        return new TeamViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TeamViewHolder holder, int position) {
        holder.bindTeam(teams.get(position));

        // The handler captures the holder rather than the bound position, so it looks up the team
        // only when the row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the holder is detached or waiting on an update, so the tap is
                // dropped. The listener itself is called without a null check and has to be set
                // first.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClicked(teams.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return teams.size();
    }

    static class TeamViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivRankImage;
        private TextView tvRank;
        private ImageView ivTeamLogo;
        private TextView tvTeamName;
        private TextView tvTotalPoints;
        private TextView tvPicksPercent;

        private TeamViewHolder(View itemView) {
            super(itemView);

            ivRankImage = (ImageView) itemView.findViewById(R.id.ivRankImage);
            tvRank = (TextView) itemView.findViewById(R.id.tvRank);
            ivTeamLogo = (ImageView) itemView.findViewById(R.id.ivTeamLogo);
            tvTeamName = (TextView) itemView.findViewById(R.id.tvTeamName);
            tvTotalPoints = (TextView) itemView.findViewById(R.id.tvTotalPoints);
            tvPicksPercent = (TextView) itemView.findViewById(R.id.tvPicksPercent);
        }

        private void bindTeam(FWTeam team) {
            // team name and logo
            tvTeamName.setText(team.getTeamName());
            UIUtils.displayImage(ivTeamLogo, Functions.getTeamDarkLogoURL(itemView.getContext(),team.getTeamId()));

            // rank image or rank number
            if (team.getSeasonRank() == 1) {
                ivRankImage.setVisibility(View.VISIBLE);
                ivRankImage.setImageResource(R.drawable.gold_icon);
                tvTeamName.setTypeface(Typeface.DEFAULT_BOLD);
                tvRank.setVisibility(View.GONE);
            } else if (team.getSeasonRank() == 2) {
                ivRankImage.setVisibility(View.VISIBLE);
                ivRankImage.setImageResource(R.drawable.silver_icon);
                tvTeamName.setTypeface(Typeface.DEFAULT_BOLD);
                tvRank.setVisibility(View.GONE);
            } else if (team.getSeasonRank() == 3) {
                ivRankImage.setVisibility(View.VISIBLE);
                ivRankImage.setImageResource(R.drawable.bronze_icon);
                tvTeamName.setTypeface(Typeface.DEFAULT_BOLD);
                tvRank.setVisibility(View.GONE);
            } else {
                ivRankImage.setVisibility(View.GONE);
                tvRank.setVisibility(View.VISIBLE);
                // A tied rank gets a t suffix, so a tie at 4 reads 4t; untied ranks show the bare
                // number.
                if(team.getSeasonRankTied())
                {
                    tvRank.setText(String.format(Locale.getDefault(), "%dt",team.getSeasonRank()));
                }
                else
                {
                    tvRank.setText(String.valueOf(team.getSeasonRank()));
                }
                tvTeamName.setTypeface(Typeface.DEFAULT);
            }

            // total points
            if(team.getTotalPoints() > 0)
            {
                tvTotalPoints.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.green));
                tvTotalPoints.setText(String.format(Locale.getDefault(),"+%d", team.getTotalPoints()));
            }
            else if(team.getTotalPoints() < 0)
            {
                tvTotalPoints.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.red));
                tvTotalPoints.setText(String.valueOf(team.getTotalPoints()));
            }
            else
            {
                tvTotalPoints.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.darkGray));
                tvTotalPoints.setText(String.valueOf(team.getTotalPoints()));
            }

            // picks percent
            if(team.GamePicksPct != null)
            {
                // GamePicksPct is a fraction, so 0.587 shows as 58.7 in the default locale's
                // number format; a missing value shows a dash.
                tvPicksPercent.setText(String.format(Locale.getDefault(), "%.1f", team.GamePicksPct * 100));
            }
            else
            {
                tvPicksPercent.setText("-");
            }
        }
    }
}
