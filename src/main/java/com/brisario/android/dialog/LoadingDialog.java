/*
 * Builds dialogs from static factory methods and returns them without showing them. One kind is a
 * themed loading dialog with a progress animation, an optional message and an optional cancel
 * button. The others are alert dialogs that ask the user to confirm something. Callers must call
 * show() on the result, and nothing is kept between calls. The overloads differ in whether title
 * and message come as resource ids or strings, and in which button listeners are attached. A null
 * listener leaves a button that only closes the dialog.
 */
package com.brisario.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.animation.LoadingAnimation;
import com.brisario.android.utils.NToast;

public final class LoadingDialog {
	
	public static Dialog createLoadingDialog(final Context context) {
		// Uses the default loading text and lets the user cancel with the button, the back key or
		// a touch outside.
		return createLoadingDialog(context,0,true);
	}
	
	/**
	 * An mTextId of 0 selects the default loading string; any other value must be a valid string
	 * resource id, or getString throws. mCancelable controls the cancel button, the back key and
	 * outside touches together, so a non-cancelable dialog can only be closed by calling dismiss()
	 * on the returned object.
	 */
	public static Dialog createLoadingDialog(final Context context,int mTextId, boolean mCancelable) {
		final Dialog loadingDialog = new Dialog(context, R.style.theme_dialog_alert);
		
        // The content view must be set before the findViewById calls below, because they look up
        // views inside this layout.
        loadingDialog.setContentView(R.layout.loading_progress_style);
		
        ProgressBar progressBar = (ProgressBar)loadingDialog.findViewById(R.id.loading);
        
        // The progress bar's indeterminate drawable is replaced by a LoadingAnimation.
        Drawable  indeterminateDrawable = new LoadingAnimation(context, LoadingAnimation.ANIMA_STYLE_CIRCLE_4);  
        progressBar.setIndeterminateDrawable(indeterminateDrawable);
        
        TextView tv = (TextView)loadingDialog.findViewById(R.id.text);
        if(mTextId == 0){
        	tv.setText(context.getString(R.string.loading));
        }else{
        	tv.setText(context.getString(mTextId));
        }
        ImageButton cancelBtn = (ImageButton)loadingDialog.findViewById(R.id.cancelBtnId);
        if(mCancelable){
        	cancelBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Uses dismiss rather than cancel, so this button does not run a cancel
					// listener the caller may attach.
					loadingDialog.dismiss();
				}
        	});
        }else{
        	// GONE also removes the button from the layout, so it takes no space.
        	cancelBtn.setVisibility(View.GONE);
        }
        loadingDialog.setCancelable(mCancelable);// 是否可以按“返回键”消失  
        // Touching outside cancels only a cancelable dialog.
        loadingDialog.setCanceledOnTouchOutside(mCancelable); // 点击加载框以外的区域  
        return loadingDialog;
    }
	
	/**
	 * The negative button has no listener, so it only closes the dialog; the caller hears only
	 * about the positive choice.
	 */
	public static Dialog createQueryDialog(Context context, int titleID, int msgID,OnClickListener okListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(titleID);
		builder.setMessage(msgID);
		builder.setPositiveButton(R.string.ensure, okListener);
		builder.setNegativeButton(R.string.cancel,null);
		return builder.create();
	}
	
	public static Dialog createQueryDialog(Context context, String title, String msg,OnClickListener okListener) {
		return createQueryDialog(context, title, msg, okListener, null);
	}
	
	public static Dialog createQueryDialog(Context context, String title, String msg,OnClickListener okListener, OnClickListener cancleListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.ensure, okListener);
		builder.setNegativeButton(R.string.cancel, cancleListener);
		return builder.create();
	}
	
	public static Dialog createQueryByIdDialog(Context context, int titleID, int msgID,
			final OnClickListener okListener,
			final OnClickListener concleListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(titleID);
		builder.setMessage(msgID);
		builder.setPositiveButton(R.string.ensure, okListener);
		builder.setNegativeButton(R.string.cancel, concleListener);

		return builder.create();
	}
	
	/**
	 * Offers a single update button and consumes the back key, so the button is the way out;
	 * AlertDialog still closes itself after okListener runs.
	 */
	public static Dialog createForceQueryDialog(Context context, String title, String msg,final OnClickListener okListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.update, okListener);
		builder.setOnKeyListener(new OnKeyListener() {   
		     @Override   
		     public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {   
		         // Back-key events with a repeat count of 0 show a toast, and returning true stops
		         // the dialog's default back handling for them. Other keys and repeated events
		         // fall through to the defaults.
		         if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {    
		             NToast.showToast("请更新最新版本");   
		             return true;   
		         }else  
		         {   
		             return false; //默认返回 false   
		         }   
		     }   
		});

		return builder.create();
	}
	
	public static Dialog createQueryDialog(Context context, String title,String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(title);
		builder.setMessage(msg);
		// Information-only variant: a single button with no listener that just closes the dialog.
		builder.setPositiveButton(R.string.ensure, null);
		return builder.create();
	}

}
