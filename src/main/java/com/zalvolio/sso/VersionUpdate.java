/*
 * Provides update helpers: it checks whether com.zalvolio.sso is installed, checks whether
 * external storage is mounted, downloads the newest package and launches its installer.
 * downloadNewest first asks the server's /remoteServlet for a pipe-separated record and keeps the
 * URL from it in the static downloadUrl. It then POSTs to that URL and streams the body into the
 * destination file. installDownload hands that file to an ACTION_VIEW intent with the Android
 * package MIME type.
 */
package com.zalvolio.sso;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class VersionUpdate {
	private Context ctx;
	/**
	 * Static, set only by accessDownloadUrl and never cleared, so a URL from an earlier lookup is
	 * reused when a later lookup returns nothing usable.
	 */
	private static String downloadUrl;
	
	public VersionUpdate(Context ctx) {
		this.ctx = ctx;
	}
	
	public boolean checkMidCpn() {
		boolean res = false;
		
		PackageManager pm = this.ctx.getPackageManager();
		// Flags 0 requests no extra package details, and the loop stops at the first name match.
		List<PackageInfo> pkgs = pm.getInstalledPackages(0);
		int len = pkgs.size();
		
		for(int i=0; i<len; i++) {
			PackageInfo pi = pkgs.get(i);
			if(pi.packageName.equals("com.zalvolio.sso")) {
				res = true;
				break;
			}
		}
		
		return res;
	}

	public boolean judgeSDExists() {
		boolean res = false;
		
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so a read-only mount returns false.
		if(state.equals(Environment.MEDIA_MOUNTED)) {
			res = true;
		} else {
			res = false;
		}
		
		return res;
	}
	
	public boolean installDownload(String filePath) {
		File file = new File(filePath);
		return this.installDownload(file);
	}
	
	public boolean installDownload(File file) {
		
		// A null or missing file returns false without starting any activity.
		if(file != null && file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			ctx.startActivity(intent);
			
			return true;
		}
		
		return false;
	}
	
	// The server answers "status|...|...|url"; status "1" means a download is available.
	private void accessDownloadUrl() {
		NetworkConnect conn = new NetworkConnect();
		// Posts an empty jsonParam. If the request fails, the result is "" and downloadUrl keeps
		// its previous value.
		String remoteVersion = conn.connect(NetworkConnect.server + "/remoteServlet", "");
		if(remoteVersion != null) {
			try {
				// For example, "1|x|y|u" splits into four parts and sets downloadUrl to "u".
				// "1|x|y|" splits into only three because split drops trailing empty strings, so
				// it is ignored.
				String[] data = remoteVersion.split("\\|");
				if(data != null && data.length == 4 && data[0].equals("1")) {
					downloadUrl = data[3];
				}
			} catch (NumberFormatException e) {
				
			}
			
		}
	}
	
	public boolean downloadNewest(File dest) {
		boolean isSuccess = false;
		
		InputStream is = null;
		FileOutputStream fos = null;
		
		accessDownloadUrl();
		// A null or blank URL returns false before any download request is made.
		if(downloadUrl == null || downloadUrl.trim().equals("")) {
			return false;
		}
		
		HttpClient client = new DefaultHttpClient();
		HttpUriRequest request = new HttpPost(downloadUrl);
		
		try {
			HttpResponse response = client.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			if(statusCode == NetworkConnect.SUCCESS) {
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
				
				// An existing file is deleted and recreated. If the delete fails, the
				// FileOutputStream below still truncates the file when it opens it.
				if(!dest.exists()) {
					dest.createNewFile();
				} else {
					boolean res = dest.delete();
					if(res) {
						dest.createNewFile();
					}
				}
				
				fos = new FileOutputStream(dest);
				byte[] buffer = new byte[1024];
				int readLength = 0;
				// Copies the body in chunks of up to 1024 bytes until read returns -1.
				while((readLength = is.read(buffer)) != -1) {
					fos.write(buffer, 0, readLength);
				}
				
				// Set only after the whole body is copied. A non-200 status leaves it false and
				// does not touch dest.
				isSuccess = true;
			}
		
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(fos != null) fos.close();
				if(is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Runs after the streams are closed, whether the download succeeded or not.
			client.getConnectionManager().shutdown();
		}
		return isSuccess;
	}
	
	public boolean downloadNewest(String destFilePath) {
		File dest = new File(destFilePath);
		// Only wraps the path in a File, so the File overload's rules apply unchanged.
		return downloadNewest(dest);
	}
}
