/*
 * Runs an app through the whole library against the local SSOServer. It checks for the middle
 * component, downloads and installs it when it is absent, binds the service, then posts form
 * fields and a JSON string. Results are only printed, never asserted.
 */
package com.zalvolio.sso;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.PackageInfo;
import android.os.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowEnvironment;

// An app's use of the library, Robolectric standing for the device
@RunWith(RobolectricTestRunner.class)
public class Example {
	
	@Test
	public void run() throws Exception {
		File folder = Files.createTempDirectory("sso").toFile();
		// The server's remoteServlet offers the newest .apk in folder, so this file is the one
		// that downloadNewest fetches.
		Files.write(new File(folder, "sso-1.apk").toPath(), "middle component".getBytes("UTF-8"));
		// The server listens on the port of NetworkConnect.server, so the library's requests reach
		// it.
		SSOServer.start(new URL(NetworkConnect.server).getPort(), folder);
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Without a mounted state, judgeSDExists reports false, as VersionUpdateTest shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		
		VersionUpdate update = new VersionUpdate(activity);
		System.out.println("checkMidCpn: " + update.checkMidCpn());
		if(!update.checkMidCpn()) {
			File apk = new File(folder, "download.apk");
			System.out.println("judgeSDExists: " + update.judgeSDExists());
			System.out.println("downloadNewest: " + update.downloadNewest(apk));
			System.out.println("installDownload: " + update.installDownload(apk));
			// installDownload only starts an ACTION_VIEW intent, as VersionUpdateTest shows. So
			// the package and its service binding are registered by hand for the bind below.
			PackageInfo pi = new PackageInfo();
			pi.packageName = "com.zalvolio.sso";
			shadowOf(activity.getPackageManager()).installPackage(pi);
			Intent intent = new Intent(SSOManager.class.getName()).setPackage(pi.packageName);
			shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
					new ComponentName(activity, SSOService.class), new SSOService().onBind(intent));
		}
		
		CallSSO call = new CallSSO(activity, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				System.out.println("SSOManager: " + msg.obj);
			}
		});
		call.prepare();
		// Runs the pending binding callback and the handler's message before disconnecting.
		shadowOf(Looper.getMainLooper()).idle();
		call.disconnect();
		System.out.println("disconnect: done");
		
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("user", "ann");
		System.out.println("connect(fields): " + new NetworkConnect().connect(NetworkConnect.baseServer, fields));
		System.out.println("connect(json): " + new NetworkConnect().connect(NetworkConnect.baseServer, "{\"user\":\"ann\"}"));
	}
}
