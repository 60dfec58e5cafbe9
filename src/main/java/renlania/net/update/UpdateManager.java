/*
 * Checks whether a server version is newer than the installed one and, if the user agrees,
 * downloads the package and installs it. The download runs on a worker thread and reports through
 * mHandler, which updates the progress bar, opens the installer, or reports failure. The Cancel
 * button sets interceptFlag, which the download loop checks before each read. One instance serves
 * one update.
 */
package renlania.net.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import renlania.constants.Constants;
import renlania.ui.R;
import renlania.utils.common.PublicMethod;

/**
 * 版本更新：服务器上的版本比本程序的版本新时提示下载，下载时显示进度，下载完成后安装
 */
public class UpdateManager {
	private static final String TAG = "UpdateManager";
	/**
	 * Message codes sent from the download thread to mHandler.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private Context mContext;
	/* 服务器上的版本号 */
	private String serverVersion;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	/**
	 * Written by the download thread and read by mHandler when a progress message arrives.
	 */
	private int progress;
	/* 取消下载 */
	private boolean interceptFlag = false;
	/**
	 * Fixed target path, so each download overwrites the previous file.
	 */
	private File apkFile = new File(Constants.SD, Constants.apkName);

	public UpdateManager(Context context, String serverVersion) {
		this.mContext = context;
		this.serverVersion = serverVersion;
	}

	/**
	 * 检查版本，有新版本时提示更新
	 */
	public void startUpdate() {
		String versionName = PublicMethod.getVersionName(mContext);
		PublicMethod.outLog(TAG, "本地版本： " + versionName + " 服务器版本： " + serverVersion);
		// A null or empty server version skips the check, so no dialog appears.
		if (serverVersion != null && serverVersion.length() != 0 && isNewer(serverVersion, versionName)) {
			showNoticeDialog();
		}
	}

	/**
	 * 版本号按点分成几段数字，从前往后比较；不是数字的版本号不算新
	 */
	private static boolean isNewer(String server, String local) {
		// Splits on literal dots and compares segments as numbers, so 1.2.10 beats 1.2.9.
		String[] s = server.split("\\."), l = local.split("\\.");
		try {
			for (int i = 0; i < Math.max(s.length, l.length); i++) {
				// A missing segment counts as 0. For example, server 1.2 against local 1.2.0
				// compares 1,2,0 with 1,2,0, finds them equal, and returns false.
				int a = i < s.length ? Integer.parseInt(s[i]) : 0, b = i < l.length ? Integer.parseInt(l[i]) : 0;
				if (a != b) {
					return a > b;
				}
			}
		} catch (NumberFormatException e) {
			// Any non-numeric segment, such as "2b", ends the comparison and reports not newer.
			PublicMethod.outLog(TAG, "版本号不是数字： " + server + " " + local);
		}
		// Reached when every segment is equal or a segment failed to parse.
		return false;
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新")
				.setMessage("发现新版本 " + serverVersion + "，是否下载更新？")
				.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton(R.string.yihouzaishuo, null).show();
	}

	/**
	 * The dialog has only a Cancel button. It is dismissed by cancelling or by mHandler when the
	 * download ends.
	 */
	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle("正在下载新版本").setView(v)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						interceptFlag = true;
					}
				}).show();
		// The download runs off the UI thread, and only mHandler touches views.
		new Thread(mdownApkRunnable).start();
	}

	/**
	 * Handles messages on the thread whose looper it was created with, which lets the worker's
	 * messages reach the dialog views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				PublicMethod.showMessage(mContext, "下载失败，请稍后再试");
				break;
			}
		}
	};

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(Constants.URL_GET_VERSION + Constants.apkName);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(6000);
				// A non-200 reply is turned into an IOException, so it follows the same failure
				// path as a network error.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + conn.getResponseCode());
				}
				// This is -1 when the server gives no length. Progress is then never reported, but
				// the download still completes.
				int length = conn.getContentLength();
				apkFile.getParentFile().mkdirs();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkFile);
				byte[] buf = new byte[4096];
				int count = 0;
				int numread;
				// The cancel flag is checked before each read. The loop also ends when read
				// returns -1 at the end of the stream.
				while (!interceptFlag && (numread = is.read(buf)) > 0) {
					fos.write(buf, 0, numread);
					count += numread;
					if (length > 0) {
						// Multiplies in long so large files do not overflow int. For example,
						// 30,000,000 bytes of 60,000,000 gives 3,000,000,000 / 60,000,000 = 50.
						progress = (int) (count * 100L / length);
						mHandler.sendEmptyMessage(DOWN_UPDATE);
					}
				}
				fos.close();
				is.close();
				// After a cancel, no DOWN_OVER is sent and nothing is installed. The partly
				// written file stays on disk.
				if (!interceptFlag) {
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (IOException e) {
				// Any IOException, including a timeout or a file write error, dismisses the dialog
				// through DOWN_FAIL.
				PublicMethod.outLog(TAG, "下载失败： " + e);
				mHandler.sendEmptyMessage(DOWN_FAIL);
			}
		}
	};

	/**
	 * 安装下载的apk
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// The new-task flag lets the install screen start from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
