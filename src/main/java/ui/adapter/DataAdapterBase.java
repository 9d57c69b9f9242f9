/*
 * An abstract data source whose subclasses supply the item count, row count, items and view
 * binding. Observers registered here are told about changes through one shared DataSetObservable
 * each time notifyDataChanged is called.
 */
package ui.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;

public abstract class DataAdapterBase{
public final DataSetObservable observable = new DataSetObservable();
public abstract int getCount();
public abstract int getRowCount();
public abstract Object getItem(int position);
public abstract void bindView(View view, int position);
public void notifyDataChanged() { observable.notifyChanged(); }
/**
 * The default gives no item rect; subclasses override this to return one.
 */
public Rect getItemRect(View view) { return null; }
public void registerDataSetObserver(DataSetObserver observer) {
  observable.registerObserver(observer);
}
}
