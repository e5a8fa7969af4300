package cn.evvonex.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.evvonex.R;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.fragment.GameDetailWebFragment;

/**
 * A game's detail page. Extras: "gameplatform" (0 own platform, 1 DuoYou), "key_activity_id",
 * "key_game_id" (the platform id, for DuoYou the advert id) and optionally "key_localstorage"
 * (0 bans back until an RxbusEvent of type 9 lifts it).
 */
public class DuoYouDetailActivity extends BaseTitleActivity implements GameDetailWebFragment.BackHandledInterface {
    private boolean isBanBack;

    public static void startActivity(Context context, Class<? extends Activity> clazz, int platformType, int activityId, long platformId) {
        Bundle bundle = new Bundle();
        bundle.putInt("gameplatform", platformType);
        bundle.putInt("key_activity_id", activityId);
        bundle.putLong("key_game_id", platformId);
        BaseTitleActivity.startActivity(context, clazz, bundle, 0);
    }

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
        // The page's own top bar carries the back button, which the page can hide.
        hideTitleBar();
        int platformType = getIntent().getIntExtra("gameplatform", 0);
        int activityId = getIntent().getIntExtra("key_activity_id", 0);
        long platformId = getIntent().getLongExtra("key_game_id", 0);
        int localstorage = getIntent().getIntExtra("key_localstorage", 1);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment_container, GameDetailWebFragment.newInstance(platformType, activityId, platformId, localstorage))
                .commit();
    }

    @Override
    public void banBack(boolean isBan) {
        isBanBack = isBan;
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the page bans it.
        if (isBanBack) {
            return;
        }
        super.onBackPressed();
    }
}
