package abtest;

/**
 * What AnalyticsSdk reports of a resumed activity.
 */
public class ActivityInfo {
    public float density;
    public int screenWidth;
    public int screenHeight;
    public String dataString;
}
