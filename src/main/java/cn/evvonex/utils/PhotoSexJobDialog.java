/*
 * Shows a cancelable dialog that lists the given strings in a vertical list and reports the tapped
 * row through a callback. Callers create it with an Activity, set the listener with the chained
 * setter, then call show with the strings. The dialog and its list are built once, on the first
 * show, and kept in mDialog. Later calls only show it again, so strings passed to those calls are
 * not used. Tapping a row dismisses the dialog before the listener receives the row's index and
 * text.
 */
package cn.evvonex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.evvonex.R;
import cn.evvonex.base.BaseRVAdapter;
import cn.evvonex.widget.HorizontalDividerItemDecoration;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;

public class PhotoSexJobDialog {
    private static final String TAG = "PhotoSexJobDialog";
    /**
     * Built lazily on the first show and reused afterwards; null until then.
     */
    private Dialog mDialog;
    private Activity mContext;
    private String mTitle, mContent;
    private String url = "";
    private OnClickChooseListener mOnClickChooseListener;


    public PhotoSexJobDialog(Activity context) {
        this.mContext = context;
        this.mOnClickChooseListener = null;
    }

    /**
     * Returns this so the setter can be chained before show. The listener is read only when a row
     * is tapped, so it can be set any time before that.
     */
    public PhotoSexJobDialog setOnclickItemCallback(OnClickChooseListener onclickItemCallback) {
        this.mOnClickChooseListener = onclickItemCallback;
        return this;
    }

    private void initDialog(String[] content) {
        if (mDialog == null) {
            Logger.e("PhotoSexJobDialog+initDialog：" + null);
            View content_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_photo_sex_job, null);
            RecyclerView rlCommon = content_view.findViewById(R.id.rl_common);
            // The array is copied into a new ArrayList, so the adapter holds its own list rather
            // than a view over the caller's array.
            BaseRVAdapter<String, BaseViewHolder> adapter = new BaseRVAdapter<String, BaseViewHolder>(R.layout.item_photo_sex_job, new ArrayList<>(Arrays.asList(content))) {
                @Override
                protected void convert(BaseViewHolder mHolder, String bean) {
                    mHolder.setText(R.id.tv_content, bean);
                }
            };
            // mDialog is always assigned by the time a row can be tapped, because the dialog is
            // shown only after it is constructed.
            adapter.setOnItemClickListener((clickedAdapter, view, position) -> {
                mDialog.dismiss();
                String item = (String) clickedAdapter.getItem(position);
                mOnClickChooseListener.onItem(position, item);
            });
            rlCommon.setLayoutManager(new LinearLayoutManager(mContext));
            rlCommon.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).colorResId(R.color.divider_color).size(1).build());
            rlCommon.setAdapter(adapter);
            mDialog = new Dialog(mContext, R.style.share_dialog);
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                // The dialog takes 70% of the display width, for example (int)(1080 * 0.7) = 756
                // px on a 1080 px-wide screen. Its height wraps the list.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (display.getWidth() * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT);
                mDialog.setContentView(content_view, params);
            }
            mDialog.setCancelable(true);
        }
        // Runs on the first call and on every later one, so a dialog already on screen is not
        // shown a second time.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void show(String[] content) {
        initDialog(content);
    }

    public interface OnClickChooseListener {
        void onItem(int position, String text);
    }

}
