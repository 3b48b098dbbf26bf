package dalvilin.sportsdata.data;

/**
 * One pick of a tout. PickText and ToutPickUID are only filled for picks the user has bought.
 */
public class ToutPick {

    public int ToutPickID;
    public String ToutPickUID;
    public int ToutID;
    public String ToutName;
    public String ToutShortName;
    public String ToutWebsiteURL;
    public String ToutLinkButtonTitle;
    public String PromoText;
    public String Title;
    public String PickText;
    public boolean IsPurchased;
    /** A pick that links to the tout's own site instead of being sold here. */
    public boolean IsExternal;
    /** Sold as a Play product (ProductID); otherwise free. */
    public boolean PlatformProduct;
    /** Play product ID; its last three digits are the price in credits. */
    public String ProductID;
    public int LeagueID;
    /** The game the pick is for. */
    public int GameID;
    /** 1 spread, 2 money line, 3 over/under. */
    public int LineSubType;
    /** Confidence, 1 to 5 stars. */
    public int StarValue;
    public String AwayTeamName;
    public String HomeTeamName;
}
