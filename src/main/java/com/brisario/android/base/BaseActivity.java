/*
 * Gives each subclass a loading dialog, created in onCreate, and helpers for a title bar found by
 * fixed ids: a title text, a left back image and a right text button. Each helper looks the view
 * up in the current content view and does nothing when it is absent, so the helpers work only
 * after setContentView with a layout that includes those ids.
 */
package com.brisario.android.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.dialog.LoadingDialog;

public class BaseActivity extends Activity {
    /**
     * Created in onCreate before a subclass sets its layout; public so subclasses can show and
     * hide it.
     */
    public Dialog dialog;

    /**
     * 初始化对话框
     */
    public void initDialog() {
        dialog = LoadingDialog.createLoadingDialog(this);
        // A cancelled dialog is dismissed rather than left attached.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss(); 
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A String argument binds to this overload rather than Activity's setTitle(CharSequence), so
     * only the title bar text changes and the window title does not.
     */
    public void setTitle(String titleString) {
        TextView titleTextView = (TextView) findViewById(R.id.titlebar_tv_title);
        if (titleTextView != null) {
            titleTextView.setText(titleString);
        }
    }

    @Override
    public void setTitle(int titleId) {
        TextView titleTextView = (TextView) findViewById(R.id.titlebar_tv_title);
        if (titleTextView != null) {
            titleTextView.setText(getResources().getString(titleId));
        }
    }

    /**
     * 设置左边返回按钮
     * @param animType
     * 0：无动画，1：向右滑动，2：淡入淡出动画
     */
    public void setLeftMenuBack(final int animType) {
        ImageView leftBack = (ImageView) findViewById(R.id.titlebar_iv_left);
        if (leftBack != null) {
            leftBack.setVisibility(View.VISIBLE);
            leftBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The transition is set straight after finish so that it applies to this exit;
                    // an animType other than 1 or 2 keeps the default transition.
                    finish();
                    if (animType == 1) {
                        // The incoming screen stays still while this one slides out to the right.
                        overridePendingTransition(R.anim.no_animation, android.R.anim.slide_out_right);
                    } else if (animType == 2) {
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            });
        }
    }

    /**
     * 设置右边按钮
     * 
     * @param text
     *            按钮文字
     * @param clickListener
     *            点击事件
     */
    public void setRightMenu(String text, View.OnClickListener clickListener) {
        TextView rightTextView = (TextView) findViewById(R.id.titlebar_tv_right);
        if (rightTextView != null) {
            rightTextView.setText(text);
            // Visibility is not changed, so a button hidden by removeRightMenu stays hidden.
            rightTextView.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置右边按钮
     * 
     * @param textId
     *            按钮文字
     * @param clickListener
     *            点击事件
     */
    public void setRightMenu(int textId, View.OnClickListener clickListener) {
        TextView rightTextView = (TextView) findViewById(R.id.titlebar_tv_right);
        if (rightTextView != null) {
            rightTextView.setText(textId);
            rightTextView.setOnClickListener(clickListener);
        }
    }

    /**
     * 移除左边按钮
     */
    public void removeLeftMenu() {
        ImageView leftBack = (ImageView) findViewById(R.id.titlebar_iv_left);
        if (leftBack != null) {
            // GONE also frees the space; setLeftMenuBack makes the image visible again.
            leftBack.setVisibility(View.GONE);
        }
    }

    /**
     * 移除右边按钮
     */
    public void removeRightMenu() {
        TextView rightTextView = (TextView) findViewById(R.id.titlebar_tv_right);
        if (rightTextView != null) {
            rightTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 移除两边的按钮
     */
    public void removeBothMenu() {
        removeLeftMenu();
        removeRightMenu();
    }

}
