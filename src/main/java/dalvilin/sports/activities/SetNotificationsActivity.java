/*
 * Hosts one SetNotificationsFragment that edits alert settings for a notification category read
 * from the launching intent. The category decides the toolbar's up arrow and title, whether the
 * Done item is shown, and which show method builds the fragment's arguments. For league alerts in
 * the all-sports build, a horizontal league selector is shown, and each pick is forwarded to the
 * existing fragment. Every other path hides the selector. All show methods share one fragment tag,
 * so they never stack two of these fragments.
 */
package dalvilin.sports.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalvilin.sports.R;
import dalvilin.sports.adapter.LeagueSelectionAdapter;
import dalvilin.sports.fragments.SetNotificationsFragment;
import dalvilin.sports.storage.LocalStorage;
import dalvilin.sports.utilities.SportsApplicationUtils;
import dalvilin.sportsdata.data.SportsConstants;
import dalvilin.sportsdata.data.Team;
import dalvilin.sportsdata.model.League;
import dalvilin.sportslib.common.ui.views.DividerItemDecoration;
import dalvilin.sportslib.utils.ApplicationUtils;
import dalvilin.sportslib.utils.ViewInsetUtils;

public class SetNotificationsActivity extends AppCompatActivity {

    /**
     * Read once in onCreate, then used by onPrepareOptionsMenu and showCustomAlerts.
     */
    private SportsConstants.NotificationCategory category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WindowCompat.enableEdgeToEdge(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_notifications);
        ViewInsetUtils.applyStatusBarTopPadding(findViewById(R.id.rootLayout));

        category = (SportsConstants.NotificationCategory) getIntent().getSerializableExtra("notificationCategory");
        Team team = getIntent().getParcelableExtra("EXTRA_TEAM");
        // A missing leagueID falls back to 0 and is looked up among the stored leagues like any
        // other ID.
        int leagueID = getIntent().getIntExtra("leagueID", 0);
        League selectedLeague = ApplicationUtils.getLeagueById(LocalStorage.from(this).getLeagues(), leagueID);

        // setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // League alerts get an up arrow and no Done item, as set in onPrepareOptionsMenu;
            // other categories leave through Done.
            if (category == SportsConstants.NotificationCategory.NOTIFICATION_CATEGORY_LEAGUE) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(R.string.nav_drawer_set_league_alerts);
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setTitle(R.string.set_alerts);
            }
        }

        RecyclerView recyclerView = findViewById(R.id.rvLeagueSelector);
        // see which type of alerts is being set
        if (category == SportsConstants.NotificationCategory.NOTIFICATION_CATEGORY_LEAGUE) {
            if (SportsApplicationUtils.isAllSportsApp()) {
                // show the league selector
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                recyclerView.addItemDecoration(new DividerItemDecoration(this, R.color.darkerGray, 0));
                LeagueSelectionAdapter adapter = new LeagueSelectionAdapter(this,
                        LocalStorage.from(this).getLeagues(), LeagueSelectionAdapter.AdapterType.Notifications);
                recyclerView.setAdapter(adapter);
                // A null selection is ignored. Otherwise the fragment is created or updated before
                // the adapter highlights the new league.
                adapter.setOnItemSelectionListener((league) -> {
                    if (league != null) {
                        // set the selected league alerts
                        showLeagueAlerts(league);
                        adapter.updateSelectedLeagueId(league.LeagueID);
                    }
                });

            } else {
                // no need to show the league selector
                recyclerView.setVisibility(View.GONE);
                // set the selected league alerts
                showLeagueAlerts(selectedLeague);
            }

        } else if (category == SportsConstants.NotificationCategory.NOTIFICATION_CATEGORY_CUSTOM ||
                category == SportsConstants.NotificationCategory.NOTIFICATION_CATEGORY_TEAM) {
            // no need to show the league selector
            recyclerView.setVisibility(View.GONE);
            // showCustomAlerts reads fields of both team and league, so this path needs EXTRA_TEAM
            // and a matching league.
            showCustomAlerts(team, selectedLeague);

        } else if (category == SportsConstants.NotificationCategory.NOTIFICATION_CATEGORY_GAME) {
            // no need to show the league selector
            recyclerView.setVisibility(View.GONE);
            // Game and player categories pass the intent extras unchanged as fragment arguments,
            // so the fragment reads the same keys the caller set.
            showEventAlerts(getIntent().getExtras());

        } else if (category == SportsConstants.NotificationCategory.NOTIFICATION_CATEGORY_PLAYER) {
            // no need to show the league selector
            recyclerView.setVisibility(View.GONE);
            showTennisPlayersNotifications(getIntent().getExtras());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem itemDone = menu.findItem(R.id.menu_done);
        // Done is hidden only for the league category, which relies on the up arrow instead.
        itemDone.setVisible(category != SportsConstants.NotificationCategory.NOTIFICATION_CATEGORY_LEAGUE);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.menu_done) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first call creates the fragment with the league category and the league ID. Later calls,
     * such as selector picks, hand the new league to the existing fragment through
     * onSelectedLeague, keeping that fragment rather than replacing it.
     */
    private void showLeagueAlerts(League league) {
        findViewById(R.id.tvDescription).setVisibility(View.GONE);
        String fragmentTag = SetNotificationsFragment.class.getCanonicalName();
        SetNotificationsFragment fragment = (SetNotificationsFragment) getSupportFragmentManager()
                .findFragmentByTag(fragmentTag);
        if (fragment == null) {
            Bundle data = new Bundle();
            data.putSerializable("notificationCategory",
                    SportsConstants.NotificationCategory.NOTIFICATION_CATEGORY_LEAGUE);
            data.putInt("leagueID", league.LeagueID);
            doFragmentTransaction(SetNotificationsFragment.newInstance(data), fragmentTag);
        } else {
            fragment.onSelectedLeague(league);
        }
    }

    /**
     * Creates the fragment only when none exists. Unlike showLeagueAlerts, an existing fragment,
     * such as one the fragment manager restored, is left unchanged.
     */
    private void showCustomAlerts(Team team, League league) {
        findViewById(R.id.tvDescription).setVisibility(View.GONE);
        String fragmentTag = SetNotificationsFragment.class.getCanonicalName();
        SetNotificationsFragment fragment = (SetNotificationsFragment) getSupportFragmentManager()
                .findFragmentByTag(fragmentTag);
        if (fragment == null) {
            Bundle data = new Bundle();
            // Passes the actual category, custom or team, so the fragment can tell the two apart.
            data.putSerializable("notificationCategory", category);
            data.putInt("leagueID", league.LeagueID);
            data.putParcelable("EXTRA_TEAM", team);
            data.putString("title", team.TeamName);
            doFragmentTransaction(SetNotificationsFragment.newInstance(data), fragmentTag);
        }
    }

    private void showEventAlerts(Bundle data) {
        findViewById(R.id.tvDescription).setVisibility(View.GONE);
        String fragmentTag = SetNotificationsFragment.class.getCanonicalName();
        SetNotificationsFragment fragment = (SetNotificationsFragment) getSupportFragmentManager()
                .findFragmentByTag(fragmentTag);
        // The intent's full extras become the fragment's arguments.
        if (fragment == null) {
            doFragmentTransaction(SetNotificationsFragment.newInstance(data), fragmentTag);
        }
    }

    private void showTennisPlayersNotifications(Bundle data) {
        findViewById(R.id.tvDescription).setVisibility(View.GONE);
        String fragmentTag = SetNotificationsFragment.class.getCanonicalName();
        SetNotificationsFragment fragment = (SetNotificationsFragment) getSupportFragmentManager()
                .findFragmentByTag(fragmentTag);
        if (fragment == null) {
            doFragmentTransaction(SetNotificationsFragment.newInstance(data), fragmentTag);
        }
    }

    /**
     * popBackStackImmediate with flags 0 pops back to a back-stack entry named fragmentTag and
     * returns true if such an entry exists; in that case nothing new is committed. Otherwise the
     * container's content is replaced without adding to the back stack. commitAllowingStateLoss
     * lets this run even after state has been saved, though the change can then be lost if the
     * activity is restored.
     */
    private void doFragmentTransaction(Fragment fragment, String fragmentTag) {
        if (!getSupportFragmentManager().popBackStackImmediate(fragmentTag, 0)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container_fragment, fragment, fragmentTag);
            transaction.commitAllowingStateLoss();
        }
    }
}
