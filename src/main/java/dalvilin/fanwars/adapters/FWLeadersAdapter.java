/*
 * Shows a leaderboard of either teams or users beneath a single header row, using the items list
 * and Item type from BaseHeaderFooterAdapter. Each update method clears items, puts a header of
 * view type 1 first, appends one item per entry and redraws everything. onCreateViewHolder picks a
 * layout by view type, and onBindViewHolder casts each item's content back to FWTeam or FWUser and
 * wires the matching click listener. Points are shown with a sign and a colour, and the picks
 * percentage is shown as a fraction scaled to percent.
 */
package dalvilin.fanwars.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dalvilin.fanwars.R;
import dalvilin.sportsdata.data.FWTeam;
import dalvilin.sportsdata.data.FWUser;
import dalvilin.sportsdata.utilities.Functions;
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter;
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener;
import dalvilin.sportslib.utils.UIUtils;

public class FWLeadersAdapter extends BaseHeaderFooterAdapter {
    /**
     * These view types must differ from each other and from 1, the header type used in the update
     * methods and in onCreateViewHolder.
     */
    private static final int VIEW_TYPE_TEAM = 8;
    private static final int VIEW_TYPE_USER = 15;

    /**
     * Each listener must be set before rows of its kind are tapped, because the click handlers
     * call it without a null check.
     */
    private BaseItemClickListener<FWTeam> teamClickListener;
    private BaseItemClickListener<FWUser> userClickListener;

    public FWLeadersAdapter() {
        // items is inherited; it is created here so update and clear work before any data arrives.
        items = new ArrayList<>();
    }

    public void updateWithTeams(List<FWTeam> teams) {
        // Replace existing items
        items.clear();

        // Add header item
        items.add(new Item(1, null));

        // Add all FWTeam items
        for (FWTeam team : teams) {
            // The header sits at index 0, so the team at list index i appears at adapter position
            // i + 1.
            items.add(new Item(VIEW_TYPE_TEAM, team));
        }

        notifyDataSetChanged();
    }

    public void updateWithUsers(List<FWUser> users) {
        // Replace existing items
        items.clear();

        // Add header item
        items.add(new Item(1, null));

        // Add all FWUser items
        for (FWUser user : users) {
            items.add(new Item(VIEW_TYPE_USER, user));
        }

        notifyDataSetChanged();
    }

    /**
     * Also removes the header, so the list shows no rows at all, unlike an update with an empty
     * list, which leaves the header.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setTeamClickListener(BaseItemClickListener<FWTeam> listener) {
        teamClickListener = listener;
    }

    public void setUserClickListener(BaseItemClickListener<FWUser> listener) {
        userClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder vh;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than 1 or VIEW_TYPE_TEAM falls through to the user layout.
        if (viewType == 1) {
            // header view
            View view = inflater.inflate(R.layout.list_header_leaderboard, parent, false);
            vh = new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_TEAM) {
            View view = inflater.inflate(R.layout.list_item_fw_leader_team, parent, false);
            vh = new TeamLeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.list_item_leader_user, parent, false);
            vh = new UserLeaderViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Header rows of type 1 match neither branch, so they get no binding and no click
        // listener.
        if (getItemViewType(position) == VIEW_TYPE_TEAM) {
            final TeamLeaderViewHolder teamViewHolder
                    = (TeamLeaderViewHolder) holder;

            teamViewHolder.bindTeamLeader((FWTeam) getItem(position).getContent());
            teamViewHolder.itemView.setOnClickListener(v -> {
                // Looks up the item at the holder's current position at tap time, so a moved row
                // reports the entry it now shows.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    teamClickListener.onItemClicked((FWTeam) getItem(holder.getAdapterPosition()).getContent());
                }
            });
        } else if (getItemViewType(position) == VIEW_TYPE_USER) {
            final UserLeaderViewHolder userViewHolder
                    = (UserLeaderViewHolder) holder;

            userViewHolder.bindUserLeader((FWUser) getItem(position).getContent());
            userViewHolder.itemView.setOnClickListener(v -> {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    userClickListener.onItemClicked((FWUser) getItem(holder.getAdapterPosition()).getContent());
                }
            });
        }
    }

    private static class TeamLeaderViewHolder extends ViewHolder {
        private final ImageView ivTeamLogo;
        private final TextView tvTeamName;
        private final TextView tvTotalPoints;
        private final TextView tvPicksPercent;

        private TeamLeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            ivTeamLogo = itemView.findViewById(R.id.ivTeamLogo);
            tvTeamName = itemView.findViewById(R.id.tvTeamName);
            tvTotalPoints = itemView.findViewById(R.id.tvTotalPoints);
            tvPicksPercent = itemView.findViewById(R.id.tvPicksPercent);
        }

        private void bindTeamLeader(FWTeam team) {
            String logoUrl = Functions.getTeamDarkLogoURL(itemView.getContext(), team.getTeamId());
            UIUtils.displayImage(ivTeamLogo, logoUrl);

            tvTeamName.setText(team.getTeamName());

            // Positive totals get a "+" and green, negatives already carry "-" and are red, and
            // zero is dark gray; e.g. 12 shows "+12", -5 shows "-5", 0 shows "0".
            int points = team.getTotalPoints();
            if (points > 0) {
                tvTotalPoints.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.green));
                tvTotalPoints.setText(String.format(Locale.getDefault(), "+%d", team.getTotalPoints()));
            } else if (points < 0) {
                tvTotalPoints.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.red));
                tvTotalPoints.setText(String.valueOf(team.getTotalPoints()));
            } else {
                tvTotalPoints.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.darkGray));
                tvTotalPoints.setText(String.valueOf(team.getTotalPoints()));
            }

            if (team.GamePicksPct != null) {
                // GamePicksPct is a fraction scaled by 100 to one decimal, e.g. 0.625 shows
                // "62.5"; the default locale may use a comma as the decimal separator. A null
                // value shows "-".
                tvPicksPercent.setText(String.format(Locale.getDefault(), "%.1f", (team.GamePicksPct.doubleValue() * 100.0)));
            } else {
                tvPicksPercent.setText("-");
            }
        }
    }

    private static class UserLeaderViewHolder extends ViewHolder {
        private final ImageView ivUserImage;
        private final TextView tvUserName;
        private final TextView tvTeamName;
        private final TextView tvTotalPoints;
        private final TextView tvPicksPercent;

        private UserLeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            ivUserImage = itemView.findViewById(R.id.ivUserImage);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            tvTeamName = itemView.findViewById(R.id.tvTeamName);
            tvTotalPoints = itemView.findViewById(R.id.tvTotalPoints);
            tvPicksPercent = itemView.findViewById(R.id.tvPicksPercent);
        }

        private void bindUserLeader(FWUser user) {
            UIUtils.displayImage(ivUserImage, user.getImageUrl(), R.drawable.blank_avatar_none);
            tvUserName.setText(user.getUserName());

            // A missing team clears the nickname so a recycled row does not keep an earlier user's
            // team.
            if (user.getTeam() != null) {
                tvTeamName.setText(user.getTeam().getNickname());
            } else {
                tvTeamName.setText(null);
            }

            // TotalPoints is boxed: null shows "-" in dark gray, which keeps "no score" apart from
            // a real zero shown as "0".
            if (user.TotalPoints != null) {
                // Unboxing is only reached after the null check, so it cannot throw here.
                int ptsTotal = user.TotalPoints;
                if (ptsTotal > 0) {
                    tvTotalPoints.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.green));
                    tvTotalPoints.setText(String.format(Locale.getDefault(), "+%d", ptsTotal));
                } else if (ptsTotal < 0) {
                    tvTotalPoints.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.red));
                    tvTotalPoints.setText(String.valueOf(ptsTotal));
                } else {
                    tvTotalPoints.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.darkGray));
                    tvTotalPoints.setText(String.valueOf(ptsTotal));
                }
            } else {
                tvTotalPoints.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.darkGray));
                tvTotalPoints.setText("-");
            }

            if (user.GamePicksPct != null) {
                tvPicksPercent.setText(String.format(Locale.getDefault(), "%.1f", (user.GamePicksPct.doubleValue() * 100.0)));
            } else {
                tvPicksPercent.setText("-");
            }
        }
    }
}
