package cn.evvonex.paras;

import java.io.File;

import cn.evvonex.utils.CommonUtils;

public class Constants {

    public static class PATH {
        /**
         * Folder the downloaded APKs are saved in: "apk" under the app's external files dir
         * (the files dir when there is no external storage). Read once the app context is set.
         */
        public static final String DOWNLOAD_APK_FOLDER = apkFolder();

        private static String apkFolder() {
            File root = CommonUtils.getContext().getExternalFilesDir(null);
            if (root == null) {
                root = CommonUtils.getContext().getFilesDir();
            }
            return new File(root, "apk").getAbsolutePath();
        }
    }
}
