/*
 * Uploads device images and videos to an Aliyun OSS bucket and reports the resulting public URL
 * through listener callbacks. A caller must first run init with a user id; this builds the OSS
 * client and a Handler bound to the calling thread, and every progress, success and OSS failure
 * callback is posted through that Handler. Images go through compressImage, then checkImage, which
 * checks size and suffix and builds the object key, then startUpload. Videos skip straight to
 * startUpload. For avatars there is one more step: the stored URL is sent to
 * AccountMgr.uploadPortrait and that call's result is forwarded to the listener. The lazily
 * created singleton shares its client, uid and latest task across all uploads.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ld.sdk.account.imagecompress.CompressionPredicate;
import com.ld.sdk.account.imagecompress.Luban;
import com.ld.sdk.account.imagecompress.MyOSSAuthCredentialsProvider;
import com.ld.sdk.account.imagecompress.OnCompressListener;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.account.listener.UploadImageListListener;
import com.ld.sdk.account.listener.UploadImageListener;
import com.ld.sdk.account.utils.Utils;
import com.ld.sdk.common.tools.StatusCode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageUploadManager {

    private static ImageUploadManager instance;
    private Context mContext;
    private OSS oss;
    private String mUid;
    private String mUserAgent;
    private Handler mHandler;

    /**
     * Holds only the most recently started upload, so cancelTask stops that one and not earlier
     * uploads still in flight.
     */
    private OSSAsyncTask mOSSAsyncTask;

    public static final String ENDPOINT = "https://oss-cn-shanghai.aliyuncs.com";
    public static final String DOMAIN_NAME = "http://store.vendor.example/";
    public static final String BUCKET_NAME = "ldstore";
    public static final String AVATAR_IMAGE_PATH = "appimg/avatar/";
    public static final String ARTICLE_IMAGE_PATH = "appimg/article/";
    public static final String FEEDBACK_PATH = "appimg/feedback/";
    public static final String VIDEO_PATH = "appimg/video/";

    /**
     * A negative picId marks the upload kind. Any other value is treated as an article id, which
     * checkImage embeds in the object key.
     */
    public static final int AVATAR_IMAGE = -1;
    public static final int FEEDBACK_IMAGE = -2;
    public static final int FEEDBACK_VIDEO_IMAGE = -3;
    /**
     * Passed together with the uid to MyOSSAuthCredentialsProvider in init.
     */
    public static final String stsServer = "https://api.vendor.example//aliyunPolicy";

    public static synchronized ImageUploadManager getInstance() {
        if (null == instance) {
            instance = new ImageUploadManager();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context, String uid) {
        // A Handler built with no arguments binds to the calling thread's Looper, so init must run
        // on a thread that has one, and all upload callbacks then arrive on that thread. Calling
        // init again replaces the handler, uid and client for later uploads.
        mHandler = new Handler();
        mUid = uid;
        mContext = context;

        MyOSSAuthCredentialsProvider credentialProvider = new MyOSSAuthCredentialsProvider(stsServer, uid);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(5 * 1000); // 连接超时
        conf.setSocketTimeout(5 * 1000); // socket超时
        conf.setMaxConcurrentRequest(10); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        oss = new OSSClient(context, ENDPOINT, credentialProvider, conf);
    }

    /**
     * 开始上传对象
     *
     * @param localFile 本地文件路径
     * @param object    对象路径
     * @param picId     -1 头像，-2 问题反馈图片，-3 问题反馈视频，其他为图文id
     * @param callback  进度回调
     * @param listener  上传成功回调
     */
    private void startUpload(final String localFile, final String object, final int picId, final OSSProgressCallback<PutObjectRequest> callback, final UploadImageListener listener) {
        // oss is null before init and after clearOSSClient. This failure is reported synchronously
        // on the caller's thread rather than through the Handler.
        if (oss == null) {
            listener.callBack(0, "图片库未初始化");
            return;
        }
        final PutObjectRequest request = new PutObjectRequest(BUCKET_NAME, object, localFile);
        ObjectMetadata metadata = new ObjectMetadata();
        // Only feedback videos get a content type chosen from the suffix that Utils.splitVideoName
        // returns: clip.mp4 maps to video/mp4, while an unlisted suffix such as .mov ends the call
        // before any request is sent.
        if (picId == FEEDBACK_VIDEO_IMAGE) {
            String videoName = Utils.splitVideoName(localFile);
            switch (videoName) {
                case ".mp4":
                    metadata.setContentType("video/mp4");
                    break;
                case ".avi":
                    metadata.setContentType("video/x-msvideo");
                    break;
                case ".wmv":
                    metadata.setContentType("video/x-ms-wmv");
                    break;
                case ".3gp":
                    metadata.setContentType("video/3gpp");
                    break;
                default:
                    listener.callBack(0, "不支持该视频格式");
                    return;
            }
        }else{
            metadata.setContentType("application/octet-stream");
        }
        // Sends the cached, ASCII-only user agent as an object header.
        metadata.setHeader("User-Agent", getUserAgent());
        request.setMetadata(metadata);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(final PutObjectRequest request, final long currentSize, final long totalSize) {
                // Posting delivers progress on the Handler's thread; a null callback simply drops
                // progress reports.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onProgress(request, currentSize, totalSize);
                        }
                    }
                });
            }
        });
        // The returned task is stored so cancelTask can stop it; the next upload overwrites it.
        mOSSAsyncTask = oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String requestKey = request.getObjectKey();
                        // The public URL is the fixed domain followed by the object key, for
                        // example DOMAIN_NAME plus appimg/feedback/<time>_<uid>.jpg.
                        String fileInfo = DOMAIN_NAME + requestKey;
                        //上传头像返回url
                        if (picId == AVATAR_IMAGE) {
                            // For avatars the listener receives the result of the portrait update,
                            // not of the upload, so an object that was stored can still be
                            // reported as a failure.
                            AccountMgr.getInstance().uploadPortrait(fileInfo, new RequestListener() {
                                @Override
                                public void callback(int statusCode, String data) {
                                    listener.callBack(statusCode, data);
                                }
                            });
                        } else {
                            //其他上传，返回url
                            listener.callBack(StatusCode.SUCCESS, fileInfo);
                        }
                    }
                });

            }

            @Override
            public void onFailure(PutObjectRequest request, final ClientException clientException, final ServiceException serviceException) {
                // Each non-null exception posts its own failure callback, so a listener may
                // receive more than one failure for a single upload.
                if (clientException != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.callBack(0, "上传失败，网络异常");
                        }
                    });
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.callBack(0, "上传失败，" + serviceException.getRawMessage() + "，错误码 " + serviceException.getErrorCode());
                        }
                    });
                }
            }
        });
    }

    /**
     * articleId is used as the picId, so it appears in the object key ahead of the time and uid.
     */
    public void onArticleImageUpload(String imagePath, int articleId, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener) {
        compressImage(imagePath, articleId, ARTICLE_IMAGE_PATH, callback, listener);
    }

    public void onAvatarImageUpload(String imagePath, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener) {
        compressImage(imagePath, AVATAR_IMAGE, AVATAR_IMAGE_PATH, callback, listener);
    }

    public void onFeedbackImageUpload(String imagePath, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener) {
        compressImage(imagePath, FEEDBACK_IMAGE, FEEDBACK_PATH, callback, listener);
    }

    /**
     * Videos are neither compressed nor size-checked. The key is appimg/video/ followed by the
     * time, uid and suffix, and an unsupported suffix is rejected later in startUpload.
     */
    public void onFeedbackVideoUpload(String imagePath, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener) {
        String videoName = Utils.splitVideoName(imagePath);
        String videoKey = VIDEO_PATH + Utils.getDateTimeFromMillisecond() + "_" + mUid + videoName;
        startUpload(imagePath, videoKey, FEEDBACK_VIDEO_IMAGE, callback, listener);
    }

    /**
     * 上传文章插入的图片列表
     *
     * @param imageList 图片列表
     * @param callback  进度回调
     * @param listener  上传成功回调
     */
    public void onArticleImageListUpload(final List<String> imageList, final int articleId, final String type, final OSSProgressCallback<PutObjectRequest> callback, final UploadImageListListener listener) {
        // A null or empty list fails at once, with a null URL list.
        if (imageList == null || imageList.size() == 0) {
            listener.callBack(0, "列表为空", null);
            return;
        }
        // Images upload one at a time. Each next upload starts from the previous one's callback,
        // and each call keeps its own index, so two lists can upload at once.
        final List<String> fileNameInfo = new ArrayList<>();
        UploadImageListener imageListener = new UploadImageListener() {
            private int currentIndex;

            @Override
            public void callBack(int statusCode, String data) {
                // Counts finished uploads and doubles as the index of the next image. For three
                // paths: after the second success it is 2, which is not equal to 3, so
                // imageList.get(2) is compressed next; after the third success the listener
                // receives all three URLs in upload order.
                currentIndex++;
                if (statusCode == StatusCode.SUCCESS) {
                    fileNameInfo.add(data);
                } else if (listener != null) {
                    listener.callBack(statusCode, data, null);
                    return;
                }
                //如果图片全部上传成功
                if (currentIndex == imageList.size() && listener != null) {
                    listener.callBack(StatusCode.SUCCESS, "上传成功", fileNameInfo);
                    return;
                }
                //如果图片没有上传完成，取下一张继续
                String imagePath = imageList.get(currentIndex);
                // Passing this keeps the same counter and URL list for the next image.
                compressImage(imagePath, articleId, type, callback, this);
            }
        };
        String imagePath = imageList.get(0);
        compressImage(imagePath, articleId, type, callback, imageListener);
    }

    /**
     * 检测图片
     *
     * @param imagePath 图片路径
     * @param picId     -1 头像，-2 问题反馈图片，其他为图文id
     * @param picType   上传目录
     * @param callback  进度回调
     * @param listener  上传成功回调
     */
    private void checkImage(String imagePath, int picId, String picType, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener) {
        // The size is measured on the compressed file, so the limits apply after compression. A
        // size of 0 is treated as a failure to read the file.
        long fileSize = Utils.getFileSizeByPath(imagePath);
        if (fileSize == 0) {
            listener.callBack(0, "获取文件大小失败");
            return;
        }
        //头像不能超过500K，图文和问题反馈图片不能超过1MB
        if (fileSize > 512 * 1024 && picType.equals(AVATAR_IMAGE_PATH)) {
            listener.callBack(0, "图片大小不能超过500K");
            return;
        } else if (fileSize > 1024 * 1024 && (picType.equals(ARTICLE_IMAGE_PATH) || picType.equals(FEEDBACK_PATH))) {
            listener.callBack(0, "图片大小不能超过1MB");
            return;
        }

        String imageName = Utils.splitVideoName(imagePath);
        if (imageName.equals("")) {
            listener.callBack(0, "获取图片后缀失败");
            return;
        }
        final String fileKey;
        // Avatar and feedback keys are directory, time, underscore, uid and suffix. Article keys
        // put the id first, so picId 42 gives appimg/article/42_<time>_<uid>.png.
        if (picId == AVATAR_IMAGE || picId == FEEDBACK_IMAGE) {
            fileKey = picType + Utils.getDateTimeFromMillisecond() + "_" + mUid + imageName;
        } else {
            fileKey = picType + picId + "_" + Utils.getDateTimeFromMillisecond() + "_" + mUid + imageName;
        }
        startUpload(imagePath, fileKey, picId, callback, listener);
    }


    /**
     * 压缩图片
     *
     * @param imagePath 图片路径
     * @param picId     -1 头像，-2 问题反馈图片，其他为图文id
     * @param picType   上传目录
     * @param callback  进度回调
     * @param listener  上传成功回调
     */
    private void compressImage(final String imagePath, final int picId, final String picType, final OSSProgressCallback<PutObjectRequest> callback, final UploadImageListener listener) {
        // Output goes to the external cache directory when one is available; otherwise targetDir
        // stays equal to the source path.
        String targetDir = imagePath;
        try {
            if (mContext != null && mContext.getExternalCacheDir() != null) {
                targetDir = mContext.getExternalCacheDir().getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Luban.with(mContext)
                .load(imagePath)						                    //传人要压缩的图片
                .ignoreBy(100)										        //忽略不压缩图片的大小
                .setTargetDir(targetDir)                    //设置压缩后文件存储位置
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Lower-casing the path makes .GIF match as well as .gif.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })  //不压缩gif
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        //压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        //压缩成功后调用，返回压缩后的图片文件
                        String compressImagePath = file.getPath();
                        // Continues with the compressed file's path, so checkImage and the upload
                        // both work on the compressed copy rather than the original.
                        checkImage(compressImagePath, picId, picType, callback, listener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        //当压缩过程出现问题时调用
                        listener.callBack(0, "压缩图片失败");
                    }
                }).launch();

    }

    private String getUserAgent() {
        // Computed once and cached in mUserAgent for later uploads.
        if (mUserAgent == null || mUserAgent.equals("")) {
            final StringBuilder sb = new StringBuilder();
            String userAgent = System.getProperty("http.agent");
            // When the http.agent property is absent, a fixed browser string is used instead.
            if (userAgent == null) {
                userAgent = "Mozilla/5.0 (Linux; Android 5.1.1; oppo r9tm Build/LYZ28N) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/39.0.0.0 Safari/537.36";
                mUserAgent = userAgent;
                return userAgent;
            }
            final int length = userAgent.length();
            for (int i = 0; i < length; i++) {
                final char c = userAgent.charAt(i);
                if (c > '\u001f' && c < '\u007f') {
                    sb.append(c);
                } else {
                    sb.append(String.format("\\u%04x", (int) c));
                }
            }
            mUserAgent = sb.toString();
            // If Utils.isChinese reports true for the escaped string, a fixed Dalvik agent string
            // replaces it.
            if (Utils.isChinese(mUserAgent)) {
                mUserAgent = "Dalvik/2.1.0 (Linux; U; Android 5.1.1; xiaomi 6 Build/LMY48Z)";
                return mUserAgent;
            }
        }
        return mUserAgent;
    }

    public void cancelTask() {
        // Cancels only the last task started by startUpload.
        if (mOSSAsyncTask != null) {
            mOSSAsyncTask.cancel();
        }
    }

    public void clearOSSClient() {
        // Later uploads fail with the not-initialized message until init runs again; an upload
        // already started is not cancelled by this.
        oss = null;
    }

}
