package dalvilin.sportslib.common.interfaces;

/**
 * Told when a league was taken out of one edit list, so the other list can take it in.
 */
public interface ListItemEditListener {

    void onItemEdited(int leagueId);
}
