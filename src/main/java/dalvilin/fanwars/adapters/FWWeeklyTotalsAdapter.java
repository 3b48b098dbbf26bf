/*
 * Lists one row per week of a user's results in a RecyclerView. updateWith stores the caller's
 * list and redraws everything. onBindViewHolder fills an FWUserWeekTotalViewHolder with a week
 * label, a pick record and a colored point total. A tap passes the entry at the holder's current
 * position to the listener, if one is set.
 */
package dalvilin.fanwars.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dalvilin.fanwars.R;
import dalvilin.sportsdata.data.FWWeeklyTotals;
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener;

public class FWWeeklyTotalsAdapter extends RecyclerView.Adapter<FWWeeklyTotalsAdapter.FWUserWeekTotalViewHolder> {

    /**
     * Kept by reference rather than copied, and it must not be null, since getItemCount reads its
     * size.
     */
    private List<FWWeeklyTotals> weeklyTotals;
    private BaseItemClickListener<FWWeeklyTotals> itemClickListener;

    public FWWeeklyTotalsAdapter() {
        weeklyTotals = new ArrayList<>();
    }

    public void updateWith(List<FWWeeklyTotals> value) {
        weeklyTotals = value;
        notifyDataSetChanged();
    }

    @Override
    public FWUserWeekTotalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_fw_user_week_total, parent, false);
        return new FWUserWeekTotalViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FWUserWeekTotalViewHolder holder, final int position) {
        FWWeeklyTotals item = weeklyTotals.get(position);
        holder.bindItem(item);

        // The handler captures the holder rather than the bound position, so the entry is looked
        // up only at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored when no listener is set, and NO_POSITION covers holders no
                // longer tied to an entry.
                if (itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClicked(weeklyTotals.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return weeklyTotals.size();
    }

    public void setItemClickListener(BaseItemClickListener<FWWeeklyTotals> itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    static class FWUserWeekTotalViewHolder extends RecyclerView.ViewHolder {
        private TextView tvWeek;
        private TextView tvPicksRecord;
        private TextView tvTotalPoints;

        private FWUserWeekTotalViewHolder(View itemView) {
            super(itemView);

            tvWeek = (TextView) itemView.findViewById(R.id.tvWeek);
            tvPicksRecord = (TextView) itemView.findViewById(R.id.tvPicksRecord);
            tvTotalPoints = (TextView) itemView.findViewById(R.id.tvTotalPoints);
        }

        private void bindItem(FWWeeklyTotals item) {

            // set week
            int week = item.getDisplayWeek();
            // Negative weeks get a pre prefix before the number, and weeks past 17 all share the
            // playoffs string resource. Weeks 0 to 17 read as week N, so 5 shows as week 5.
            if(week < 0)
            {
                tvWeek.setText(String.format(Locale.getDefault(), "pre%d", week));
            }
            else if(week > 17)
            {
                tvWeek.setText(R.string.playoffs);
            }
            else
            {
                tvWeek.setText(String.format(Locale.getDefault(), "week %d", week));
            }

            // set picks record
            StringBuilder textBuilder = new StringBuilder();
            // The record reads correct-incorrect, so 10 right and 6 wrong gives 10-6. With
            // GamePicksPct 0.625 it becomes 10-6 (62.5%), where the doubled percent sign prints a
            // literal %.
            textBuilder.append(String.format(Locale.getDefault(),
                    "%d-%d",
                    item.getCorrectGamePicks(),
                    item.getIncorrectGamePicks()));

            if(item.GamePicksPct != null)
            {
                textBuilder.append(String.format(Locale.getDefault(), " (%.1f%%)",item.GamePicksPct * 100));
            }
            tvPicksRecord.setText(textBuilder.toString());

            // set total points
            if(item.TotalPoints != null)
            {
                // Positive totals get a plus sign and green, negative ones red, and zero dark
                // gray, while a missing total becomes a dark gray dash. The color is set every
                // time because holders are reused.
                if(item.TotalPoints>0)
                {
                    tvTotalPoints.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.green));
                    tvTotalPoints.setText(String.format(Locale.getDefault(),"+%d", item.TotalPoints));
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
        }
    }
}
