// Replacement for MarqueeView (com.xj.marqueeview): makes the item views a MarqueeView flips through.
package com.xj.marqueeview.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class CommonAdapter<T> {
    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /** Inflates the item layout into parent's params and lets convert() fill it. */
    public View getView(int position, ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        convert(new ViewHolder(itemView), mDatas.get(position), position);
        return itemView;
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}
