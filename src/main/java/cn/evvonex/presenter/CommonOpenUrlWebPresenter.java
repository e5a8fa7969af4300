/*
 * Lets a web page pick or shoot a photo, then compresses it, uploads it and hands the uploaded
 * image's URL back to the page's JavaScript. photoAlbum and photograph save the page's callback id
 * in a shared field, request permissions, and start the picker or camera through
 * SelectPicOperation. Results come back through onActivityResult, which resolves a file path and
 * passes it to compressImg. compressImg shrinks the image on an IO thread and then calls
 * uploadImage, which reads "url" from the response and calls JSBridge.callback with the saved id.
 * Because there is only one id field, a second request made before the first upload finishes
 * changes the id that the first result is delivered with.
 */
package cn.evvonex.presenter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseView;
import cn.evvonex.bean.UserBean;
import cn.evvonex.fragment.CommonOpenUrlWebFragment;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.FileUtils;
import cn.evvonex.utils.ImgLoader;
import cn.evvonex.utils.SelectPicOperation;

import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.ValueCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;

public class CommonOpenUrlWebPresenter extends BasePresenter<BaseView> {
    private static final String TAG = "CommonOpenUrlWebPresenter";
    private CommonOpenUrlWebFragment fragment;
    private String appPackageName;
    private UserBean mUserBean;
    private SelectPicOperation selectPicOperation;
    /**
     * Id of the latest photo request's JavaScript callback; it is read when the upload succeeds,
     * not when the photo is picked.
     */
    private long callbackId;

    public CommonOpenUrlWebPresenter(BaseView baseView, CommonOpenUrlWebFragment fragment) {
        super(baseView);
        this.mUserBean = GlobalInfo.INSTANCE.getUserBean();
        this.fragment = fragment;
        // The same instance starts the camera and later returns that camera's file in
        // onActivityResult, so it is created once here.
        selectPicOperation = new SelectPicOperation(fragment);
    }

    /**
     * 下载图片
     */
    public void downImage(String url) {
        ImgLoader.downLoadImage(fragment.getContext(), url);
    }

    /**
     * 从相册选择图片
     */
    public void photoAlbum(long callbackId) {
        this.callbackId = callbackId;
        // If the permission is denied nothing else happens, and the page's callback is never
        // called.
        addDisposable(new RxPermissions(fragment).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {// 在android 6.0之前会默认返回true
                selectPicOperation.selectPicFromLocal(fragment);
            }
        }));
    }

    /**
     * @param callbackId ：js回调的Id
     * @description 调用相机拍照
     */
    public void photograph(long callbackId) {
        this.callbackId = callbackId;
        // RxPermissions emits a single true only when both permissions are granted, so the camera
        // opens only then.
        addDisposable(new RxPermissions(fragment).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(granted -> {
            if (granted) {// 在android 6.0之前会默认返回true
                selectPicOperation.selectPicFromCamera();
            }
        }));
    }

    /**
     * Only the two SelectPicOperation request codes are handled. The result code is not checked
     * here.
     */
    public void onActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case SelectPicOperation.REQUEST_CAMERA:
                Logger.d("请求相机成功：CameraUri：" + selectPicOperation.getCameraUri() + ",CameraFile：" + selectPicOperation.getCameraFile());
                // The camera result is read from the file SelectPicOperation set up, not from the
                // returned intent.
                compressImg(selectPicOperation.getCameraFile().getPath());
                break;
            case SelectPicOperation.REQUEST_ALBUM:
                // A null intent, as when the album is left without a choice, is skipped.
                if (null != data) {
                    Uri uri = data.getData();
                    Logger.d("请求相册成功：：" + uri);
                    compressImg(selectPicOperation.getPathFromURI(uri));
                }
                break;
        }
    }

    private void uploadImage(File file) {
        // The body is labelled image/png whatever format the compressed file has.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        addDisposable(ServiceFactory.getApiService().uploadImage(requestBody), new BaseObserver<Object>(true) {
            @Override
            public void onSuccess(Object response) {
                // The response comes typed as Object, so it is serialized with Gson and parsed
                // again to read "url". A missing key throws JSONException, which is caught below,
                // and the page gets no callback.
                String content = CommonUtils.getGson().toJson(response);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String url = jsonObject.getString("url");
                    Map<String, String> params = new HashMap<>();
                    params.put("imageUrl", url);
                    // With url "a.png" and callbackId 7, this builds
                    // JSBridge.callback({"imageUrl":"a.png"},7).
                    content = "JSBridge.callback(" + CommonUtils.getGson().toJson(params) + "," + callbackId + ")";
                    Logger.e("uploadImage content:" + content);
                    // evaluateJavascript exists from API 19 on. Older versions run the script
                    // through a javascript: URL, which gives back no result.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        fragment.mWebView.evaluateJavascript(content, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                //此处为 js 返回的结果
                                Logger.d("onReceiveValue+value1:" + value);
                            }
                        });
                    } else {
                        fragment.mWebView.loadUrl("javascript:" + content);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg) {
                Logger.e("uploadImage  onError" + msg);
            }
        });
    }

    private void compressImg(String srcPath) {
        // The observeOn before map moves the compression step off the calling thread onto an IO
        // thread.
        addDisposable(Observable.just(srcPath)
                .observeOn(Schedulers.io())
                .map(new Function<String, File>() {
                    @Override
                    public File apply(String path) throws Exception {
                        // Luban leaves files under 500 KB uncompressed and writes the output into
                        // the app's image directory.
                        return Luban.with(fragment.getContext())
                                .load(srcPath)
                                .ignoreBy(500)
                                .setTargetDir(FileUtils.getImgDir().getPath())
                                .get(srcPath);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        uploadImage(file);
                    }
                }, throwable -> Logger.e("compressImg onError" + throwable)));
    }
}
