/*
 * Binder interface of the SSO service. Stub is the service side and is tagged with DESCRIPTOR.
 * asInterface turns a binder returned from binding into an SSOManager.
 */
package com.zalvolio.sso;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface SSOManager extends IInterface {
	
	public static abstract class Stub extends Binder implements SSOManager {
		private static final String DESCRIPTOR = "com.zalvolio.sso.SSOManager";
		
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static SSOManager asInterface(IBinder obj) {
			if(obj == null) {
				return null;
			}
			// A binder from this process that carries the descriptor yields the Stub itself. Any
			// other binder is wrapped in a Proxy, whose asBinder returns that binder unchanged.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if(iin instanceof SSOManager) {
				return (SSOManager) iin;
			}
			return new Proxy(obj);
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		private static class Proxy implements SSOManager {
			private IBinder remote;
			
			Proxy(IBinder remote) {
				this.remote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return remote;
			}
		}
	}
}
