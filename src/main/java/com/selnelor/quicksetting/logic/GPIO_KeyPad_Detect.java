/*
 * Watches a hardware input pin on a background thread and switches the panel backlight to follow
 * it. The constructor starts an endless loop that calls isGpioDetect(7, 4, 0) after each 20 ms
 * sleep. A result of true, meaning the pin read 0 through a debounce window, turns the backlight
 * off. A result of false makes screenOnOff restore the backlight, but only if it was switched off
 * earlier, as tracked by the static ciKongFlip flag. Other helpers toggle the backlight together
 * with the persist.sys.screenon system property and, depending on the top activity's class name,
 * broadcast a close intent or send a key code.
 */
package com.selnelor.quicksetting.logic;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.util.Log;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.quicksetting.util.Util;

import java.util.List;

public class GPIO_KeyPad_Detect
{
	private static final String TAG = "GPIO_KeyPad_Detect";
	public static final int PRESSNUM = 15;
	private boolean res = false;
	/**
	 * Static, so it is shared by every instance. It is set when screenOnOff turns the backlight
	 * off and cleared when it turns it back on.
	 */
	private static boolean ciKongFlip = false;//ciKong flip Flag
	

	/**
	 * Read by isLongOrShortPress. Together with gpio_pin it stays 0 in the code shown.
	 */
	int gpio_group = 0;
	int gpio_pin = 0;
	
	Context mContext ;
	public GPIO_KeyPad_Detect(Context context)
	{
	    mContext = context;

	    // The thread never exits. Interrupts are only printed and the loop carries on.
	    new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    while(true)
                    {
			try
			{
			    Thread.sleep(20);
			} 
			catch (InterruptedException e)
			{
			    e.printStackTrace();
			}
			
			// A pin held at 0 for the whole window turns the backlight off. Any other reading
			// requests it on, which costs a further 200 ms sleep, so each pass takes about 220 ms
			// or more.
			screenOnOff(!isGpioDetect(7, 4, 0));
                    }
                }
            }).start();
	}

	/**
	 * Polls the key every 100ms while it is held down.
	 * @return 0: not pressed or released at once, 2: released after a short hold,
	 *         1: still held after PRESSNUM polls
	 */
	private int isLongOrShortPress()
	{
		int key = 0;
		int count = 0;
		// The first read must be 0. Otherwise the method returns 0 at once without sleeping.
		if(HitvManager.getInstance().getCusEx().cus_get_gpio_in(gpio_group, gpio_pin, 1) == 0)
		{
			do
			{
				if(HitvManager.getInstance().getCusEx().cus_get_gpio_in(gpio_group, gpio_pin, 1) != 0)
				{
					// count is the number of 100 ms sleeps before release. For example, a release
					// after 3 sleeps gives count 3 > 1, so key is 2. A release after 0 or 1 sleeps
					// leaves key at 0.
					if(count > 1)
						key = 2;
					return key;
				}
				else
				{
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
					count++;
				}
			}while(count < PRESSNUM);
			// Reached only after 15 sleeps, about 1.5 s, with the pin still reading 0.
			key = 1;
		}
		
		return key;
	}


   
	private boolean isGpio2Detect()
	{
		int i = 0;
		boolean detected = false;
	
		// Group 18 pin 0 must read 0 here and again at i = 0 and i = 1, with a 100 ms sleep after
		// each check. So true comes after about 200 ms of steady 0.
		if(!(HitvManager.getInstance().getCusEx().cus_get_gpio_in(18, 0, 1) == 0))
			return detected;
	
		do
		{
			if(!(HitvManager.getInstance().getCusEx().cus_get_gpio_in(18, 0, 1) == 0))
				return detected;
			try
			{
				Thread.sleep(100);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			i++;
		}while(i <= 1);
	
		detected = true;
		return detected;
	}
   
	
	// true only if the pin stays at low_high for the whole polling window
	private boolean isGpioDetect(int gpio_group,int gpio_pin,int low_high)
	{
		int i = 0;
		boolean flag = false;
	
		// The loop reads the pin for i = 0 to 10: 11 reads, each followed by a 100 ms sleep. A
		// true result therefore needs about 1.1 s at low_high, and any mismatch returns false
		// immediately.
		if(HitvManager.getInstance().getCusEx().cus_get_gpio_in(gpio_group, gpio_pin, 1) == low_high)
		{
		    Log.d(TAG, "isGpioDetect low");
			do
			{
				if(HitvManager.getInstance().getCusEx().cus_get_gpio_in(gpio_group, gpio_pin, 1) != low_high)
					return flag;
				try
				{
					Thread.sleep(100);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				i++;
			}while(i <= 10);
			
			flag = true;
		}
		
		return flag;
	}
	
	private void screenOnOff_Lock()
	{
		// A missing property counts as "true", so the first call from an unset state takes the off
		// branch.
		if(SystemProperties.get("persist.sys.screenon", "true").equals("false"))  
		{
			Log.i(TAG,"screenOnOff_Lock, screen on");
			
			try
			{
			    Thread.sleep(200);
			} 
			catch (InterruptedException e)
			{
			    e.printStackTrace();
			}
			HitvManager.getInstance().getPicture().enableBacklight(true);
			
			SystemProperties.set("persist.sys.screenon", "true");
		}
		else
		{
			Log.i(TAG,"screenOnOff_Lock, screen off");
			
			HitvManager.getInstance().getPicture().enableBacklight(false);
			
			try
			{
			    Thread.sleep(100);
			} 
			catch (InterruptedException e)
			{
			    e.printStackTrace();
			}
			SystemProperties.set("persist.sys.screenon", "false");
			
			// The key is sent only after the backlight is off and the property is set to "false".
			Util.onSendKey(1926);
		}
	}
	private void screenOnOff(boolean bOnOff)
	{
		if(bOnOff)
		{
			Log.i(TAG,"screenOnOff_Lock, screen On");
			
			try
			{
			    Thread.sleep(200);
			} 
			catch (InterruptedException e)
			{
			    e.printStackTrace();
			}
			// Without an earlier off, an on request only logs and sleeps, leaving the backlight
			// and the property untouched. Repeated on polls therefore do nothing.
			if (ciKongFlip){

	        	HitvManager.getInstance().getPicture().enableBacklight(true);
	        	ciKongFlip = false;
			    SystemProperties.set("persist.sys.screenon", "true");
	        }
		}
		else
		{
			Log.i(TAG,"screenOnOff_Lock, screen off");
			
			try
			{
			    Thread.sleep(200);
			} 
			catch (InterruptedException e)
			{
			    e.printStackTrace();
			}
			// Unlike the on branch, this branch does not write persist.sys.screenon.
			HitvManager.getInstance().getPicture().enableBacklight(false);
			ciKongFlip = true;
			
		}
	}

	public String getTopActivity() {
        if (mContext == null) {
            return "";
        }
        ActivityManager manager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent one, whose top activity is returned.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);

        // The result is "" when there are no tasks or no context.
        if (runningTaskInfos.size() == 0) {
            return "";
        }
        return runningTaskInfos.get(0).topActivity
                .getClassName();
    }

	private void screenOnOff_UnlockLock()
	{
		// The four branches cover each combination of prefix match and property value. Each test
		// calls getTopActivity again. For example, a matching top activity with the property
		// "false" sends the close broadcast, enables the backlight and sets the property to
		// "true".
		if(getTopActivity().startsWith("com.xbh.unlock.")&&SystemProperties.get("persist.sys.screenon", "true").equals("false"))  
		{
			Log.i(TAG,"unlock screen");
			Intent i = new Intent();
			i.setAction("com.xbh.Unlock.close");
			mContext.sendBroadcast(i);
			Log.i(TAG,"screen on");
			
			try
			{
			    Thread.sleep(200);
			} 
			catch (InterruptedException e)
			{
			    e.printStackTrace();
			}
			HitvManager.getInstance().getPicture().enableBacklight(true);
			
			SystemProperties.set("persist.sys.screenon", "true");
		}
		else if(getTopActivity().startsWith("com.xbh.unlock.")&& SystemProperties.get("persist.sys.screenon", "true").equals("true"))
		{
			Log.i(TAG,"unlock screen");
			Intent i = new Intent();
			i.setAction("com.xbh.Unlock.close");
			mContext.sendBroadcast(i);
		}
		else if(!getTopActivity().startsWith("com.xbh.unlock.")&&SystemProperties.get("persist.sys.screenon", "true").equals("false"))
		{
			Log.i(TAG,"scree off and not locked now, only make screen on");
			try
			{
			    Thread.sleep(200);
			} 
			catch (InterruptedException e)
			{
			    e.printStackTrace();
			}
			HitvManager.getInstance().getPicture().enableBacklight(true);
			
			SystemProperties.set("persist.sys.screenon", "true");
		}
		else if(!getTopActivity().startsWith("com.xbh.unlock.")&&SystemProperties.get("persist.sys.screenon", "true").equals("true"))
		{
			Log.i(TAG,"Lock screen");
			
			// Locking order: the key is sent, the backlight goes off, then after 100 ms the
			// power-on panel is disabled and the property is set to "false".
			Util.onSendKey(1926);
			Log.i(TAG,"screen off");
			
			HitvManager.getInstance().getPicture().enableBacklight(false);
			
			try
			{
			    Thread.sleep(100);
			} 
			catch (InterruptedException e)
			{
			    e.printStackTrace();
			}
			HitvManager.getInstance().getSystemSetting().enablePowerOnPanel(false);
			SystemProperties.set("persist.sys.screenon", "false");
		}
	}


	
}
