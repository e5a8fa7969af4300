package cn.evvonex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseView;
import cn.evvonex.presenter.QuickEarnDetailWebPresenter;

/**
 * Quick-earn detail page. Its presenter serves the page's image actions (pick, shoot, upload, save).
 */
public class QuickEarnDetailWebFragment extends BaseWebViewFragment {

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return new QuickEarnDetailWebPresenter(this, this);
    }

    public static QuickEarnDetailWebFragment newInstance(String url) {
        QuickEarnDetailWebFragment fragment = new QuickEarnDetailWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("geturl", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The album (11) and camera (10) pickers report here. A cancelled pick gives the page nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && presenter != null) {
            ((QuickEarnDetailWebPresenter) presenter).onActivityResult(requestCode, data);
        }
    }
}
