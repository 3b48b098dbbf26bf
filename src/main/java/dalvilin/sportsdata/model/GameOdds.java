/*
 * Holds one sportsbook's betting lines for a game and turns three timestamp strings into Dates on
 * demand. The public numeric fields and the private timestamp strings hold the raw values. Each
 * getLast...UpdateDate getter parses its string once with a formatter shared by the whole class,
 * and keeps the result in a matching private Date field. equals and hashCode read the same fields,
 * including the parsed Dates through their getters, so objects with equal raw values are equal and
 * hash alike.
 */
package dalvilin.sportsdata.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GameOdds {

    /**
     * Shared by all instances and all three date getters; it stays null until the first getter
     * with a string to parse creates it.
     */
    private static SimpleDateFormat dateFormatter;
    /**
     * The pattern has no zone or offset part, so times are read as UTC because the formatter's
     * time zone is set to UTC when it is created.
     */
    private static String timeFormat = "yyyy-MM-dd'T'HH:mm:ss";

    public Integer LineType;
    public Integer SportsbookID;
    public String SportsbookName;
    public Double AwayPoints;
    public Integer AwayPointsLine;
    public Double HomePoints;
    public Integer HomePointsLine;
    public Integer AwayLine;
    public Integer HomeLine;
    public Integer DrawLine;
    public Double OverUnder;
    public Integer OverLine;
    public Integer UnderLine;
    /**
     * Raw timestamp text in the timeFormat pattern; only the matching getter, equals and hashCode
     * read it, and the same holds for the two other private timestamp strings.
     */
    private String LastPointsUpdate;
    public Integer PointsUpdateDirection;
    private String LastMoneyUpdate;
    public Integer MoneyUpdateDirection;
    private String LastOverUnderUpdate;
    public Integer OverUnderUpdateDirection;

    /**
     * Returns 0.0 instead of null when no away points are set, while equals, hashCode and toString
     * still read the field itself and see null.
     */
    public Double getAwayPoints() {
        return AwayPoints == null ? 0.0 : AwayPoints;
    }

    public Double getHomePoints() {
        return HomePoints == null ? 0.0 : HomePoints;
    }

    /**
     * Prints the line and points values only; LineType, SportsbookName, the update strings, the
     * directions and the Dates are left out, so two unequal objects can print the same text.
     */
    @Override
    public String toString() {
        return "GameOdds{" +
                "AwayLine=" + AwayLine +
                ", DrawLine=" + DrawLine +
                ", HomeLine=" + HomeLine +
                ", SportsbookID=" + SportsbookID +
                ", AwayPoints=" + AwayPoints +
                ", AwayPointsLine=" + AwayPointsLine +
                ", HomePoints=" + HomePoints +
                ", HomePointsLine=" + HomePointsLine +
                ", OverLine=" + OverLine +
                ", OverUnder=" + OverUnder +
                ", UnderLine=" + UnderLine +
                '}';
    }

    /**
     * Caches for the parsed timestamps; each stays null until its getter parses the matching
     * string.
     */
    private Date lastPointsUpdateDate;

    private Date lastMoneyUpdateDate;

    private Date lastOverUnderUpdateDate;


    /**
     * Parses LastPointsUpdate on the first call and returns the cached Date after that, so a later
     * change to the string is not seen. Returns null when the string is null or does not parse.
     */
    public Date getLastPointsUpdateDate() {
        if (lastPointsUpdateDate == null && LastPointsUpdate != null) {
            // Whichever of the three getters runs first builds the shared formatter; each getter
            // repeats this block.
            if (dateFormatter == null) {
                dateFormatter = new SimpleDateFormat(timeFormat, Locale.getDefault());
                dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            try {
                lastPointsUpdateDate = dateFormatter.parse(LastPointsUpdate);
            } catch (ParseException e) {
                return null;
            }
        }
        return lastPointsUpdateDate;
    }

    /**
     * Same lazy parse and cache as getLastPointsUpdateDate, here for LastMoneyUpdate.
     */
    public Date getLastMoneyUpdateDate() {
        if (lastMoneyUpdateDate == null && LastMoneyUpdate != null) {
            if (dateFormatter == null) {
                dateFormatter = new SimpleDateFormat(timeFormat, Locale.getDefault());
                dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            try {
                lastMoneyUpdateDate = dateFormatter.parse(LastMoneyUpdate);
            } catch (ParseException e) {
                return null;
            }
        }
        return lastMoneyUpdateDate;
    }

    /**
     * Same lazy parse and cache, here for LastOverUnderUpdate.
     */
    public Date getLastOverUnderUpdateDate() {
        if (lastOverUnderUpdateDate == null && LastOverUnderUpdate != null) {
            if (dateFormatter == null) {
                dateFormatter = new SimpleDateFormat(timeFormat, Locale.getDefault());
                dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            try {
                lastOverUnderUpdateDate = dateFormatter.parse(LastOverUnderUpdate);
            } catch (ParseException e) {
                return null;
            }
        }
        return lastOverUnderUpdateDate;
    }

    /**
     * Compares every raw field with a null-aware equals, so two nulls match and null against a
     * value does not; Double.equals treats 0.0 and -0.0 as different and NaN as equal to NaN.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GameOdds gameOdds = (GameOdds) o;

        if (LineType != null ? !LineType.equals(gameOdds.LineType) : gameOdds.LineType != null) return false;
        if (SportsbookID != null ? !SportsbookID.equals(gameOdds.SportsbookID) : gameOdds.SportsbookID != null)
            return false;
        if (SportsbookName != null ? !SportsbookName.equals(gameOdds.SportsbookName) : gameOdds.SportsbookName != null)
            return false;
        if (AwayPoints != null ? !AwayPoints.equals(gameOdds.AwayPoints) : gameOdds.AwayPoints != null) return false;
        if (AwayPointsLine != null ? !AwayPointsLine.equals(gameOdds.AwayPointsLine) : gameOdds.AwayPointsLine != null)
            return false;
        if (HomePoints != null ? !HomePoints.equals(gameOdds.HomePoints) : gameOdds.HomePoints != null) return false;
        if (HomePointsLine != null ? !HomePointsLine.equals(gameOdds.HomePointsLine) : gameOdds.HomePointsLine != null)
            return false;
        if (AwayLine != null ? !AwayLine.equals(gameOdds.AwayLine) : gameOdds.AwayLine != null) return false;
        if (HomeLine != null ? !HomeLine.equals(gameOdds.HomeLine) : gameOdds.HomeLine != null) return false;
        if (DrawLine != null ? !DrawLine.equals(gameOdds.DrawLine) : gameOdds.DrawLine != null) return false;
        if (OverUnder != null ? !OverUnder.equals(gameOdds.OverUnder) : gameOdds.OverUnder != null) return false;
        if (OverLine != null ? !OverLine.equals(gameOdds.OverLine) : gameOdds.OverLine != null) return false;
        if (UnderLine != null ? !UnderLine.equals(gameOdds.UnderLine) : gameOdds.UnderLine != null) return false;
        if (LastPointsUpdate != null ? !LastPointsUpdate.equals(gameOdds.LastPointsUpdate) : gameOdds.LastPointsUpdate != null)
            return false;
        if (PointsUpdateDirection != null ? !PointsUpdateDirection.equals(gameOdds.PointsUpdateDirection) : gameOdds.PointsUpdateDirection != null)
            return false;
        if (LastMoneyUpdate != null ? !LastMoneyUpdate.equals(gameOdds.LastMoneyUpdate) : gameOdds.LastMoneyUpdate != null)
            return false;
        if (MoneyUpdateDirection != null ? !MoneyUpdateDirection.equals(gameOdds.MoneyUpdateDirection) : gameOdds.MoneyUpdateDirection != null)
            return false;
        if (LastOverUnderUpdate != null ? !LastOverUnderUpdate.equals(gameOdds.LastOverUnderUpdate) : gameOdds.LastOverUnderUpdate != null)
            return false;
        if (OverUnderUpdateDirection != null ? !OverUnderUpdateDirection.equals(gameOdds.OverUnderUpdateDirection) : gameOdds.OverUnderUpdateDirection != null)
            return false;
        // Calling the getters here can parse and cache the Dates of both objects as a side effect.
        if (getLastPointsUpdateDate() != null ? !getLastPointsUpdateDate().equals(gameOdds.getLastPointsUpdateDate()) : gameOdds.getLastPointsUpdateDate() != null)
            return false;
        if (getLastMoneyUpdateDate() != null ? !getLastMoneyUpdateDate().equals(gameOdds.getLastMoneyUpdateDate()) : gameOdds.getLastMoneyUpdateDate() != null)
            return false;
        // The Dates are compared through their getters, so the result does not depend on whether
        // the cache has already been filled.
        return getLastOverUnderUpdateDate() != null ? getLastOverUnderUpdateDate().equals(gameOdds.getLastOverUnderUpdateDate()) : gameOdds.getLastOverUnderUpdateDate() == null;

    }

    /**
     * Folds the same fields as equals, in the same order: it multiplies the running value by 31,
     * then adds each field's hash, using 0 for null, and int overflow wraps. With only LineType =
     * 2 and SportsbookID = 5 set, the result goes 2, then 31*2+5 = 67, then 67*31 for each later
     * null field.
     */
    @Override
    public int hashCode() {
        int result = LineType != null ? LineType.hashCode() : 0;
        result = 31 * result + (SportsbookID != null ? SportsbookID.hashCode() : 0);
        result = 31 * result + (SportsbookName != null ? SportsbookName.hashCode() : 0);
        result = 31 * result + (AwayPoints != null ? AwayPoints.hashCode() : 0);
        result = 31 * result + (AwayPointsLine != null ? AwayPointsLine.hashCode() : 0);
        result = 31 * result + (HomePoints != null ? HomePoints.hashCode() : 0);
        result = 31 * result + (HomePointsLine != null ? HomePointsLine.hashCode() : 0);
        result = 31 * result + (AwayLine != null ? AwayLine.hashCode() : 0);
        result = 31 * result + (HomeLine != null ? HomeLine.hashCode() : 0);
        result = 31 * result + (DrawLine != null ? DrawLine.hashCode() : 0);
        result = 31 * result + (OverUnder != null ? OverUnder.hashCode() : 0);
        result = 31 * result + (OverLine != null ? OverLine.hashCode() : 0);
        result = 31 * result + (UnderLine != null ? UnderLine.hashCode() : 0);
        result = 31 * result + (LastPointsUpdate != null ? LastPointsUpdate.hashCode() : 0);
        result = 31 * result + (PointsUpdateDirection != null ? PointsUpdateDirection.hashCode() : 0);
        result = 31 * result + (LastMoneyUpdate != null ? LastMoneyUpdate.hashCode() : 0);
        result = 31 * result + (MoneyUpdateDirection != null ? MoneyUpdateDirection.hashCode() : 0);
        result = 31 * result + (LastOverUnderUpdate != null ? LastOverUnderUpdate.hashCode() : 0);
        result = 31 * result + (OverUnderUpdateDirection != null ? OverUnderUpdateDirection.hashCode() : 0);
        // Goes through the getters, as equals does, so the hash stays the same once the caches
        // fill. An unparseable string gives a null Date, which hashes as 0.
        result = 31 * result + (getLastPointsUpdateDate() != null ? getLastPointsUpdateDate().hashCode() : 0);
        result = 31 * result + (getLastMoneyUpdateDate() != null ? getLastMoneyUpdateDate().hashCode() : 0);
        result = 31 * result + (getLastOverUnderUpdateDate() != null ? getLastOverUnderUpdateDate().hashCode() : 0);
        return result;
    }
}
