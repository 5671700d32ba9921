/*
 * Shows one custom confirm dialog at a time through a lazily created shared instance. It reports
 * the user's choice to a caller-supplied listener as the strings "confirm" or "cancel". Each
 * create method stores the listener, closes any dialog still held, inflates a layout, wires its
 * buttons to this object's onClick and shows the new dialog. On the two-button dialog, a dismiss
 * listener turns every close without confirm into "cancel", and the confirmed flag tells the two
 * apart. The certify dialog reports both choices directly from onClick.
 */
package com.brisario.android.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.listener.NOnMyItemClickListener;
import com.brisario.android.views.ConfirmDialog;

/**
 * 确认取消对话框
 */
public class NConfirmDialog implements View.OnClickListener {

    /**
     * The shared instance, created on the first getInstance call.
     */
    private static NConfirmDialog nConfirmDialog;
    /**
     * The dialog currently held; null before the first create call and after dismissDialog.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Set true only by the confirm click so the dismiss listener does not also report "cancel"
     * after a confirm; the dismiss listener clears it again for the next dialog.
     */
    private boolean confirmed = false;
    /**
     * Replaced by each create call, so results go to the most recent caller's listener.
     */
    private NOnMyItemClickListener listener;

    private NConfirmDialog() {

    }

    /**
     * synchronized so that two threads calling at the same moment cannot create two instances.
     */
    public static synchronized NConfirmDialog getInstance() {
        if (nConfirmDialog == null) {
            nConfirmDialog = new NConfirmDialog();
        }
        return nConfirmDialog;
    }

    @SuppressLint("NewApi")
    public void createConfirmDialog(Context context, String title, String msg, String cancelTvString,
            String confirmTvString, NOnMyItemClickListener mylistener) {

        this.listener = mylistener;

        // Closes a dialog left from an earlier call before the field is overwritten, so at most
        // one dialog is held.
        dismissDialog();

        View dialogView = LayoutInflater.from(context).inflate(R.layout.confirm_alertdialog_layout, null);

        TextView cancelTV = (TextView) dialogView.findViewById(R.id.confirm_dialog_cancel);
        // Each view here is null-checked, so a layout missing one of these ids still shows without
        // it.
        if (cancelTV != null) {
            cancelTV.setText(cancelTvString);
            cancelTV.setOnClickListener(this);
        }

        TextView confirmTV = (TextView) dialogView.findViewById(R.id.confirm_dialog_confirm);
        if (confirmTV != null) {
            confirmTV.setText(confirmTvString);
            confirmTV.setOnClickListener(this);
        }

        TextView titleView = (TextView) dialogView.findViewById(R.id.confirm_dialog_title);
        if (titleView != null) {
            titleView.setText(title);
        }

        TextView msgView = (TextView) dialogView.findViewById(R.id.confirm_dialog_message);
        if (msgView != null) {
            msgView.setText(msg);
        }

        confirmDialog = new ConfirmDialog(context, R.style.MyDialogTransparent, dialogView);
        confirmDialog.setCanceledOnTouchOutside(true);

        // Reports "cancel" on any dismiss, including outside touches and the cancel button, unless
        // confirm was pressed.
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    if (confirmed == false) {
                        listener.onItemClick("cancel");
                    }
                }
                confirmed = false;
            }
        });
        confirmDialog.show();
    }

    /**
     * 认证成功
     * @param context
     * @param mylistener
     */
    public void createCertifyConfirmDialog(Context context, NOnMyItemClickListener mylistener) {
        this.listener = mylistener;

        dismissDialog();

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_certify_success, null);

        Button confirmButton = (Button) dialogView.findViewById(R.id.dialog_certify_confirm);
        // These views are not null-checked, so this layout must contain both ids.
        confirmButton.setOnClickListener(this);

        ImageView close = (ImageView) dialogView.findViewById(R.id.dialog_certify_close);
        close.setOnClickListener(this);

        confirmDialog = new ConfirmDialog(context, R.style.MyDialogTransparent, dialogView);
        // This dialog has no dismiss listener, so results come only from its two buttons in
        // onClick. Outside touches are turned off so that a touch outside cannot close it without
        // a report.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    public void dismissDialog() {
        if (confirmDialog != null) {
            // Only a showing dialog is dismissed, but the reference is dropped in either case.
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }
    }

    /**
     * Every click except cancel reports to the listener first and then dismisses; the order matters
     * because dismissal fires the dismiss listener, which reads confirmed and reports the cancel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_dialog_cancel:
                // Cancel only clears the flag; the "cancel" report comes from the dismiss listener
                // when dismissDialog below closes the dialog.
                confirmed = false;
                break;
            case R.id.confirm_dialog_confirm:
                // Set before dismissDialog so the dismiss listener sees it and sends no second
                // report.
                confirmed = true;
                listener.onItemClick("confirm");
                break;
            case R.id.dialog_certify_confirm:
                listener.onItemClick("confirm");
                break;
            case R.id.dialog_certify_close:
                // The certify dialog has no dismiss listener, so closing it must report "cancel"
                // here.
                listener.onItemClick("cancel");
                break;
        }
        dismissDialog();
    }
}
