package com.rentenia.multithreading;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rentenia.db.DBHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多线程断点下载：文件保存为 <SD卡>/baomihuawang/<视频名>.mp4，
 * 向Handler发送 what=0(fileLen) 和 what=1(done，累计字节数)
 */
public class Downloader {
	/** 正在下载的任务，同一地址只下载一次 */
	private static final Map<String, Task> tasks = new HashMap<String, Task>();
	private final Context context;
	private final Handler handler;
	private Task task;

	public Downloader(Context context, Handler handler) {
		this.context = context.getApplicationContext();
		this.handler = handler;
	}

	public void download(String path, int thCount) throws Exception {
		synchronized (tasks) {
			task = tasks.get(path);
			if (task != null && task.target != null && !task.target.exists()) {
				// 文件已被删除（下载被移除）：旧任务作废，重新下载
				task.cancel();
				task = null;
			}
			if (task == null) {
				task = new Task(path, thCount);
				tasks.put(path, task);
				task.handlers.add(handler);
				task.start();
			} else {
				task.handlers.add(handler);
				if (task.fileLen > 0) {
					send(handler, 0, "fileLen", task.fileLen);
					send(handler, 1, "done", task.done);
				}
			}
		}
	}

	public void pause() {
		task.setPaused(true);
	}

	public void resume() {
		task.setPaused(false);
	}

	private static void send(Handler handler, int what, String key, int value) {
		Message msg = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putInt(key, value);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	private class Task extends Thread {
		final String path;
		final int thCount;
		final List<Handler> handlers = new ArrayList<Handler>();
		final InfoDao dao = new InfoDao(context);
		volatile int fileLen;
		int done;
		long lastReport;
		boolean paused;
		boolean cancelled;
		RandomAccessFile file;
		volatile File target;

		Task(String path, int thCount) {
			this.path = path;
			this.thCount = thCount;
		}

		synchronized void setPaused(boolean paused) {
			this.paused = paused;
			notifyAll();
		}

		synchronized void cancel() {
			cancelled = true;
			setPaused(false);
		}

		/** 暂停中的下载被移除（文件已删）时不再等待，下载线程随之停止 */
		synchronized void waitWhilePaused() throws InterruptedException {
			while (paused && target.exists()) {
				wait(1000);
			}
		}

		void sendAll(int what, String key, int value) {
			synchronized (tasks) {
				for (Handler h : handlers) {
					send(h, what, key, value);
				}
			}
		}

		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
				conn.setConnectTimeout(15000);
				fileLen = conn.getContentLength();
				conn.disconnect();
				if (fileLen <= 0) {
					throw new IOException("unknown length: " + path);
				}
				sendAll(0, "fileLen", fileLen);
				String name = videoName();
				if (name == null) {
					return; // 已从下载列表移除
				}
				File dir = new File(Environment.getExternalStorageDirectory(), "baomihuawang");
				dir.mkdirs();
				File f = new File(dir, name + ".mp4");
				if (!f.exists()) {
					dao.delete(path); // 没有文件，就没有可续传的进度
				}
				file = new RandomAccessFile(f, "rw");
				target = f;
				file.setLength(fileLen);
				Map<Integer, Integer> saved = dao.query(path);
				int partLen = (fileLen + thCount - 1) / thCount;
				List<Thread> workers = new ArrayList<Thread>();
				for (int i = 0; i < thCount; i++) {
					Integer d = saved.get(i);
					int threadDone = d == null ? 0 : d;
					done += threadDone;
					dao.save(path, i, threadDone);
					int start = i * partLen + threadDone;
					int end = Math.min((i + 1) * partLen, fileLen) - 1;
					Thread worker = new Part(i, start, end, threadDone);
					workers.add(worker);
					worker.start();
				}
				for (Thread worker : workers) {
					worker.join();
				}
				file.close();
				if (done == fileLen) {
					dao.delete(path);
					synchronized (tasks) {
						tasks.remove(path);
					}
					sendAll(1, "done", done);
				}
			} catch (Exception e) {
				Log.e("Downloader", "download " + path, e);
			} finally {
				synchronized (tasks) {
					tasks.remove(path, this);
				}
			}
		}

		String videoName() {
			Cursor cursor = DBHelper.getDB(context).query("download",
					new String[] { "videoname" }, "videourl=?", new String[] { path },
					null, null, null);
			String name = cursor.moveToNext() ? cursor.getString(0) : null;
			cursor.close();
			return name;
		}

		/** 文件已被删除或任务已作废时返回false，下载线程随之停止 */
		synchronized boolean progress(int thid, int threadDone, int bytes) {
			if (cancelled || !target.exists()) {
				return false;
			}
			done += bytes;
			dao.save(path, thid, threadDone);
			long now = System.currentTimeMillis();
			if (now - lastReport >= 200 && done < fileLen) {
				lastReport = now;
				sendAll(1, "done", done);
			}
			return true;
		}

		private class Part extends Thread {
			final int thid, start, end;
			int threadDone;

			Part(int thid, int start, int end, int threadDone) {
				this.thid = thid;
				this.start = start;
				this.end = end;
				this.threadDone = threadDone;
			}

			@Override
			public void run() {
				if (start > end) {
					return;
				}
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
					InputStream in = conn.getInputStream();
					byte[] buf = new byte[8192];
					long pos = start;
					int n;
					while (pos <= end && (n = in.read(buf, 0, (int) Math.min(buf.length, end - pos + 1))) != -1) {
						waitWhilePaused();
						synchronized (file) {
							file.seek(pos);
							file.write(buf, 0, n);
						}
						pos += n;
						threadDone += n;
						if (!progress(thid, threadDone, n)) {
							break;
						}
					}
					in.close();
					conn.disconnect();
				} catch (Exception e) {
					Log.e("Downloader", "part " + thid + " of " + path, e);
				}
			}
		}
	}
}
