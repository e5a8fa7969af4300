/*
 * Base for the multi-type game lists. It turns on load-more with CustomLoadMoreView, leaves
 * convert empty for subclasses and offers two helpers that style a DuoYouGamesBean row.
 * periodBgColor picks one of three looks for the period label from getQishu. attendBgColor
 * forwards to BaseRVAdapter's static version so rows under both adapter bases look the same.
 */
package cn.evvonex.base;

import cn.evvonex.R;
import cn.evvonex.bean.DuoYouGamesBean;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.widget.CustomLoadMoreView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * Multi-type list with the custom load-more view. Subclasses add the item types and bind them.
 */
public class BaseRVMultiItemAdapter<T extends MultiItemEntity, V extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, V> implements
        LoadMoreModule {

    public BaseRVMultiItemAdapter(List<T> data) {
        // getLoadMoreModule is available because the class implements LoadMoreModule; the custom
        // view replaces the library's default footer.
        super(data);
        //启用自定义加载样式
        getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
    }

    /**
     * Left empty, so a subclass that does not override it shows its rows unbound.
     */
    @Override
    protected void convert(V holder, T item) {

    }

    /**
     * 多游列表--期数
     */
    protected void periodBgColor(BaseViewHolder holder, DuoYouGamesBean.Data item) {
        Logger.e("periodBgColorperiod:" + item.getQishu());
        // Period 1 shows the "new" label in green, up to 5 (including 0 or below) blue, above 5 yellow.
        if (item.getQishu() == 1) {
            holder.setBackgroundResource(R.id.tv_period, R.drawable.shape_light_green);
            holder.setTextColor(R.id.tv_period, CommonUtils.getResource().getColor(R.color.period_green));
            holder.setText(R.id.tv_period, R.string.new_tour);
        } else if (item.getQishu() <= 5) {
            holder.setBackgroundResource(R.id.tv_period, R.drawable.shape_light_blue);
            holder.setTextColor(R.id.tv_period, CommonUtils.getResource().getColor(R.color.period_blue));
            holder.setText(R.id.tv_period, CommonUtils.getResString(R.string.period, item.getQishu()));
        } else {
            // From 6 upward, qishu 6 for example, the label shows the period string formatted with
            // 6 on yellow. qishu 3 takes the blue branch above with 3.
            holder.setBackgroundResource(R.id.tv_period, R.drawable.shape_light_yellow);
            holder.setTextColor(R.id.tv_period, CommonUtils.getResource().getColor(R.color.period_yellow));
            holder.setText(R.id.tv_period, CommonUtils.getResString(R.string.period, item.getQishu()));
        }
    }

    /**
     * 多游列表 -- 正在参加
     */
    protected void attendBgColor(BaseViewHolder holder, DuoYouGamesBean.Data item) {
        // Delegates so the attend styling lives in one place, shared with BaseRVAdapter rows.
        BaseRVAdapter.attendBgColor(holder, item);
    }
}
