/*
 * Shows a prompt dialog whose title, message, button names and listener are copied from a Builder
 * when create runs. onCreateView applies them to the inflated layout: a string resource id other
 * than 0 wins over the plain string, and each button calls the listener and then closes the
 * dialog. onStart makes the window transparent and 80% of the screen wide. Every close, whether by
 * a button, the back key or an outside touch, goes through onDismiss and reaches
 * listener.onDismiss.
 */
package cn.evvonex.widget;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.evvonex.R;

/**
 * Prompt dialog with a title, a message and up to two buttons, built through {@link Builder}.
 * The right button confirms and the left one cancels; both close the dialog.
 */
public class CommonInputBuilderDialog extends DialogFragment {
    /**
     * Set only by Builder.create, never from arguments or saved state.
     */
    private boolean showTitleBar;
    private boolean showLeftRightButton;
    /**
     * Resource id 0 means no resource; the matching string is used instead.
     */
    private int titleRes;
    private String title;
    private int extraMsgRes;
    private String extraMsg;
    private String leftBtnName;
    private String rightBtnName;
    private OnInputClickListener listener;

    /**
     * inputMsg and type are always "" and 0 from the right button here.
     */
    public interface OnInputClickListener {
        void onInputConfirm(String inputMsg, int type);

        void onInputCancel();

        void onDismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No separate title area; theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_input, container, false);
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        TextView tvMsg = view.findViewById(R.id.tv_dialog_msg);
        TextView btnLeft = view.findViewById(R.id.btn_left);
        TextView btnRight = view.findViewById(R.id.btn_right);

        // The title text is set even when hidden, so showing it later needs no new text.
        tvTitle.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        if (titleRes != 0) {
            tvTitle.setText(titleRes);
        } else {
            tvTitle.setText(title);
        }
        if (extraMsgRes != 0) {
            tvMsg.setText(extraMsgRes);
        } else {
            tvMsg.setText(extraMsg);
        }

        // An empty left name leaves only the right button.
        btnLeft.setVisibility(showLeftRightButton && !TextUtils.isEmpty(leftBtnName) ? View.VISIBLE : View.GONE);
        // Both buttons hide together when showLeftRightButton is false, whatever their names.
        btnRight.setVisibility(showLeftRightButton ? View.VISIBLE : View.GONE);
        btnLeft.setText(leftBtnName);
        btnRight.setText(rightBtnName);
        // Cancel runs first; dismiss then leads to onDismiss, so the listener sees onInputCancel
        // followed by onDismiss.
        btnLeft.setOnClickListener(v -> {
            if (listener != null) {
                listener.onInputCancel();
            }
            dismiss();
        });
        btnRight.setOnClickListener(v -> {
            if (listener != null) {
                // Confirm reports an empty message and type 0, then the dialog closes and
                // onDismiss follows.
                listener.onInputConfirm("", 0);
            }
            dismiss();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so size and background are applied here rather than
        // in onCreateView.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // A transparent window lets the layout's own background shape show at the corners.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 80% of the screen width.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Also reached when a cancelable dialog is closed by the back key or an outside touch, not
        // only by the buttons.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Defaults: title bar and buttons shown, dialog cancelable, no listener.
     */
    public static class Builder {
        private boolean showTitleBar = true;
        private boolean showLeftRightButton = true;
        private int titleRes;
        private String title;
        private int extraMsgRes;
        private String extraMsg;
        private boolean cancelable = true;
        private String leftBtnName;
        private String rightBtnName;
        private OnInputClickListener listener;

        public Builder() {
        }

        public Builder showTitleBar(boolean show) {
            this.showTitleBar = show;
            return this;
        }

        public Builder setShowLeftRightButton(boolean show) {
            this.showLeftRightButton = show;
            return this;
        }

        public Builder setTitle(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setExtraMsgDetail(int msgRes) {
            this.extraMsgRes = msgRes;
            return this;
        }

        public Builder setExtraMsgDetail(String msg) {
            this.extraMsg = msg;
            return this;
        }

        /**
         * Whether the back key and a touch outside close the dialog.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setLeftBtnName(String name) {
            this.leftBtnName = name;
            return this;
        }

        public Builder setRightBtnName(String name) {
            this.rightBtnName = name;
            return this;
        }

        public Builder setListener(OnInputClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog with the builder's current values; later builder changes
         * do not reach it.
         */
        public CommonInputBuilderDialog create() {
            CommonInputBuilderDialog dialog = new CommonInputBuilderDialog();
            dialog.showTitleBar = showTitleBar;
            dialog.showLeftRightButton = showLeftRightButton;
            dialog.titleRes = titleRes;
            dialog.title = title;
            dialog.extraMsgRes = extraMsgRes;
            dialog.extraMsg = extraMsg;
            dialog.leftBtnName = leftBtnName;
            dialog.rightBtnName = rightBtnName;
            dialog.listener = listener;
            // DialogFragment's own flag, applied to the dialog it creates.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
