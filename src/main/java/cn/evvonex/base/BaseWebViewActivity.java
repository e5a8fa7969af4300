package cn.evvonex.base;

import android.text.TextUtils;

import cn.evvonex.R;
import cn.evvonex.fragment.CommonOpenUrlWebFragment;

/**
 * Shows one app page on its own: the intent's "url" extra, or "key_openurl" when opened through
 * startActivity(Context, Class, Bundle, int). The page's own top bar carries the back button.
 */
public class BaseWebViewActivity extends BaseTitleActivity {

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected int getPageTitle() {
        return 0;
    }

    @Override
    protected void afterCreate() {
        hideTitleBar();
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            url = getIntent().getStringExtra("key_openurl");
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment_container, CommonOpenUrlWebFragment.newInstance(url))
                .commit();
    }
}
