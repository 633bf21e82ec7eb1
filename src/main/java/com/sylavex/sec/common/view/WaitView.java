/*
 * Shows a dialog as a wait indicator and can tie it to broadcast receivers that close it on
 * failure. showWaitPop registers one receiver, for request errors when the network is up or for
 * connectivity changes when it is down, then creates and shows the dialog. The dismiss listener
 * unregisters that receiver. isRegister records which receiver is active, cancleFlag marks a shown
 * dialog whose receiver has not yet been released, and contextError marks a failed show or
 * dismiss.
 */
package com.sylavex.sec.common.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sylavex.sec.R;
import com.sylavex.sec.common.util.NetUtil;
import com.sylavex.sec.common.util.ToastUtil;
import com.sylavex.sec.message.facade.LoggerUtil;

public class WaitView
{
	private static final String WAITVIEW_TAG = "WaitView";
	private boolean cancelAble = true;
	private boolean cancleFlag = false;
	private boolean contextError = false;
	private String requestErrorAction = "android.net.conn.CONNECTIVITY_error";
	private Dialog waitPop;
	private final Context context;
	private boolean isNew = false;
	public interface CancelListener{
		public void cancel();
	}
	private CancelListener cancelListener;
	private boolean isRegister = false;
	private boolean isListenerNet;
	private NetworkStateReceiver mNetworkStateReceiver;
	private RequsetErrorCodeReceiver requsetErrorCodeReceiver;
	/**
	 * 构造方法
	 * @param isListenerNet 是否监听网络状态改变
	 */
	public WaitView(Context context, CancelListener cancelListener, boolean canceleAble, boolean isNew,boolean isListenerNet)
	{
		this.context = context;
		cancelAble = canceleAble;
		this.cancelListener = cancelListener;
		this.isListenerNet = isListenerNet;
		this.isNew = isNew;
		mNetworkStateReceiver = new NetworkStateReceiver();
		requsetErrorCodeReceiver = new RequsetErrorCodeReceiver();
	}
	
	/**
	 * Leaves cancelListener null and isNew false, so a user cancel only runs canelToDo.
	 */
	public WaitView(Context context, boolean canceleAble,boolean isListenerNet)
	{
		this.context = context;
		cancelAble = canceleAble;
		this.isListenerNet = isListenerNet;
		mNetworkStateReceiver = new NetworkStateReceiver();
		requsetErrorCodeReceiver = new RequsetErrorCodeReceiver();
	}
	
	/**
	 * The dialog is kept and reused once built. Its cancelable flag follows cancelAble, which
	 * decides whether the back key can cancel it.
	 */
	private void createWaitPop()
	{
		if (waitPop == null)
		{
			waitPop = new Dialog(context, R.style.waitView_style);
		}
		
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.wait_pop, null);
		waitPop.setContentView(layout);
		
		if (cancelAble)
		{
			waitPop.setCancelable(true);
		}
		else
		{
			waitPop.setCancelable(false);
		}
		
		waitPop.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			
			@Override
			public void onCancel(DialogInterface dialog)
			{
				if (waitPop != null)
				{
					// A user cancel also dismisses the dialog, so the dismiss listener below
					// releases the receiver afterwards.
					if(!isNew)canelToDo();//新接口取消时不掉取消接口
					if(cancelListener!=null)cancelListener.cancel();
				}
			}
		});
		
		waitPop.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (cancleFlag)
				{
					// If showing threw, contextError is set and the receiver was already
					// unregistered there.
					if (!contextError&&isListenerNet)
					{
						unregisterNetReceiver();
					}
					cancleFlag = false;
				}
			}
		});
	}
	
	
	public void showWaitPop()
	{	
		// The flag is cleared so the dismiss listener can unregister after an earlier failed show.
		contextError = false;
		// 有网络时监听请求错误广播,无网络时监听网络状态改变
		if (isListenerNet)
		{
			if (NetUtil.checkNetWorkStatus(context))
			{
				registerRequsetErrorBoradcastReceiver();
				isRegister = true;
			}
			else
			{
				IntentFilter filter = new IntentFilter();
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);				
				context.registerReceiver(mNetworkStateReceiver, filter);
			} 
		}
		// The flag is set before showing so that the dismiss listener knows a receiver may need
		// unregistering.
		cancleFlag = true;
		
		if (waitPop == null)
		{
			createWaitPop();
		}
		
		if (!waitPop.isShowing())
		{
			try
			{
				// The show can throw, for example when the context's window is no longer valid.
				// The receiver is then released here, because no dismiss will follow.
				waitPop.show();
			}
			catch (Exception e)
			{
				contextError = true;
				if (isListenerNet)
				{
					unregisterNetReceiver();
				}
				cancleFlag = false;
			}
		}
	}
	/**
	 * Unregisters the receiver that showWaitPop registered; isRegister tells which one.
	 */
	private void unregisterNetReceiver()
	{
		if (isRegister)
		{
			// The flag is cleared only on this branch, so the next show starts again from the
			// network state alone.
			context.unregisterReceiver(requsetErrorCodeReceiver);
			isRegister = false;
		}
		else
		{
			context.unregisterReceiver(mNetworkStateReceiver);
		}
	}

	public boolean isShowing(){
		return waitPop!=null?waitPop.isShowing():false;
	}
	public void dismiss()
	{
		// A failed dismiss is caught and recorded in contextError, not thrown to the caller.
		if (waitPop != null && waitPop.isShowing() && context != null)
		{
			try
			{
				waitPop.dismiss();
			}
			catch (Exception e)
			{
				contextError = true;
			}
		}
	}
	
	/**
	 * This receiver is registered only when no network was found at show time. It closes the
	 * dialog on a connectivity change that still reports no network.
	 */
	public class NetworkStateReceiver extends BroadcastReceiver {
	     @Override
	     public void onReceive(Context context, Intent intent) {
	    	 LoggerUtil.d(WAITVIEW_TAG,"网络状态改变");
	         if (!NetUtil.checkNetWorkStatus(context))
	         {
	        	dismiss();
	         }
	     }
    }
	
	public void registerRequsetErrorBoradcastReceiver() {  
		IntentFilter myIntentFilter = new IntentFilter();  
		myIntentFilter.addAction(requestErrorAction);  
		// The action is a custom string, not a system broadcast, so only a broadcast sent with
		// that exact action reaches this receiver.
		context.registerReceiver(requsetErrorCodeReceiver, myIntentFilter);  
	}  

	public class RequsetErrorCodeReceiver extends BroadcastReceiver {    
		  
	    @Override    
	    public void onReceive(Context context, Intent intent) {    
	        if(intent!=null){  
	            String action = intent.getAction();
	            if(action.equals(requestErrorAction)&&intent!=null){
	            	// A missing errorCode extra reads as 0 and is ignored. Only -1 and -99 show
	            	// the failure toast and close the dialog.
	            	int errCode = intent.getExtras().getInt("errorCode", 0);
	            	if(errCode==-1 || errCode==-99)
	            	{
	            		ToastUtil.showShort(context,context.getResources().getString(R.string.req_url_fail));
	            		dismiss();
	            	}                                             
	            }
	        }       
	    }      
	}
	/**
	 * Only logs. It runs on cancel when isNew is false.
	 */
	private void canelToDo(){
		LoggerUtil.d(WAITVIEW_TAG,"正在取消进度条.............");
	}
}
