/*
 * Load-more footer for the adapter library's lists. It inflates one layout with a single text
 * view, returns that view for every state, and sets a state-specific text in convert.
 */
package cn.evvonex.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.evvonex.R;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Load-more footer of the lists: one line of text that follows the load state.
 */
public class CustomLoadMoreView extends BaseLoadMoreView {

    @NonNull
    @Override
    public View getRootView(@NonNull ViewGroup parent) {
        // Not attached here; the adapter adds the footer itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_load_more, parent, false);
    }

    @NonNull
    @Override
    public View getLoadingView(@NonNull BaseViewHolder holder) {
        // All four state getters return this same view, so whatever visibility the base class sets
        // for one state applies to the others too.
        return holder.getView(R.id.tv_load_more);
    }

    @NonNull
    @Override
    public View getLoadComplete(@NonNull BaseViewHolder holder) {
        return holder.getView(R.id.tv_load_more);
    }

    @NonNull
    @Override
    public View getLoadEndView(@NonNull BaseViewHolder holder) {
        return holder.getView(R.id.tv_load_more);
    }

    @NonNull
    @Override
    public View getLoadFailView(@NonNull BaseViewHolder holder) {
        return holder.getView(R.id.tv_load_more);
    }

    /**
     * The four states share one text view, so the text changes instead of the view shown.
     */
    @Override
    public void convert(@NonNull BaseViewHolder holder, int position, @NonNull LoadMoreStatus loadMoreStatus) {
        TextView tv = holder.getView(R.id.tv_load_more);
        // Shown again on every bind so the text is visible in every state.
        tv.setVisibility(View.VISIBLE);
        switch (loadMoreStatus) {
            case Loading:
                tv.setText("正在加载...");
                break;
            case Fail:
                tv.setText("加载失败，点击重试");
                break;
            case End:
                tv.setText("没有更多了");
                break;
            // Complete and any other state show an empty line.
            default:
                tv.setText("");
                break;
        }
    }
}
