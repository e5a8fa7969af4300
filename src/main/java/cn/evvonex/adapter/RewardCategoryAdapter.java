/*
 * Binds task entries into list rows in one of two layouts, chosen by the view type passed at
 * construction: an ordinary task step with a numbered circle, or a rush-to-play entry with two tip
 * lines and per-rank rewards. Both paths show the plain reward, or, when the entry has a bonus
 * (jiacheng), the bonus amount next to the struck-through base amount. Both also drive a shimmer
 * banner for the member card: it stays still and shows the card name when the bonus applies, and
 * it shimmers with an upsell line when it does not. Taps on the leaderboard link go to the
 * OnClickListener supplied by the host.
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
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evvonex.R;
import cn.evvonex.base.BaseRVAdapter;
import cn.evvonex.bean.GameDetailInfoBean;
import cn.evvonex.fragment.RewardCategoryFragment;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.widget.CircleSerialNumber;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RewardCategoryAdapter extends BaseRVAdapter<GameDetailInfoBean.TaskEntry, BaseViewHolder> {

    /**
     * Shown in the member banner when an entry already has its bonus; the shorter constructor
     * leaves it null, and the banner then shows empty text.
     */
    private String cardName;
    /**
     * Compared with the fragment's two type constants in convert to pick the binding path; a value
     * matching neither binds nothing.
     */
    private int type;
    private OnClickListener onClickListener;

    public RewardCategoryAdapter(OnClickListener onClickListener, int viewType, int layoutResId, List<GameDetailInfoBean.TaskEntry> data) {
        super(layoutResId, data);
        this.type = viewType;
        this.onClickListener = onClickListener;
    }

    public RewardCategoryAdapter(OnClickListener onClickListener, int viewType, int layoutResId, List<GameDetailInfoBean.TaskEntry> data, String cardName) {
        super(layoutResId, data);
        this.type = viewType;
        this.cardName = cardName;
        this.onClickListener = onClickListener;
    }

    /**
     * Runs on every bind, including rebinding a recycled holder, so each branch sets or clears the
     * views it uses instead of relying on layout defaults.
     */
    @Override
    protected void convert(BaseViewHolder mHolder, GameDetailInfoBean.TaskEntry bean) {
        if (type == RewardCategoryFragment.ORDINARYDEMO_TYPE) {
            mHolder.setText(R.id.tv_rewardDetail, bean.getTitle());
            CircleSerialNumber circleNumberView = mHolder.getView(R.id.circleSerialNumber);
            // A finished step fills the circle and makes the notice visible, using a fixed
            // completion label when the description is empty.
            if (bean.isDone()) {
                circleNumberView.setSolidBackground(true);
                mHolder.setText(R.id.tv_notice, TextUtils.isEmpty(bean.getDescription()) ? "已完成" : bean.getDescription());
                mHolder.setGone(R.id.tv_notice, false);
            } else {
                circleNumberView.setSolidBackground(false);
                mHolder.setText(R.id.tv_notice, !TextUtils.isEmpty(bean.getDescription()) ? bean.getDescription() : "");
            }
            // The circle label is the 1-based adapter position, so position 0 shows "1".
            mHolder.setText(R.id.circleSerialNumber, String.format("%s", mHolder.getAdapterPosition() + 1));
            ShimmerFrameLayout shimmerFrameLayout_vip = mHolder.getView(R.id.shimmerLayout_vip);
            // A supportCard of 1 shows the member banner; 0 hides it and stops its shimmer.
            if (bean.getSupportCard() == 1) {
                shimmerFrameLayout_vip.setVisibility(View.VISIBLE);
                // With the bonus applied, the boosted amount becomes the main price and the base
                // money is shown struck through beside it; the banner stops shimmering and only
                // names the card.
                if (bean.isHasJiacheng()) {
                    mHolder.setText(R.id.tv_earnRewards, CommonUtils.getResString(R.string.rule_list_price, bean.getJiachengMoney()));
                    TextView tv_original_earnRewards = mHolder.getView(R.id.tv_original_earnRewards);
                    tv_original_earnRewards.getPaint().setStrikeThruText(true);
                    mHolder.setText(R.id.tv_original_earnRewards, CommonUtils.getResString(R.string.rule_list_price, bean.getMoney()));
                    mHolder.setGone(R.id.tv_original_earnRewards, false);
                    shimmerFrameLayout_vip.stopShimmerAnimation();
                    SpannableString msp = new SpannableString(!TextUtils.isEmpty(cardName) ? cardName : "");
                    ForegroundColorSpan orangeSpan = new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_text));
                    msp.setSpan(orangeSpan, 0, msp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mHolder.setText(R.id.tv_memberBenefits, msp);
                } else {
                    mHolder.setText(R.id.tv_earnRewards, CommonUtils.getResString(R.string.rule_list_price, bean.getMoney()));
                    mHolder.setText(R.id.tv_original_earnRewards, "");
                    mHolder.setGone(R.id.tv_original_earnRewards, true);
                    // The formatted text is an eight-character prefix, a space at index 8, then
                    // the amount and unit. So spans 0 to 8 color the prefix, and spans from 9 to
                    // the end color, bold and enlarge only the amount. The size is 15 dp because
                    // the flag is true. For example, an amount of 5 gives length 11, and the money
                    // spans cover indices 9 and 10.
                    SpannableString msp = new SpannableString(String.format("开通月卡最高可得 %s元", bean.getJiachengMoney()));
                    ForegroundColorSpan orangeSpan = new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_text));
                    ForegroundColorSpan moneySpan = new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_money));
                    StyleSpan span = new StyleSpan(android.graphics.Typeface.BOLD);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(15, true);
                    msp.setSpan(orangeSpan, 0, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    msp.setSpan(moneySpan, 9, msp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    msp.setSpan(span, 9, msp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    msp.setSpan(sizeSpan, 9, msp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mHolder.setText(R.id.tv_memberBenefits, msp);
                    // Restart mode makes each shimmer pass start again from the same side instead
                    // of reversing.
                    shimmerFrameLayout_vip.setRepeatMode(ValueAnimator.RESTART);
                    shimmerFrameLayout_vip.startShimmerAnimation();
                }
            } else if (bean.getSupportCard() == 0) {
                // Entries without card support show only the base price, with the strike-through
                // view hidden.
                mHolder.setGone(R.id.tv_original_earnRewards, true);
                mHolder.setText(R.id.tv_earnRewards, CommonUtils.getResString(R.string.rule_list_price, bean.getMoney()));
                shimmerFrameLayout_vip.stopShimmerAnimation();
                shimmerFrameLayout_vip.setVisibility(View.GONE);
            }
        } else if (type == RewardCategoryFragment.RUSHTOPLAY_TYPE) {
            mHolder.setText(cn.evvonex1.R.id.tv_title, bean.getTitle());
            // Content must be a JSON array of at least two entries, shown as two lines. Bad JSON
            // or a shorter array throws JSONException, and tv_tips is then cleared.
            try {
                JSONArray jsonArray = new JSONArray(bean.getContent());
                mHolder.setText(R.id.tv_tips, jsonArray.get(0) + "\n" + jsonArray.get(1));
            } catch (JSONException e) {
                mHolder.setText(R.id.tv_tips, "");
                e.printStackTrace();
            }
            // A new listener is set on each bind so that a tap reports this row's current bean,
            // not one from an earlier bind of the recycled holder.
            mHolder.getView(R.id.tv_leaderboard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.startLeaderboardActivity(bean);
                }
            });
            LinearLayout linearLayout = mHolder.getView(R.id.ll_ranking_reward);
            // The reward rows below are built by hand, so rows from a previous bind must be
            // removed first, or they would pile up on each rebind.
            if (linearLayout.getChildCount() >= 1) {
                linearLayout.removeAllViews();
            }
            // Each rank award becomes a horizontal row: a bold black "key:" label followed by its
            // money text. An empty list leaves the container empty.
            for (int i = 0; i < bean.getRankAwardInfo().size(); i++) {
                String keyString = String.format("%s:", bean.getRankAwardInfo().get(i).getKey());
                SpannableString keyMsp = new SpannableString(keyString);
                keyMsp.setSpan(new StyleSpan(Typeface.BOLD), 0, keyMsp.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                keyMsp.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.black)),
                        0, keyMsp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                LinearLayout ll = new LinearLayout(getContext());
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setGravity(Gravity.CENTER_VERTICAL);
                TextView tv_key = new TextView(getContext());
                tv_key.setText(keyMsp);
                TextView tv_money = new TextView(getContext());
                // One LayoutParams instance is shared by every child in the row, with margins of 5
                // px on the top, left and bottom and 20 px on the right, in raw pixels rather than
                // dp.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = 5;
                layoutParams.leftMargin = 5;
                layoutParams.bottomMargin = 5;
                layoutParams.rightMargin = 20;
                ll.addView(tv_key, layoutParams);
                // With the bonus, each row shows its own coin struck through, but the highlighted
                // amount is the entry's single bonus money, so every rank shows the same boosted
                // value.
                if (bean.isHasJiacheng()) {
                    TextView tv_original_money = new TextView(getContext());
                    tv_original_money.getPaint().setStrikeThruText(true);
                    // Pattern "#" prints the coin with no fraction digits, so 200.0 becomes "+
                    // 200元".
                    DecimalFormat format = new DecimalFormat("#");
                    tv_original_money.setText(String.format("+ %s元", format.format(bean.getRankAwardInfo().get(i).getCoin())));
                    ll.addView(tv_original_money, layoutParams);
                    SpannableString msp = new SpannableString(String.format("+ %s元", bean.getJiachengMoney()));
                    msp.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.text_red)),
                            0, msp.length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    tv_money.setText(msp);
                } else {
                    SpannableString msp = new SpannableString(String.format("+ %s元",
                            new DecimalFormat("#").format(bean.getRankAwardInfo().get(i).getCoin())));
                    msp.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.text_red)),
                            0, msp.length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    tv_money.setText(msp);
                }
                ll.addView(tv_money, layoutParams);
                linearLayout.addView(ll);
            }
            // The banner follows the same rules as the ordinary path, except that the upsell
            // shimmer here also gets a 1000 ms pass and a 0.6 base alpha.
            ShimmerFrameLayout shimmerFrameLayout = mHolder.getView(R.id.shimmerLayout_vip);
            if (bean.getSupportCard() == 1) {
                shimmerFrameLayout.setVisibility(View.VISIBLE);
                if (bean.isHasJiacheng()) {
                    shimmerFrameLayout.stopShimmerAnimation();
                    SpannableString msp = new SpannableString(!TextUtils.isEmpty(cardName) ? cardName : "");
                    msp.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_text)), 0,
                            msp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mHolder.setText(R.id.tv_memberBenefits, msp);
                } else {
                    SpannableString msp = new SpannableString(String.format("开通月卡最高可得 %s元", bean.getJiachengMoney()));
                    ForegroundColorSpan orangeSpan = new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_text));
                    ForegroundColorSpan moneySpan = new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_money));
                    StyleSpan span = new StyleSpan(android.graphics.Typeface.BOLD);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(15, true);
                    msp.setSpan(orangeSpan, 0, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    msp.setSpan(moneySpan, 9, msp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    msp.setSpan(span, 9, msp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    msp.setSpan(sizeSpan, 9, msp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mHolder.setText(R.id.tv_memberBenefits, msp);
                    shimmerFrameLayout.setRepeatMode(ValueAnimator.RESTART);
                    shimmerFrameLayout.setDuration(1000);
                    shimmerFrameLayout.setBaseAlpha(0.6f);
                    shimmerFrameLayout.startShimmerAnimation();
                }
            } else if (bean.getSupportCard() == 0) {
                shimmerFrameLayout.stopShimmerAnimation();
                shimmerFrameLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Implemented by the host to open the leaderboard for the tapped entry.
     */
    public interface OnClickListener {
        void startLeaderboardActivity(GameDetailInfoBean.TaskEntry bean);
    }
}
