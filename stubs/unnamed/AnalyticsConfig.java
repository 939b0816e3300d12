// Stand-in for the analytics SDK's configuration (not served by any registry here): no settings.
package unnamed;

public class AnalyticsConfig {
}
