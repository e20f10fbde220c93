/*
 * Shows a shutdown countdown: the constructor starts a 60-second CountDownTimer (SHOW_TIME × 6)
 * that ticks once a second. Every tick posts to timerDecreaseHandle, which lowers currentTime by
 * one and rebuilds the text from two string resources placed around the number. When the timer
 * finishes, TIME_UP goes to the handler passed to setHandler, if one was set by then.
 */
package com.selnelor.quicksetting.quickview;

import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.selnelor.quicksetting.R;
import com.selnelor.quicksetting.UIService;

public class TipsTextView extends TextView {
	
	//每隔多少秒减1
	private static final long A_SECOND = 1000;
	//渲染界面时间(毫秒数 )
	private final int SHOW_TIME = 10000;

	public class TimerDecrease extends CountDownTimer {
		private Handler handler;
		public TimerDecrease(long millisInFuture, long countDownInterval, Handler handler) {
			super(millisInFuture, countDownInterval);
			this.handler = handler;
			// Starts the count in whole seconds: 60000 / 1000 gives 60, and because the handler
			// decrements before it displays, the first tick shows 59.
			currentTime=millisInFuture/A_SECOND;
		}
		
		//每走一秒调用一次
		@Override
		public void onTick(long millisUntilFinished) {
			handler.sendEmptyMessage(0);
		
		}
		
		@Override
		public void onFinish() {
			// If setHandler has not been called by the time the timer ends, nothing is sent.
			if(showDialogHandler!=null){
				UIService service = (UIService) mContext;
				showDialogHandler.sendEmptyMessage(UIService.TIME_UP);
				Log.i("TipsTextView", "xxxxxxxxxxxxx shut down time coming now  ");
			}
		}
	}

	//计时器的控制类
	private TimerDecrease timerDecrease;
	private Context mContext;
	//标志倒计时的子线程是否正常工作的标识，默认为false
	private boolean display;
	private Handler showDialogHandler;
	private long currentTime ;
	private Resources resources;

	public void setHandler(Handler handler) {
		this.showDialogHandler = handler;
	}

	public TipsTextView(Context context) {
		super(context);

		mContext = context;
		setGravity(Gravity.CENTER_VERTICAL);
		// timerDecreaseHandle is already set here, because field initializers run before the
		// constructor body even though that field is declared further down.
		timerDecrease = new TimerDecrease(SHOW_TIME * 6l, A_SECOND, timerDecreaseHandle);
		timerDecrease.start();
	}

	public TimerDecrease getTimerDecrease() {
		return timerDecrease;
	}

	//子线程返回到主线程后更新界面的handler
	Handler timerDecreaseHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);  
        	resources=getResources();
        	StringBuffer sBuffer = new StringBuffer();
        	sBuffer.append(resources.getString(R.string.remain_have));
        	// The count lives in this field, not in millisUntilFinished, so the number shown
        	// depends only on how many tick messages have arrived.
        	currentTime-=1;
        	sBuffer.append(" "+currentTime+" ");
        	sBuffer.append(resources.getString(R.string.system_will_shutdown));
        	setText(sBuffer.toString());
        }
    };
}
