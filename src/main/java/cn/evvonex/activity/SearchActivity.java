/*
 * Reads a keyword, calls the server's searchGames with the current user's token and id, and
 * replaces the list with the answer. The adapter starts empty and each successful search swaps in
 * the whole result. A row click reads the item as a BaseHomeMultiItemBean to open
 * DuoYouDetailActivity.
 */
package cn.evvonex.activity;

import android.text.TextUtils;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.evvonex.R;
import cn.evvonex.adapter.DuoYouGameListAdapter;
import cn.evvonex.base.BaseHomeMultiItemBean;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.bean.GameListBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Searches the server's games by keyword and lists them; a row opens the game's detail.
 */
public class SearchActivity extends BaseTitleActivity {
    private EditText mEtKeyword;
    private DuoYouGameListAdapter mAdapter;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_search;
    }

    @Override
    protected int getPageTitle() {
        return 0;
    }

    @Override
    protected void afterCreate() {
        mCtp.setMiddleTitle("搜索");
        mEtKeyword = findViewById(R.id.et_keyword);
        RecyclerView rvSearch = findViewById(R.id.rv_search);
        mAdapter = new DuoYouGameListAdapter(R.layout.item_duoyou_game, new ArrayList<>());
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The cast needs the adapter's rows to implement BaseHomeMultiItemBean. The three
            // values become the detail screen's gameplatform, key_activity_id and key_game_id
            // extras.
            BaseHomeMultiItemBean game = (BaseHomeMultiItemBean) adapter.getItem(position);
            DuoYouDetailActivity.startActivity(this, DuoYouDetailActivity.class,
                    game.platformtype(), game.baseActivityId(), game.basePlatformId());
        });
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        rvSearch.setAdapter(mAdapter);
        findViewById(R.id.tv_search).setOnClickListener(v -> search());
    }

    private void search() {
        String keyword = mEtKeyword.getText().toString().trim();
        // An empty or whitespace-only keyword is rejected before the keyboard is hidden or a
        // request is made.
        if (TextUtils.isEmpty(keyword)) {
            CommonUtils.showShortToast("请输入搜索内容");
            return;
        }
        CommonUtils.hideSoftKeyboard(this);
        // The token and id are read from GlobalInfo again on each search.
        UserBean.Data user = GlobalInfo.INSTANCE.getUserBean().getData();
        addDisposable(ServiceFactory.getApiService().searchGames(user.getToken(), user.getId(), keyword),
                new BaseObserver<GameListBean>() {
                    @Override
                    public void onSuccess(GameListBean bean) {
                        // setList replaces the rows instead of appending them, so an earlier
                        // search's results do not remain.
                        mAdapter.setList(bean.getData());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // A failed search leaves the previous list on screen.
                        CommonUtils.showShortToast(TextUtils.isEmpty(msg) ? "搜索失败" : msg);
                    }
                });
    }
}
