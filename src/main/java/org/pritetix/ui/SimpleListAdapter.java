package org.pritetix.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items and one row layout. Subclasses create a row in newView
 * (usually through inflateView) and fill it in bindView; recycled rows only go through bindView.
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final int mLayoutId;
    private List<T> mItems;

    public SimpleListAdapter(Context context, int layoutId, List<T> items) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
        mItems = items != null ? items : new ArrayList<T>();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Replaces the items and refreshes the list.
     */
    public void swapItems(List<T> items) {
        mItems = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = newView(position, v, parent);
        }
        bindView(position, v, parent);
        return v;
    }

    /**
     * Inflates the adapter's row layout without attaching it to the parent.
     */
    protected View inflateView(int position, ViewGroup parent) {
        return mInflater.inflate(mLayoutId, parent, false);
    }

    protected abstract View newView(int position, View convertView, ViewGroup parent);

    protected abstract void bindView(int position, View convertView, ViewGroup parent);
}
