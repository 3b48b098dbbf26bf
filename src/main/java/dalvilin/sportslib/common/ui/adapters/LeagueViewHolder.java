/*
 * Row view holder shared by both league-edit adapters: it looks up the row's views once, and
 * bindItem fills them from a League. Fields are package-visible so the adapters can hide the
 * remove button, change the handle icon and attach listeners.
 */
package dalvilin.sportslib.common.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import dalvilin.sportsdata.model.League;
import dalvilin.sportslib.R;
import dalvilin.sportslib.utils.LeagueUtils;
import dalvilin.sportslib.utils.UIUtils;

@SuppressWarnings("WeakerAccess")
public class LeagueViewHolder extends RecyclerView.ViewHolder {

    ImageView ivLeagueLogo;
    ImageView ivCountry;
    TextView tvLeagueName;
    ImageView ivHandler;
    ImageView btnRemove;

    LeagueViewHolder(View itemView) {
        super(itemView);

        ivLeagueLogo = itemView.findViewById(R.id.ivLeagueLogo);
        ivCountry = itemView.findViewById(R.id.ivCountry);
        tvLeagueName = itemView.findViewById(R.id.tvLeagueName);
        ivHandler = itemView.findViewById(R.id.ivHandler);
        btnRemove = itemView.findViewById(R.id.btnRemove);
    }

    void bindItem(final League league) {
        // Hidden first so a recycled row never keeps a flag from an earlier soccer league.
        ivCountry.setVisibility(View.GONE);

        final int sportId = League.sportIDFromID(league.LeagueID);
        // Sport ID 5 is soccer
        if(sportId == 5) {
            ivLeagueLogo.setImageResource(R.drawable.ic_sport_soccer);

            if(league.CountryID > 0) {
                // The flag drawable is found by name, so CountryID 44 looks up ic_flag_small_44;
                // getIdentifier gives 0 when no drawable has that name.
                ivCountry.setImageResource(itemView.getContext().getResources().getIdentifier(
                        String.format("ic_flag_small_%d", league.CountryID),
                        "drawable", itemView.getContext().getPackageName()));
                ivCountry.setVisibility(View.VISIBLE);
            } else {
                ivCountry.setVisibility(View.GONE);
            }

            ivLeagueLogo.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.black));
        } else {
            ivLeagueLogo.setColorFilter(null);
            ivLeagueLogo.setImageResource(LeagueUtils.getLeagueLogo(league.LeagueID));
        }

        boolean darkMode = UIUtils.isMaterialDarkTheme(itemView.getContext());
        // This tint is applied last for every league, so it replaces whichever filter the branch
        // above set.
        ivLeagueLogo.setColorFilter(ContextCompat.getColor(itemView.getContext(),
                darkMode ? R.color.white : R.color.darkGray));

        tvLeagueName.setText(league.DisplayName);
    }

}
