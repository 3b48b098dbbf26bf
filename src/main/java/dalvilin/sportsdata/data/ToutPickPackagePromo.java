package dalvilin.sportsdata.data;

/**
 * Promo text a tout shows above the pick packages of a league.
 */
public class ToutPickPackagePromo {

    public int League;
    public String PromoText;
}
