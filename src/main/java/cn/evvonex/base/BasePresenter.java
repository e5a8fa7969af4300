package cn.evvonex.base;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds the view and the presenter's subscriptions; detachView disposes them and drops the view.
 */
public class BasePresenter<V extends BaseView> {

    protected V baseView;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public BasePresenter(V baseView) {
        this.baseView = baseView;
    }

    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * Work subscribes on the io scheduler and results arrive on the main thread.
     */
    public void addDisposable(Observable<?> observable, BaseObserver observer) {
        compositeDisposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    public void detachView() {
        compositeDisposable.dispose();
        baseView = null;
    }
}
