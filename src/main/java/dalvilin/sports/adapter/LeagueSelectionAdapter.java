/*
 * Shows the user's chosen leagues as selectable rows in a RecyclerView, optionally led by a
 * favorites row, and highlights the row that matches the current league or the favorites toggle.
 * The constructor uses the AdapterType to pick the layout, whether a favorites row may appear and
 * the starting league. It also measures one text height shared by all rows and builds the rows
 * through populateItems, which recomputes the highlighted position with getSelection.
 * LeagueViewHolder draws the header row as a star and each league row as a label plus a sport
 * icon, tinting the row at the selected position. A row click only reports the league, or null, to
 * the listener; the highlight moves when the caller then calls updateSelectedLeagueId or
 * updateAvailableLeagues.
 */
package dalvilin.sports.adapter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dalvilin.sports.R;
import dalvilin.sports.SportsApplication;
import dalvilin.sports.storage.LocalStorage;
import dalvilin.sports.utilities.SportsApplicationUtils;
import dalvilin.sports.utilities.SportsUIUtils;
import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.utilities.Functions;
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter;
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener;

public class LeagueSelectionAdapter extends BaseHeaderFooterAdapter {
    /**
     * Decides the row layout, whether a favorites row may be offered and which league starts
     * selected; only Main also turns on the larger text and the shortened labels in bindItem.
     */
    public enum AdapterType {
        Main,
        Notifications,
        BottomView
    }

    /**
     * Caches the row's views together with the text height that the adapter measured once.
     */
    private static class LeagueViewHolder extends ViewHolder {
        private final int textHeight;
        private final TextView tvLeagueName;
        private final ImageView ivLeagueLogo;
        private final ImageView ivCountry;

        LeagueViewHolder(View itemView, int textHeight) {
            super(itemView);
            this.textHeight = textHeight;

            tvLeagueName = itemView.findViewById(R.id.tvLeagueName);
            ivLeagueLogo = itemView.findViewById(R.id.ivLeagueLogo);
            ivCountry = itemView.findViewById(R.id.ivCountry);

            // Fixing the label to the measured two-line height keeps one-line and two-line rows
            // the same size.
            tvLeagueName.setHeight(textHeight);
        }


        /**
         * Draws the favorites row. The label is INVISIBLE rather than GONE, so it still takes its
         * space, and the star is given the same height as the league labels so this row lines up
         * with the others.
         */
        void bindHeader(int selection) {
            tvLeagueName.setVisibility(View.INVISIBLE);

            ivLeagueLogo.setImageResource(R.drawable.ic_star_border_white_36dp);

            // The cast assumes that the icon's parent in the row layout is a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivLeagueLogo.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = textHeight;
            params.leftMargin = 0;
            ivLeagueLogo.setLayoutParams(params);

            // selection is the adapter's highlighted position; for example, when selection is 0
            // the favorites row at position 0 gets the primary tint, otherwise it is light gray.
            if (this.getAdapterPosition() == selection)
                ivLeagueLogo.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.primary));
            else
                ivLeagueLogo.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.lightGray));
        }

        /**
         * Draws a league row. The activated state and the tint mark the selected position, the
         * label starts as the full league name, and the icon comes from SportID; main switches to
         * 19sp text with per-league short labels.
         */
        void bindItem(League item, int selection, boolean main) {
            if (this.getAdapterPosition() == selection) {
                tvLeagueName.setActivated(true);
                ivLeagueLogo.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.primary));
            } else {
                tvLeagueName.setActivated(false);
                ivLeagueLogo.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.lightGray));
            }

            tvLeagueName.setText(item.Name);

            // Reset first because holders are recycled; only the soccer branch below can show a
            // flag again.
            ivCountry.setVisibility(View.GONE);
            if (main) {
                tvLeagueName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

                // Shortened two-line labels for leagues whose names don't fit the selector
                switch (item.LeagueID) {
                    case 5:
                        tvLeagueName.setText("NCAA\nmen");
                        tvLeagueName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        break;
                    case 3:
                        tvLeagueName.setText("NCAA");
                        break;
                    case 62:
                        tvLeagueName.setText("F1");
                        break;
                    case 97:
                        tvLeagueName.setText("NCAA\nhockey");
                        tvLeagueName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        break;
                    case 80:
                        tvLeagueName.setText("NHL\nvirtual");
                        tvLeagueName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        break;
                    case 79:
                        tvLeagueName.setText("NBA\nvirtual");
                        tvLeagueName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        break;
                    case 77:
                        tvLeagueName.setText("NCAA\nbaseball");
                        tvLeagueName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        break;
                    case 8:
                        tvLeagueName.setText("Premier\nLeague");
                        tvLeagueName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        break;
                    case 15:
                        tvLeagueName.setText("Bundes-\nliga");
                        tvLeagueName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        break;
                    case 13:
                        tvLeagueName.setText("Primera\nDivisión");
                        tvLeagueName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        break;
                    case 9:
                    // These leagues keep their full name at the 19sp size set above.
                    case 14:
                    case 16:
                        tvLeagueName.setText(item.Name);
                        break;
                    case 17:
                        tvLeagueName.setText("UEFA\nChampions");
                        tvLeagueName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        break;
                    case 18:
                        tvLeagueName.setText("Euro\n2016");
                        tvLeagueName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        break;
                    case 11:
                        tvLeagueName.setText("World\nCup");
                        tvLeagueName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        break;
                    case 76:
                        tvLeagueName.setText("Women's\nWorld Cup");
                        tvLeagueName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        break;
                    case 10:
                        tvLeagueName.setText("NCAA\nwomen");
                        tvLeagueName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        break;
                }
            }

            // Maps SportID to a sport icon; for SportID 8 the icon is chosen by LeagueID instead.
            switch (item.SportID) {
                case 1: ivLeagueLogo.setImageResource(R.drawable.ic_sport_baseball);break;
                case 2: ivLeagueLogo.setImageResource(R.drawable.ic_sport_football);break;
                case 3: ivLeagueLogo.setImageResource(R.drawable.ic_sport_basketball);break;
                case 4: ivLeagueLogo.setImageResource(R.drawable.ic_sport_hockey);break;
                case 5:
                    ivLeagueLogo.setImageResource(R.drawable.ic_sport_soccer);

                    if (item.CountryID > 0) {
                        // The flag drawable is looked up by name, so CountryID 7 looks for
                        // ic_flag_small_7 in this package; getIdentifier returns 0 when no
                        // drawable has that name.
                        ivCountry.setImageResource(itemView.getContext().getResources().getIdentifier(
                                String.format(Locale.US, "ic_flag_small_%d", item.CountryID),
                                "drawable", itemView.getContext().getPackageName()));
                        ivCountry.setVisibility(View.VISIBLE);
                    }
                    else {
                        ivCountry.setVisibility(View.GONE);
                    }
                    break;
                case 6: ivLeagueLogo.setImageResource(R.drawable.ic_sport_tennis);break;
                case 7: ivLeagueLogo.setImageResource(R.drawable.ic_sport_golf);break;
                case 8:
                    switch (item.LeagueID) {
                        case 59: ivLeagueLogo.setImageResource(R.drawable.ic_sport_mma);break;
                        case 60: ivLeagueLogo.setImageResource(R.drawable.ic_sport_boxing);break;
                    }
                    break;
                case 9: ivLeagueLogo.setImageResource(R.drawable.ic_sport_auto_racing);break;
            }
        }
    }

    private final Context context;
    /**
     * Row layout chosen in the constructor and inflated for every view type.
     */
    private int itemResId;
    private final AdapterType adapterType;
    /**
     * Measured once in the constructor and passed to each new holder; it stays 0 if no
     * WindowManager is available.
     */
    private int textHeight;

    /**
     * League ID that getSelection searches for. It is -1 for Notifications and is overwritten by
     * setSelection when a league row is selected.
     */
    private int selectedLeagueId;
    /**
     * Position of the highlighted row, or -1 when no row matches; both bind methods compare
     * against it.
     */
    private int selection = RecyclerView.NO_POSITION;
    private boolean showFavorite = false;

    /**
     * Navigation item index set by updateAvailableLeagues; it decides whether the favorites row is
     * offered, and getSelection checks 0 and 1 against the games and teams favorites toggles.
     */
    private int navItemSelected;

    private BaseItemClickListener<League> itemSelectionListener;


    public LeagueSelectionAdapter(Context context, List<League> leagues, AdapterType type) {

        switch (type) {
            case Main:
                showFavorite = true;
                itemResId = R.layout.list_item_league_selector;
                selectedLeagueId = SportsApplication.getLeague().LeagueID;
                break;
            case Notifications:
                showFavorite = false;
                itemResId = R.layout.list_item_league_selector;
                selectedLeagueId = -1;
                break;
            case BottomView:
                showFavorite = false;
                itemResId = R.layout.list_item_league_selector_bottom;
                selectedLeagueId = SportsApplication.getLeague().LeagueID;
                break;
        }

        this.context = context;
        adapterType = type;
        navItemSelected = 0;

        // Measures the two-line sample label at 15sp against the screen width, so every row fits
        // the tallest shortened label that bindItem uses.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);

            textHeight = SportsUIUtils.getHeight(context, "NCAA\nmen", 15, point.x, Typeface.DEFAULT, 4);
        }

        // The list must exist before populateItems, which clears it and refills it.
        items = new ArrayList<>();
        populateItems(leagues);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(itemResId, parent, false);

        return new LeagueViewHolder(itemView, textHeight);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (isHeader(position))
            ((LeagueViewHolder) holder).bindHeader(selection);
        else
            ((LeagueViewHolder) holder).bindItem((League) getItem(position).getContent(), selection, adapterType == AdapterType.Main);

        // The position is read when the click happens rather than taken from the binding, because
        // rows may have moved since then. Clicking the already-highlighted row, or a row with no
        // position, does nothing. A click on a non-league row reports null. itemSelectionListener
        // must be set before any row is clicked.
        holder.itemView.setOnClickListener(v -> {
            int position1 = holder.getAdapterPosition();

            if (position1 == RecyclerView.NO_POSITION || position1 == getSelection())
                return;

            if (isContent(position1)) {
                League league = (League) getItem(position1).getContent();
                itemSelectionListener.onItemClicked(league);
            }
            else
                itemSelectionListener.onItemClicked(null);
        });
    }

    /**
     * Rebuilds the rows: an optional favorites row at index 0, then one row per stored
     * selected-league ID that is found in visibleLeagues, in stored order. For example, stored [4,
     * 9, 2] with only 2 and 4 visible gives rows for 4 and then 2. It does not notify the view;
     * updateAvailableLeagues does that.
     */
    private void populateItems(List<League> visibleLeagues) {
        List<Integer> selectedLeagues = LocalStorage.from(context).getSelectedLeagues();

        items.clear();
        if (showFavorite && Functions.isFavoriteValidInNavItem(navItemSelected))
            items.add(new Item(1, "Favorite"));
        for (Integer id:selectedLeagues) {
            League league = SportsApplicationUtils.getLeagueById(visibleLeagues, id);
            if (league != null)
                items.add(new Item(0, league));
        }

        selection = getSelection();
    }

    public void setOnItemSelectionListener(BaseItemClickListener<League> itemSelectionListener) {
        this.itemSelectionListener = itemSelectionListener;
    }

    /**
     * Call this when the navigation item changes, so the favorites row and the highlight follow
     * it.
     */
    public void updateAvailableLeagues(int navItemSelected, List<League> availableLeagues) {
        this.navItemSelected = navItemSelected;
        populateItems(availableLeagues);
        notifyDataSetChanged();
    }

    /**
     * With favorites allowed, an active favorites toggle for nav item 0 or 1 returns position 0.
     * Otherwise it returns the first league row whose ID equals selectedLeagueId, or -1 if no row
     * matches.
     */
    private int getSelection() {

        LocalStorage sp = LocalStorage.from(context);

        if (showFavorite) {
            if (navItemSelected == 0 && sp.isFavoriteGamesSelected())
                return 0;
            else if (navItemSelected == 1 && sp.isFavoriteTeamsSelected())
                return 0;
        }

        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item.getType() == 0 && ((League) item.getContent()).LeagueID == selectedLeagueId)
                return i;
        }

        return -1;
    }

    /** True for a league row (view type 0). */
    public boolean isContent(int position) {
        return position >= 0 && position < items.size() && items.get(position).getType() == TYPE_CONTENT;
    }

    /**
     * Out-of-range positions, including -1 from getSelection, are ignored, so the old highlight
     * stays even though selectedLeagueId may already hold a new value.
     */
    private void setSelection(int selection) {
        if (selection < 0 || selection >= getItemCount())
            return;

        this.selection = selection;
        // Selecting the favorites row leaves selectedLeagueId unchanged.
        if (isContent(this.selection))
            this.selectedLeagueId = ((League) items.get(this.selection).getContent()).LeagueID;

        notifyDataSetChanged();
    }

    /**
     * A league ID highlights that league's row, or position 0 when a favorites toggle is active.
     * null sets the ID to 0 and highlights position 0.
     */
    public void updateSelectedLeagueId(Integer leagueId) {
        if (leagueId != null) {
            this.selectedLeagueId = leagueId;
            setSelection(getSelection());
        }
        else {
            this.selectedLeagueId = 0;
            setSelection(0);
        }
    }

}
