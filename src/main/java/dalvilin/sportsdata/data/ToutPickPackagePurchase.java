package dalvilin.sportsdata.data;

import org.joda.time.DateTime;

import dalvilin.sportsdata.utilities.DateUtils;

/**
 * A bought pick package and the days it covers.
 */
public class ToutPickPackagePurchase {

    public int PackageID;
    /** 0 for a package that covers all leagues. */
    public int LeagueID;
    /** Lets the purchase be activated on other devices. */
    public String ActivationCode;
    /** First covered day (MM/dd/yyyy). */
    public String StartDateStr;
    /** Last covered day (MM/dd/yyyy). */
    public String EndDateStr;

    public DateTime getStartDate() {
        return DateUtils.getServerDateFormatter().parseDateTime(StartDateStr);
    }

    public DateTime getEndDate() {
        return DateUtils.getServerDateFormatter().parseDateTime(EndDateStr);
    }
}
