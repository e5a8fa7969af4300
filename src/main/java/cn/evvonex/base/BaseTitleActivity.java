package cn.evvonex.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.evvonex.R;
import cn.evvonex.utils.RxBus;
import cn.evvonex.widget.CommonTopBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Activity with the common top bar: the subclass layout goes under the bar, the title comes from
 * getPageTitle() and the left button finishes. Then registerEvent, createPresenter, afterCreate.
 * Not generic: subclasses extend it raw, and a raw supertype would erase addRxBusEvent's type
 * parameter (the event would arrive as Object).
 */
public abstract class BaseTitleActivity extends AppCompatActivity implements View.OnClickListener {

    protected CommonTopBar mCtp;
    private View mDividerLine;
    protected FrameLayout mFlContent;
    protected BasePresenter presenter;
    /**
     * Created with the activity, so io-thread callers can add to it at any time.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_activity);
        mCtp = findViewById(R.id.toolbar);
        mDividerLine = findViewById(R.id.base_title_divider_line);
        mFlContent = findViewById(R.id.fl_activity_content);
        // 0 means the subclass has no content layout.
        if (getLayoutRes() != 0) {
            LayoutInflater.from(this).inflate(getLayoutRes(), mFlContent, true);
        }
        if (getPageTitle() != 0) {
            mCtp.setMiddleTitle(getPageTitle());
        }
        // The left click acts only while the back image is visible, so hideBackIcon also disables it.
        mCtp.setOnLeftListener(v -> {
            if (mCtp.isLeftImgVisible()) {
                finish();
            }
        });
        registerEvent();// 先注册事件
        presenter = createPresenter(); // 再创建P层
        afterCreate();
    }

    protected abstract BasePresenter createPresenter();

    protected abstract int getLayoutRes();

    /**
     * String resource of the title, 0 for none.
     */
    protected abstract int getPageTitle();

    /**
     * Runs once the content layout is in place.
     */
    protected abstract void afterCreate();

    protected void registerEvent() {
    }

    @Override
    public void onClick(View v) {

    }

    public Activity getMContext() {
        return this;
    }

    /**
     * 隐藏标题栏
     */
    public void hideTitleBar() {
        mCtp.setVisibility(View.GONE);
        mDividerLine.setVisibility(View.GONE);
    }

    public void hideBackIcon() {
        mCtp.setLeftImgVisibility(false);
    }

    public void hideDividerLine() {
        mDividerLine.setVisibility(View.GONE);
    }

    public void forward(Class<? extends Activity> clz_act) {
        startActivity(new Intent(this, clz_act));
    }

    public void forward(Class<? extends Activity> clz, Bundle b) {
        Intent intent = new Intent(this, clz);
        intent.putExtras(b);
        startActivity(intent);
    }

    public void forwardAndFinish(Class<? extends Activity> clz_act) {
        // The new activity is started before this one is finished.
        startActivity(new Intent(this, clz_act));
        finish();
    }

    /**
     * Starts the activity with the bundle as extras. The flag is not used.
     */
    public static void startActivity(Context context, Class<? extends Activity> clazz, Bundle bundle, int flag) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * rxbus方式
     */
    protected <E> void addRxBusEvent(Class<E> clazz, Consumer<? super E> consumer) {
        addDisposable(RxBus.getInstance().toObservable(clazz)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer));
    }

    public void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    /**
     * Work subscribes on the io scheduler and results arrive on the main thread.
     */
    public void addDisposable(Observable<?> observable, BaseObserver observer) {
        mCompositeDisposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dispose, not clear: a poll still running on an io thread adds nothing after this
        mCompositeDisposable.dispose();
        // The presenter is detached and dropped, so any later use must check for null.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
