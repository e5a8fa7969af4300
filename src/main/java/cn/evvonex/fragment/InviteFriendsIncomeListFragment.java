/*
 * Lists invite-income records page by page in a RecyclerView, below a header view. page starts at
 * 0. initView attaches the adapter, enables load-more and fetches the first page, and each
 * load-more raises page by one before fetching. Results go to the adapter's refreshData together
 * with the current page, and both success and failure are reported to the hosting activity as a
 * RefreshListener. A type-5 bus event resets page and the list and fetches again.
 */
package cn.evvonex.fragment;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evvonex.R;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseRVAdapter;
import cn.evvonex.bean.InviteFriendsIncomeListBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.listener.RefreshListener;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsIncomeListFragment extends BaseFragment<BasePresenter> {
    private static final String TAG = "InviteFriendsIncomeListFragment";
    
    @BindView(R.id.rv_common)
    RecyclerView mRvCommon;
    private Unbinder mUnbinder;
    
    private BaseRVAdapter adapter;
    /**
     * The page index sent with each request. Load-more raises it, a failure lowers it, and a
     * type-5 event sets it to 0.
     */
    private int page;
    /**
     * The backing list given to the adapter; the type-5 handler clears it before fetching page 0
     * again.
     */
    private List<InviteFriendsIncomeListBean.Data> listBeans = new ArrayList<>();
    
    public static InviteFriendsIncomeListFragment newInstance() {
        return new InviteFriendsIncomeListFragment();
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
    
    @Override
    protected void initData() {
        mUnbinder = ButterKnife.bind(this, getLayout());
        // Inflated without a parent and added to the adapter as a header, so it sits above the
        // first record.
        View headerView = getLayoutInflater().inflate(R.layout.activity_invitefriends_income_header, null);
        adapter = new BaseRVAdapter<InviteFriendsIncomeListBean.Data, BaseViewHolder>(false, R.layout.item_invitefriends_income, listBeans) {
            @Override
            protected void convert(BaseViewHolder holder, InviteFriendsIncomeListBean.Data data) {
                holder.setText(R.id.tv_content, data.getContent());
                // %s formats the value as text, so a null shows as "null". The reward column shows
                // getChangeBefore.
                holder.setText(R.id.tv_reward,String.format("%s",data.getChangeBefore()));
                holder.setText(R.id.tv_time,String.format("%s",data.getCreateTime()));
            }
        };
        
        adapter.addHeaderView(headerView);
        
    }
    
    @Override
    protected int getLayoutRes() {
        return R.layout.common_rv;
    }
    
    @Override
    protected void initView() {
        hideTitleBar();
        hideDivideLine();
        mRvCommon.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvCommon.setAdapter(adapter);
        scrollLoadMoreData();
        getUserList();
        
    }
    
    private void getUserList() {
        // Sends the user's token and id with the current page, so page must already hold the
        // wanted value when this is called.
        addDisposable(ServiceFactory.getApiService().tuiguangReward(GlobalInfo.INSTANCE.getUserBean().getData().getToken()
                , GlobalInfo.INSTANCE.getUserBean().getData().getId(), page), new BaseObserver<InviteFriendsIncomeListBean>() {
            @Override
            public void onSuccess(InviteFriendsIncomeListBean invitefriendsIncomeListBean) {
                Logger.d("refreshData: onSuccess:page：" + page);
                refreshData(invitefriendsIncomeListBean.getData());
                // The hosting activity must implement RefreshListener, or this cast throws
                // ClassCastException. The null check only skips the call once the fragment is
                // detached.
                if (getActivity() != null) {
                    ((RefreshListener) getActivity()).refresh(true);
                }
                
            }
            
            @Override
            public void onError(int code, String message) {
                // Marks the current load-more as failed and steps back, so a retry asks for the
                // same page again.
                adapter.getLoadMoreModule().loadMoreFail();
                // The guard keeps page at 0 or above: if the first request for page 0 fails, page
                // stays 0, while a failed page 3 goes back to 2.
                if (page > 0) {
                    page--;
                }
                if (getActivity() != null) {
                    ((RefreshListener) getActivity()).refresh(false);
                }
                
            }
        });
    }
    
    private void scrollLoadMoreData() {
        // Load-more may fire even when the loaded records do not fill the screen.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(true);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is raised before the request, so from page 2 the next request asks for page
                // 3.
                page++;
                Logger.d("refreshData: scrollLoadMoreData:page：" + page);
                getUserList();
                
            }
        });
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
    }
    
    private void refreshData(List<InviteFriendsIncomeListBean.Data> data) {
        Logger.d("refreshData:" + data.size());
        adapter.refreshData(adapter, page, data);
    }
    
    @Override
    protected void registerEvent() {
        super.registerEvent();
        
        addRxBusEvent(RxbusEvent.class, refreshEvent -> {
            // Type 5 sets page back to 0, clears the local list and requests again. Other types
            // are ignored.
            if (refreshEvent.getType() == 5) {
                Logger.d("InviteFriendsIncomeListFragment：refreshing");
                page = 0;
                listBeans.clear();
                getUserList();
            }
        });
    }
}
