/*
 * Wraps a Dialog that shows the home_custom_toast layout with a message, used as a loading
 * indicator that callers build once and then toggle with showLoading and disimss. The constructors
 * chain down to the three-argument one. The message defaults to R.string.loading, and cancelable
 * defaults to true.
 */
package com.sybemex.snailCommune.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sybemex.snailCommune.R;

public class ProgressDialogUtil {
	
	/**
	 * Stays null when the context was null, which turns showLoading and disimss into no-ops.
	 */
	private Dialog dialog;
	   
	
	public ProgressDialogUtil(Context context,String msg,boolean cancelable){
		
		if(context!=null){
			//主页自定义的提示框
			dialog=new Dialog(context, R.style.homeDialog);
			View contentView = LayoutInflater.from(context).inflate(R.layout.home_custom_toast, null);
			TextView mMessage=(TextView) contentView.findViewById(R.id.msg_tv);
			mMessage.setText(msg);
			dialog.setContentView(contentView);
			dialog.setCancelable(cancelable);
		}
		
		
	}
	
	public ProgressDialogUtil(Context context,String msg){
		
		this(context,msg,true);
		
	}
	

	public ProgressDialogUtil(Context context,int resId){
		
		// Needs a non-null context, because getString runs before the null check in the main
		// constructor.
		this(context,context.getString(resId));
		
	}
	
   
    public ProgressDialogUtil(Context context){
    	
    	this(context,context.getString(R.string.loading));
    	
    	
    }
    
    
    public void showLoading(){
    	
    	// Does nothing if the dialog is already showing. A RuntimeException from show, such as one
    	// for a window that is gone, is printed and swallowed instead of crashing the caller.
    	if(dialog!=null&&!dialog.isShowing()){
    		
    		try {
    			
    			dialog.show();
    			
    		} catch (RuntimeException e) {
    			e.printStackTrace();
    		}
    		
    		
    	}
    	
    	
    	
    }
    
    public void disimss(){
    	
    	// Dismisses only a dialog that is showing, and swallows RuntimeExceptions the same way as
    	// showLoading.
    	if(dialog!=null&&dialog.isShowing()){
    		
    		try {
    			
    			dialog.dismiss();
    			
    		} catch (RuntimeException e) {
    			e.printStackTrace();
    		}
    		
    	}
    	
    	
    }
    
    
   

}
