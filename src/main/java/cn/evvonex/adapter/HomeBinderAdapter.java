/*
 * Builds mixed lists from item binders: the adapter adds nothing to BaseRVBinderAdapter, and each
 * nested BaseItemBinder inflates its own layout and binds one item class: DuoYou games, exchange
 * history entries, plain title strings and GameListBean games. The two game binders share
 * item_allgame and fill the same ids from differently named fields, so both sources render as the
 * same card. A binder takes effect only once it is registered for its item class on an adapter
 * instance.
 */
package cn.evvonex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.evvonex.R;
import cn.evvonex.bean.DuoYouGamesBean;
import cn.evvonex.bean.ExchangeHistoryBean;
import cn.evvonex.bean.GameListBean;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.DateTimeUtil;
import cn.evvonex.utils.ImgLoader;

import com.chad.library.adapter.base.binder.BaseItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class HomeBinderAdapter extends BaseRVBinderAdapter {

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Defers to BaseBinderAdapter, which routes each item to the binder registered for its
        // class.
        super.convert(holder, item);
    }

    public static class DuoYouGamesItemBinder extends BaseItemBinder<DuoYouGamesBean.Data, BaseViewHolder> {

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent with attachToRoot false, so the layout params apply and
            // the RecyclerView attaches the view itself.
            View allgameview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allgame, parent, false);
            return new BaseViewHolder(allgameview);
        }

        @Override
        public void convert(BaseViewHolder holder, DuoYouGamesBean.Data data) {
            ImageView icon = holder.getView(R.id.img_cover);
            ImgLoader.displayAllRoundedCornersBottom(getContext(), data.getProduct_icon(), 40, icon);
            holder.setText(R.id.tv_name, data.getTitle());
            // Both game binders format their money through getMoneyString with the same flag pair,
            // so the bounty reads alike for either source.
            holder.setText(R.id.tv_bounty, CommonUtils.getMoneyString(data.getPrice(), false, true));
        }
    }

    public static class ExchangeHistoryItemBinder extends BaseItemBinder<ExchangeHistoryBean.Data, BaseViewHolder> {

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View withdrawalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_latest_withdrawal, parent, false);
            return new BaseViewHolder(withdrawalView);
        }

        @Override
        public void convert(BaseViewHolder holder, ExchangeHistoryBean.Data data) {
            ImageView icon = holder.getView(R.id.img_cover);
            // Avatar is cropped to a circle; the creation time goes through
            // DateTimeUtil.getTimeFormatText before display.
            ImgLoader.displayCircle(getContext(), data.getProfilePath(), icon);
            holder.setText(R.id.tv_name, data.getName());
            holder.setText(R.id.tv_createTime, DateTimeUtil.getTimeFormatText(data.getCreateTime()));
            holder.setText(R.id.money, CommonUtils.getMoneyString(data.getMoney(), false, true));
        }

    }

    public static class TitleItemBinder extends BaseItemBinder<String, BaseViewHolder> {

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View titleview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent, false);
            return new BaseViewHolder(titleview);
        }

        @Override
        public void convert(BaseViewHolder holder, String s) {
            // Title rows are bare strings, so once registered for String, every String item
            // renders as a section header.
            holder.setText(R.id.tv_type_name, s);
        }
    }

    public static class YuelanGamesItemBinder extends BaseItemBinder<GameListBean.Data, BaseViewHolder> {

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View allgameview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allgame, parent, false);
            return new BaseViewHolder(allgameview);
        }

        @Override
        public void convert(BaseViewHolder holder, GameListBean.Data yuelanData) {
            ImageView icon = holder.getView(R.id.img_cover);
            // Same card as DuoYouGamesItemBinder, but logo, name and task total come from
            // GameListBean's field names.
            ImgLoader.displayAllRoundedCornersBottom(getContext(), yuelanData.getLogoUrl(), 40, icon);
            holder.setText(R.id.tv_name, yuelanData.getName());
            holder.setText(R.id.tv_bounty, CommonUtils.getMoneyString(yuelanData.getTaskTotalMoney(), false, true));
        }
    }

}
