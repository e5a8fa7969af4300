/*
 * Callbacks a screen provides for loading state and error-code answers.
 */
package cn.evvonex.base;

public interface BaseView {

    void showLoading();

    void hideLoading();

    void onErrorCode(BaseBean bean);
}
