/*
 * Collects report items and serializes them as one JSON array, built from each item's toJsonObject
 * in insertion order.
 */
package app.report;

import com.qihoo360.accounts.api.auth.AccountReport;

import java.util.ArrayList;

import org.json.JSONArray;

public class ReportList<T extends ReportItem> implements AccountReport {
    /**
     * Created by ensureList on the first add; hasItems treats a null list as empty.
     */
    public ArrayList<T> items = null;

    public void add(T item) {
        ensureList();
        this.items.add(item);
    }

    public final void ensureList() {
        if(items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    public String toJson() {
        JSONArray array = new JSONArray();
        for(ReportItem item : items) {
            array.put(item.toJsonObject());
        }
        return array.toString();
    }

    public boolean hasItems() {
        return items != null && items.size() > 0;
    }
}
