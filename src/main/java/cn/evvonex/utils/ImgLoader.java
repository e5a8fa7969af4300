package cn.evvonex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image loading through Glide, and saving a web image to the device's pictures.
 */
public class ImgLoader {

    /**
     * Banner page: cropped to fill, corners rounded by radius px.
     */
    public static void bannerDisplay(Context context, String url, int radius, ImageView imageView) {
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(radius)).into(imageView);
    }

    /**
     * Game icons: cropped to fill, all four corners rounded by radius px.
     */
    public static void displayAllRoundedCornersBottom(Context context, String url, int radius, ImageView imageView) {
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(radius)).into(imageView);
    }

    public static void displayCircle(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).transform(new CircleCrop()).into(imageView);
    }

    /**
     * Plays a GIF from the app's resources.
     */
    public static void openLocalGif(Context context, int resId, ImageView imageView) {
        Glide.with(context).asGif().load(resId).into(imageView);
    }

    /**
     * Start-up ad image (still or animated); the listener learns whether it loaded.
     */
    @SuppressWarnings("unchecked")
    public static void openScreenAd(Context context, String url, ImageView imageView, RequestListener listener) {
        Glide.with(context).load(url).listener(listener).into(imageView);
    }

    /**
     * Saves the image at url to the device's pictures, off the main thread, and toasts the result.
     */
    public static void downLoadImage(Context context, String url) {
        Context appContext = context.getApplicationContext();
        new Thread(() -> {
            boolean saved;
            try {
                File file = Glide.with(appContext).asFile().load(url).submit().get();
                saveToPictures(appContext, file, "IMG_" + System.currentTimeMillis() + ".jpg");
                saved = true;
            } catch (Exception e) {
                Logger.e(e, "downLoadImage failed: %s", url);
                saved = false;
            }
            String msg = saved ? "图片已保存到相册" : "图片保存失败";
            new Handler(Looper.getMainLooper()).post(() -> CommonUtils.showShortToast(msg));
        }).start();
    }

    private static void saveToPictures(Context context, File source, String name) throws Exception {
        OutputStream out = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                out = context.getContentResolver().openOutputStream(uri);
            }
        }
        if (out == null) {
            // Before Android 10, or when the media store gives no entry: a file in Pictures.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            out = new FileOutputStream(new File(dir, name));
        }
        try (InputStream in = new FileInputStream(source); OutputStream os = out) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        }
    }
}
