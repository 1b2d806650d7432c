/*
 * Binds to a service in the com.zalvolio.sso package and delivers the resulting SSOManager proxy
 * to the caller's Handler. prepare() starts the asynchronous bind, and the connection callback
 * posts a message whose what is SUCCESS and whose obj is the manager. disconnect() unbinds and
 * clears the static manager, which all instances share.
 */
package com.zalvolio.sso;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

public class CallSSO {
	private Context ctx;
	private Handler handler;
	/**
	 * Static, so a disconnect() on any instance clears it for every instance.
	 */
	private static SSOManager manager;
	
	public static final int SUCCESS = 1;
	
	public CallSSO(Context context, Handler handler) {
		this.ctx = context;
		this.handler = handler;
	}
	
	private void bind() {
		// The intent's action is the SSOManager class's fully qualified name, and setPackage keeps
		// resolution within that one package.
		Intent intent = new Intent(SSOManager.class.getName());
		intent.setPackage("com.zalvolio.sso");
		// BIND_AUTO_CREATE starts the service if it is not running. The result arrives later
		// through conn, not from this call.
		ctx.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}
	
	public void disconnect() {
		if(this.ctx != null) {
			ctx.unbindService(conn);
			manager = null;
		}
	}
	
	public void prepare() {
		bind();
	}
	
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			manager = SSOManager.Stub.asInterface(service);
			Message msg = new Message();
			msg.what = SUCCESS;
			msg.obj = manager;
			// Receivers should check what == SUCCESS before casting obj to SSOManager.
			handler.sendMessage(msg);
		}
	};
}
