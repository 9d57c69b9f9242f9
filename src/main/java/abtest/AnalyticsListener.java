package abtest;

/**
 * Told about the analytics SDK's results; set on AnalyticsConfig, which names only the type.
 */
public interface AnalyticsListener {
}
