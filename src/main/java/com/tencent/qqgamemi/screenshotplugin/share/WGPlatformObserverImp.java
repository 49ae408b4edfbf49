/*
 * Wraps another WGPlatformObserver and passes each MSDK callback on to it when one is set. The
 * wrapped observer sits in a static field, so building a new wrapper replaces it for every
 * instance. Login is the exception: rather than forwarding the login result, it hands the wrapped
 * observer to ReflectShareUtil.
 */
package com.tencent.qqgamemi.screenshotplugin.share;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.remote.api.RelationRet;

public class WGPlatformObserverImp implements WGPlatformObserver
{
	/**
	 * Shared by all instances and null until a wrapper is constructed; every callback checks it
	 * before use.
	 */
	public static WGPlatformObserver msdkWGPlatformObserver;
	
	public WGPlatformObserverImp(WGPlatformObserver msdkObserver)
	{
		msdkWGPlatformObserver = msdkObserver;
	}
	
	
	@Override
	public void OnLoginNotify(LoginRet loginRet) 
	{
		if(msdkWGPlatformObserver != null)
		{
			ReflectShareUtil.setObserver(msdkWGPlatformObserver);
		}
	}

	@Override
	public String OnCrashExtMessageNotify() {
        String msg = null;
		if(msdkWGPlatformObserver != null)
		{
			msg = msdkWGPlatformObserver.OnCrashExtMessageNotify();
		}
        return msg;
	}

	@Override
	public void OnFeedbackNotify(int arg0, String arg1) 
	{
		if(msdkWGPlatformObserver != null)
		{
			msdkWGPlatformObserver.OnFeedbackNotify(arg0, arg1);
		}
	}

	@Override
	public void OnLocationNotify(RelationRet relationRet) 
	{
		if(msdkWGPlatformObserver != null)
		{
			msdkWGPlatformObserver.OnLocationNotify(relationRet);
		}
	}

	@Override
	public void OnRelationNotify(RelationRet relationRet) 
	{
		if(msdkWGPlatformObserver != null)
		{
			msdkWGPlatformObserver.OnRelationNotify(relationRet);
		}
	}

	@Override
	public void OnShareNotify(ShareRet shareRet) 
	{
		if(msdkWGPlatformObserver != null)
		{
			msdkWGPlatformObserver.OnShareNotify(shareRet);
		}
	}

	@Override
	public void OnWakeupNotify(WakeupRet wakeupRet) 
	{
		if(msdkWGPlatformObserver != null)
		{
			msdkWGPlatformObserver.OnWakeupNotify(wakeupRet);
		}
	}

}
