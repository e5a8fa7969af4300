package cn.evvonex.utils;

import java.io.File;

public class FileUtils {

    /**
     * Folder for compressed images: "img" under the app's external files dir (files dir when
     * there is none), created when missing.
     */
    public static File getImgDir() {
        File root = CommonUtils.getContext().getExternalFilesDir(null);
        if (root == null) {
            root = CommonUtils.getContext().getFilesDir();
        }
        File dir = new File(root, "img");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
