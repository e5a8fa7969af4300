/*
 * Shows a grid dialog of sharing targets and shares the stored text to the chosen target through
 * the Umeng ShareAction API. show stores the text in mContent and builds the dialog on first use.
 * Later calls reuse the dialog and only replace the text that is read at share time. Tapping a
 * grid cell dismisses the dialog and maps the cell position to a platform. The share result comes
 * back through umShareListener, which forwards it to the optional ShareCallback. Tapping the
 * rl_share view cancels the dialog without sharing.
 */
package cn.evvonex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.evvonex.R;
import cn.evvonex.adapter.ShareGridAdapter;
import cn.evvonex.bean.ShareInfo;
import cn.evvonex.listener.ShareCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享弹窗
 */
public class ShareDialogWithGrid implements View.OnClickListener {
    private static final String TAG = "ShareDialogWithGrid";
    private Dialog mDialog;
    /**
     * Host Activity, used to inflate the layout, create the dialog and start the share.
     */
    private Activity mContext;
    private ShareCallback mShareCallback;
    /**
     * Text to share. show sets it and initShare reads it when a cell is tapped, so each show call
     * can share different text through the same dialog.
     */
    private String mContent;
    /**
     * icons and platformNames are parallel arrays: one index is one platform. getData loops over
     * icons' length, so platformNames must be at least as long.
     */
    int[]icons={R.mipmap.umeng_socialize_wxcircle,R.mipmap.umeng_socialize_wechat};
    String[]platformNames={"朋友圈","微信好友"};


    public ShareDialogWithGrid(Activity context) {
        this.mContext = context;
        this.mShareCallback = null;
    }

    public ShareDialogWithGrid setShareCallback(ShareCallback shareCallback) {
        this.mShareCallback = shareCallback;
        return this;
    }

    private void initDialog() {
        if (mDialog == null) {
            View content_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_grid, null);
            RecyclerView recyclerView= content_view.findViewById(R.id.share_recycler);
            // The grid items come from getData, so their order follows the icons array order, and
            // the position switch below depends on that order.
            ShareGridAdapter shareGridAdapter=new ShareGridAdapter(R.layout.item_share_grid,getData());
            shareGridAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    mDialog.dismiss();
                    // Positions follow the icon order: position 0 is the first icon, which shares
                    // to WEIXIN_CIRCLE, and position 1 is the second, which shares to WEIXIN.
                    switch (position){
                        case 0:
                            initShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                            break;
                        case 1:
                            initShare(SHARE_MEDIA.WEIXIN);
                            break;
                    }
                }
            });
            // Two columns, so both platforms sit in a single row.
            recyclerView.setLayoutManager(new GridLayoutManager(mContext,2));
            recyclerView.setAdapter(shareGridAdapter);
            content_view.findViewById(R.id.rl_share).setOnClickListener(this);
            mDialog = new Dialog(mContext, R.style.share_dialog);
            Display d = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            mDialog.setCancelable(true);
            // The dialog takes 98% of the display width, for example (int)(1080 * 0.98) = 1058 px.
            // Its height wraps the grid.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (d.getWidth() * 0.98), ViewGroup.LayoutParams.WRAP_CONTENT);
            mDialog.setContentView(content_view, params);
        }
        // Prevents calling show again while the dialog is already visible.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void show(String content) {
        // Stored before initDialog runs, so a share always uses the text from the most recent show
        // call.
        mContent =content;
        initDialog();
    }

    /**
     * The share outcome is reported to umShareListener. By the time this runs, the click handler
     * has already dismissed the dialog.
     */
    private void initShare(SHARE_MEDIA shareMedia) {
        new ShareAction(mContext)
                .setPlatform(shareMedia)
                .withText(mContent)
                .setCallback(umShareListener).share();
    }
    /**
     * Builds one ShareInfo per icon and pairs it with the name at the same index. For example,
     * index 0 yields the first name with the first icon.
     */
    public List<ShareInfo> getData() {
        List<ShareInfo>result = new ArrayList<>();
        for (int i = 0; i < icons.length; i++) {
            ShareInfo shareInfo=new ShareInfo();
            shareInfo.setPlateName(platformNames[i]);
            shareInfo.setResId(icons[i]);
            result.add(shareInfo);
        }
        return result;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancelling closes the dialog without reaching initShare, so no share is started.
            case R.id.rl_share:
                if (mDialog != null) {
                    mDialog.cancel();
                }
                break;
            default:
        }
    }
    /**
     * Forwards each Umeng result to mShareCallback when one is set. Without a callback, results
     * are only logged, and onStart does nothing.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Logger.d("ShareDialogWithGrid"+"onResult");
            if (mShareCallback != null) mShareCallback.onSuccess(share_media);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Logger.d("ShareDialogWithGrid"+"onError");
            // The message is logged only for a non-null throwable, but the callback receives the
            // throwable as given, even if it is null.
            if (throwable != null) {
                Log.d("throw","throw:"+throwable.getMessage());
            }
            if (mShareCallback != null) mShareCallback.onError(share_media, throwable);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Logger.d("ShareDialogWithGrid"+"onCancel");
            if (mShareCallback != null) mShareCallback.onCancel(share_media);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    };
}
