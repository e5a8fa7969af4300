package cn.evvonex.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.evvonex.R;

/**
 * The sign-in dialogs: the daily prompt that leads to signing, the two-slot video sign dialog and
 * the success dialog with the coins earned.
 */
public class CustomDialog {
    /**
     * The daily prompt, kept so that its own button can close it through cancelDialog.
     */
    private static AlertDialog sJumpSignDialog;

    public interface OnListener {
        void getAlertDialog(AlertDialog dialog, View view);
    }

    private static AlertDialog show(Context context, View view) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /**
     * Daily sign-in prompt; the listener runs when its button (tv_go_sign) is tapped.
     */
    public static void showJumpSignDialog(Context context, View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_jump_sign, null);
        view.findViewById(R.id.tv_go_sign).setOnClickListener(listener);
        cancelDialog();
        sJumpSignDialog = show(context, view);
    }

    public static void cancelDialog() {
        if (sJumpSignDialog != null) {
            sJumpSignDialog.cancel();
            sJumpSignDialog = null;
        }
    }

    /**
     * Shows the coins earned; the caller closes the returned dialog.
     */
    public static AlertDialog showSignSuccessDialog(Context context, String coins) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sign_success, null);
        TextView tvCoin = view.findViewById(R.id.tv_sign_coin);
        tvCoin.setText(String.format("+%s金币", coins));
        return show(context, view);
    }

    /**
     * Shows the two-slot video sign dialog and hands it with its view (tv_gold1/2, tv_click1/2,
     * rl_sign1/2) to the listener, which fills the slots.
     */
    public static void showVideoSignDialog(Context context, OnListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_video_sign, null);
        AlertDialog dialog = show(context, view);
        if (listener != null) {
            listener.getAlertDialog(dialog, view);
        }
    }
}
