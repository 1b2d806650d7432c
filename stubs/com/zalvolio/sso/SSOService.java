// Stand-in for the SSO middle component's service, another app that can't be had here.
package com.zalvolio.sso;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SSOService extends Service {
	
	@Override
	public IBinder onBind(Intent intent) {
		return new SSOManager.Stub() {};
	}
}
