// Stand-in for PictureSelector (com.luck.picture.lib), which no registry serves. Picking goes
// through the system picker (ACTION_GET_CONTENT) started with the caller's request code;
// obtainMultipleResult turns the returned intent into LocalMedia, copying each item into the
// app's cache and cropping/compressing it as the last started picker asked.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** The picker most recently started; its crop and compress settings apply to its result. */
    static PictureSelectionModel lastStarted;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /**
     * Crop and compress settings come from lastStarted, not from data, and the picked files are
     * copied and processed here; in the library, its picker does this work and returns its
     * LocalMedia list inside the intent.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        PictureSelectionModel model = lastStarted;
        if (data == null || model == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        Context context = model.context;
        File dir = new File(context.getCacheDir(), "picture_selector");
        dir.mkdirs();
        // Items past maxSelectNum are dropped here, whereas the library's screen stops the user
        // from selecting more than the limit.
        for (int i = 0; i < uris.size() && i < model.maxSelectNum; i++) {
            Uri uri = uris.get(i);
            String name = "PIC_" + System.currentTimeMillis() + "_" + i;
            try {
                String path = copy(context, uri, new File(dir, name + "." + extension(context, uri)));
                boolean image = model.mimeType != PictureMimeType.ofVideo()
                        && !path.endsWith(".gif");
                String cutPath = null;
                String compressPath = null;
                if (image && (model.enableCrop || model.compress)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap != null) {
                        if (model.enableCrop) {
                            // Cropping here is automatic and centred, whereas the library lets the
                            // user choose the crop on its own crop screen.
                            bitmap = crop(bitmap, model.aspectRatioX, model.aspectRatioY);
                            cutPath = write(bitmap, new File(dir, name + "_cut.jpg"), model.cropCompressQuality);
                        }
                        if (model.compress) {
                            String source = cutPath != null ? cutPath : path;
                            compressPath = new File(source).length() <= model.minimumCompressSize * 1024L
                                    ? source
                                    : write(bitmap, new File(dir, name + "_compress.jpg"), model.cropCompressQuality);
                        }
                    }
                }
                result.add(new LocalMedia(path, cutPath, compressPath));
            } catch (IOException e) {
                android.util.Log.e("PictureSelector", "cannot read " + uri, e);
            }
        }
        return result;
    }

    private static String extension(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        if (ext == null) {
            ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        }
        return ext == null || ext.isEmpty() ? "jpg" : ext;
    }

    private static String copy(Context context, Uri uri, File target) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                throw new IOException("no stream for " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return target.getAbsolutePath();
    }

    /** The largest centred part of the bitmap with the ratio x:y; the whole bitmap without one. */
    private static Bitmap crop(Bitmap bitmap, int x, int y) {
        if (x <= 0 || y <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cw = Math.min(w, h * x / y);
        int ch = Math.min(h, w * y / x);
        return Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
    }

    private static String write(Bitmap bitmap, File target, int quality) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return target.getAbsolutePath();
    }
}
