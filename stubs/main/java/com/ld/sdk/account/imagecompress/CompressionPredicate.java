/*
 * Stand-in for Luban, the image compressor the upload code uses, which no registry here serves:
 * a small working replacement with only the members ImageUploadManager calls.
 */
package com.ld.sdk.account.imagecompress;

/**
 * Decides whether a path is compressed at all.
 */
public interface CompressionPredicate {

    boolean apply(String path);

}
