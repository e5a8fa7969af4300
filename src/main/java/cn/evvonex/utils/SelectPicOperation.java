/*
 * Launches the system image picker or the camera for a fragment and turns the picture it returns
 * into a file path. Both launches use startActivityForResult with REQUEST_ALBUM or REQUEST_CAMERA,
 * so the results arrive in the fragment's onActivityResult. The class holds only the camera target
 * between the launch and that callback. For the camera, selectPicFromCamera must run first,
 * because it creates the file and URI that getCameraFile and getCameraUri return. For the album,
 * getPathFromURI resolves the returned URI, and if the media store gives no path it copies the
 * picture into the image directory.
 */
package cn.evvonex.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Starts the album (request 11) and camera (request 10) pickers from a fragment and turns their
 * results into file paths.
 */
public class SelectPicOperation {
    public static final int REQUEST_CAMERA = 10;
    public static final int REQUEST_ALBUM = 11;

    /**
     * The fragment that camera launches and content-resolver lookups go through.
     */
    private Fragment mFragment;
    /**
     * Null until selectPicFromCamera runs, and replaced on every call, so only the latest capture
     * can be read back.
     */
    private File mCameraFile;
    private Uri mCameraUri;

    public SelectPicOperation(Fragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * Uses the fragment passed in, not the held one, so the album result is delivered to that
     * fragment with REQUEST_ALBUM.
     */
    public void selectPicFromLocal(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        fragment.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * The camera writes the photo to a new file in FileUtils.getImgDir(), read back through
     * getCameraFile().
     */
    public void selectPicFromCamera() {
        Context context = mFragment.requireContext();
        File dir = FileUtils.getImgDir();
        dir.mkdirs();
        // The millisecond timestamp in the name gives each capture its own file.
        mCameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // From API 24 a file URI handed to another app is refused, so a content URI from the
        // FileProvider registered under package name + ".provider" is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mCameraUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", mCameraFile);
        } else {
            mCameraUri = Uri.fromFile(mCameraFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        // Lets the camera app write the photo through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mFragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public Uri getCameraUri() {
        return mCameraUri;
    }

    public File getCameraFile() {
        return mCameraFile;
    }

    /**
     * The file path of a picked image: the path of a file URI, the media store's DATA column, or
     * else a copy of the content in FileUtils.getImgDir().
     */
    public String getPathFromURI(Uri uri) {
        // A file URI already carries the path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Context context = mFragment.requireContext();
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources skips a null cursor and closes a real one on every path.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // Some providers have no DATA column or leave it null; either case falls through
                // to the copy.
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // A failed query is only logged, so the copy below still gets a chance.
            Logger.e(e, "getPathFromURI query failed: %s", uri);
        }
        return copyToImgDir(context, uri);
    }

    /**
     * Streams the content in 8 KB chunks into a new PICK_<millis>.jpg and returns its path; any
     * failure, including a provider that returns no stream, is logged and gives null.
     */
    private String copyToImgDir(Context context, Uri uri) {
        File dir = FileUtils.getImgDir();
        dir.mkdirs();
        File file = new File(dir, "PICK_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getPath();
        } catch (Exception e) {
            Logger.e(e, "getPathFromURI copy failed: %s", uri);
            return null;
        }
    }
}
