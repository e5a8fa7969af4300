/*
 * Shows one reward category's tasks in a RecyclerView. newInstance parcels the Task into the
 * arguments, and onAttach reads it back. initData sorts the entries by orderBy and builds an
 * adapter whose row layout depends on the first entry, and initView attaches that adapter. Each
 * GameAccountInfo event marks the entries whose ids appear in the user's award list as done and
 * redraws the list. Row clicks return through startLeaderboardActivity, which opens the
 * leaderboard for the chosen entry.
 */
package cn.evvonex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evvonex.R;
import cn.evvonex.activity.LeaderboardActivity;
import cn.evvonex.adapter.RewardCategoryAdapter;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.bean.GameAccountInfo;
import cn.evvonex.bean.GameDetailInfoBean;
import cn.evvonex.widget.HorizontalDividerItemDecoration;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.Comparator;
import java.util.List;

/**
 * @Description:大分类
 */
public class RewardCategoryFragment extends BaseFragment<BasePresenter> implements RewardCategoryAdapter.OnClickListener {
    private static final String TAG = "RewardCategoryFragment";
    /**
     * View type codes given to RewardCategoryAdapter: ORDINARYDEMO_TYPE for ordinary task rows,
     * RUSHTOPLAY_TYPE for rush-list rows.
     */
    public static final int ORDINARYDEMO_TYPE=4;
    public static final int RUSHTOPLAY_TYPE=5;
    private RewardCategoryAdapter mRewardCategoryAdapter;
    private Unbinder mUnbinder;

    @BindView(R.id.rv_missionRewards)
    RecyclerView mRvMissionRewards;
    @BindView(R.id.tv_categoryDescription)
    TextView mCategoryDescription;
    //游戏详细信息Entity

    private GameDetailInfoBean.Task task;

    public static RewardCategoryFragment newInstance(GameDetailInfoBean.Task task) {
        RewardCategoryFragment fragment = new RewardCategoryFragment();
        Bundle bundle = new Bundle();
        // onAttach reads this key back. startLeaderboardActivity reuses the same key for a single
        // TaskEntry.
        bundle.putParcelable("key_rewardrules",task);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_reward_category;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if(arguments!=null){
            // onAttach comes before the view is created, so task is set by the time initData binds
            // the views and reads it.
            task =arguments.getParcelable("key_rewardrules");
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        mUnbinder = ButterKnife.bind(this, getLayout());
        // The description row is made visible only when text exists. Otherwise its visibility
        // stays as the layout declares it.
        if (task!=null&& !TextUtils.isEmpty(task.getDescription())){
            mCategoryDescription.setVisibility(View.VISIBLE);
            mCategoryDescription.setText(task.getDescription());
        }
        //taskList中的taskEntry按orderBy字段升序排序。
        Observable.fromIterable(task.getTaskList())
                .toSortedList(new Comparator<GameDetailInfoBean.TaskEntry>() {
                    @Override
                    public int compare(GameDetailInfoBean.TaskEntry o1, GameDetailInfoBean.TaskEntry o2) {
                        // A subtraction comparator gives ascending order. For example, orderBy
                        // values 3, 1, 2 come out as 1, 2, 3.
                        return o1.getOrderBy()-o2.getOrderBy();
                    }
                })
                .subscribe(new Consumer<List<GameDetailInfoBean.TaskEntry>>() {
                    @Override
                    public void accept(List<GameDetailInfoBean.TaskEntry> taskEntries) throws Exception {
                            // No scheduler is set, so the sort runs on the calling thread. The
                            // sorted list is stored on the task before the layout check below, and
                            // later index lookups and the adapter see sorted order.
                            task.setTaskList(taskEntries);
                    }
                }).dispose();
        // task and its task list are required, as the sort above reads them; an empty list gets
        // the ordinary layout. Only the first entry after sorting, the one with the lowest
        // orderBy, decides the layout for the whole list: rank award info gives the rush layout,
        // otherwise the ordinary one.
        if (!task.getTaskList().isEmpty() && task.getTaskList().get(0).getRankAwardInfo()!=null&&task.getTaskList().get(0).getRankAwardInfo().size()>0){
            //抢榜
            mRewardCategoryAdapter = new RewardCategoryAdapter(this, RUSHTOPLAY_TYPE, R.layout.item_rush_list_category, task.getTaskList()
                    ,task.getCardName());

        }else {
            //普通任务
            mRewardCategoryAdapter = new RewardCategoryAdapter(this, ORDINARYDEMO_TYPE, R.layout.item_reward_category, task.getTaskList(),task.getCardName());
        }

    }

    @Override
    protected void registerEvent() {
        super.registerEvent();
        addRxBusEventSticky(GameAccountInfo.class, gameAccountInfo -> {
            // Without a task there is no list to mark.
            if (task == null){
                return;
            }
            if (gameAccountInfo != null && gameAccountInfo.getData() != null
                    && gameAccountInfo.getData().getMyAwards() != null) {
                // For each award id, the loop scans the task entries and stops at the first id
                // match, so a duplicate task id marks only its first occurrence. For example,
                // awards [7, 9] against tasks 9, 5, 7 mark the entries with ids 9 and 7.
                for (int i = 0; i < gameAccountInfo.getData().getMyAwards().size(); i++) {
                    //任务的id
                    long taskId = gameAccountInfo.getData().getMyAwards().get(i);
                    Logger.e("RewardCategoryFragment" + "收到GameAccountInfo+key=" + taskId);
                    for (int j = 0; j < task.getTaskList().size(); j++) {
                        if (taskId == task.getTaskList().get(j).getId()) {
                            task.getTaskList().get(j).setDone(true);
                            break;
                        }
                    }
                }
            }
            // This also runs when the account data is missing, which just redraws the current
            // list. It relies on initData having already created the adapter.
            mRewardCategoryAdapter.setNewData(task.getTaskList());
            mRewardCategoryAdapter.notifyDataSetChanged();
        });

    }

    @Override
    protected void initView() {
        hideTitleBar();
        hideDivideLine();
        // This attaches the adapter built in initData. If that field is still null, the list shows
        // nothing.
        mRvMissionRewards.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvMissionRewards.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.divider_color)
                .size(1).build());
        mRvMissionRewards.setAdapter(mRewardCategoryAdapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This nulls both bound views. Calling it a second time throws.
        mUnbinder.unbind();
    }
    /**
     * @Description: 启动排行榜页面
     * @Param: [taskEntry]
     * @Return: void
     */
    @Override
    public void startLeaderboardActivity(GameDetailInfoBean.TaskEntry taskEntry) {
        // Passes the entry's title, a gameplatform of 0 and the TaskEntry itself under
        // key_rewardrules, the key newInstance uses for a whole Task.
        Bundle bundle = new Bundle();
        bundle.putString("title", taskEntry.getTitle());
        bundle.putInt("gameplatform", 0);
        bundle.putParcelable("key_rewardrules",taskEntry);
        forward(LeaderboardActivity.class, bundle);
    }
}
