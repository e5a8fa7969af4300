/*
 * Binds the user's participation records to item_participate_record rows. Two view types share
 * that layout, but convert fills only type 1 rows: cover, name, cumulative earnings and remaining
 * days (both rendered as HTML), the reward total in red via toTenThousandUnits, and the issue
 * label via periodBgColor. lineStatus handles DuoYouParticipationRecordBean.Attend_list entries,
 * switching the time and price fields between an active and an ended look.
 */
package cn.evvonex.adapter;

import android.text.Html;
import android.widget.ImageView;

import cn.evvonex.R;
import cn.evvonex.base.BaseRVMultiItemAdapter;
import cn.evvonex.bean.DuoYouParticipationRecordBean;
import cn.evvonex.bean.ParticipationRecordBean;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.DateTimeUtil;
import cn.evvonex.utils.ImgLoader;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.List;

public class DuoYouParticipationRecordAdapter extends BaseRVMultiItemAdapter<ParticipationRecordBean.Data, BaseViewHolder> {

    /**
     * 构造方法
     *
     * @param data
     */
    public DuoYouParticipationRecordAdapter(List<ParticipationRecordBean.Data> data) {
        super(data);
        this.addItemType(1, R.layout.item_participate_record);
        this.addItemType(2, R.layout.item_participate_record);
        // Logs the list size; a null list throws here before any binding.
        Logger.d("DuoYouParticipationRecordAdapter:" + data.size());
    }

    @Override
    protected void convert(BaseViewHolder mHolder, ParticipationRecordBean.Data bean) {
        // Type 2 rows, and any other type, go to default and keep whatever the views held when
        // inflated or last bound.
        switch (mHolder.getItemViewType()) {
            case 1:
                ImgLoader.displayAllRoundedCornersBottom(getContext(), bean.getLogoUrl(), 40, (ImageView) mHolder.getView(R.id.img_cover));
                mHolder.setText(R.id.tv_name, bean.getName());
                mHolder.setText(R.id.tv_earn_cumulatively, Html.fromHtml(CommonUtils.getResString(R.string.earn_cumulatively, bean.getWinMoney())));
                mHolder.setText(R.id.tv_timeLeft, Html.fromHtml(CommonUtils.getResString(R.string.days_remaining, bean.getEndDays())));
                mHolder.setText(R.id.price_desc, toTenThousandUnits(bean.getTaskTotalMoney()));
                mHolder.setTextColor(R.id.price_desc, CommonUtils.getResource().getColor(R.color.red_price));
                periodBgColor(mHolder, bean.getQishu());
                break;
            default:
                break;
        }
    }

    private void lineStatus(BaseViewHolder mHolder, DuoYouParticipationRecordBean.Attend_list bean) {
        // Status 2 counts as active: serve_end is multiplied by 1000L in long arithmetic before
        // DateTimeUtil counts the remaining days; any other status shows the try-new-issue text,
        // the over label and entry_black.
        if (bean.getLine_status() == 2) {
            mHolder.setText(R.id.tv_timeLeft, Html.fromHtml(CommonUtils.getResString(R.string.days_remaining, DateTimeUtil.getRemainderDays(bean.getServe_end() * 1000L))));
            mHolder.setText(R.id.price_desc, CommonUtils.getResString(R.string.content_yuan, bean.getPrice_desc()));
            mHolder.setTextColor(R.id.price_desc, CommonUtils.getResource().getColor(R.color.red_price));
        } else {
            mHolder.setText(R.id.tv_timeLeft, R.string.please_try_the_new_issue);
            mHolder.setText(R.id.price_desc, R.string.over);
            mHolder.setTextColor(R.id.price_desc, CommonUtils.getResource().getColor(R.color.entry_black));
        }
    }

    /**
     * 第几期背景色
     *
     * @param mHolder
     * @param period
     */
    private void periodBgColor(BaseViewHolder mHolder, int period) {
        // Same bands as the game list: 1 green, up to 5 (zero and below included) blue, above 5
        // yellow; unlike there, the text is always the period resource with the number, even for
        // issue 1.
        if (period == 1) {
            mHolder.setBackgroundResource(R.id.tv_period, R.drawable.shape_light_green);
            mHolder.setTextColor(R.id.tv_period, CommonUtils.getResource().getColor(R.color.period_green));
        } else if (period <= 5) {
            mHolder.setBackgroundResource(R.id.tv_period, R.drawable.shape_light_blue);
            mHolder.setTextColor(R.id.tv_period, CommonUtils.getResource().getColor(R.color.period_blue));
        } else {
            mHolder.setBackgroundResource(R.id.tv_period, R.drawable.shape_light_yellow);
            mHolder.setTextColor(R.id.tv_period, CommonUtils.getResource().getColor(R.color.period_yellow));
        }
        mHolder.setText(R.id.tv_period, CommonUtils.getResString(R.string.period, period));
    }

    /**
     * 0 or less gives an empty string; under 10000 uses content_yuan directly; otherwise e.g.
     * 56789.0 becomes 5.6789, rounds half-up to 5.68 and shows as +5.68万元.
     */
    private String toTenThousandUnits(double number) {
        String content = "";
        if (number <= 0) {
        } else {
            if (number < 10000) {
                content = CommonUtils.getResString(R.string.content_yuan, number);
            } else {
                String format = String.valueOf(number / 10000);
                BigDecimal df = new BigDecimal(format);
                content = String.format("+%s万元", df.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            }
        }
        return content;
    }

}
