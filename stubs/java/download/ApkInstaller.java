// Stand-in for the ixlaren ad SDK (not served by any registry): download tasks are only described, and an apk counts as
// downloaded when the file named after its address is in the app's download folder.
package download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import net.DownloadTask;

public class ApkInstaller {
	public static DownloadTask createTask(Context context, DownloadTask.DownloadTaskBuilder builder) {
		return new DownloadTask(builder);
	}

	public static boolean isDownloaded(Context context, String downloadUrl) {
		String name = Uri.parse(downloadUrl).getLastPathSegment();
		return name != null && new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name).exists();
	}
}
