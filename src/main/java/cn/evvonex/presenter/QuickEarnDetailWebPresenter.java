/*
 * Serves the quick-earn detail web page's native requests: downloading an image, and picking a
 * photo from the album or camera, compressing it, uploading it and returning its URL to the page's
 * JavaScript. photoAlbum and photograph store the page's callbackId and request permissions before
 * starting the picker. The fragment must pass its activity result to onActivityResult, which hands
 * a file path to compressImg; compressImg hands the compressed file to uploadImage, which calls
 * back into the web view. Only one callbackId is held, so a second pick started before an upload
 * finishes replaces it.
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
import cn.evvonex.fragment.QuickEarnDetailWebFragment;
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

public class QuickEarnDetailWebPresenter extends BasePresenter<BaseView> {
    private static final String TAG = "QuickEarnDetailWebPresenter";
    private QuickEarnDetailWebFragment fragment;
    private UserBean mUserBean;
    private String appPackageName;
    private SelectPicOperation selectPicOperation;

    public QuickEarnDetailWebPresenter(BaseView baseView, QuickEarnDetailWebFragment fragment) {
        super(baseView);
        mUserBean = GlobalInfo.INSTANCE.getUserBean();
        this.fragment = fragment;
        this.selectPicOperation = new SelectPicOperation(fragment);
    }



    public void downImage(String url){
        ImgLoader.downLoadImage(fragment.getContext(),url);
    }

    /**
     * Identifier the page sent with its request; uploadImage echoes it in JSBridge.callback so the
     * page can match the result to the request.
     */
    private long callbackId;
    public void photoAlbum(long callbackId){
        this.callbackId = callbackId;
        // The album picker starts only if read-storage permission is granted; a denial ends the
        // request without any callback to the page.
        RxPermissions rxPermissions = new RxPermissions(fragment);
        addDisposable(rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        selectPicOperation.selectPicFromLocal(fragment);
                    }
                }));
    }

    public void photograph(long callbackId){
        this.callbackId = callbackId;
        RxPermissions rxPermissions = new RxPermissions(fragment);
        // RxPermissions' request emits one combined result, which is true only when both
        // write-storage and camera permission are granted.
        addDisposable(rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        selectPicOperation.selectPicFromCamera();
                    }
                }));
    }


    /**
     * Album results carry the chosen image's Uri in the intent, which is converted to a file path.
     * Camera results use the file SelectPicOperation prepared, so the intent is not read. Any
     * other request code is ignored.
     */
    public void onActivityResult(int requestCode, Intent data) {
        switch (requestCode){
            case SelectPicOperation.REQUEST_ALBUM:
                // A null intent skips compression, so the page receives no callback.
                if (data != null) {
                    Uri uri = data.getData();
                    Logger.d("请求相册成功：：" + uri);
                    compressImg(selectPicOperation.getPathFromURI(uri));
                }
                break;
            case SelectPicOperation.REQUEST_CAMERA:
                Logger.d("请求相机成功：CameraUri：" + selectPicOperation.getCameraUri() + ",CameraFile：" + selectPicOperation.getCameraFile());
                compressImg(selectPicOperation.getCameraFile().getPath());
                break;
        }
    }

    private void uploadImage(File file){
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"),file);
        addDisposable(ServiceFactory.getApiService().uploadImage(requestBody),
                new BaseObserver<Object>(true) {
                    @Override
                    public void onSuccess(Object o) {
                        try {
                            JSONObject json = new JSONObject(CommonUtils.getGson().toJson(o));
                            // The response is re-serialised with Gson and its top-level url string
                            // is read; a missing url throws JSONException, which is printed, and
                            // the page is not called back.
                            String url = json.getString("url");
                            Map<String,String> map = new HashMap<>();
                            map.put("imageUrl",url);
                            // With url U and callbackId 7, this builds
                            // JSBridge.callback({"imageUrl":"U"},7).
                            String content = "JSBridge.callback(" + CommonUtils.getGson().toJson(map) + "," + callbackId + ")";
                            Logger.e("uploadImage content:" + content);
                            // evaluateJavascript is used from KitKat (API 19) onward; on older
                            // versions the same script runs as a javascript: URL, which returns no
                            // value.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                fragment.mWebView.evaluateJavascript(content, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        Logger.d("onReceiveValue+value1:" + value);
                                    }
                                });
                            } else {
                                fragment.mWebView.loadUrl("javascript:"+content);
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




    /**
     * IO线程中进行
     */
    private void compressImg(String srcPath) {
        // Luban runs on the io scheduler, and the compressed File is then moved to the main thread
        // for uploadImage. ignoreBy(500) leaves images under 500 KB uncompressed. Output goes to
        // FileUtils' image directory. A failure is logged and no upload happens.
        addDisposable(Observable.just(srcPath)
                .observeOn(Schedulers.io())
                .map(new Function<String, File>() {
                    @Override
                    public File apply(String s) throws Exception {
                        return Luban.with(fragment.getContext())
                                .load(s)                     //传人要压缩的图片
                                .ignoreBy(500)                                  //忽略不压缩图片的大小
                                .setTargetDir(FileUtils.getImgDir().getPath())  //设置压缩后文件存储位置
                                .get(s);                                        //启动压缩
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File o) throws Exception {
                        uploadImage(o);
                    }
                }, throwable -> Logger.e("compressImg onError" + throwable)));
    }
}
