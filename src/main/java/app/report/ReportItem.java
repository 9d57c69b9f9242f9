/*
 * One report entry that renders itself as a JSON object.
 */
package app.report;

import org.json.JSONObject;

public interface ReportItem {
    JSONObject toJsonObject();
}
