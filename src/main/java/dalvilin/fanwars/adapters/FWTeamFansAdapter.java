/*
 * Feeds a RecyclerView list of fan users, optionally topped by the current user's own row, on top
 * of a header/footer base adapter whose inherited items list holds typed entries. A caller fills
 * that list through one of the two updateWith overloads, each of which rebuilds it and redraws
 * everything. The framework then creates either a bare header holder or a fan row holder for each
 * view type and binds user data only into content rows. View type 1 marks headers and 0 marks
 * content rows throughout, and taps on content rows go to the listener set through
 * setItemClickListener.
 */
package dalvilin.fanwars.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dalvilin.fanwars.R;
import dalvilin.sportsdata.data.FWUser;
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter;
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener;
import dalvilin.sportslib.utils.UIUtils;

public class FWTeamFansAdapter extends BaseHeaderFooterAdapter {

    /**
     * Receives the user of a tapped content row; onClick calls it without a null check, so it has
     * to be set before any row can be tapped.
     */
    private BaseItemClickListener<FWUser> itemClickListener;

    public FWTeamFansAdapter() {
        // Creates the inherited items list, which both updateWith overloads clear and refill.
        items = new ArrayList<>();
    }

    /**
     * The order is header, own-fan row, header, then one row per fan. With myFan null only the
     * second header is added, so the list starts with a header even when value is null or empty.
     * For example, myFan set and three fans give six entries, with positions 1 and 3 to 5 as
     * content rows.
     */
    public void updateWith(List<FWUser> value, FWUser myFan) {
        items.clear();

        if (myFan != null) {
            items.add(new Item(1 /*TYPE_HEADER*/, null));
            items.add(new Item(0 /*TYPE_CONTENT*/, myFan));
        }

        items.add(new Item(1 /*TYPE_HEADER*/, null));

        if (value != null && value.size() > 0) {
            for (FWUser user : value) {
                items.add(new Item(0 /*TYPE_CONTENT*/, user));
            }
        }

        notifyDataSetChanged();
    }

    /**
     * This variant adds no headers, so every entry is a content row; value must not be null
     * because it is iterated directly.
     */
    public void updateWith(List<FWUser> value) {
        items.clear();
        for (FWUser user : value) {
            items.add(new Item(0 /*TYPE_CONTENT*/, user));
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(BaseItemClickListener<FWUser> itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Headers get a holder with no bound fields, which is why onBindViewHolder leaves them as
        // inflated.
        if (viewType == 1 /*TYPE_HEADER*/) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_header_fw_team_fan, parent, false);
            return new ViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_team_fan, parent, false);
            return new TeamFanViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Only content entries carry an FWUser; header entries hold null content, so the cast is
        // safe to reach only for type 0.
        if (getItemViewType(position) == 0 /*TYPE_CONTENT*/) {
            TeamFanViewHolder modelViewHolder = (TeamFanViewHolder) holder;
            FWUser user = (FWUser) getItem(position).getContent();
            modelViewHolder.bindUser(user);

            modelViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at tap time because the bound position can be
                    // stale after list changes. NO_POSITION means the holder is no longer tied to
                    // an entry, so the tap is dropped.
                    if (holder.getAdapterPosition() != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClicked((FWUser) getItem(holder.getAdapterPosition()).getContent());
                    }
                }
            });
        }
    }

    private static class TeamFanViewHolder extends ViewHolder {
        private TextView tvRank;
        private ImageView ivUserImage;
        private TextView tvUserName;
        private TextView tvLocation;
        private TextView tvTotalPoints;
        private TextView tvPicksPercent;

        private TeamFanViewHolder(View itemView) {
            super(itemView);

            tvRank = (TextView) itemView.findViewById(R.id.tvRank);
            ivUserImage = (ImageView) itemView.findViewById(R.id.ivUserImage);
            tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            tvLocation = (TextView) itemView.findViewById(R.id.tvLocation);
            tvTotalPoints = (TextView) itemView.findViewById(R.id.tvTotalPoints);
            tvPicksPercent = (TextView) itemView.findViewById(R.id.tvPicksPercent);
        }

        private void bindUser(FWUser item) {
            // set rank
            if(item.getTeamRank() != 0)
            {
                // Ranks of 1000 or more are shortened by integer division, so 1500 shows as 1k
                // while 999 shows as 999; a rank of 0 shows a dash instead.
                if(item.getTeamRank() >= 1000) {
                    tvRank.setText((String.format(Locale.getDefault(), "%dk", item.getTeamRank() / 1000)));
                } else {
                    tvRank.setText(String.valueOf(item.getTeamRank()));
                }
            }
            else
            {
                tvRank.setText("-");
            }

            // user image
            UIUtils.displayImage(ivUserImage, item.getImageUrl(), R.drawable.blank_avatar_none);

            // user name
            tvUserName.setText(item.getUserName());

            // Visibility is set in both branches because a reused holder may still carry the
            // previous user's state.
            if(item.Location != null) {
                tvLocation.setVisibility(View.VISIBLE);
                tvLocation.setText(item.Location);
            } else {
                tvLocation.setVisibility(View.GONE);
            }

            // total points
            if(item.TotalPoints != null)
            {
                // Each branch sets the color as well as the text, so a reused row never keeps an
                // earlier color. A total of 12 shows as green +12, -4 as red -4, 0 as dark gray 0,
                // and a missing total as a dark gray dash.
                if(item.TotalPoints>0)
                {
                    tvTotalPoints.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.green));
                    tvTotalPoints.setText(String.format(Locale.getDefault(), "+%d", item.TotalPoints));
                }
                else if(item.TotalPoints<0)
                {
                    tvTotalPoints.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.red));
                    tvTotalPoints.setText(String.valueOf(item.TotalPoints));
                }
                else
                {
                    tvTotalPoints.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.darkGray));
                    tvTotalPoints.setText(String.valueOf(item.TotalPoints));
                }
            }
            else
            {
                tvTotalPoints.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.darkGray));
                tvTotalPoints.setText("-");
            }

            // picks percent
            if(item.GamePicksPct != null)
            {
                // The stored value is a fraction, so 0.625 shows as 62.5, with the decimal
                // separator taken from the default locale.
                tvPicksPercent.setText(String.format(Locale.getDefault(), "%.1f", item.GamePicksPct * 100));
            }
            else
            {
                tvPicksPercent.setText("-");
            }
        }
    }
}
