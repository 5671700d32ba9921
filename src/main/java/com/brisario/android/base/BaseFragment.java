/*
 * Gives each subclass fragment a loading dialog and the same title bar helpers as the activity
 * base. A fragment has no content view of its own, so every helper takes the view to search,
 * normally the root built in onCreateView, and does nothing when that view lacks the title bar
 * ids.
 */
package com.brisario.android.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.dialog.LoadingDialog;

public class BaseFragment extends Fragment {

    public Dialog dialog;

    /**
     * 初始化对话框
     */
    public void initDialog() {
        // getActivity is set by onCreate because a fragment is attached before it is created, so
        // the dialog uses the host activity as its context.
        dialog = LoadingDialog.createLoadingDialog(getActivity());
        // Cancelling dismisses the dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
    }

    /**
     * 设置title抬头
     * @param view, titleString
     */
    public void setTitle(View view, String titleString) {
        // The passed view must be non-null; only a missing child view is tolerated.
        TextView titleTextView = (TextView) view.findViewById(R.id.titlebar_tv_title);
        if (titleTextView != null) {  
            titleTextView.setText(titleString);
        }
    }

    /**
     * 设置title抬头
     * @param view, titleId
     */
    public void setTitle(View view, int titleId) {
        TextView titleTextView = (TextView) view.findViewById(R.id.titlebar_tv_title);
        if (titleTextView != null) {
            // getResources needs the fragment to be attached and throws IllegalStateException
            // otherwise.
            titleTextView.setText(getResources().getString(titleId));
        }
    }

    /**
     * 设置左边返回按钮 只能关闭Activity
     * @param view, activity
     */
    public void setLeftMenuBack(View view, final Activity activity) {
        ImageView leftBack = (ImageView) view.findViewById(R.id.titlebar_iv_left);
        if (leftBack != null) {
            leftBack.setVisibility(View.VISIBLE);
            leftBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes the activity that was passed in, which need not be getActivity, and
                    // sets no transition.
                    activity.finish();
                }
            });
        }
    }

    /**
     * 设置右边按钮
     * 
     * @param view
     * @param text
     *            按钮文字
     * @param clickListener
     *            点击事件
     */
    public void setRightMenu(View view, String text, View.OnClickListener clickListener) {
        TextView rightTextView = (TextView) view.findViewById(R.id.titlebar_tv_right);
        if (rightTextView != null) {
            rightTextView.setText(text);
            // Visibility is not changed, so a button hidden earlier stays hidden.
            rightTextView.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置右边按钮
     * 
     * @param view
     * @param textId
     *            按钮文字
     * @param clickListener
     *            点击事件
     */
    public void setRightMenu(View view, int textId, View.OnClickListener clickListener) {
        TextView rightTextView = (TextView) view.findViewById(R.id.titlebar_tv_right);
        if (rightTextView != null) {
            rightTextView.setText(textId);
            rightTextView.setOnClickListener(clickListener);
        }
    }

    /**
     * 移除左边按钮
     */
    public void removeLeftMenu(View view) {
        ImageView leftBack = (ImageView) view.findViewById(R.id.titlebar_iv_left);
        if (leftBack != null) {
            // GONE also frees the space; setLeftMenuBack makes the image visible again.
            leftBack.setVisibility(View.GONE);
        }
    }

    /**
     * 移除右边按钮
     */
    public void removeRightMenu(View view) {
        TextView rightTextView = (TextView) view.findViewById(R.id.titlebar_tv_right);
        if (rightTextView != null) {
            rightTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 移除两边的按钮
     */
    public void removeBothMenu(View view) {
        removeLeftMenu(view);
        // Each half skips its own missing view.
        removeRightMenu(view);
    }

}
