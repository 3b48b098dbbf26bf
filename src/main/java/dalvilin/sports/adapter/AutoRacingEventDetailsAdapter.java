/*
 * Shows one auto-racing event as a list: a details row, an optional players header, then one row
 * per player. The constructor and populateHeader build the leading rows from the current event.
 * updateWith(List) rebuilds those rows and appends the players, and updateWith(AutoRacingEvent)
 * only swaps the event behind the details row. onCreateViewHolder and onBindViewHolder read each
 * Item's view type to choose the layout and the holder that fills it. EventViewHolder's text and
 * colour for laps completed depend on the event's Status code.
 */
package dalvilin.sports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dalvilin.sports.R;
import dalvilin.sports.utilities.SportsUIUtils;
import dalvilin.sportsdata.model.AutoRacingEvent;
import dalvilin.sportsdata.model.AutoRacingEventPlayer;
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter;

public class AutoRacingEventDetailsAdapter extends BaseHeaderFooterAdapter
{
    /**
     * These codes tag each Item in items and are read back to choose both the inflated layout and
     * the binding step.
     */
    private static final int VIEW_TYPE_EVENT_DETAILS = 1;
    private static final int VIEW_TYPE_PLAYERS_HEADER = 2;
    private static final int VIEW_TYPE_EVENT_PLAYER = 3;

    /**
     * Read by the details row on every bind and by populateHeader to decide whether the players
     * header is added.
     */
    private AutoRacingEvent event;

    public AutoRacingEventDetailsAdapter(AutoRacingEvent event)
    {
        this.event = event;
        items = new ArrayList<>();
        // Building the leading rows here means the details row is shown even before any players
        // are supplied.
        populateHeader();
    }

    /**
     * Any view type other than 1 or 2 falls to the player layout, so a new type needs its own
     * branch here.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The view type will be used to determine which view to inflate
        if (viewType == VIEW_TYPE_EVENT_DETAILS)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_auto_racing_event_details, parent, false);
            return new EventViewHolder(view);
        }
        else if (viewType == VIEW_TYPE_PLAYERS_HEADER)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header_auto_racing_event_players, parent, false);
            return new ViewHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_auto_racing_event_player, parent, false);
            return new PlayerViewHolder(view);
        }
    }

    /**
     * The players header row has nothing to bind, so it matches neither branch.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // Binding item to the view
        if (getItemViewType(position) == VIEW_TYPE_EVENT_DETAILS)
        {
            ((EventViewHolder) holder).bindEvent(event);
        }
        else if (getItemViewType(position) == VIEW_TYPE_EVENT_PLAYER)
        {
            // Player items are only added by updateWith(List), always with an
            // AutoRacingEventPlayer as content, which this cast relies on.
            AutoRacingEventPlayer player = (AutoRacingEventPlayer)getItem(position).getContent();
            ((PlayerViewHolder) holder).bindPlayer(player);
        }
    }

    private void populateHeader()
    {
        // Clearing first lets updateWith(List) rebuild the whole list, so repeated calls replace
        // the player rows instead of stacking them.
        items.clear();

        items.add(new Item(VIEW_TYPE_EVENT_DETAILS, event));

        // The players header is only shown for these event status codes
        if (event.Status == 2 ||
            event.Status == 3 ||
            event.Status == 4 ||
            event.Status == 7)
        {
            items.add(new Item(VIEW_TYPE_PLAYERS_HEADER, null));
        }
    }

    /**
     * Only row 0 is refreshed, because populateHeader always puts the details row first. Whether
     * the players header is shown is decided again only by the next populateHeader call.
     */
    public void updateWith(AutoRacingEvent event)
    {
        this.event = event;
        notifyItemChanged(0);
    }

    /**
     * Example: for an event with Status 3 and two players, the list becomes details, header,
     * player, player, and the whole list is redrawn. With Status 1 the players follow the details
     * row directly.
     */
    public void updateWith(List<AutoRacingEventPlayer> players)
    {
        populateHeader();

        for (AutoRacingEventPlayer player : players)
        {
            items.add(new Item(VIEW_TYPE_EVENT_PLAYER, player));
        }

        notifyDataSetChanged();
    }

    private static class EventViewHolder extends ViewHolder
    {
        private final TextView tvEventName;
        private final TextView tvEventLocation;
        private final TextView tvTrackName;
        private final TextView tvLaps;
        private final TextView tvMiles;
        private final TextView tvTVStations;
        private final LinearLayout layoutLapsCompleted;
        private final TextView tvLapsCompleted;

        EventViewHolder(final View view)
        {
            super(view);

            tvEventName = (TextView)view.findViewById(R.id.tvEventName);
            tvEventLocation = (TextView)view.findViewById(R.id.tvEventLocation);
            tvTrackName = (TextView)view.findViewById(R.id.tvTrackName);
            tvLaps = (TextView)view.findViewById(R.id.tvLaps);
            tvMiles = (TextView)view.findViewById(R.id.tvMiles);
            tvTVStations = (TextView)view.findViewById(R.id.tvTVStations);

            layoutLapsCompleted = (LinearLayout)view.findViewById(R.id.layoutLapsCompleted);
            tvLapsCompleted = (TextView)view.findViewById(R.id.tvLapsCompleted);
        }

        /**
         * Fills the details row from the event. The two Status switches are independent: the first
         * sets the visibility and text of the laps-completed area, the second sets its colour.
         */
        void bindEvent(AutoRacingEvent event)
        {
            tvEventName.setText(event.Name);
            tvEventLocation.setText(event.Location);
            tvTrackName.setText(event.TrackName);

            // Zero or negative lap and mile counts show the not-available abbreviation instead of
            // a number.
            if (event.Laps > 0)
            {
                tvLaps.setText(String.valueOf(event.Laps));
            }
            else
            {
                tvLaps.setText(R.string.abbr_not_available);
            }

            if (event.Miles > 0)
            {
                tvMiles.setText(String.valueOf(event.Miles));
            }
            else
            {
                tvMiles.setText(R.string.abbr_not_available);
            }

            if (event.TVStations != null)
            {
                tvTVStations.setText(event.TVStations);
            }
            else
            {
                tvTVStations.setText("-");
            }

            switch (event.Status)
            {
                // INVISIBLE hides the laps-completed area but keeps its space, so the row height
                // stays the same.
                case 1:
                    layoutLapsCompleted.setVisibility(View.INVISIBLE); break;
                case 3:
                    layoutLapsCompleted.setVisibility(View.VISIBLE);
                    tvLapsCompleted.setText(R.string.str_final);
                    break;
                case 5:
                case 6:
                    layoutLapsCompleted.setVisibility(View.INVISIBLE); break;
                default:
                    layoutLapsCompleted.setVisibility(View.VISIBLE);
                    // Example: LapsCompleted 45 and Laps 200 show "45 of 200", formatted with the
                    // device's default locale.
                    tvLapsCompleted.setText(String.format(Locale.getDefault(), "%d of %d", event.LapsCompleted, event.Laps));
                    break;
            }

            Context context = itemView.getContext();
            // Each coloured case picks a dark or light colour resource to match the current theme.
            boolean isMaterialDarkTheme = SportsUIUtils.isMaterialDarkTheme(context);

            switch (event.Status)
            {
                case 2:
                case 4:
                case 7:
                    if (isMaterialDarkTheme)
                    {
                        tvLapsCompleted.setTextColor(ContextCompat.getColor(context, R.color.green_dark));
                    }
                    else
                    {
                        tvLapsCompleted.setTextColor(ContextCompat.getColor(context, R.color.green_light));
                    }
                    break;
                case 3:
                    if (isMaterialDarkTheme)
                    {
                        tvLapsCompleted.setTextColor(ContextCompat.getColor(context, R.color.blue_text_dark));
                    }
                    else
                    {
                        tvLapsCompleted.setTextColor(ContextCompat.getColor(context, R.color.blue_text_light));
                    }
                    break;
                default:
                    // Any other status uses the colour resource resolved from the theme's
                    // primaryTextColor attribute.
                    tvLapsCompleted.setTextColor(ContextCompat.getColor(context, SportsUIUtils.getResourceByAttribute(context, R.attr.primaryTextColor)));
            }
        }
    }

    /**
     * Binds one player row. Car number and starting position show "-" when null, and the other
     * fields are printed as they are.
     */
    private static class PlayerViewHolder extends ViewHolder
    {
        private final TextView tvCurrentPosition;
        private final TextView tvPlayerName;
        private final TextView tvCar;
        private final TextView tvStartingPosition;
        private final TextView tvPoints;

        PlayerViewHolder(View view)
        {
            super(view);

            tvCurrentPosition = (TextView)view.findViewById(R.id.tvCurrentPosition);
            tvPlayerName = (TextView)view.findViewById(R.id.tvPlayerName);
            tvCar = (TextView)view.findViewById(R.id.tvCar);
            tvStartingPosition = (TextView)view.findViewById(R.id.tvStartingPosition);
            tvPoints = (TextView)view.findViewById(R.id.tvPoints);
        }

        void bindPlayer(AutoRacingEventPlayer player)
        {
            tvCurrentPosition.setText(String.valueOf(player.CurrentPosition));
            // First and last name are joined with a single space, for example "Ana" and "Ruiz"
            // become "Ana Ruiz".
            tvPlayerName.setText(String.format("%s %s", player.getFirstName(), player.getLastName()));

            if (player.CarNumber != null)
            {
                tvCar.setText(String.valueOf(player.CarNumber));
            }
            else
            {
                tvCar.setText("-");
            }

            if (player.StartingPosition != null)
            {
                tvStartingPosition.setText(String.valueOf(player.StartingPosition));
            }
            else
            {
                tvStartingPosition.setText("-");
            }

            tvPoints.setText(String.valueOf(player.Points));
        }
    }
}
