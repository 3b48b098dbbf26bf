package dalvilin.sportsdata.data;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A player as the server sends it. The season/game stats classes extend it and add their own
 * stat fields, so it stays open with a no-arg constructor.
 */
public class Player extends JsonParcelable {

    @SerializedName("PlayerID")
    private int playerId;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    /** Full name, sent for soccer players. */
    @SerializedName("PlayerName")
    private String playerName;

    @SerializedName("Position")
    private String position;

    @SerializedName("Team")
    private Team team;

    @SerializedName("JerseyNumber")
    private int jerseyNumber;

    /** The birth date string (MM/dd/yyyy). */
    @SerializedName("BirthDateStr")
    private String birthDateStr;

    @SerializedName("BirthLocation")
    private String birthLocation;

    @SerializedName("College")
    private String college;

    @SerializedName("YearsOfExperience")
    private Integer yearsOfExperience;

    @SerializedName("Country")
    private String country;

    /** Leader value for the requested stat type. */
    @SerializedName("StatValue")
    private Float statValue;

    /** Second leader value (e.g. games or decisions, depending on the stat type). */
    @SerializedName("StatValue2")
    private Float statValue2;

    public String Height;
    public String Weight;
    public String BatsHand;
    public String ThrowsHand;
    public Integer PositionGroup;

    public Player() {
    }

    public int getPlayerId() {
        return playerId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /** The name the server sends, else "First Last" built from the name parts. */
    public String getPlayerName() {
        if (playerName != null) return playerName;
        if (firstName == null) return lastName;
        if (lastName == null) return firstName;
        return firstName + " " + lastName;
    }

    public String getPosition() {
        return position;
    }

    public Team getTeam() {
        return team;
    }

    public int getJerseyNumber() {
        return jerseyNumber;
    }

    /** The birth date in the device zone, or null when missing or unparseable. */
    public Date getBirthDate() {
        if (birthDateStr == null) return null;
        try {
            return new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(birthDateStr);
        } catch (ParseException e) {
            return null;
        }
    }

    public String getBirthLocation() {
        return birthLocation;
    }

    public String getCollege() {
        return college;
    }

    public Integer getYearsOfExperience() {
        return yearsOfExperience;
    }

    public String getCountry() {
        return country;
    }

    public Float getStatValue() {
        return statValue;
    }

    public Float getStatValue2() {
        return statValue2;
    }

    public static final Creator<Player> CREATOR = creator(Player.class);
}
