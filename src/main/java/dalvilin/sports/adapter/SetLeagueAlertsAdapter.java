/*
 * Shows a list of notification switches, each row with a title, an optional description, a
 * checkbox and a settings button. The constructor wraps each Notification in a base-adapter Item
 * with 0, the value onBindViewHolder checks through getItemViewType before binding. Every row is
 * inflated as a NotificationViewHolder. Tapping a row either flips the Notification's On flag in
 * place or asks the listener to open settings, and the settings button always asks for settings.
 * setEnabled gates both handlers, and the listener from setNotificationChangedListener must be set
 * before any tap reaches it.
 */
package dalvilin.sports.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dalvilin.sports.R;
import dalvilin.sportsdata.data.Notification;
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter;

public class SetLeagueAlertsAdapter extends BaseHeaderFooterAdapter {

    //region public interface
    public interface NotificationChangedListener {
        /**
         * Called after a row's On flag has been flipped, with the same Notification object and the
         * row position at tap time.
         */
        void notificationChanged(Notification notification, int position);

        /**
         * Called when settings are requested, either from the settings button or from a row tap on
         * a switch that has settings and is off.
         */
        void onNotificationSettings(Notification notification);
    }
    //endregion

    //region class variables
    private boolean isEnabled = true;
    /**
     * Must be set before any tap reaches a handler, because neither handler checks it for null.
     */
    private NotificationChangedListener notificationChangedListener;
    //endregion

    //region Constructors
    public SetLeagueAlertsAdapter(List<Notification> notifications) {
        super();
        this.items = new ArrayList<>();
        // A null list gives an empty adapter rather than failing.
        if (notifications != null) {
            for (Notification notification : notifications) {
                this.items.add(new Item(0, notification));
            }
        }
    }
    //endregion

    //region public methods
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new NotificationViewHolder(inflater.inflate(R.layout.list_item_set_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows of any other view type are left unbound here, even though onCreateViewHolder
        // ignores viewType and always builds a NotificationViewHolder.
        if (this.getItemViewType(position) == 0) {
            NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
            notificationViewHolder.bindItem(getItem(position));
            // Handlers are set again on every bind, but they read the Notification at tap time
            // through getAdapterPosition, so a recycled holder acts on its current item.
            notificationViewHolder.itemView.setOnClickListener(v -> {
                if (isEnabled) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
                        Notification notification = (Notification) getItem(adapterPosition).getContent();
                        // A switch that has settings and is off is not toggled; the listener gets
                        // it for settings instead. A switch that is on, with or without settings,
                        // is turned off directly.
                        if (notification.hasSettings && !notification.On) {
                            notificationChangedListener.onNotificationSettings(notification);
                        } else {
                            // Changes the shared Notification in place and updates just the
                            // checkbox and settings button, not the whole row.
                            notification.On = !notification.On;
                            viewHolder.cbSelected.setChecked(notification.On);
                            viewHolder.btnSettings.setEnabled(notification.On);
                            // Applies the same enabled state and 0.2 alpha dimming that bindItem
                            // uses, keeping the button in step without a full rebind.
                            viewHolder.btnSettings.setAlpha(notification.On ? 1.f : 0.2f);
                            notificationChangedListener.notificationChanged(notification, adapterPosition);
                        }
                    }
                }
            });
            // bindItem and the row toggle disable this button while the switch is off, and
            // isEnabled gates it again here.
            notificationViewHolder.btnSettings.setOnClickListener(v -> {
                if (isEnabled) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        Notification notification = (Notification) getItem(adapterPosition).getContent();
                        notificationChangedListener.onNotificationSettings(notification);
                    }
                }
            });
        }
    }
    //endregion

    //region get and set methods
    public void setEnabled(boolean isEnabled) {
        // Read inside the tap handlers at tap time, so a change takes effect without a rebind; the
        // rows do not change appearance.
        this.isEnabled = isEnabled;
    }

    public void setNotificationChangedListener(NotificationChangedListener notificationChangedListener) {
        this.notificationChangedListener = notificationChangedListener;
    }
    //endregion

    private static class NotificationViewHolder extends BaseHeaderFooterAdapter.ViewHolder {

        //region views
        private final TextView tvTitle;
        private final TextView tvDescription;
        private final CheckBox cbSelected;
        private final ImageView btnSettings;
        //endregion

        NotificationViewHolder(View v) {
            super(v);
            tvTitle = v.findViewById(R.id.tvTitle);
            tvDescription = v.findViewById(R.id.tvDescription);
            cbSelected = v.findViewById(R.id.cbSelected);
            btnSettings = v.findViewById(R.id.btnSettings);
        }

        void bindItem(BaseHeaderFooterAdapter.Item item) {
            Notification notification = (Notification) item.getContent();

            tvTitle.setText(notification.title);

            // description holds a string resource id, with -1 meaning none. In that case the view
            // is GONE, so the row collapses to its title.
            if (notification.description != -1) {
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(notification.description);
            } else {
                tvDescription.setVisibility(View.GONE);
                tvDescription.setText(null);
            }

            cbSelected.setChecked(notification.On);
            // The settings button is shown only for switches with settings, and it is disabled and
            // dimmed to 0.2 alpha while the switch is off.
            if (notification.hasSettings) {
                btnSettings.setVisibility(View.VISIBLE);
                if (notification.On) {
                    btnSettings.setEnabled(true);
                    btnSettings.setAlpha(1.f);
                } else {
                    btnSettings.setEnabled(false);
                    btnSettings.setAlpha(0.2f);
                }
            } else {
                btnSettings.setVisibility(View.GONE);
            }
        }
    }

}
