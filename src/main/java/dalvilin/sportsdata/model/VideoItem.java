package dalvilin.sportsdata.model;

/** A YouTube video (game highlights, league videos). */
public class VideoItem {

    public int VideoItemID;
    public String YouTubeID;
    public String Title;
}
