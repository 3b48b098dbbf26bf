package dalvilin.sportsdata.data;

/**
 * A key/value pair sent by the server.
 */
public class Parameter {

    public String Key;
    public String Value;
}
