/*
 * Base binder adapter for multi-type lists that adds load-more support and sets the shared
 * load-more footer and the no-data view once, in its constructor.
 */
package cn.evvonex.adapter;

import android.view.LayoutInflater;

import cn.evvonex.R;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.widget.CustomLoadMoreView;

import com.chad.library.adapter.base.BaseBinderAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class BaseRVBinderAdapter extends BaseBinderAdapter implements LoadMoreModule {

    /**
     * 构造方法
     */
    public BaseRVBinderAdapter() {
        getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        // Keeps any header shown together with the empty view instead of letting the empty view
        // replace it.
        setHeaderWithEmptyEnable(true);
        //  设置无数据布局
        setEmptyView(LayoutInflater.from(CommonUtils.getContext()).inflate(R.layout.adatper_emptyview, null));
    }


    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        super.convert(holder, item);
    }
}
