/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib), written for this app from the
 * way its code calls it. Not the original library.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks images through the device's own picker: {@link #openGallery(int)} gives the options,
 * whose forResult starts an ACTION_GET_CONTENT intent for the activity or fragment's
 * onActivityResult. There {@link #obtainMultipleResult(Intent)} turns the returned intent into
 * {@link LocalMedia} entries with readable local file paths: a content:// answer is copied into
 * the app's cache folder, a file:// answer or a plain path is used as it is.
 */
public final class PictureSelector {

    private static final String TAG = "PictureSelector";
    /** Most entries the last forResult allows, applied to the result it brings. */
    private static int lastMaxSelectNum = Integer.MAX_VALUE;
    private static Context appContext;

    private final WeakReference<Activity> activity;
    private final WeakReference<Fragment> fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = new WeakReference<>(activity);
        this.fragment = new WeakReference<>(fragment);
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        Activity host = fragment.getActivity();
        if (host != null) {
            appContext = host.getApplicationContext();
        }
        return new PictureSelector(host, fragment);
    }

    /** Options for picking media of this kind (PictureMimeType.ofImage()). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    /** Starts the picker from the fragment if there is one, else from the activity. */
    void start(Intent intent, int requestCode, int maxSelectNum) {
        lastMaxSelectNum = maxSelectNum;
        Fragment f = fragment.get();
        if (f != null) {
            f.startActivityForResult(intent, requestCode);
            return;
        }
        Activity a = activity.get();
        if (a != null) {
            a.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The media an onActivityResult intent carries (its clip data, else its data Uri), at most as
     * many as the last forResult allowed. No intent or nothing readable gives an empty list.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        for (int i = 0; i < uris.size() && result.size() < lastMaxSelectNum; i++) {
            LocalMedia media = toLocalMedia(uris.get(i), i);
            if (media != null) {
                result.add(media);
            }
        }
        return result;
    }

    private static LocalMedia toLocalMedia(Uri uri, int index) {
        String scheme = uri.getScheme();
        String path;
        String type = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            if (appContext == null) {
                return null;
            }
            ContentResolver resolver = appContext.getContentResolver();
            try {
                type = resolver.getType(uri);
            } catch (RuntimeException e) {
                Log.w(TAG, "no type for " + uri, e);
            }
            path = copyToCache(resolver, uri, type, index);
            if (path == null) {
                return null;
            }
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else {
            path = uri.toString();
        }
        if (TextUtils.isEmpty(type)) {
            type = typeFromName(path);
        }
        return new LocalMedia(path, PictureMimeType.ofImage(), type);
    }

    private static String typeFromName(String path) {
        int dot = path.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
        }
        return type != null ? type : "image/jpeg";
    }

    /** Copies the Uri's bytes into cache/picture_selector and returns the copy's path. */
    private static String copyToCache(ContentResolver resolver, Uri uri, String type, int index) {
        String name = displayName(resolver, uri);
        if (TextUtils.isEmpty(name)) {
            String ext = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type) : null;
            name = "image" + (ext != null ? "." + ext : ".jpg");
        }
        name = name.replace('/', '_');
        File dir = new File(appContext.getCacheDir(), "picture_selector");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
            return null;
        }
        File target = new File(dir, System.currentTimeMillis() + "_" + index + "_" + name);
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "cannot copy " + uri, e);
            target.delete();
            return null;
        }
        return target.getAbsolutePath();
    }

    private static String displayName(ContentResolver resolver, Uri uri) {
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "no name for " + uri, e);
        }
        return null;
    }
}
