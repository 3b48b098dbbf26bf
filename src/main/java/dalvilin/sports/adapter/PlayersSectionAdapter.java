/*
 * Lists players in a RecyclerView and marks those whose IDs are in a separate selection list with
 * a check and a tinted name. updateWith swaps in the player list and setPlayerIDArray swaps in the
 * selected IDs, each forcing a full rebind. onBindViewHolder fills the row text, then sets the
 * mark from playerIDArray.contains and the screen code passed to the constructor. Row taps go to
 * the listener from setItemClickListener, which must be set before a row is clicked because the
 * tap handler calls it without a null check.
 */
package dalvilin.sports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dalvilin.sports.R;
import dalvilin.sports.utilities.SportsUIUtils;
import dalvilin.sportsdata.data.Player;
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener;

public class PlayersSectionAdapter extends RecyclerView.Adapter<PlayersSectionAdapter.PlayerViewHolder> {

    private List<Player> players;
    private BaseItemClickListener<Player> itemClickListener;
    private List<Integer> playerIDArray;
    /**
     * Screen code chosen at construction: 2 selects the blue colors in setSelected and 3 selects
     * the red ones.
     */
    private int fromScreen;

    public PlayersSectionAdapter(int fromScreen) {
        super();

        players = new ArrayList<>();
        this.fromScreen = fromScreen;
        playerIDArray = new ArrayList<>();
    }

    @Override
    public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_player_favorite, parent, false));
    }

    @Override
    public void onBindViewHolder(final PlayerViewHolder holder, int position) {
        final Player player = players.get(position);
        holder.bindItem(player);
        // Recomputed on every bind, so a recycled holder shows or hides the check to match the
        // current player rather than its previous one.
        holder.setSelected(playerIDArray.contains(player.getPlayerId()), fromScreen);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time instead of capturing the bound one, so the tap
                // reaches the right player even after items move. Taps are ignored while the
                // holder has no position.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClicked(players.get(adapterPosition));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    public void setPlayerIDArray(List<Integer> playerIDArray) {
        this.playerIDArray = playerIDArray;
        notifyDataSetChanged();
    }

    public void updateWith(List<Player> players) {
        this.players = players;
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the list object in place. After updateWith, that is the caller's own list, so
        // the caller's list is emptied too.
        this.players.clear();
        notifyDataSetChanged();
    }

    public void setItemClickListener(BaseItemClickListener<Player> listener) {
        this.itemClickListener = listener;
    }

    static class PlayerViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivChecked;
        private TextView tvPlayerName;
        private TextView tvTeamName;
        private TextView tvPlayerPosition;

        PlayerViewHolder(View view) {
            super(view);

            ivChecked = view.findViewById(R.id.ivChecked);
            tvPlayerName = view.findViewById(R.id.tvPlayerName);
            tvTeamName = view.findViewById(R.id.tvTeamName);
            tvPlayerPosition = view.findViewById(R.id.tvPlayerPosition);
        }

        void bindItem(Player player) {
            // Shown as last name, comma, first name; for example, last "Doe" and first "Jo" give
            // "Doe, Jo".
            tvPlayerName.setText(String.format("%s, %s", player.getLastName(), player.getFirstName()));
            if (player.getTeam() != null) {
                tvTeamName.setText(player.getTeam().TeamAbbrev);
            } else {
                // Cleared for players without a team, so a recycled row does not keep another
                // player's abbreviation.
                tvTeamName.setText(null);
            }
            tvPlayerPosition.setText(player.getPosition());
        }

        void setSelected(boolean isSet, int fromScreen) {
            Context context = itemView.getContext();
            // Any fromScreen other than 2 or 3 leaves both colors at -1, and setColorFilter and
            // setTextColor then receive that as the color value.
            int colorLight = -1;
            int colorDark = -1;
            if (fromScreen == 2) {
                colorLight = ContextCompat.getColor(context, R.color.blue_text_light);
                colorDark = ContextCompat.getColor(context, R.color.blue_text_dark);
            } else if (fromScreen == 3) {
                colorLight = ContextCompat.getColor(context, R.color.red_light);
                colorDark = ContextCompat.getColor(context, R.color.red_dark);
            }

            if (isSet) {
                ivChecked.setVisibility(View.VISIBLE);
                // Selected rows pick the dark or light variant according to the current theme.
                // Unselected rows drop the filter and take the color that the theme's
                // primaryTextColor attribute resolves to.
                if (SportsUIUtils.isMaterialDarkTheme(context)) {
                    ivChecked.setColorFilter(colorDark);
                    tvPlayerName.setTextColor(colorDark);
                } else {
                    ivChecked.setColorFilter(colorLight);
                    tvPlayerName.setTextColor(colorLight);
                }
            } else {
                ivChecked.setVisibility(View.INVISIBLE);
                ivChecked.setColorFilter(null);
                tvPlayerName.setTextColor(ContextCompat.getColor(context, SportsUIUtils.getResourceByAttribute(context, R.attr.primaryTextColor)));
            }
        }
    }

}
