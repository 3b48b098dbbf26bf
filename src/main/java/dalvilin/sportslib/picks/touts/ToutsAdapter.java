/*
 * Renders each tout as a row with its picture, name, picks button, packages button and alert bell,
 * and forwards the row's button presses to one ItemClickListener. Each row is bound from the
 * Tout's fields and from the alert leagues stored in LocalStorage. Click handlers look up the
 * row's tout only when a click happens. updateWith swaps in a whole new list and redraws every
 * row.
 */
package dalvilin.sportslib.picks.touts;

import android.content.Context;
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
import java.util.function.Consumer;

import dalvilin.sportsdata.data.Tout;
import dalvilin.sportsdata.storage.LocalStorage;
import dalvilin.sportslib.R;
import dalvilin.sportslib.utils.UIUtils;

public class ToutsAdapter extends RecyclerView.Adapter<ToutsAdapter.ToutViewHolder> {

    /**
     * The list starts empty, so nothing is shown until updateWith is called. After that, the
     * adapter holds the caller's list itself.
     */
    private List<Tout> touts = new ArrayList<>();
    /**
     * This must be set before any button is pressed, because the click handlers call it without a
     * null check.
     */
    private ItemClickListener itemClickListener;

    @NonNull
    @Override
    public ToutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_tout, parent, false);
        return new ToutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ToutViewHolder holder, int position) {

        holder.bindItem(getItem(position));

        // Each handler finds its tout through the holder's adapter position at click time. This
        // way, a recycled or moved holder reports the row it shows now, not the one it was first
        // bound to.
        holder.btnPickHistory.setOnClickListener(v ->
                withTout(holder, tout -> itemClickListener.onPickHistoryBtnClicked(tout)));

        holder.btnToutBio.setOnClickListener(v ->
                withTout(holder, tout -> itemClickListener.onReadBioClicked(tout)));

        holder.btnPicks.setOnClickListener(v ->
                withTout(holder, tout -> itemClickListener.onPicksBtnClicked(tout)));

        holder.btnPicksPackages.setOnClickListener(v ->
                withTout(holder, tout -> itemClickListener.onPicksPackagesBtnClicked(tout)));

        holder.btnSetAlerts.setOnClickListener(v ->
                withTout(holder, tout -> itemClickListener.onSetAlertsClicked(tout)));

        holder.btnSetAlerts.setOnLongClickListener(v -> {
            withTout(holder, tout -> itemClickListener.onSetAlertsLongClicked(tout));
            // Returning true consumes the long press, so the ordinary click does not also fire for
            // the same touch.
            return true;
        });
    }

    /**
     * Runs action with the holder's current tout. A holder whose row is being removed or not yet
     * laid out has no position, and then nothing runs.
     */
    private void withTout(ToutViewHolder holder, Consumer<Tout> action) {
        int pos = holder.getAdapterPosition();
        if (pos != RecyclerView.NO_POSITION)
            action.accept(getItem(pos));
    }

    @Override
    public int getItemCount() {
        return touts.size();
    }

    private Tout getItem(int position) {
        return touts.get(position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    static class ToutViewHolder extends RecyclerView.ViewHolder {

        private TextView tvToutName;
        private ImageView btnToutBio, ivToutImage, btnSetAlerts;
        private TextView btnPickHistory, btnPicks;
        private View btnPicksPackages;

        ToutViewHolder(@NonNull View itemView) {
            super(itemView);

            tvToutName = itemView.findViewById(R.id.tvToutName);
            ivToutImage = itemView.findViewById(R.id.ivToutImage);
            btnToutBio = itemView.findViewById(R.id.btnToutBio);
            btnPickHistory = itemView.findViewById(R.id.btnPickHistory);
            btnPicks = itemView.findViewById(R.id.btnPicks);
            btnPicksPackages = itemView.findViewById(R.id.btnPicksPackages);
            btnSetAlerts = itemView.findViewById(R.id.btnSetAlerts);
        }

        void bindItem(Tout tout) {
            Context context = itemView.getContext();
            // For tout ID 7 this loads "<imageBaseURL>/touts/tout_7.png", and the person drawable
            // is shown if that image is not available.
            String imageUrl = String.format(Locale.US,"%s/touts/tout_%d.png", context.getString(R.string.imageBaseURL), tout.ToutID);
            UIUtils.displayImage(ivToutImage, imageUrl, R.drawable.person);

            tvToutName.setText(tout.ToutName);

            // The picks button is clickable and uses the primary text color only when the tout has
            // at least one active pick. With 0 active picks, it is disabled, greyed, and still
            // shows the count.
            if (tout.ActivePicksCount > 0) {
                btnPicks.setEnabled(true);
                btnPicks.setTextColor(ContextCompat.getColor(context, UIUtils.getResourceByAttribute(context, R.attr.primaryTextColor)));

            } else {
                btnPicks.setEnabled(false);
                btnPicks.setTextColor(ContextCompat.getColor(context, UIUtils.getResourceByAttribute(context, R.attr.disabledTextColor)));
            }

            String btnLabel = String.format(context.getString(R.string.touts_activity_active_pick), tout.ActivePicksCount);
            btnPicks.setText(btnLabel);

            // The alert count is read from storage on every bind, so the activity's redraw after
            // saving alerts updates the bell. Any stored league shows a filled bell tinted blue
            // for the current theme.
            int alertsCount = LocalStorage.from(context).getPickNotificationsForTout(tout.ToutID).size();
            if (alertsCount > 0) {
                btnSetAlerts.setImageResource(R.drawable.baseline_notifications_black_24);

                if (UIUtils.isMaterialDarkTheme(context))
                    btnSetAlerts.setColorFilter(ContextCompat.getColor(context, R.color.blue_text_dark));
                else
                    btnSetAlerts.setColorFilter(ContextCompat.getColor(context, R.color.blue_text_light));

            } else {
                btnSetAlerts.setImageResource(R.drawable.outline_notifications_black_24);
                btnSetAlerts.setColorFilter(ContextCompat.getColor(context, UIUtils.getResourceByAttribute(context, R.attr.secondaryTextColor)));
            }

            if (tout.PickPackageCount > 0) {
                btnPicksPackages.setVisibility(View.VISIBLE);

            } else {
                // hide package button
                btnPicksPackages.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Replaces the whole list and redraws every row, with no item-level change tracking.
     */
    public void updateWith(List<Tout> touts) {
        this.touts = touts;
        notifyDataSetChanged();
    }

    /**
     * Each method receives the tout of the row whose control was pressed, resolved when the press
     * happens.
     */
    public interface ItemClickListener {

        void onReadBioClicked(Tout tout);
        void onPickHistoryBtnClicked(Tout tout);
        void onPicksBtnClicked(Tout tout);
        void onPicksPackagesBtnClicked(Tout tout);
        void onSetAlertsClicked(Tout tout);
        void onSetAlertsLongClicked(Tout tout);
    }
}
