package dalvilin.sportsdata.model;

/** The weather of an outdoor game. No member is read yet. */
public class WeatherDetails {
}
