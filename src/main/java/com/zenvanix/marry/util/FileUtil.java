/*
 * Static helpers for files on external storage. They build and create the app's folder under the
 * storage root, create files, rename them, format byte counts for display and Base64-encode a
 * file. createSdCarFileMethod builds on createSdCarBaseFileMethod, which checks storageIsExist
 * before creating anything. Failures are mostly caught and reported through return values (false,
 * the empty string or null) rather than thrown.
 */
package com.zenvanix.marry.util;

import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * 文件处理
 *
 */
public class FileUtil {

    /**
     * Read once when the class loads. Every path built here starts from its canonical form.
     */
    public static final File sdCardFile = Environment.getExternalStorageDirectory();


    /**
     * 重命名文件/文件夹
     *
     * @param oldName
     * @param newName
     * @return
     */
    public static boolean renameFileOrDir(String oldName, String newName) {
        boolean renameRet = false;
        try {
            File file = new File(oldName);
            File newFile = new File(newName);
            // renameTo reports most failures by returning false, and any exception also leaves the
            // result false.
            renameRet = file.renameTo(newFile);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return renameRet;
    }

    /**
     * 判断SDCard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
     *
     * @return
     */
    private static boolean storageIsExist() {
        // Only MEDIA_MOUNTED counts. A read-only mount returns false, so no folder creation is
        // tried.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取下载的根目录
     *
     * @return
     */
    public static String createSdCarBaseFileMethod(String floderPath) {
        String fileName = "";
        try {

            // Null or empty falls back to the folder "marry", so the empty argument from
            // createSdCarFileMethod yields root/marry.
            if (OtherUtil.isEmpty(floderPath)) {
                floderPath = "marry";
            }

            // The path is built and returned even when storage is not mounted, in which case the
            // folder is not created. If getCanonicalPath throws, the method returns the empty
            // string.
            fileName = String.format("%1$s/%2$s", sdCardFile.getCanonicalPath(), floderPath);
            Log.i("ttt", "-------------下载地址路径：" + fileName);
            // 先获取 sd卡的目录，再获取子目录,如果没有就创建
            boolean sdCardExist = storageIsExist();
            if (sdCardExist) {
                File folder = new File(fileName);
                // 判断这个路径是否真的存在
                if (!folder.exists()) {
                    // 创建这个路径，包括中间的路径
                    folder.mkdirs();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * 创建文件
     *
     * @param file
     * @return
     */
    public static boolean createFileWithFileName(File file) {
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            return false;
        }
        // Returns whether the file exists afterwards, so a file that already existed counts as
        // success.
        return file.exists();
    }

    /**
     * 在sd卡中创建一个文件夹
     *
     * @throws IOException
     */
    public static String createSdCarFileMethod() throws IOException {

        // 获得sd卡的路径
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            // 在目录下创建一个文件夹

            String fileName = createSdCarBaseFileMethod("") + File.separator
                    + "version";
            File versionDir = new File(fileName);
            // 判断这个路径是否真的存在
            if (!versionDir.exists()) {
                // 创建这个路径，包括中间的路径
                versionDir.mkdirs();
            }

            // Checking again after mkdirs means the caller gets "" when the folder could not be
            // created, as well as when storage is not mounted.
            if (versionDir.exists()) {
                return fileName;
            }
        }
        return "";

    }

    /**
     * 格式化文件大小
     *
     * @param size
     * @return
     */

    public static String getFormatSize(double size) {
        // Each step divides by 1024 and stops at the first unit under 1. For example, 1536 gives
        // 1.5 KB and then 0.0015 MB, so the result is "1.50KB". Below 1024 the raw double is
        // printed, so 500 becomes "500.0B".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString gives the BigDecimal the short decimal form before it
            // is rounded half up to two places.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }
        double teraByte = gigaByte / 1024;
        if (teraByte < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));

            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraByte);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }



    /**
     * 文件转BASE64
     */
    public static String fileToBase64(File file) {
        String base64 = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[in.available()];
            int length = in.read(bytes);
            // Only the bytes actually read are encoded. On a missing file or a read error, the
            // exception is logged and null is returned.
            base64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return base64;
    }

}
