/*
 * Binds reward-rule rows in two modes picked by the type field: 4 lists rules with a numbered
 * circle and a done state, 5 shows one titled rule per row from its first child plus a leaderboard
 * link. Both modes compute a boosted reward as member_income × (gameBonusRate + 1), rounded
 * half-up to two decimals. With a card in vipData the boosted amount is shown and the original is
 * struck through; without one the plain reward is shown with a shimmering line offering the
 * boosted amount. Leaderboard taps go to the host through OnClickListener.
 */
package cn.evvonex.adapter;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import cn.evvonex.R;
import cn.evvonex.base.BaseRVAdapter;
import cn.evvonex.bean.DuoYouRuleListChildrenBean;
import cn.evvonex.bean.DuoYouRulesBean;
import cn.evvonex.bean.VipInfoBean;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.widget.CircleSerialNumber;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.math.BigDecimal;
import java.util.List;

public class DuoYouRewardCategoryAdapter extends BaseRVAdapter<DuoYouRulesBean.Data, BaseViewHolder> {
    /**
     * Render mode; only 4 and 5 bind anything. The two-argument constructor leaves it 0, with
     * vipData and the listener null, so rows stay unbound and those nulls are never read.
     */
    private int type;
    private VipInfoBean.Data vipData;
    private OnClickListener onClickListener;

    /**
     * 构造方法
     *
     * @param layoutResId
     * @param data
     */
    public DuoYouRewardCategoryAdapter(int layoutResId, List<DuoYouRulesBean.Data> data) {
        super(layoutResId, data);
    }

    /**
     * 构造方法
     *
     * @param type
     * @param layoutResId
     * @param data
     */
    public DuoYouRewardCategoryAdapter(OnClickListener onClickListener, int type, int layoutResId, List<DuoYouRulesBean.Data> data, VipInfoBean.Data vipBean) {
        super(layoutResId, data);
        this.type = type;
        this.vipData = vipBean;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void convert(BaseViewHolder mHolder, DuoYouRulesBean.Data bean) {
        // Fetched for every row, but set up and started only in the no-card branches.
        ShimmerFrameLayout vipLayout = mHolder.getView(R.id.shimmerLayout_vip);
        if (type == 4) {
            mHolder.setText(R.id.tv_rewardDetail, bean.getTitle());
            mHolder.setText(R.id.tv_notice, bean.isDone() ? "已完成" : "");
            CircleSerialNumber circleSerialNumber = mHolder.getView(R.id.circleSerialNumber);
            if (bean.isDone()) {
                circleSerialNumber.setSolidBackground(true);
            } else {
                circleSerialNumber.setSolidBackground(false);
            }
            // Serial number is the adapter position plus one, so the first row shows 1.
            mHolder.setText(R.id.circleSerialNumber, String.format("%s", mHolder.getAdapterPosition() + 1));
            // Example: member_income 10 with gameBonusRate 0.5 gives 10 × 1.5 = 15.0, still 15.0
            // after rounding; vipData must be non-null in this mode.
            double jiachengMoney = BigDecimal.valueOf(bean.getMember_income() * (vipData.getGameBonusRate() + 1)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            if (vipData.isHasCard()) {
                //  已开通月卡，显示加成后的金额
                mHolder.setText(R.id.tv_earnRewards, CommonUtils.getResString(R.string.rule_list_price, jiachengMoney));
                ((TextView) mHolder.getView(R.id.tv_original_earnRewards)).getPaint().setStrikeThruText(true);   // 中划线
                mHolder.setText(R.id.tv_original_earnRewards, CommonUtils.getResString(R.string.rule_list_price, bean.getMember_income()));
                // Makes the struck-through original visible; the strike flag lives on that
                // TextView's Paint, so it stays on the view across rebinds.
                mHolder.setGone(R.id.tv_original_earnRewards, false);
                String memberName = "";
                if (!TextUtils.isEmpty(vipData.getCardName())) {
                    memberName = vipData.getCardName();
                }
                // A missing card name leaves an empty text, so the span covers zero characters and
                // the benefits line is blank.
                SpannableString spanText = new SpannableString(memberName);
                spanText.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_text)), 0, spanText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                mHolder.setText(R.id.tv_memberBenefits, spanText);
            } else {
                //  未开通月卡
                mHolder.setText(R.id.tv_earnRewards, CommonUtils.getResString(R.string.rule_list_price, bean.getMember_income()));
                mHolder.setText(R.id.tv_original_earnRewards, "");
                mHolder.setGone(R.id.tv_original_earnRewards, true);
                String text = String.format("开通月卡最高可得 %s元", jiachengMoney);
                SpannableString spanText = new SpannableString(text);
                // Fixed offsets match the literal pattern: characters 0–7 are the lead-in phrase,
                // index 8 is the space, and from 9 on is the amount and unit, which get the money
                // colour, bold and 15dp; rewording the pattern means moving these indices.
                spanText.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_text)), 0, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanText.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_money)), 9, spanText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanText.setSpan(new StyleSpan(Typeface.BOLD), 9, spanText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanText.setSpan(new AbsoluteSizeSpan(15, true), 9, spanText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                mHolder.setText(R.id.tv_memberBenefits, spanText);
                // Shimmer restarts each cycle, runs 1000 ms and keeps a 0.6 base alpha.
                vipLayout.setRepeatMode(ValueAnimator.RESTART);
                vipLayout.setDuration(1000);
                vipLayout.setBaseAlpha(0.6f);
                vipLayout.startShimmerAnimation();
            }
        } else if (type == 5) {
            // Type 5 reads only the first child; the list needs at least one entry or get(0)
            // throws.
            DuoYouRuleListChildrenBean detailBean = bean.getChildren().get(0);
            double jiachengMoney = BigDecimal.valueOf(detailBean.getMember_income() * (vipData.getGameBonusRate() + 1)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            mHolder.setText(cn.evvonex1.R.id.tv_title, bean.getTitle());
            // A new listener is attached on each bind, capturing this row's bean and boosted
            // amount.
            mHolder.getView(R.id.tv_leaderboard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vipData.isHasCard()) {
                        // Only with a card is the boosted amount stored on the bean before it goes
                        // to the host; without one it is not set here.
                        bean.setJiachengMoney(jiachengMoney);
                    }
                    onClickListener.startLeaderboardActivity(bean);
                }
            });
            if (vipData.isHasCard()) {
                mHolder.setText(R.id.tv_earnRewards, CommonUtils.getResString(R.string.rule_list_price, jiachengMoney));
                ((TextView) mHolder.getView(R.id.tv_original_earnRewards)).getPaint().setStrikeThruText(true);   // 中划线
                // Same first child as detailBean.
                mHolder.setText(R.id.tv_original_earnRewards, CommonUtils.getResString(R.string.rule_list_price, bean.getChildren().get(0).getMember_income()));
                mHolder.setGone(R.id.tv_original_earnRewards, false);
                String memberName = "";
                if (!TextUtils.isEmpty(vipData.getCardName())) {
                    memberName = vipData.getCardName();
                }
                SpannableString spanText = new SpannableString(memberName);
                spanText.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_text)), 0, spanText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                mHolder.setText(R.id.tv_memberBenefits, spanText);
            } else {
                mHolder.setText(R.id.tv_earnRewards, CommonUtils.getResString(R.string.rule_list_price, detailBean.getMember_income()));
                mHolder.setText(R.id.tv_original_earnRewards, "");
                mHolder.setGone(R.id.tv_original_earnRewards, true);
                String text = String.format("开通月卡最高可得 %s元", jiachengMoney);
                SpannableString spanText = new SpannableString(text);
                spanText.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_text)), 0, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanText.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_money)), 9, spanText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanText.setSpan(new StyleSpan(Typeface.BOLD), 9, spanText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanText.setSpan(new AbsoluteSizeSpan(15, true), 9, spanText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                mHolder.setText(R.id.tv_memberBenefits, spanText);
                vipLayout.setRepeatMode(ValueAnimator.RESTART);
                vipLayout.setDuration(1000);
                vipLayout.setBaseAlpha(0.6f);
                vipLayout.startShimmerAnimation();
            }
        }
    }

    /**
     * Host callback that receives the tapped rule; only type 5 rows call it.
     */
    public interface OnClickListener {
        void startLeaderboardActivity(DuoYouRulesBean.Data data);
    }

}
