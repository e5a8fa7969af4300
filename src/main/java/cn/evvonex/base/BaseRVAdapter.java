/*
 * Base for BaseQuickAdapter list adapters with load-more support. Each constructor installs a
 * custom load-more view, and the constructors differ only in whether the empty-data view is shown
 * and whether its image is hidden. Helpers style the period and attending labels for game rows,
 * and refreshData applies one page of results and ends or completes the load-more state.
 */
package cn.evvonex.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.evvonex.R;
import cn.evvonex.bean.DuoYouGamesBean;
import cn.evvonex.bean.GameListBean;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.widget.CustomLoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.orhanobut.logger.Logger;

import java.util.List;

public class BaseRVAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> implements
        LoadMoreModule {


    /**
     * The empty view is shown even when a header is present, because of setHeaderWithEmptyEnable.
     */
    public BaseRVAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
        //启用自定义加载样式
        getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        setHeaderWithEmptyEnable(true);
        // Inflated with the context from CommonUtils and no parent; the adapter sizes it when it
        // is shown.
        View nullDataView = LayoutInflater.from(CommonUtils.getContext()).inflate(R.layout.adatper_emptyview, null);
        setEmptyView(nullDataView);
    }

    /**
     * Passing true skips the empty view altogether, so an empty list shows nothing.
     */
    public BaseRVAdapter(boolean isHideEmptyView, int layoutResId, List<T> data) {
        super(layoutResId, data);
        //启用自定义加载样式
        getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        if (!isHideEmptyView) {
            setHeaderWithEmptyEnable(true);
            View nullDataView = LayoutInflater.from(CommonUtils.getContext()).inflate(R.layout.adatper_emptyview, null);
            setEmptyView(nullDataView);
        }
    }

    /**
     * Keeps the empty view but can hide its image, leaving only the tip text.
     */
    public BaseRVAdapter(int layoutResId, List<T> data, boolean isHideEmptyImg) {
        super(layoutResId, data);
        //启用自定义加载样式
        getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        setHeaderWithEmptyEnable(true);
        View nullDataView = LayoutInflater.from(CommonUtils.getContext()).inflate(R.layout.adatper_emptyview, null);
        ImageView imageView = nullDataView.findViewById(R.id.adapter_tip_img);
        if (isHideEmptyImg) {
            imageView.setVisibility(View.GONE);

        }
        setEmptyView(nullDataView);

    }


    /**
     * Does no binding; subclasses override it to fill each row.
     */
    @Override
    protected void convert(V holder, T item) {

    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * 游戏列表--期数
     */
    protected void periodBgColor(BaseViewHolder holder, GameListBean.Data item) {
        Logger.e("periodBgColorperiod:" + item.getSessionNumber());
        // Session 1 shows a green "new tour" label; 2 to 5 show a blue numbered label (for example
        // 3 gives the period text with 3); above 5 is yellow. Values of 0 or below fall into the
        // blue branch because they are ≤ 5.
        if (item.getSessionNumber() == 1) {
            holder.setBackgroundResource(R.id.tv_period, R.drawable.shape_light_green);
            holder.setTextColor(R.id.tv_period, CommonUtils.getResource().getColor(R.color.period_green));
            holder.setText(R.id.tv_period, R.string.new_tour);
        } else if (item.getSessionNumber() <= 5) {
            holder.setBackgroundResource(R.id.tv_period, R.drawable.shape_light_blue);
            holder.setTextColor(R.id.tv_period, CommonUtils.getResource().getColor(R.color.period_blue));
            holder.setText(R.id.tv_period, CommonUtils.getResString(R.string.period, item.getSessionNumber()));
        } else if (item.getSessionNumber() > 5) {
            holder.setBackgroundResource(R.id.tv_period, R.drawable.shape_light_yellow);
            holder.setTextColor(R.id.tv_period, CommonUtils.getResource().getColor(R.color.period_yellow));
            holder.setText(R.id.tv_period, CommonUtils.getResString(R.string.period, item.getSessionNumber()));
        }

    }


    /**
     * 多游列表 -- 正在参加
     */
    protected static void attendBgColor(BaseViewHolder holder, DuoYouGamesBean.Data item) {
        Logger.e("periodBgColorattend:" + item.getAttending());
        // The label is shown with a yellow gradient only when attending is 1; every other value
        // hides it, though its text is set either way.
        if (item.getAttending() == 1) {
            holder.setGone(R.id.tv_attend, false);
            holder.setBackgroundResource(R.id.tv_attend, R.drawable.shape_gradient_yellow);
        } else {
            holder.setGone(R.id.tv_attend, true);
        }
        holder.setText(R.id.tv_attend, R.string.processing);
    }

    public <T> void refreshData(BaseRVAdapter adapter, int page, List<T> dataList) {
        // An empty page ends loading. On page 0 it also clears the items, so the empty view shows.
        // A null list fails here.
        if (dataList.size() <= 0) {
            if (page == 0) {
                adapter.setNewData(dataList);
            }
            adapter.getLoadMoreModule().loadMoreEnd();
            return;
        }
        // Page 0 replaces the items and later pages append; loadMoreComplete then lets the next
        // page be requested.
        if (page == 0) {
            adapter.setNewData(dataList);
        } else {
            adapter.addData(dataList);
        }
        adapter.getLoadMoreModule().loadMoreComplete();
    }

}
