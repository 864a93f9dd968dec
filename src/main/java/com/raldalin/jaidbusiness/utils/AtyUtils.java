/*
 * Static helpers for the screens: text checks and number formatting, list and dialer setup,
 * version name, cache folder size and clearing, and image loading. The image path is the longest:
 * loadImageByUrl looks in a memory cache keyed by source plus target side, records that key as
 * pending for the view, then reads and decodes on a pool of three threads and posts the bitmap
 * back to the main thread. There it is cached, and it is shown only if the view still waits for
 * that key. The cache, thread pool and HTTP client are shared and created on first use under the
 * class lock.
 */
package com.raldalin.jaidbusiness.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Helpers the screens share: text checks and reads, list setup, dialing, image loading, cache
 * size and clearing, version name, price text.
 */
public final class AtyUtils {

    private AtyUtils() {
    }

    // ---------------------------------------------------------------- text

    /**
     * True when {@code s} has text (not null and not blank after trimming), false when it is
     * null, empty or only blanks.
     */
    public static boolean hasText(CharSequence s) {
        return s != null && s.toString().trim().length() > 0;
    }

    /** The view's text, trimmed; "" for a missing view. */
    public static String getText(TextView view) {
        if (view == null || view.getText() == null) {
            return "";
        }
        return view.getText().toString().trim();
    }

    /** A price with two decimals ("12" gives "12.00"); "0.00" when missing, the text as is when not a number. */
    public static String toDouble(String value) {
        if (value == null || value.trim().isEmpty()) {
            return "0.00";
        }
        try {
            // A trimmed number is rounded half up, so "12.345" gives "12.35"; text that BigDecimal
            // cannot parse, such as "abc", returns the original value untrimmed.
            return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /** The number with two decimals, rounded half up: 28 gives "28.00". */
    public static String get2Point(double value) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, so 1.005 rounds to
        // "1.01"; the exact binary value would give "1.00".
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The number with four decimals, rounded half up (coordinates): 116.4 gives "116.4000". */
    public static String get4Point(double value) {
        return BigDecimal.valueOf(value).setScale(4, RoundingMode.HALF_UP).toPlainString();
    }

    /** dp to whole pixels for the context's screen density. */
    public static int dip2px(Context context, float dp) {
        Context c = context != null ? context : Utils.getApp();
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // which gives 28.
        return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A short toast; with {@code center} it is asked to show in the middle of the screen. */
    public static void showShort(Context context, String msg, boolean center) {
        Context c = context != null ? context.getApplicationContext() : Utils.getApp();
        Toast toast = Toast.makeText(c, msg, Toast.LENGTH_SHORT);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    // ---------------------------------------------------------------- lists

    /** Gives the list its layout manager: 1 = vertical list, 2 = horizontal row. */
    public static void InitRecyclerView(Context context, RecyclerView recyclerView, int type) {
        if (recyclerView == null) {
            return;
        }
        // Any type other than 2, including 0 or 1, gives a vertical list.
        int orientation = type == 2 ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL;
        recyclerView.setLayoutManager(new LinearLayoutManager(context, orientation, false));
    }

    // ---------------------------------------------------------------- phone

    /** Opens the dialer with the number filled in; the user places the call. */
    public static void callPhone(Activity activity, String phone) {
        if (activity == null || phone == null || phone.trim().isEmpty()) {
            return;
        }
        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no app on the device handles the dial intent.
            ToastUtils.showShort("无法拨打电话");
        }
    }

    // ---------------------------------------------------------------- app info

    public static String getVersionName(Context context) {
        try {
            // Any failure, including an unknown package, gives "" instead of an exception.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- cache

    /** Size of the app's cache folders (internal and, when mounted, external), e.g. "12.5kB". */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = folderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null; folderSize counts null as 0.
            size += folderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    /** Empties the app's cache folders and the in-memory image cache. */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
        // The in-memory bitmaps are dropped too, so images load again on their next request.
        imageCache().evictAll();
    }

    private static long folderSize(File file) {
        // The tree is walked recursively; a directory whose listing fails counts as 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A directory must be emptied before File.delete can remove it; the top cache
            // directory itself is kept.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static String formatSize(long bytes) {
        // Units step by 1024: 12800 bytes gives "12.5kB", and 1048576 bytes gives kb = 1024, which
        // is not below 1024, so the result is "1MB".
        double kb = bytes / 1024d;
        if (kb < 1024) {
            return decimal(kb) + "kB";
        }
        double mb = kb / 1024d;
        if (mb < 1024) {
            return decimal(mb) + "MB";
        }
        return decimal(mb / 1024d) + "GB";
    }

    private static String decimal(double value) {
        BigDecimal d = new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        // The signum check makes 0 bytes read "0kB" whatever stripTrailingZeros does with a zero.
        return d.signum() == 0 ? "0" : d.toPlainString();
    }

    // ---------------------------------------------------------------- images

    private static LruCache<String, Bitmap> sImageCache;
    /**
     * Created by imageExecutor() on first use, like the cache and client beside it.
     */
    private static ExecutorService sImageExecutor;
    private static OkHttpClient sImageClient;
    /** The source each view waits for, so a recycled list cell shows only its latest image. */
    private static final Map<ImageView, String> PENDING = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Shows the image at {@code url} in the view, loading it in the background. The source may be
     * an http(s) address, a content:// or file:// uri or a local file path (picked photos).
     * Nothing happens for an empty source; a failed load leaves the view as it was.
     */
    public static void loadImageByUrl(Context context, String url, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (url == null || url.trim().isEmpty()) {
            // Clearing the pending key keeps an earlier load from filling this view later.
            PENDING.remove(imageView);
            return;
        }
        String src = url.trim();
        if (src.startsWith("//")) {
            src = "https:" + src;
        }
        final int maxSide = targetSize(imageView);
        // The side is part of the key, so one URL shown at 200 px and at 1080 px is cached as two
        // bitmaps.
        final String key = src + "#" + maxSide;
        Bitmap cached = imageCache().get(key);
        if (cached != null) {
            PENDING.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        // Stored before the work starts; a later call for the same view replaces the key, which
        // marks this load as stale.
        PENDING.put(imageView, key);
        final String source = src;
        final Context appContext = context != null ? context.getApplicationContext() : Utils.getApp();
        imageExecutor().execute(() -> {
            Bitmap bitmap = null;
            try {
                byte[] data = readSource(appContext, source);
                if (data != null) {
                    bitmap = decode(data, maxSide);
                }
            } catch (Exception e) {
                // A failed read or decode is logged; the bitmap stays null and the view keeps what
                // it showed.
                LogUtils.e("image load failed: " + source + " " + e);
            }
            final Bitmap result = bitmap;
            // The cache update and setImageBitmap run on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (result != null) {
                    // Cached even when the view has moved on, so a later request for this key is
                    // served from memory.
                    imageCache().put(key, result);
                }
                // Skips the view when it was rebound to another key or cleared while this load
                // ran.
                if (!key.equals(PENDING.get(imageView))) {
                    return;
                }
                PENDING.remove(imageView);
                if (result != null) {
                    imageView.setImageBitmap(result);
                }
            });
        });
    }

    private static int targetSize(ImageView view) {
        // Before layout both sizes are 0, so the larger screen side is used: a 1080x1920 screen
        // gives 1920.
        int side = Math.max(view.getWidth(), view.getHeight());
        if (side <= 0) {
            android.util.DisplayMetrics dm = view.getResources().getDisplayMetrics();
            side = Math.max(dm.widthPixels, dm.heightPixels);
        }
        // At least 1, so the loop in decode stops.
        return Math.max(side, 1);
    }

    private static byte[] readSource(Context context, String src) throws IOException {
        // Locale.ROOT keeps scheme matching independent of the device language; the original src
        // is still used for the request.
        String lower = src.toLowerCase(java.util.Locale.ROOT);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            Request request = new Request.Builder().url(src).build();
            try (Response response = imageClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                // A non-2xx reply or missing body yields null, not an exception;
                // try-with-resources closes the response.
                if (!response.isSuccessful() || body == null) {
                    return null;
                }
                return body.bytes();
            }
        }
        if (lower.startsWith("content://") || lower.startsWith("file://")
                || lower.startsWith("android.resource://")) {
            // openInputStream can return null; that case gives null data.
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(src))) {
                return in == null ? null : readAll(in);
            }
        }
        // Anything without a known scheme is treated as a file path; a missing file or a directory
        // gives null.
        File file = new File(src);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Copies in 8 KB chunks until read returns -1.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Decodes at the smallest power-of-two reduction that still covers maxSide. */
    private static Bitmap decode(byte[] data, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The first pass reads only the dimensions, without allocating pixels.
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int sample = 1;
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        // Halving goes on while half the current size still covers maxSide: 4000 px with maxSide
        // 1080 gives sample 2 (2000 px), since 4000/4 = 1000 is below 1080. If the bounds could
        // not be read they are -1 and sample stays 1.
        while (longest / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // Returns null for data that is not an image, which leaves the view unchanged.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static synchronized LruCache<String, Bitmap> imageCache() {
        if (sImageCache == null) {
            // The capacity is one eighth of the maximum heap, counted in KB: a 256 MB heap gives
            // 32768.
            int kb = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024 / 8);
            sImageCache = new LruCache<String, Bitmap>(kb) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Entries are weighed in KB to match the capacity; a minimum of 1 makes tiny
                    // bitmaps count.
                    return Math.max(1, value.getByteCount() / 1024);
                }
            };
        }
        return sImageCache;
    }

    private static synchronized ExecutorService imageExecutor() {
        if (sImageExecutor == null) {
            // Daemon threads do not keep the process alive; at most three loads run at once, and
            // the rest queue.
            sImageExecutor = Executors.newFixedThreadPool(3, r -> {
                Thread t = new Thread(r, "image-loader");
                t.setDaemon(true);
                return t;
            });
        }
        return sImageExecutor;
    }

    private static synchronized OkHttpClient imageClient() {
        if (sImageClient == null) {
            // The timeouts bound each HTTP image read on the loader threads.
            sImageClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return sImageClient;
    }
}
