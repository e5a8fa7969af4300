package cn.evvonex.base;

import com.orhanobut.logger.Logger;

import java.util.Map;

import io.reactivex.observers.DisposableObserver;
import retrofit2.HttpException;

/**
 * Routes an answer: code 200 goes to onSuccess, any other code goes to onError with the server's
 * msg. Untyped answers (a Gson map) without a code, such as the upload's {"url": ...}, count as
 * success. A failed connection reaches onError with NETWORK_ERROR.
 */
public abstract class BaseObserver<T> extends DisposableObserver<T> {

    public static final int SUCCESS_CODE = 200;
    public static final int NETWORK_ERROR = -2;

    private boolean isShowLoading;

    public BaseObserver() {
    }

    public BaseObserver(boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
    }

    @Override
    public void onNext(T t) {
        if (t instanceof BaseBean) {
            BaseBean bean = (BaseBean) t;
            if (bean.getCode() == SUCCESS_CODE) {
                onSuccess(t);
            } else {
                onError(bean.getCode(), bean.getMsg());
            }
        } else if (t instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) t;
            Object code = map.get("code");
            if (code instanceof Number && ((Number) code).intValue() != SUCCESS_CODE) {
                Object msg = map.get("msg");
                onError(((Number) code).intValue(), msg == null ? null : String.valueOf(msg));
            } else {
                onSuccess(t);
            }
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        Logger.e("BaseObserver onError: " + e);
        if (e instanceof HttpException) {
            onError(((HttpException) e).code(), e.getMessage());
        } else {
            onError(NETWORK_ERROR, "网络异常");
        }
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T t);

    public abstract void onError(int code, String msg);
}
