/*
 * Asynchronous image loader with memory and disk caches, built once by create and reached through
 * getInstance. Every displayImage variant calls load, which records the latest key for the view,
 * shows a memory hit at once, and otherwise queues decode on the single background executor.
 * decode gets a local file from getFile, downsamples it, optionally rounds or blurs it, caches the
 * result, and posts it to the main thread. The bitmap is shown only if the view still wants that
 * key. getFile returns file: URLs directly and downloads network images through a temporary file
 * into the images directory, named by MD5.
 */
package com.calritia.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import cn.valsalor.SafetyUtil;
import cn.valsalor.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 图片加载：后台线程下载到磁盘缓存（应用 cache 目录），解码后放入内存缓存再显示到 ImageView。
 * 下载期间显示默认图片；列表中视图被复用时只显示最后一次请求的图片。
 */
public class WDImageLoader {

	private static WDImageLoader sInstance;

	/**
	 * The images subdirectory of the app cache; clearDiskCache deletes only the files directly
	 * inside it.
	 */
	private final File mCacheDir;
	/**
	 * Default decode target width, used when a caller passes width 0.
	 */
	private final int mScreenWidth;
	/**
	 * Capacity is one eighth of the maximum heap in KB, and sizeOf reports bitmaps in KB so the
	 * units match. For example, a 256 MB heap gives 32768 KB.
	 */
	private final LruCache<String, Bitmap> mMemoryCache;
	/**
	 * Latest requested key per view. Weak keys keep the map from holding views alive.
	 */
	private final Map<ImageView, String> mViewKeys = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	// 一个后台线程依次下载解码（Robolectric 的原生图形运行时不支持多线程同时解码）
	private final Executor mExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Bound to the main looper so bitmaps are set on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private WDImageLoader(Context context) {
		mCacheDir = new File(context.getCacheDir(), "images");
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemoryCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	/**
	 * 由 Application.onCreate 调用
	 */
	public static void create(Context context) {
		sInstance = new WDImageLoader(context.getApplicationContext());
	}

	public static WDImageLoader getInstance() {
		return sInstance;
	}

	public void displayImage(String url, ImageView imageView) {
		// Width 0 means screen width, 0 means no default image, and the caches are used.
		load(url, imageView, 0, 0, false, false, true);
	}

	public void displayImage(String url, ImageView imageView, int defaultResId) {
		load(url, imageView, 0, defaultResId, false, false, true);
	}

	/**
	 * @param isRound 裁成圆形（头像、logo）
	 * @param width 目标宽度 px，解码后不小于此宽度
	 */
	public void displayImage(String url, ImageView imageView, boolean isRound, int width) {
		load(url, imageView, width, 0, isRound, false, true);
	}

	public void displayImage(String url, ImageView imageView, int width, int defaultResId) {
		load(url, imageView, width, defaultResId, false, false, true);
	}

	/**
	 * 不用缓存，重新下载（头像地址不变而内容已更新）
	 */
	public void displayImageNoCache(String url, ImageView imageView, int width, int defaultResId) {
		// Skips the memory lookup and downloads again. The result still goes into the memory cache
		// and replaces the disk file, so later cached calls see the new image.
		load(url, imageView, width, defaultResId, false, false, false);
	}

	/**
	 * 模糊显示（背景图）
	 */
	public void displayBlurImage(String url, ImageView imageView, int defaultResId) {
		load(url, imageView, 0, defaultResId, false, true, true);
	}

	/**
	 * 同步下载图片（须在后台线程调用），返回本地文件路径，失败时返回 null
	 */
	public String loadImageForPathSync(String url) {
		// Goes through the disk cache and performs any download on the calling thread.
		File file = getFile(url, true);
		return file == null ? null : file.getPath();
	}

	public void clearMemoryCache() {
		mMemoryCache.evictAll();
	}

	public void clearDiskCache() {
		// Temporary .tmp files in the directory are deleted as well.
		File[] files = mCacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private void load(final String url, final ImageView imageView, final int width, int defaultResId,
			final boolean isRound, final boolean isBlur, final boolean useCache) {
		if (imageView == null) {
			return;
		}
		// Width and the round/blur flags are part of the key, so one URL decoded different ways is
		// cached separately. For example, "u#120#r" and "u#0".
		final String key = url + "#" + width + (isRound ? "#r" : "") + (isBlur ? "#b" : "");
		// Recorded before any early return, so an older pending load for this view is ignored when
		// it finishes.
		mViewKeys.put(imageView, key);
		Bitmap cached = useCache ? mMemoryCache.get(key) : null;
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// The default is shown only on a memory miss; with 0 the view keeps whatever it showed
		// before.
		if (defaultResId != 0) {
			imageView.setImageResource(defaultResId);
		}
		// An empty URL queues nothing, so the view keeps the default image.
		if (StringUtil.isEmpty(url)) {
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(url, width, isRound, isBlur, useCache);
				// A failed download or decode leaves the default image in place.
				if (bitmap == null) {
					return;
				}
				mMemoryCache.put(key, bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// If the view was rebound to another key meanwhile, this bitmap stays
						// cached but is not shown.
						if (key.equals(mViewKeys.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap decode(String url, int width, boolean isRound, boolean isBlur, boolean useCache) {
		File file = getFile(url, useCache);
		if (file == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The bounds-only pass fills outWidth without allocating pixels.
		BitmapFactory.decodeFile(file.getPath(), opts);
		// 按 2 的幂缩小，但宽度不小于目标宽度（未给出时为屏幕宽度）
		int target = width > 0 ? width : mScreenWidth;
		int sample = 1;
		// Example: outWidth 4000 with target 1080. 4000 / 2 = 2000 ≥ 1080 gives sample 2, but 4000
		// / 4 = 1000 < 1080 stops there, so the image decodes 2000 wide. Images narrower than the
		// target keep sample 1.
		while (opts.outWidth / (sample * 2) >= target) {
			sample *= 2;
		}
		// Fresh options clear inJustDecodeBounds for the real decode.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
		if (bitmap == null) {
			return null;
		}
		if (isRound) {
			// The diameter is the shorter side. The clamped shader draws from the bitmap's
			// top-left corner, so for a non-square image the circle covers its top-left square.
			int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
			bitmap = out;
		}
		// Each side shrinks to 1/16, at least 1px; for example, 800×600 becomes 50×37.
		if (isBlur) {
			// 缩小后由 ImageView 放大显示，得到模糊效果
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 16),
					Math.max(1, bitmap.getHeight() / 16), true);
		}
		return bitmap;
	}

	/**
	 * 本地文件直接返回；网络图片下载到磁盘缓存（文件名为地址的 MD5）
	 */
	private File getFile(String url, boolean useCache) {
		if (StringUtil.isEmpty(url)) {
			return null;
		}
		// file: URLs never touch the network or disk cache; a missing file gives null.
		if (url.startsWith("file:")) {
			File local = new File(Uri.parse(url).getPath());
			return local.exists() ? local : null;
		}
		// The MD5 of the URL gives each URL a fixed file name in the cache directory.
		File file = new File(mCacheDir, SafetyUtil.encryptStringToMd5(url, "32"));
		if (useCache && file.exists()) {
			return file;
		}
		mCacheDir.mkdirs();
		// The thread id in the temporary name keeps concurrent downloads of one URL from writing
		// the same file. The final file appears only by rename, so readers never see partial data.
		File tmp = new File(mCacheDir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// A response other than 200 gives null; the finally block still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// If the rename fails the result is null, as if the download had failed.
			return tmp.renameTo(file) ? file : null;
		} catch (Exception e) {
			// Any failure removes the partly written temporary file.
			tmp.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
