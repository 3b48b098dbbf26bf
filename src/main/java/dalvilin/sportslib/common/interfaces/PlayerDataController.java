package dalvilin.sportslib.common.interfaces;

import java.util.List;

import dalvilin.sportsdata.data.Player;

/**
 * Implemented by the activity that owns a custom team's player list; its fragments select players
 * through it.
 */
public interface PlayerDataController {

    void selectPlayer(Player player);

    List<Integer> getPlayerIDArray();

    void deletePlayer(int playerID);

    void addPlayer(int playerID);

    void addTeamAndPlayer(int playerID);
}
