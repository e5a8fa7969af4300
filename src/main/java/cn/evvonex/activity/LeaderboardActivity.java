package cn.evvonex.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evvonex.R;
import cn.evvonex.adapter.BaseRVBinderAdapter;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.base.BaseView;
import cn.evvonex.bean.DuoYouRuleListChildrenBean;
import cn.evvonex.bean.DuoYouRulesBean;
import cn.evvonex.bean.GameDetailInfoBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;

import com.chad.library.adapter.base.binder.BaseItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class LeaderboardActivity extends BaseTitleActivity {
    /**
     * Intent extra keys for callers. A missing TASKID or ACTIVITYID reads as 0.
     */
    public static final String TITLE = "title";
    public static final String TASKID = "taskid";
    public static final String ACTIVITYID = "activityid";
    private static final String TAG = "LeaderboardActivity";
    private TextView tvTitle;
    private LeaderboardAdapter adapter;
    private GameDetailInfoBean.TaskEntry taskEntry;
    private String titleContent;
    private long taskId;
    private long activityId;
    @BindView(R.id.rv_common)
    RecyclerView mRvCommon;
    private UserBean mUserBean;
    private List<Object> list = new ArrayList<>();
    private TextView mTvTypeContent;
    private DuoYouRulesBean.Data duoYouRulesBean;

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.common_rv;
    }

    @Override
    protected int getPageTitle() {
        return R.string.leaderboard;
    }

    @Override
    protected void afterCreate() {
        ButterKnife.bind(this);
        mUserBean = GlobalInfo.INSTANCE.getUserBean();
        // The header takes adapter position 0, so data rows start at position 1. Ranking and row
        // colours below depend on this offset.
        View header = getLayoutInflater().inflate(R.layout.activity_leaderboard_header, null);
        tvTitle = header.findViewById(R.id.tv_title);
        mTvTypeContent = header.findViewById(R.id.tv_content);

        titleContent = getIntent().getStringExtra(TITLE);
        taskId = getIntent().getLongExtra(TASKID, 0);
        activityId = getIntent().getLongExtra(ACTIVITYID, 0);
        tvTitle.setText(titleContent);
        adapter = new LeaderboardAdapter();
        adapter.addItemBinder(GameDetailInfoBean.AwardUserList.class, new LeaderboardAdapter.YuelanItemBinder());
        adapter.addItemBinder(DuoYouRuleListChildrenBean.class, new LeaderboardAdapter.DuoyouItemBinder());
        adapter.addHeaderView(header);
        mRvCommon.setLayoutManager(new LinearLayoutManager(this));
        mRvCommon.setAdapter(adapter);
        initData();
    }

    private void initData() {
        // The "gameplatform" extra picks how "key_rewardrules" is read: 0 as a TaskEntry, 1 as
        // DuoYouRulesBean.Data. A missing extra reads as -1, and any other value leaves the list
        // empty.
        if (getIntent().getIntExtra("gameplatform", -1) == 0) {
            taskEntry = (GameDetailInfoBean.TaskEntry) getIntent().getParcelableExtra("key_rewardrules");
            // A null entry or a null award list leaves the list empty.
            if (null != taskEntry && null != taskEntry.getAwardUserList()) {
                adapter.setList(taskEntry.getAwardUserList());
            }
        } else if (1 == getIntent().getIntExtra("gameplatform", -1)) {
            // For this source the header column label is replaced with the reward amount title.
            mTvTypeContent.setText("奖励金额");
            duoYouRulesBean = (DuoYouRulesBean.Data) getIntent().getParcelableExtra("key_rewardrules");
            // Copies the parent's jiachengMoney onto every child so each row can read it on its
            // own.
            for (int i = 0; i < duoYouRulesBean.getChildren().size(); i++) {
                duoYouRulesBean.getChildren().get(i).setJiachengMoney(duoYouRulesBean.getJiachengMoney());
            }
            // Pairs rank_awards[i] with children[i] by index. Children must be at least as long as
            // rank_awards, and the parcel must not be null.
            for (int i = 0; i < duoYouRulesBean.getRank_awards().size(); i++) {
                duoYouRulesBean.getChildren().get(i).setGame_account(duoYouRulesBean.getRank_awards().get(i).getGame_account());
            }
            adapter.setList(duoYouRulesBean.getChildren());
        }

    }


    private static class LeaderboardAdapter extends BaseRVBinderAdapter {

        public static class DuoyouItemBinder extends BaseItemBinder<DuoYouRuleListChildrenBean, BaseViewHolder> {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_duoyou_leaderboard, parent, false);
                return new BaseViewHolder(view);
            }

            @Override
            public void convert(BaseViewHolder holder, DuoYouRuleListChildrenBean data) {
                // Position 0 is the header, so the first row (position 1, odd) is white and the
                // second is gray.
                if (holder.getAdapterPosition() % 2 != 0) {
                    holder.setBackgroundColor(R.id.line_content, CommonUtils.getResource().getColor(R.color.white));
                } else {
                    holder.setBackgroundColor(R.id.line_content, CommonUtils.getResource().getColor(R.color.gray));
                }
                // Positions 1 to 3, the top three rows, get the red badge. Later rows get gray.
                if (holder.getAdapterPosition()<=3){
                    holder.setBackgroundResource(R.id.tv_ranking,R.drawable.shape_light_red);
                }else {
                    holder.setBackgroundResource(R.id.tv_ranking,R.drawable.shape_light_gray);
                }
                // The rank shown is the adapter position, e.g. the third row shows "3".
                holder.setText(R.id.tv_ranking, String.format("%s", holder.getAdapterPosition()));
                // An empty account shows "-".
                holder.setText(R.id.tv_gameAccount, TextUtils.isEmpty(data.getGame_account()) ? "-":data.getGame_account());
                // A jiachengMoney of 0 falls back to member_income_desc, or "-" when that is
                // empty. Any other value shows the amount itself.
                if (data.getJiachengMoney()==0){
                    holder.setText(R.id.tv_pickUpTime, TextUtils.isEmpty(data.getMember_income_desc()) ? "-":data.getMember_income_desc());
                }else {

                    holder.setText(R.id.tv_pickUpTime, String.format("%s", data.getJiachengMoney()));
                }
            }
        }

        public static class YuelanItemBinder extends BaseItemBinder<GameDetailInfoBean.AwardUserList, BaseViewHolder> {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leaderboard, parent, false);
                return new BaseViewHolder(view);
            }

            @Override
            public void convert(BaseViewHolder holder, GameDetailInfoBean.AwardUserList data) {
                if (holder.getAdapterPosition() % 2 != 0) {
                    holder.setBackgroundColor(R.id.line_content, CommonUtils.getResource().getColor(R.color.white));
                } else {
                    holder.setBackgroundColor(R.id.line_content, CommonUtils.getResource().getColor(R.color.gray));
                }
                if (holder.getAdapterPosition()<=3){
                    holder.setBackgroundResource(R.id.tv_ranking,R.drawable.shape_light_red);
                }else {
                    holder.setBackgroundResource(R.id.tv_ranking,R.drawable.shape_light_gray);
                }
                // The rank text comes from the item's index, while colours still follow the
                // adapter position.
                holder.setText(R.id.tv_ranking, String.format("%s", data.getIndex()));
                holder.setText(R.id.tv_gameAccount, TextUtils.isEmpty(data.getName()) ? "-" : data.getName());
                // An empty name or time shows "-".
                holder.setText(R.id.tv_pickUpTime, TextUtils.isEmpty(data.getGetTime()) ? "-" : data.getGetTime());
            }
        }
    }

}
