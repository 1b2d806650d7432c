/*
 * Checks VersionUpdate: finding the middle-component package, seeing a mounted external storage,
 * downloading the newest .apk that SSOServer offers, and starting the package installer for it.
 */
package com.zalvolio.sso;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
	/**
	 * Field initializers run for each test, so every test gets a fresh activity and a fresh
	 * VersionUpdate.
	 */
	private Activity activity = Robolectric.setupActivity(Activity.class);
	private VersionUpdate update = new VersionUpdate(activity);
	
	@Test
	public void findsTheMiddleComponentAndTheSDCard() {
		assertFalse(update.checkMidCpn());
		assertFalse(update.judgeSDExists());
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.zalvolio.sso";
		// Registering a package named com.zalvolio.sso with the shadow package manager is what
		// turns checkMidCpn true.
		shadowOf(activity.getPackageManager()).installPackage(pi);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(update.checkMidCpn());
		assertTrue(update.judgeSDExists());
	}
	
	@Test
	public void downloadsAndInstallsTheNewest() throws Exception {
		File folder = Files.createTempDirectory("sso").toFile();
		File dest = new File(folder, "download");
		HttpServer server = SSOServer.start(new URL(NetworkConnect.server).getPort(), folder);
		// With no .apk in folder, the server answers "0", and downloadNewest reports false.
		assertFalse(update.downloadNewest(dest));
		byte[] apk = "middle component".getBytes("UTF-8");
		Files.write(new File(folder, "sso-2.apk").toPath(), apk);
		// The server now lists sso-2.apk with its name, length and URL, and its bytes end up in
		// dest, which is given here as a path string.
		assertTrue(update.downloadNewest(dest.getPath()));
		server.stop(0);
		assertArrayEquals(apk, Files.readAllBytes(dest.toPath()));
		
		assertTrue(update.installDownload(dest));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.fromFile(dest), started.getData());
		assertEquals("application/vnd.android.package-archive", started.getType());
		// A file that does not exist yields false, and no installer is started.
		assertFalse(update.installDownload(folder + "/missing.apk"));
	}
}
