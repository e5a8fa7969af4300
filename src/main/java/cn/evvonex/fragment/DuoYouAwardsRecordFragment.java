/*
 * Shows the user's participation records in a list and opens a record's detail screen on tap.
 * initData builds the adapter and starts the first load, and initView then attaches that adapter
 * to the list. Every load, whether the first one or one from the bus, goes through loadRecords,
 * which reports success or failure to the parent fragment through refreshDone. No presenter is
 * made: the network call goes straight through ServiceFactory and is tracked with addDisposable.
 */
package cn.evvonex.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.evvonex.R;
import cn.evvonex.activity.DuoYouDetailActivity;
import cn.evvonex.adapter.DuoYouParticipationRecordAdapter;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BaseHomeMultiItemBean;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.bean.ParticipationRecordBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.listener.RefreshListener;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;

import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

/**
 * RecordFragment's tab: the user's participation records. An RxbusEvent of type 1 (the parent's
 * pull) reloads them, and the parent's spinner is ended through RefreshListener.
 */
public class DuoYouAwardsRecordFragment extends BaseFragment<BasePresenter> {
    private static final String TAG = "DuoYouAwardsRecordFragment";
    private RecyclerView mRvCommon;
    private DuoYouParticipationRecordAdapter mAdapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.common_rv;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void registerEvent() {
        super.registerEvent();
        // Only type 1 reloads the records; other event types on the same bus, such as the game
        // tabs' type 0, are ignored here.
        addRxBusEvent(RxbusEvent.class, event -> {
            if (event.getType() == 1) {
                loadRecords();
            }
        });
    }

    @Override
    protected void initData() {
        mRvCommon = findView(R.id.rv_common);
        mAdapter = new DuoYouParticipationRecordAdapter(new ArrayList<>());
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Object item = adapter.getItem(position);
            // Items that are not a BaseHomeMultiItemBean open nothing; for those that are, the
            // platform type, activity id and platform id pick the game that the detail screen
            // shows.
            if (item instanceof BaseHomeMultiItemBean) {
                BaseHomeMultiItemBean game = (BaseHomeMultiItemBean) item;
                DuoYouDetailActivity.startActivity(getContext(), DuoYouDetailActivity.class,
                        game.platformtype(), game.baseActivityId(), game.basePlatformId());
            }
        });
        loadRecords();
    }

    @Override
    protected void initView() {
        hideTitleBar();
        // The parent's pull-to-refresh drives reloads, so this page's own one stays off.
        SmartRefreshLayout refreshLayout = findView(R.id.srf_content);
        refreshLayout.setEnableRefresh(false);
        // mRvCommon and mAdapter are only set in initData, so initData must already have run by
        // this point.
        mRvCommon.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvCommon.setAdapter(mAdapter);
    }

    private void loadRecords() {
        UserBean.Data user = GlobalInfo.INSTANCE.getUserBean().getData();
        // The token and id come from the stored logged-in user, and the call sends them to
        // identify whose records to return.
        addDisposable(ServiceFactory.getApiService().participationRecord(user.getToken(), user.getId()),
                new BaseObserver<ParticipationRecordBean>() {
                    @Override
                    public void onSuccess(ParticipationRecordBean bean) {
                        // setList replaces the whole list with the answer, so a reload never
                        // appends duplicate rows.
                        mAdapter.setList(bean.getData());
                        refreshDone(true);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On an error the rows already shown stay in place; only the message is
                        // logged.
                        Logger.e(TAG + " participationRecord onError:" + msg);
                        refreshDone(false);
                    }
                });
    }

    private void refreshDone(boolean isSuccess) {
        // If there is no parent fragment, or the parent is not a RefreshListener, the result is
        // dropped and nothing else happens.
        if (getParentFragment() instanceof RefreshListener) {
            ((RefreshListener) getParentFragment()).refresh(isSuccess);
        }
    }
}
