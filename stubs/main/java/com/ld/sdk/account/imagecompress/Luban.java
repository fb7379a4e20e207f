/*
 * Stand-in for Luban, the image compressor the upload code uses, which no registry here serves:
 * a small working replacement with only the members ImageUploadManager calls.
 */
package com.ld.sdk.account.imagecompress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses one image off the main thread: a file the filter refuses, or one under ignoreBy
 * kilobytes, passes through unchanged; any other is decoded and written again as JPEG into the
 * target folder. The listener hears onStart, then onSuccess or onError, on the main thread.
 */
public class Luban {

    private static final int JPEG_QUALITY = 60;

    private String path;
    private int ignoreBy;
    private String targetDir;
    private CompressionPredicate filter;
    private OnCompressListener listener;

    private Luban() {
    }

    public static Luban with(Context context) {
        return new Luban();
    }

    public Luban load(String path) {
        // Each load replaces the path here, so only the last one is compressed, unlike Luban,
        // which keeps every loaded path and compresses them in turn.
        this.path = path;
        return this;
    }

    public Luban ignoreBy(int kb) {
        this.ignoreBy = kb;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban filter(CompressionPredicate filter) {
        this.filter = filter;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onStart());
        new Thread(() -> {
            try {
                final File result = compress();
                main.post(() -> listener.onSuccess(result));
            } catch (final Exception e) {
                main.post(() -> listener.onError(e));
            }
        }, "luban").start();
    }

    private File compress() throws IOException {
        File source = new File(path);
        if (!source.isFile()) {
            throw new FileNotFoundException(path);
        }
        if ((filter != null && !filter.apply(path)) || source.length() <= ignoreBy * 1024L) {
            return source;
        }
        // Decodes the image at full size, with no down-sampling or EXIF rotation, unlike Luban,
        // which scales it down before writing.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        File target = new File(targetDir, "luban_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }
}
