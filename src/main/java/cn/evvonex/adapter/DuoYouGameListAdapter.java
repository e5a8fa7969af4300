/*
 * Binds game cards of two data shapes to one shared layout: view type 1 rows are cast to
 * GameListBean.Data and type 2 rows to DuoYouGamesBean.Data, and each branch fills cover, name,
 * intro, reward text and participant count. Counts and money totals go through the
 * toTenThousandUnits overloads, which switch to a ten-thousand unit at 10000, and periodBgColor
 * colours the issue label by issue number. Intro and count views are hidden when their text is
 * empty, so a recycled row does not show the previous item's text.
 */
package cn.evvonex.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.evvonex.R;
import cn.evvonex.base.BaseHomeMultiItemBean;
import cn.evvonex.base.BaseRVMultiItemAdapter;
import cn.evvonex.bean.DuoYouGamesBean;
import cn.evvonex.bean.GameListBean;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.ImgLoader;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.math.BigDecimal;
import java.util.List;

public class DuoYouGameListAdapter extends BaseRVMultiItemAdapter<BaseHomeMultiItemBean, BaseViewHolder> {
    public DuoYouGameListAdapter(int layoutResId, List<BaseHomeMultiItemBean> data) {
        super(data);
        this.addItemType(1, R.layout.item_duoyou_game);
        this.addItemType(2, R.layout.item_duoyou_game);
    }

    @Override
    protected void convert(BaseViewHolder mHolder, BaseHomeMultiItemBean bean) {
        // The view type decides which bean class the item is cast to; an item whose class does not
        // match its type throws ClassCastException.
        switch (mHolder.getItemViewType()) {
            case 1:
                GameListBean.Data beanGame = (GameListBean.Data) bean;
                ImgLoader.displayAllRoundedCornersBottom(getContext(), beanGame.getLogoUrl(), 40, (ImageView) mHolder.getView(R.id.img_cover));
                mHolder.setText(R.id.tv_name, beanGame.getName());
                periodBgColor(mHolder, beanGame.getSessionNumber());
                mHolder.setText(R.id.price_desc, toTenThousandUnits(beanGame.getTaskTotalMoney()));
                if (!TextUtils.isEmpty(beanGame.getDescription())) {
                    mHolder.setText(R.id.tv_introduction, beanGame.getDescription());
                    mHolder.setVisible(R.id.tv_introduction, true);
                } else {
                    mHolder.setVisible(R.id.tv_introduction, false);
                }
                // An empty result (count zero or below) hides the view; a non-empty one is parsed
                // as HTML so tags in the formatted string resource render as styling.
                String accountCount = toTenThousandUnits(beanGame.getNum());
                if (!TextUtils.isEmpty(accountCount)) {
                    mHolder.setText(R.id.tv_account_count, Html.fromHtml(accountCount));
                    mHolder.setVisible(R.id.tv_account_count, true);
                } else {
                    mHolder.setVisible(R.id.tv_account_count, false);
                }
                break;
            case 2:
                DuoYouGamesBean.Data beanDuo = (DuoYouGamesBean.Data) bean;
                ImgLoader.displayAllRoundedCornersBottom(getContext(), beanDuo.getProduct_icon(), 40, (ImageView) mHolder.getView(R.id.img_cover));
                mHolder.setText(R.id.tv_name, beanDuo.getTitle());
                if (!TextUtils.isEmpty(beanDuo.getProduct_introduction())) {
                    mHolder.setText(R.id.tv_introduction, beanDuo.getProduct_introduction());
                    mHolder.setVisible(R.id.tv_introduction, true);
                } else {
                    mHolder.setVisible(R.id.tv_introduction, false);
                }
                // Unlike type 1, the price is the raw price_desc value placed into content_yuan,
                // with no ten-thousand conversion.
                mHolder.setText(R.id.price_desc, CommonUtils.getResString(R.string.content_yuan, beanDuo.getPrice_desc()));
                String duoYouAccountCount = toTenThousandUnits(beanDuo.getAccount_count());
                if (!TextUtils.isEmpty(duoYouAccountCount)) {
                    mHolder.setText(R.id.tv_account_count, Html.fromHtml(duoYouAccountCount));
                    mHolder.setVisible(R.id.tv_account_count, true);
                } else {
                    mHolder.setVisible(R.id.tv_account_count, false);
                }

                periodBgColor(mHolder, beanDuo);
                attendBgColor(mHolder, beanDuo);
                break;
            default:
                break;
        }
    }

    /**
     * 第几期背景色
     *
     * @param mHolder
     * @param period
     */
    protected void periodBgColor(BaseViewHolder mHolder, int period) {
        // Three bands: 1 gets green and the new_tour text, anything up to 5 (zero and negatives
        // included, since they fail the first test) gets blue, above 5 gets yellow; e.g. 3 shows
        // blue with the period resource formatted with 3.
        if (period == 1) {
            mHolder.setBackgroundResource(R.id.tv_period, R.drawable.shape_light_green);
            mHolder.setTextColor(R.id.tv_period, CommonUtils.getResource().getColor(R.color.period_green));
            mHolder.setText(R.id.tv_period, R.string.new_tour);
        } else if (period <= 5) {
            mHolder.setBackgroundResource(R.id.tv_period, R.drawable.shape_light_blue);
            mHolder.setTextColor(R.id.tv_period, CommonUtils.getResource().getColor(R.color.period_blue));
            mHolder.setText(R.id.tv_period, CommonUtils.getResString(R.string.period, period));
        } else {
            mHolder.setBackgroundResource(R.id.tv_period, R.drawable.shape_light_yellow);
            mHolder.setTextColor(R.id.tv_period, CommonUtils.getResource().getColor(R.color.period_yellow));
            mHolder.setText(R.id.tv_period, CommonUtils.getResString(R.string.period, period));
        }
    }

    /**
     * 数量过万显示处理
     *
     * @param number
     * @return
     */
    private String toTenThousandUnits(int number) {
        String content = "";
        // Zero or negative counts leave content empty, which the caller uses to hide the count
        // view.
        if (number <= 0) {
        } else {
            if (number < 10000) {
                content = CommonUtils.getResString(R.string.housands_participated, number);
            } else {
                // Integer division drops the remainder before the BigDecimal step, so 25000 gives
                // 2 and 19999 gives 1; setScale and intValue then return that same whole number
                // for tenThousand_participated.
                String format = String.valueOf(number / 10000);
                BigDecimal df = new BigDecimal(format);
                content = CommonUtils.getResString(R.string.tenThousand_participated, df.setScale(2, BigDecimal.ROUND_HALF_UP).intValue());
            }
        }
        return content;
    }

    /**
     * Money variant: 0 or less returns an empty string, amounts under 10000 go into content_yuan
     * as they are, and larger ones are divided in floating point and rounded half-up to two
     * decimals.
     */
    private String toTenThousandUnits(double number) {
        String content = "";
        if (number <= 0) {
        } else {
            if (number < 10000) {
                content = CommonUtils.getResString(R.string.content_yuan, number);
            } else {
                // Going through String.valueOf keeps the double's printed value, e.g. 123456.0 /
                // 10000 = 12.3456, rounded to 12.35, shown as +12.35万元.
                String format = String.valueOf(number / 10000);
                BigDecimal df = new BigDecimal(format);
                content = String.format("+%s万元", df.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            }
        }
        return content;
    }

}
