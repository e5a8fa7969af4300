/*
 * Lists the server's games of one kind and opens a game's detail screen on tap. The kind is fixed
 * at creation by newInstance and read back in initData, which also builds the adapter and starts
 * the first load; initView then attaches the adapter to the list. Every load goes through
 * loadGames, which sends the kind together with the user's token and id and fills the list on
 * success. Whether the load succeeds or fails, loadGames tells the parent fragment through
 * refreshDone so that its spinner stops.
 */
package cn.evvonex.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.evvonex.R;
import cn.evvonex.activity.DuoYouDetailActivity;
import cn.evvonex.adapter.DuoYouGameListAdapter;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BaseHomeMultiItemBean;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.bean.DuoYouGamesBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.listener.RefreshListener;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;

import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

/**
 * One of HomeFragment's game tabs: the server's games of one kind (0-3). An RxbusEvent of type 0
 * (the parent's pull) reloads them, and the parent's spinner is ended through RefreshListener.
 */
public class DuoYouGameListFragment extends BaseFragment<BasePresenter> {
    private static final String TAG = "DuoYouGameListFragment";
    private RecyclerView mRvCommon;
    private DuoYouGameListAdapter mAdapter;
    private int type;

    /**
     * The kind is stored in the arguments so that it survives the fragment being recreated; for
     * example, newInstance(2) makes a tab that always asks duoyouGameList for type 2.
     */
    public static DuoYouGameListFragment newInstance(int type) {
        DuoYouGameListFragment fragment = new DuoYouGameListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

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
        // Each tab instance registers this listener, so a single type-0 event makes every
        // registered tab reload its own kind, and each of them reports back to the parent.
        addRxBusEvent(RxbusEvent.class, event -> {
            if (event.getType() == 0) {
                loadGames();
            }
        });
    }

    @Override
    protected void initData() {
        // The fragment must have been made through newInstance: with no arguments this call
        // throws, and a bundle that lacks the key gives kind 0.
        type = getArguments().getInt("type");
        mRvCommon = findView(R.id.rv_common);
        mAdapter = new DuoYouGameListAdapter(R.layout.item_duoyou_game, new ArrayList<>());
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The cast assumes every item the adapter holds is a BaseHomeMultiItemBean; its
            // platform type, activity id and platform id pick the game the detail screen shows.
            BaseHomeMultiItemBean game = (BaseHomeMultiItemBean) adapter.getItem(position);
            DuoYouDetailActivity.startActivity(getContext(), DuoYouDetailActivity.class,
                    game.platformtype(), game.baseActivityId(), game.basePlatformId());
        });
        loadGames();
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

    private void loadGames() {
        UserBean.Data user = GlobalInfo.INSTANCE.getUserBean().getData();
        addDisposable(ServiceFactory.getApiService().duoyouGameList(user.getToken(), user.getId(), type),
                new BaseObserver<DuoYouGamesBean>() {
                    @Override
                    public void onSuccess(DuoYouGamesBean bean) {
                        // setList replaces the whole list with this kind's games, so a repeated
                        // pull does not add duplicate rows.
                        mAdapter.setList(bean.getData());
                        refreshDone(true);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The previous list stays on screen; the failure is only logged and passed
                        // on to the parent as false.
                        Logger.e(TAG + " duoyouGameList onError:" + msg);
                        refreshDone(false);
                    }
                });
    }

    private void refreshDone(boolean isSuccess) {
        // With no parent fragment, or a parent that is not a RefreshListener, the outcome is
        // simply dropped.
        if (getParentFragment() instanceof RefreshListener) {
            ((RefreshListener) getParentFragment()).refresh(isSuccess);
        }
    }
}
