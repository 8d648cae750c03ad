/*
 * Loads bitmaps into ImageViews off the main thread, with an in-memory LRU cache and, for network
 * images, a disk cache. displayImage and displayImageScaled build an ImageRequest; the MD5 of its
 * toString is the cache key. loadAndShow shows a memory hit at once, or queues a task on the
 * shared executor that loads from disk, network, a local file or ImageUtils. Results come back
 * through a main-looper handler, which applies each one only if the view's tag is still that
 * request.
 */
package com.ixtafen.learn_to_draw.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.ixtafen.learn_to_draw.MyApplication;
import com.ixtafen.learn_to_draw.drawing.ImageUtils;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {
	private static String TAG = "ImageLoader";

	/**
	 * Pool sizes scale with the CPU count. The work queue has no bound, so once corePoolSize
	 * threads are busy, new tasks wait in the queue instead of starting extra threads.
	 */
	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	private static final int corePoolSize = CPU_COUNT + 1;
	private static final int maxPoolSize = CPU_COUNT * 2 + 1;

	private static final ThreadFactory threadFactory = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r);
		}
	};

	private static final BlockingDeque<Runnable> workQueue = new LinkedBlockingDeque<>();
	/**
	 * Public and static, so every loader and any other caller share these threads.
	 */
	public static final Executor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 10,
			TimeUnit.SECONDS, workQueue, threadFactory);

	/**
	 * Sized in kilobytes: sizeOf below reports each bitmap in KB so it matches the limit.
	 */
	private LruCache<String, Bitmap> memoryCache;
	private DiskLruCache diskCache;
	private Context context;
	/**
	 * Becomes true only after the disk cache opens. Otherwise diskCache stays null, and network
	 * loads fall back to a plain download.
	 */
	private boolean diskCacheEnabled;

	private ImageLoader(Context ctx) {
		context = ctx.getApplicationContext();

		diskCacheEnabled = false;

		// The limit is 1/16 of the maximum heap in KB. Example: a 256 MB heap is 262144 KB, giving
		// a 16384 KB cache.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = maxMemory / 16;
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight() / 1024;
			}
		};

		File cacheDir = getDiskCacheDir(context, "bitmap");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// The disk cache opens only with more than 50 MB free. It holds up to 50 MB, with app
		// version 1 and one value per entry.
		if (getAvailableSpace(cacheDir) > 50 * 1024 * 1024) {
			try {
				diskCache = DiskLruCache.open(cacheDir, 1, 1, 50 * 1024 * 1024);
				diskCacheEnabled = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An existing entry for the key is kept, not replaced.
	 */
	private void cacheBitmap(String key, Bitmap bitmap) {
		if (getFromMemory(key) == null) {
			memoryCache.put(key, bitmap);
		}
	}

	/**
	 * A memory hit is set synchronously on the calling thread. Otherwise the work runs on the
	 * executor, with the source chosen by the request flags: network, local file, or thumbnail via
	 * ImageUtils.
	 */
	private void loadAndShow(final ImageRequest request, final ImageView view, final int width, final int height) {
		// The view's latest request: only its result is shown.
		view.setTag(request);
		Bitmap bitmap = getCachedBitmap(request);
		if (bitmap != null) {
			// FIT_XY is used for network requests or sizeOption 1, the same rule the handler
			// applies to async results.
			if (request.isNetwork || request.sizeOption == 1) {
				view.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			view.setImageBitmap(bitmap);
		} else {
			Runnable task = new Runnable() {
				@Override
				public void run() {
					String key = hashKey(request);
					Bitmap bitmap;
					if (request.isNetwork) {
						bitmap = loadNetworkBitmap(request.url, width, height, key);
					} else if (request.isLocalFile){
						bitmap = decodeFileBitmap(request.url, width, height, key);
					} else {
						bitmap = loadThumbnail(request.url, width, height, request.scaleMode, key);
					}
					// A failed load posts nothing, so the view keeps its current image.
					if (bitmap == null) {
						return;
					}
					LoadResult result = new LoadResult(view, request, bitmap);
					handler.obtainMessage(0, result).sendToTarget();
				}
			};
			executor.execute(task);
		}
	}

	private static ImageLoader instance;

	/**
	 * Created on first call from MyApplication.getInstance, which initSdks sets.
	 */
	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader(MyApplication.getInstance());
		}
		return instance;
	}

	/**
	 * Each byte becomes two lowercase hex digits, padded with '0' (0x0a becomes "0a"), so a
	 * 16-byte MD5 digest gives 32 characters.
	 */
	private String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(bytes[i] & 0xff);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * Decodes at full size with no caching. It is reached only when the disk cache is disabled,
	 * and returns null on an I/O error or data that cannot be decoded.
	 */
	private Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		Bitmap bitmap = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			bis = new BufferedInputStream(conn.getInputStream(), 8 * 1024);
			bitmap = BitmapFactory.decodeStream(bis);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	private Bitmap getFromMemory(String key) {
		return memoryCache.get(key);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private long getAvailableSpace(File cacheDir) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return cacheDir.getUsableSpace();
		}
		StatFs statFs = new StatFs(cacheDir.getPath());
		return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
	}

	/**
	 * The key is the MD5 hex of obj.toString(), so equal request fields give equal keys. If MD5 is
	 * unavailable, it falls back to the decimal hashCode.
	 */
	private String hashKey(Object obj) {
		String key;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(obj.toString().getBytes());
			byte[] digest = md.digest();
			key = bytesToHex(digest);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			key = String.valueOf(obj.hashCode());
		}
		return key;
	}

	/**
	 * Order: a disk hit first, then download into the disk cache and read it back, then a direct
	 * download only when there is no disk cache. With the disk cache enabled, a failed download
	 * returns null.
	 */
	private Bitmap loadNetworkBitmap(String uri, int reqWidth, int reqHeight, String key) {
		Bitmap bitmap = readDiskCache(uri, reqWidth, reqHeight, key);
		if (bitmap != null) {
			return bitmap;
		}

		bitmap = writeDiskCache(uri, reqWidth, reqHeight, key);
		if (bitmap == null && !diskCacheEnabled) {
			bitmap = downloadBitmap(uri);
		}

		return bitmap;
	}

	/**
	 * Any exception, including a missing file, yields null. A decoded bitmap also goes into the
	 * memory cache.
	 */
	private Bitmap decodeFileBitmap(String path, int reqWidth, int reqHeight, String key) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Log.w(TAG, "load bitmap from UI Thread, it's not recommended!");
		}
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			bitmap = BitmapDecoder.decodeSampledBitmap(fis.getFD(), reqWidth, reqHeight);
			if (bitmap != null) {
				cacheBitmap(key, bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Returns null when there is no disk cache or no entry for the key. A hit is decoded at the
	 * requested size through the snapshot's file descriptor, then cached in memory.
	 */
	private Bitmap readDiskCache(String httpUrl, int reqWidth, int reqHeight, String key) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Log.w(TAG, "load bitmap from UI Thread, it's not recommended!");
		}

		if (diskCache == null) {
			return null;
		}
		Bitmap bitmap = null;
		try {
			DiskLruCache.Snapshot snapshot = diskCache.get(key);
			if (snapshot != null) {
				FileInputStream fis = (FileInputStream) snapshot.getInputStream(0);
				bitmap = BitmapDecoder.decodeSampledBitmap(fis.getFD(), reqWidth, reqHeight);
				snapshot.close();
				if (bitmap != null) {
					cacheBitmap(key, bitmap);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Runs on the main thread. Comparing the tag by identity drops results for views that have
	 * since been given a newer request, such as recycled list rows.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			LoadResult result = (LoadResult) msg.obj;
			if (result == null) {
				return;
			}
			ImageView view = result.view;
			if (view != null) {
				if (result.bitmap != null && view.getTag() == result.request) {
					Log.i(TAG, "handleMessage: "+view.toString()+" "+result.request.url);
					if (result.request.isNetwork || result.request.sizeOption == 1) {
						view.setScaleType(ImageView.ScaleType.FIT_XY);
					}
					view.setImageBitmap(result.bitmap);
				} else {
					Log.w(TAG, "set image bitmap,but url has changed, ignored!");
				}
			}
		}
	};

	/**
	 * Throws on the main thread. edit returns null while another edit of the same key is open, and
	 * then this only reads. A failed download aborts, so no partial entry stays. The final read
	 * decodes the stored file at the requested size.
	 */
	private Bitmap writeDiskCache(String httpUrl, int width, int height, String key) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new RuntimeException("can not visit network from UI Thread.");
		}

		if (diskCache == null) {
			return null;
		}

		try {
			DiskLruCache.Editor edit = diskCache.edit(key);
			if (edit != null) {
				OutputStream os = edit.newOutputStream(0);
				if (downloadToStream(httpUrl, os)) {
					edit.commit();
				} else {
					edit.abort();
				}
				diskCache.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return readDiskCache(httpUrl, width, height, key);
	}

	private Bitmap getCachedBitmap(Object obj) {
		return getFromMemory(hashKey(obj));
	}

	/**
	 * Scaling is left to ImageUtils.loadBitmap using scaleMode. A non-null result is cached in
	 * memory.
	 */
	private Bitmap loadThumbnail(String path, int width, int height, int scaleMode, String key) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Log.w(TAG, "load bitmap from UI Thread, it's not recommended!");
		}
		Bitmap bitmap = ImageUtils.loadBitmap(context, path, width, height, false, scaleMode);
		if (bitmap != null) {
			cacheBitmap(key, bitmap);
		}
		return bitmap;
	}

	/**
	 * width + height from the last displayImage call where both were non-zero; clearCache uses it
	 * to rebuild that call's cache key.
	 */
	public int lastSize;

	/**
	 * Rebuilds the keys displayImage would have made, since its sizeOption is width + height, and
	 * removes them from memory only. The second key uses half the screen width minus the two
	 * dimens, doubled. For example, a 1080 px screen with dimens of 36 and 12 px gives 540 - 36 -
	 * 12 = 492, so sizeOption 984.
	 */
	private void removeCache(Activity activity, String path, int width) {
		ImageRequest request = new ImageRequest(path, false, true, width);
		memoryCache.remove(hashKey(request));

		Point screenSize = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
		int size = (screenSize.x / 2 - (int)activity.getResources().getDimension(R.dimen.dimen_12dp) - (int)activity.getResources().getDimension(R.dimen.dimen_4dp));
		request = new ImageRequest(path, false, true, size + size);
		memoryCache.remove(hashKey(request));
	}

	public void displayImage(String path, ImageView imageView, int width, int height) {
		// lastSize is kept only when both sizes are non-zero, so calls with an unknown size do not
		// overwrite it.
		if (width != 0 && height != 0) {
			lastSize = width + height;
		}
		ImageRequest request = new ImageRequest(path, false, true, width + height);
		loadAndShow(request, imageView, width, height);
	}

	public void displayImageScaled(String path, ImageView imageView, int width, int height, int sizeOption, int srcScaleMode) {
		// isLocalFile is false, so the load goes through loadThumbnail with srcScaleMode.
		// scaleMode is not part of toString, so requests that differ only in scaleMode share a
		// cache entry.
		ImageRequest request = new ImageRequest(path, false, false, sizeOption);
		request.scaleMode = srcScaleMode;
		loadAndShow(request, imageView, width, height);
	}

	/**
	 * Copies the response byte by byte through 8 KB buffers. It returns true only if the whole
	 * stream was copied, and closing out also closes os.
	 */
	public boolean downloadToStream(String src, OutputStream os) {
		HttpURLConnection conn = null;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		boolean result = false;
		try {
			URL url = new URL(src);
			conn = (HttpURLConnection) url.openConnection();
			in = new BufferedInputStream(conn.getInputStream(), 8 * 1024);
			out = new BufferedOutputStream(os, 8 * 1024);
			int c = 0;
			while ((c = in.read()) != -1) {
				out.write(c);
			}
			out.flush();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * toString defines the cache key: url, both flags and sizeOption.
	 */
	public static class ImageRequest {
		public String url;
		public boolean isNetwork;
		public boolean isLocalFile;
		public int sizeOption;
		public int scaleMode;

		public ImageRequest(String url, boolean isNetwork, boolean isLocalFile, int size) {
			this.url = url;
			this.isNetwork = isNetwork;
			this.isLocalFile = isLocalFile;
			sizeOption = size;
		}

		@Override
		public String toString() {
			return url + " " + isNetwork + " " + isLocalFile + " " + sizeOption;
		}
	}

	/**
	 * Carries a finished load to the handler, with the request it belongs to for the tag check.
	 */
	private class LoadResult {
		public ImageView view;
		public ImageRequest request;
		public Bitmap bitmap;

		public LoadResult(ImageView view, ImageRequest request, Bitmap bitmap) {
			this.view = view;
			this.request = request;
			this.bitmap = bitmap;
		}
	}

	/**
	 * Uses the external cache dir when storage is mounted and that dir exists; otherwise it uses
	 * the internal cache dir.
	 */
	public File getDiskCacheDir(Context context, String uniqueName) {
		String cachePath;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File externalCacheDir = context.getExternalCacheDir();
			if (externalCacheDir == null) {
				externalCacheDir = context.getCacheDir();
			}
			cachePath = externalCacheDir.getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath, uniqueName);
	}

	/**
	 * Drops the memory entries for width 0 and for lastSize.
	 */
	public void clearCache(Activity activity, String path){
		removeCache(activity, path, 0);
		removeCache(activity, path, lastSize);
	}
}
