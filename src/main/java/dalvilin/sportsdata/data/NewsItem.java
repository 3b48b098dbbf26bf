package dalvilin.sportsdata.data;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

import dalvilin.sportsdata.utilities.DateUtils;

/**
 * A news article or player note.
 */
public class NewsItem {

    /** Grows with each new item; pages of news are asked for before or after an ID. */
    public long NewsItemID;
    /** The team the item is about; 0 when none. */
    public int TeamID;
    public int SourceID;
    /** Set for player news. */
    public Integer PlayerID;

    @SerializedName("Title")
    public String title;

    @SerializedName("Link")
    public String link;

    @SerializedName("ThumbnailURL")
    public String thumbnailUrl;

    @SerializedName("SourceName")
    public String sourceName;

    /** Publication time in UTC (M/d/yyyy H:mm). */
    @SerializedName("PubDateStr")
    public String pubDateStr;

    /** The player ID, 0 for news that is not about a player. */
    public int getPlayerId() {
        return PlayerID != null ? PlayerID : 0;
    }

    public DateTime getPubDate() {
        return DateUtils.getNewsServerDateFormatter().parseDateTime(pubDateStr);
    }
}
