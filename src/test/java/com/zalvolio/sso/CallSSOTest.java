/*
 * Checks that CallSSO binds the SSO service, passes the binder to its handler with SUCCESS, and
 * unbinds on disconnect.
 */
package com.zalvolio.sso;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class CallSSOTest {
	
	@Test
	public void prepareHandsTheServiceManagerToTheHandler() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("com.zalvolio.sso.SSOManager").setPackage("com.zalvolio.sso");
		IBinder binder = new SSOService().onBind(intent);
		// Robolectric answers a bindService only for an intent equal to this one, so the test
		// passes only if CallSSO binds with this action and package.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, SSOService.class), binder);
		final Object[] got = new Object[2];
		CallSSO call = new CallSSO(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = msg.what;
				got[1] = msg.obj;
			}
		});
		call.prepare();
		// The handler's message is delivered through the main looper, so got is filled only after
		// the looper is idled here.
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new Object[] {CallSSO.SUCCESS, binder}, got);
		call.disconnect();
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
		
		Binder remote = new Binder();
		// A plain Binder has no attached interface, so asInterface wraps it in a Proxy, which
		// hands back the same binder.
		assertSame(remote, SSOManager.Stub.asInterface(remote).asBinder());
	}
}
