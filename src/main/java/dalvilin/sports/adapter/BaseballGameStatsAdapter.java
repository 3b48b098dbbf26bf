/*
 * Lists a baseball game's box score as a batting section and then a pitching section, each led by
 * a header row. Every header and stat row has a horizontal scroll view, and all of them are kept
 * at one shared offset. A user scroll on any row is reported to the OnItemScrollListener and saved
 * in scrollOffset. The saved offset is reapplied whenever a row is bound or attached to the
 * window. Clicks on batter or pitcher rows pass that row's Stats object to the
 * BaseItemClickListener. updateWith rebuilds the whole list.
 */
package dalvilin.sports.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dalvilin.sports.R;
import dalvilin.sports.widgets.CustomHorizontalScrollView;
import dalvilin.sportsdata.model.BaseballGameStats;
import dalvilin.sportslib.common.interfaces.OnItemScrollListener;
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter;
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener;

public class BaseballGameStatsAdapter extends BaseHeaderFooterAdapter
{
    /**
     * View-type codes stored in each Item. Both section headers and both stat row types share the
     * scrollable BaseViewHolder, but the no-stats placeholder does not.
     */
    private static final int VIEW_TYPE_HEADER_BATTING = 1;
    private static final int VIEW_TYPE_HEADER_PITCHING = 2;
    private static final int VIEW_TYPE_CONTENT_BATTING = 3;
    private static final int VIEW_TYPE_CONTENT_PITCHING = 4;
    private static final int VIEW_TYPE_CONTENT_NO_STATS = 5;

    private OnItemScrollListener itemScrollListener;
    private BaseItemClickListener<BaseballGameStats.Stats> itemClickListener;
    /**
     * Set only while this adapter moves a scroll view itself, so that scroll callback is not
     * mistaken for a user scroll.
     */
    private boolean isBindingScrollView;
    /**
     * Horizontal offset shared by every scrollable row. It starts at 0 and is updated only by user
     * scrolls that onScrollChanged accepts.
     */
    private int scrollOffset = 0;

    public BaseballGameStatsAdapter()
    {
        items = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The view type will be used to determine which view to inflate
        if (viewType == VIEW_TYPE_HEADER_BATTING)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header_stats_baseball_batting, parent, false);
            return new BaseViewHolder(view);
        }
        else if (viewType == VIEW_TYPE_HEADER_PITCHING)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header_stats_baseball_pitching, parent, false);
            return new BaseViewHolder(view);
        }
        else if (viewType == VIEW_TYPE_CONTENT_BATTING)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_stats_baseball_batting, parent, false);
            return new BatterViewHolder(view);
        }
        else if (viewType == VIEW_TYPE_CONTENT_NO_STATS)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_stats_no_stats, parent, false);
            return new ViewHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_stats_baseball_pitching, parent, false);
            return new PitcherViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        // Binding item to the view
        if (holder instanceof BatterViewHolder)
        {
            ((BatterViewHolder) holder).bindItem(getItem(position));
            // The click handler looks up the item by the holder's position when clicked rather
            // than the bound position, because rows may have shifted since binding.
            holder.itemView.setOnClickListener(v ->
            {
                // -1 means the holder currently has no adapter position, and the click is dropped
                // instead of reading a wrong item.
                if (holder.getAdapterPosition() == -1)
                {
                    return;
                }
                Item item = getItem(holder.getAdapterPosition());
                itemClickListener.onItemClicked((BaseballGameStats.Stats)item.getContent());
            });
        }
        else if (holder instanceof PitcherViewHolder)
        {
            ((PitcherViewHolder) holder).bindItem(getItem(position));
            holder.itemView.setOnClickListener(v ->
            {
                if (holder.getAdapterPosition() == -1)
                {
                    return;
                }
                Item item = getItem(holder.getAdapterPosition());
                itemClickListener.onItemClicked((BaseballGameStats.Stats)item.getContent());
            });
        }

        // This check matches both header holders and both stat holders, since each of them extends
        // BaseViewHolder.
        if (holder instanceof BaseViewHolder)
        {
            BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
            // The scroll callback reports the holder's live position at the moment of the scroll,
            // not the position given to this bind.
            baseViewHolder.horizontalScrollView.setOnScrollChangedListener(scrollPosition -> onScrollChanged(holder.getAdapterPosition(), scrollPosition));
            // Applying the stored offset to a reused view may raise a scroll callback, and the
            // flag makes onScrollChanged ignore it.
            isBindingScrollView = true;
            baseViewHolder.horizontalScrollView.setScrollX(scrollOffset);
            isBindingScrollView = false;
        }
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder)
    {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof BaseViewHolder)
        {
            final BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
            // The offset is applied again through post, so it runs on a later turn of the view's
            // message queue, after the attach call has finished.
            baseViewHolder.horizontalScrollView.post(() ->
            {
                isBindingScrollView = true;
                baseViewHolder.horizontalScrollView.setScrollX(scrollOffset);
                isBindingScrollView = false;
            });
        }
    }

    /**
     * Only user scrolls reach the listener. The offset is saved only when a listener is set, so
     * with no listener, rows bound later keep the old offset.
     */
    private void onScrollChanged(int itemPosition, int scrollPosition)
    {
        if (!isBindingScrollView)
        {
            if (itemScrollListener != null)
            {
                itemScrollListener.onItemScroll(itemPosition, scrollPosition);
                scrollOffset = scrollPosition;
            }
        }
    }

    public void setScrollListener(OnItemScrollListener itemScrollListener)
    {
        this.itemScrollListener = itemScrollListener;
    }

    /**
     * Example: two batters and no pitchers give batting header, batter, batter, pitching header,
     * no-stats placeholder, which is five items. The lists must not be null, because they are
     * iterated directly.
     */
    public void updateWith(List<BaseballGameStats.Stats> batters, List<BaseballGameStats.Stats> pitchers)
    {
        items.clear();

        items.add(new Item(VIEW_TYPE_HEADER_BATTING, null));
        for (BaseballGameStats.Stats statsBatter : batters)
        {
            items.add(new Item(VIEW_TYPE_CONTENT_BATTING, statsBatter));
        }
        // An empty section still gets a placeholder row, so its header is never left with nothing
        // under it.
        if (batters.isEmpty())
        {
            items.add(new Item(VIEW_TYPE_CONTENT_NO_STATS, null));
        }

        items.add(new Item(VIEW_TYPE_HEADER_PITCHING, null));
        for (BaseballGameStats.Stats statsPitcher : pitchers)
        {
            items.add(new Item(VIEW_TYPE_CONTENT_PITCHING, statsPitcher));
        }
        if (pitchers.isEmpty())
        {
            items.add(new Item(VIEW_TYPE_CONTENT_NO_STATS, null));
        }

        notifyDataSetChanged();
    }

    public void setItemClickListener(BaseItemClickListener<BaseballGameStats.Stats> itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Shared base for every row that scrolls horizontally. Its layout must contain a view with id
     * horizontalScrollView, or the scroll sync in onBindViewHolder fails on that row.
     */
    public static class BaseViewHolder extends ViewHolder
    {
        public CustomHorizontalScrollView horizontalScrollView;

        BaseViewHolder(View view)
        {
            super(view);

            horizontalScrollView = (CustomHorizontalScrollView)view.findViewById(R.id.horizontalScrollView);
        }
    }

    private static class BatterViewHolder extends BaseViewHolder
    {
        private final TextView txtPlayerName;
        /**
         * Each holder has its own formatter, and its pattern is set again right before each use.
         */
        private final DecimalFormat formatter = new DecimalFormat();
        private final TextView tvAtBats;
        private final TextView tvRuns;
        private final TextView tvHits;
        private final TextView tvRBIs;
        private final TextView tvWalks;
        private final TextView tvStrikeouts;
        private final TextView tvBattingAvg;
        private final TextView tvDoubles;
        private final TextView tvTriples;
        private final TextView tvHomeruns;
        private final TextView tvTotalBases;
        private final TextView tvStolenBases;

        BatterViewHolder(View view)
        {
            super(view);

            txtPlayerName = (TextView)view.findViewById(R.id.txt_player);
            tvAtBats = (TextView)view.findViewById(R.id.tvAtBats);
            tvRuns = (TextView)view.findViewById(R.id.tvRuns);
            tvHits = (TextView)view.findViewById(R.id.tvHits);
            tvRBIs = (TextView)view.findViewById(R.id.tvRBIs);
            tvWalks = (TextView)view.findViewById(R.id.tvWalks);
            tvStrikeouts = (TextView)view.findViewById(R.id.tvStrikeouts);
            tvBattingAvg = (TextView)view.findViewById(R.id.tvBattingAvg);
            tvDoubles = (TextView)view.findViewById(R.id.tvDoubles);
            tvTriples = (TextView)view.findViewById(R.id.tvTriples);
            tvHomeruns = (TextView)view.findViewById(R.id.tvHomeruns);
            tvTotalBases = (TextView)view.findViewById(R.id.tvTotalBases);
            tvStolenBases = (TextView)view.findViewById(R.id.tvStolenBases);
        }

        void bindItem(Item item)
        {
            BaseballGameStats.Stats batter = (BaseballGameStats.Stats)item.getContent();

            // Batters with Started false get a leading tab, which indents them under the starters.
            if (batter.Started)
            {
                // Example: "John", "Smith", "SS" shows "J. Smith, SS". An empty first name leaves
                // only the dot, giving ". Smith, SS".
                txtPlayerName.setText(String.format("%s. %s, %s", batter.FirstName.isEmpty() ? "" :
                        batter.FirstName.charAt(0), batter.LastName, batter.Position));
            }
            else
            {
                txtPlayerName.setText(String.format("\t%s. %s, %s", batter.FirstName.isEmpty() ? "" :
                        batter.FirstName.charAt(0), batter.LastName, batter.Position));
            }
            tvAtBats.setText(String.valueOf(batter.AtBats));
            tvRuns.setText(String.valueOf(batter.Runs));
            tvHits.setText(String.valueOf(batter.Hits));
            tvRBIs.setText(String.valueOf(batter.RBIs));
            tvWalks.setText(String.valueOf(batter.Walks));
            tvStrikeouts.setText(String.valueOf(batter.Strikeouts));

            if (batter.BattingAvg != null)
            {
                // The pattern always gives three decimals and at least one integer digit, for
                // example 0.25 becomes "0.250".
                formatter.applyPattern("#0.000");

                String formattedAvg = formatter.format(batter.BattingAvg);
                // A leading zero is dropped, so "0.250" is shown as ".250". A value like 1.000
                // does not start with 0 and is left unchanged.
                if (formattedAvg.startsWith("0"))
                {
                    formattedAvg = formattedAvg.replaceFirst("0", "");
                }

                tvBattingAvg.setText(formattedAvg);
            }
            else
            {
                tvBattingAvg.setText("-");
            }

            tvDoubles.setText(String.valueOf(batter.Doubles));
            tvTriples.setText(String.valueOf(batter.Triples));
            tvHomeruns.setText(String.valueOf(batter.Homeruns));
            tvTotalBases.setText(String.valueOf(batter.TotalBases));
            tvStolenBases.setText(String.valueOf(batter.StolenBases));
        }
    }

    private static class PitcherViewHolder extends BaseViewHolder
    {
        private final TextView txtPlayerName;
        private final TextView txtIp;
        private final TextView txtHp;
        private final TextView txtRp;
        private final TextView txtEr;
        private final TextView txtBbp;
        private final TextView txtKp;
        private final TextView txtHrp;
        private final TextView txtPc;
        private final TextView txtEra;
        private final TextView tvWhip;
        private final DecimalFormat formatter = new DecimalFormat();

        PitcherViewHolder(View view)
        {
            super(view);

            txtPlayerName = (TextView)view.findViewById(R.id.txt_player);
            txtIp = (TextView)view.findViewById(R.id.txt_ip);
            txtHp = (TextView)view.findViewById(R.id.txt_h);
            txtRp = (TextView)view.findViewById(R.id.txt_r);
            txtEr = (TextView)view.findViewById(R.id.txt_er);
            txtBbp = (TextView)view.findViewById(R.id.txt_bb);
            txtKp = (TextView)view.findViewById(R.id.txt_k);
            txtHrp = (TextView)view.findViewById(R.id.txt_hr);
            txtPc = (TextView)view.findViewById(R.id.txt_pc);
            txtEra = (TextView)view.findViewById(R.id.txt_era);
            tvWhip = (TextView)view.findViewById(R.id.tvWhip);
        }

        /**
         * Binds a pitcher row. Pitchers have no position suffix, so the name is only the initial
         * and the last name.
         */
        void bindItem(Item item)
        {
            BaseballGameStats.Stats pitcher = (BaseballGameStats.Stats) item.getContent();
            txtPlayerName.setText(String.format("%s. %s", pitcher.FirstName.isEmpty() ? "" :
                    pitcher.FirstName.charAt(0), pitcher.LastName));
            // One decimal is always shown for innings pitched, for example 6 becomes "6.0".
            formatter.applyPattern("#0.0");
            txtIp.setText(formatter.format(pitcher.InningsPitched));
            txtHp.setText(String.valueOf(pitcher.Hits));
            txtRp.setText(String.valueOf(pitcher.Runs));
            txtEr.setText(String.valueOf(pitcher.EarnedRuns));
            txtBbp.setText(String.valueOf(pitcher.Walks));
            txtKp.setText(String.valueOf(pitcher.Strikeouts));
            txtHrp.setText(String.valueOf(pitcher.Homeruns));
            txtPc.setText(String.valueOf(pitcher.PitchCount));

            if (pitcher.EarnedRunAvg != null)
            {
                // ERA keeps two decimals and its leading zero, for example 0.5 becomes "0.50",
                // unlike the batting average.
                formatter.applyPattern("#0.00");
                String formattedEra = formatter.format(pitcher.EarnedRunAvg);
                txtEra.setText(formattedEra);
            }
            else
            {
                txtEra.setText("-");
            }

            // WHIP is always printed with two decimals in the device's default locale, for example
            // 1.2 becomes "1.20".
            tvWhip.setText(String.format(Locale.getDefault(), "%.2f", pitcher.WHIP));
        }
    }
}
