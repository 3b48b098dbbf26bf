package dalvilin.sportsdata.utilities;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson conversions for passing objects through intents, arguments and cache files.
 */
public class JSONObjectCreator {

    private static final Gson gson = new Gson();

    public static String createJson(final Object object) {
        return gson.toJson(object);
    }

    /**
     * Null when json is null or cannot be parsed.
     */
    public static <T> T createObject(final String json, final Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * For generic types such as maps and lists, given as a TypeToken's type. Null when json is null
     * or cannot be parsed.
     */
    public static <T> T createObjectCollection(final String json, final Type type) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
