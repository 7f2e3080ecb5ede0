/*
 * Loads images into NetImageView widgets in the background, trying a soft-reference memory cache,
 * then a file under CACHE_DIR, then the network. One shared instance from getInstance starts three
 * threads, and each loops forever on its own blocking queue. One downloads through Port.download,
 * one writes downloaded bitmaps to files, and one decodes cached files and posts the bitmap back
 * to the view. Requests for the same key are merged: loadMap lists the views waiting per key,
 * loadingSet marks keys already queued for download, and noRequest marks keys whose file write has
 * been queued.
 */
package com.branelio.gamecicles.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.branelio.circle.widget.NetImageView;
import com.branelio.gamecicles.port.HttpMessage;
import com.branelio.gamecicles.port.ImageCallback;
import com.branelio.gamecicles.port.Port;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public class AsynImageLoader1 {

	public static final String CACHE_DIR = "Splan/image";
	private static final String TAG = "AsynImageLoader";
	private static AsynImageLoader1 lazySingleton = null;

	/**
	 * When false, or when showImageAsyn gets reload, the caches are skipped and a download is
	 * always queued; doOnSuccess then hands the bitmap to the waiting views without caching or
	 * writing it.
	 */
	public static boolean cache = true;

	/**
	 * Synchronized so that concurrent first calls build one instance, and with it one set of three
	 * threads.
	 */
	public static synchronized AsynImageLoader1 getInstance() {
		if (lazySingleton == null) {
			lazySingleton = new AsynImageLoader1();
		}
		return lazySingleton;
	}

	private Runnable processer = new Runnable() {
		@Override
		public void run() {
			// deQueue blocks while the queue is empty, so the thread sleeps when idle; each task
			// gets its own DowloadCallback carrying its key and fallback resource.
			while (true) {
				Task task = taskQueue.deQueue();
				Port.download(task.url, new DowloadCallback(task));
			}
		}

	};

	private Runnable wirteFileProcesser = new Runnable() {
		@Override
		public void run() {
			while (true) {
				WriteFile task = writeFileQueue.deQueue();
				try {
					FileUtils.writeBitmap(task.bitmap, CACHE_DIR,
							task.filename);
				} catch (IOException e) {
					// Dropping the key lets a later showImageAsyn for the same url queue a
					// download again instead of returning early.
					noRequest.remove(task.filename);
					e.printStackTrace();
				}
			}
		}
	};

	private Runnable readFileProcesser = new Runnable() {
		@Override
		public void run() {
			while (true) {
				final ReadFile task = readFileQueue.deQueue();

				try {
					// Decoding runs on this background thread; only the cache update and
					// setImageBitmap are posted to the view's UI thread, and a decoding exception
					// is printed before the loop moves on.
					final Bitmap decoded = BitmapFactory.decodeFile(task.file
							.getAbsolutePath());
					task.imageView.post(new Runnable() {
						@Override
						public void run() {
							bitmapCache.remove(task.filename);
							SoftReference<Bitmap> ref = new SoftReference<Bitmap>(
									decoded);

							bitmapCache.put(task.filename, ref);
							task.imageView.setImageBitmap(decoded);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	};

	private AsynTaskQueue taskQueue = new AsynTaskQueue();
	/**
	 * Key to the views awaiting that image; before a view is added it is removed from every list,
	 * so it waits on at most one key.
	 */
	private HashMap<String, ArrayList<NetImageView>> loadMap = new HashMap<String, ArrayList<NetImageView>>();
	/**
	 * A reference cleared by the garbage collector counts as a miss when showImageAsyn looks it
	 * up.
	 */
	private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Keys with a download queued or running on the cached path; removed again on success or on
	 * error.
	 */
	private HashSet<String> loadingSet = new HashSet<String>();

	private AsynWriteFileQueue writeFileQueue = new AsynWriteFileQueue();
	private AsynReadFileQueue readFileQueue = new AsynReadFileQueue();

	/**
	 * Key added when a downloaded bitmap is queued for writing; while it is listed and the file is
	 * not there yet, showImageAsyn returns without queuing anything.
	 */
	private ArrayList<String> noRequest = new ArrayList<String>();

	private Thread thread = new Thread(processer); // 下载线程
	private Thread wirteFileTrhead;// 写入本地文件线程
	private Thread readFileTrhead;// 读本地文件线程

	private AsynImageLoader1() {
		thread.start();

		wirteFileTrhead = new Thread(wirteFileProcesser);
		wirteFileTrhead.start();

		readFileTrhead = new Thread(readFileProcesser);
		readFileTrhead.start();
	}

	private void loadImage(NetImageView imageView, String filename, File file) {
		ReadFile f = new ReadFile();
		f.imageView = imageView;
		f.filename = filename;
		f.file = file;
		readFileQueue.enQueue(f);
	}

	/**
	 * A resId of -1 means no placeholder and no fallback image; a blank url stops after the
	 * placeholder is set.
	 */
	public void showImageAsyn(NetImageView imageView, String url, int resId,
			boolean reload) {

		if (resId != -1)
			imageView.setImageResource(resId);

		if (StringHelper.isBlankString(url))
			return;

		// Listener exceptions are swallowed so they cannot stop the load.
		try {
			imageView.dispatchDownloadStart();
		} catch (Exception e) {
		}

		String filename = MD5Util.MD5(url);
		// loadingSet is not checked on this path, so two calls for one url queue two downloads.
		if (!cache || reload) {
			for (ArrayList<NetImageView> imageViews : loadMap.values()) {
				imageViews.remove(imageView);
			}

			if (loadMap.get(filename) == null) {
				loadMap.put(filename, new ArrayList<NetImageView>());
			}

			loadMap.get(filename).add(imageView);

			Task task = new Task();
			task.url = url;
			task.filename = filename;
			task.resId = resId;
			taskQueue.enQueue(task);

		} else {
			if (bitmapCache.containsKey(filename)
					&& bitmapCache.get(filename).get() != null) {
				// A memory hit is applied at once and fires no dispatchDownloadSuccess.
				imageView.setImageBitmap(bitmapCache.get(filename).get());
			} else {
				File file = FileUtils.getCacheFile(CACHE_DIR, filename);

				if (file.exists()) {
					loadImage(imageView, filename, file);
				} else {
					// Example: the download finished and its write is still queued, so the file
					// does not exist yet; the request returns here and the view keeps its
					// placeholder.
					if (noRequest.contains(filename))
						return;

					for (ArrayList<NetImageView> imageViews : loadMap.values()) {
						imageViews.remove(imageView);
					}

					if (loadMap.get(filename) == null) {
						loadMap.put(filename, new ArrayList<NetImageView>());
					}

					loadMap.get(filename).add(imageView);

					Task task = new Task();
					task.url = url;
					task.filename = filename;
					task.resId = resId;
					// A second view asking for the same key only joins the loadMap list; when the
					// one download finishes, both views receive the bitmap.
					if (!loadingSet.contains(filename)) {
						loadingSet.add(filename);
						taskQueue.enQueue(task);
					}

				}
			}

		}
	}

	public interface DownloadCallback {
		void onLoaded(Bitmap bitmap);
	}

	/**
	 * Completes one Task by delivering its result to every view listed under the task's key in
	 * loadMap.
	 */
	public class DowloadCallback extends ImageCallback {
		private Task task;

		public DowloadCallback(Task task) {
			this.task = task;
		}

		@Override
		public void doOnError(HttpMessage errorMessage) {
			super.doOnError(errorMessage);
			// Views get dispatchDownloadFailure and the fallback only when resId is not -1; the
			// list is then cleared so later results do not reach them.
			loadingSet.remove(task.filename);

			ArrayList<NetImageView> imageViews = loadMap.get(task.filename);
			for (NetImageView imageView : imageViews) {
				if (task.resId != -1) {
					try {
						imageView.dispatchDownloadFailure();
					} catch (Exception e) {
					}

					imageView.setImageResource(task.resId);
				}
			}

			loadMap.get(task.filename).clear();

		}

		@Override
		public void doOnSuccess(Bitmap result) {
			if (!cache) {
				ArrayList<NetImageView> imageViews = loadMap.get(task.filename);
				for (NetImageView imageView : imageViews) {
					if (result != null) {
						try {
							imageView.dispatchDownloadSuccess();
						} catch (Exception e) {
						}
						imageView.setImageBitmap(result);
					} else {
						if (task.resId != -1) {
							try {
								imageView.dispatchDownloadFailure();
							} catch (Exception e) {
							}
							imageView.setImageResource(task.resId);
						}
					}
				}

				loadMap.get(task.filename).clear();
			} else {
				if (bitmapCache.containsKey(task.filename)) {
					bitmapCache.remove(task.filename);
				}
				// A null result is stored too; its reference returns null, so the loop below
				// treats it as a failure.
				bitmapCache.put(task.filename, new SoftReference<Bitmap>(result));

				loadingSet.remove(task.filename);

				// 缓存文件
				if (result != null) {
					// Marked before the write is queued, so calls made before the file exists do
					// not start another download.
					noRequest.add(task.filename);
					WriteFile file = new WriteFile();
					file.bitmap = result;
					file.filename = task.filename;
					writeFileQueue.enQueue(file);
				}

				synchronized (loadMap) {
					SoftReference<Bitmap> bitmap = bitmapCache.get(task.filename);

					ArrayList<NetImageView> imageViews = loadMap
							.get(task.filename);
					for (NetImageView imageView : imageViews) {
						if (bitmap.get() != null) {
							try {
								imageView.dispatchDownloadSuccess();
							} catch (Exception e) {
							}
							imageView.setImageBitmap(bitmap.get());
						} else {
							if (task.resId != -1) {
								try {
									imageView.dispatchDownloadFailure();
								} catch (Exception e) {
								}
								imageView.setImageResource(task.resId);
							}
						}
					}

					loadMap.get(task.filename).clear();
				}

			}
		}

	}

	/**
	 * equals compares only the url.
	 */
	public static class Task {
		public int resId;
		public String url;
		public String filename;

		@Override
		public boolean equals(Object object) {
			Task task = (Task) object;
			return task.url.equals(url);
		}
	}

	public static class WriteFile {
		public Bitmap bitmap;
		public String filename;
	}

	public static class ReadFile {
		public ImageView imageView;
		public String filename;
		public File file;
	}

	/**
	 * 异步队列
	 * 
	 */
	public class AsynTaskQueue {
		/**
		 * FIFO queue: enQueue wakes waiting consumers, deQueue waits while the queue is empty and
		 * keeps waiting after an interrupt.
		 */
		private LinkedList<Task> taskQueue = new LinkedList<Task>();

		public synchronized void enQueue(Task task) {
			this.taskQueue.addLast(task);
			this.notifyAll();
		}

		public synchronized Task deQueue() {
			while (this.taskQueue.size() == 0) {
				try {
					this.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return this.taskQueue.remove(0);
		}
	}

	/**
	 * 异步队列
	 * 
	 */
	public class AsynWriteFileQueue {
		/**
		 * Same blocking FIFO as AsynTaskQueue, holding WriteFile jobs for the write thread.
		 */
		private LinkedList<WriteFile> taskQueue = new LinkedList<WriteFile>();

		public synchronized void enQueue(WriteFile task) {
			this.taskQueue.addLast(task);
			this.notifyAll();
		}

		public synchronized WriteFile deQueue() {
			while (this.taskQueue.size() == 0) {
				try {
					this.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return this.taskQueue.remove(0);
		}
	}

	/**
	 * 异步队列
	 * 
	 */
	public class AsynReadFileQueue {
		/**
		 * Same blocking FIFO, holding ReadFile jobs for the read thread.
		 */
		private LinkedList<ReadFile> taskQueue = new LinkedList<ReadFile>();

		public synchronized void enQueue(ReadFile task) {
			this.taskQueue.addLast(task);
			this.notifyAll();
		}

		public synchronized ReadFile deQueue() {
			while (this.taskQueue.size() == 0) {
				try {
					this.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return this.taskQueue.remove(0);
		}
	}

}
