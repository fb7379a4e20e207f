/*
 * Stand-in for Luban, the image compressor the upload code uses, which no registry here serves:
 * a small working replacement with only the members ImageUploadManager calls.
 */
package com.ld.sdk.account.imagecompress;

import java.io.File;

/**
 * Results of one compression, called on the main thread.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);

}
