/*
 * Compresses images, sets up app folders, measures sizes and adds pictures to the gallery on
 * device storage. compressImage decodes an image twice, first for its bounds and then downsampled
 * through calculateInSampleSize. It hands the bitmap to saveCompressedBitmap, which writes a JPEG
 * into the folder from getNtceDir. getNtceDir and getLogDir share one folder named ntce on
 * external storage, which createDirWithNoMedia marks with a .nomedia file. getFileSize walks
 * folders recursively, and formatFileSize turns the byte count into a short label.
 * insertImageToGallery adds a picture to the media store, looks up its stored path and asks the
 * media scanner to index that file.
 */
package com.mivitia.android.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件读取, 创建
 */
@NBSInstrumented
public class FileUtils {

    //接收参数：文件路径
    //返回参数：返回一个File对象
    public static File compressImage(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//设置inJustDecodeBounds为true后，decodeFile并不分配空间，但可计算出原始图片的长度和宽度
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight in options,
        // which calculateInSampleSize needs; the returned bitmap is replaced below.
        Bitmap bitmap= NBSBitmapFactoryInstrumentation.decodeFile(imgPath, options);
        //设置解码使用的bitmap像素格式
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        //缩放图片的尺寸
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        //inJustDecodeBounds设置false表示把图片读进内存中
        options.inJustDecodeBounds = false;
        // The second decode loads pixels at 1/inSampleSize of each side in RGB_565; a null result
        // makes saveCompressedBitmap return null.
        bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imgPath, options);
        return saveCompressedBitmap(bitmap, imgPath);
    }

    /**
     * Writes bmp as a JPEG into the ntce folder under a timestamp name that keeps the source
     * extension, if it has one. It returns the target File even when the write failed; only a
     * null bitmap gives null.
     */
    public static File saveCompressedBitmap(Bitmap bmp, String imgPath) {
        if (bmp == null) {
            return null;
        }
        // fileName keeps the leading slash, e.g. '/sdcard/DCIM/a.png' gives '/a.png'. Only its
        // part from the last dot is used, so the result is the ntce folder, a 17-digit
        // yyyyMMddHHmmssSSS stamp and '.png'; a name with no dot adds nothing after the stamp.
        String fileName = imgPath.substring(imgPath.lastIndexOf("/"));
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        String path = getNtceDir() + File.separator + format.format(new Date()) + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "");
        File dest = new File(path);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality starts at 70 and the loop lowers it by 10 while the output exceeds 100 KB by
        // integer division, so anything under 103424 bytes passes. It tries 60, 50 and 40 and
        // stops after 30 whatever the size, for at most five compress calls.
        int quality = 70;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
         /*
        * 压缩大小控制在100kb左右；
        * 最多调用五次
        */
        while (baos.toByteArray().length/1024 > 100) { //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            // The reset makes each pass replace, rather than append to, the previous attempt's
            // bytes.
            baos.reset();//重置baos即清空baos
            quality -= 10;//每次都减少10
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);//按quality压缩，把压缩后的数据存放到baos中
            // The check comes after the compress, so the quality-30 result is kept even if it is
            // still above 100 KB.
            if (quality == 30) {//图片压缩到质量为30的时候停止压缩
                break;
            }
        }
        // Write errors are only printed and dest is still returned, so the return value does not
        // show whether the file was written.
        try (FileOutputStream fos = new FileOutputStream(dest)) {
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dest;
    }

    /**
     * Doubles the sample size while both halved dimensions divided by it stay above the request.
     * For example, 4000x3000 against 480x800 gives halves 2000 and 1500; the loop doubles once to
     * 2 and stops because 1500/2 = 750 is not above 800, so it returns 2. An image within both
     * bounds gets 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeigth){
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        if (width > reqWidth || height > reqHeigth) {
            int halfWidth = width / 2;
            int halfHeigth = height / 2;
            while (halfWidth / inSampleSize > reqWidth && halfHeigth / inSampleSize > reqHeigth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Returns the absolute path of 'ntce' under external storage, with no trailing separator. It
     * creates the folder if needed and makes sure the .nomedia marker exists on every call.
     */
    public static String getNtceDir(){
        String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(sdCardDir + File.separator + "ntce" + File.separator);
        if (!file.exists()){
            file.mkdirs();
        }
        createDirWithNoMedia(file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * Only builds the path string; the logs folder is not created here.
     */
    public static String getLogDir() {
        return getNtceDir() + "/logs";
    }

    public static String getAudioDir(){
        // The app's own folder under Android/data on external storage; nothing is created here.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.mivitia.android/files/AUDIO/";
    }

    /**
     * Null or empty paths are ignored. Otherwise the folder is created if absent and an empty
     * .nomedia file is added, which tells the media scanner to skip the folder. Creation errors
     * are printed, not thrown.
     */
    public static void createDirWithNoMedia(String dirPath) {
        if (dirPath == null || "".equals(dirPath)) {
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File noMediaFile = new File(dirPath + File.separator + ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getDownloadDir() {
        // The public Downloads folder of external storage, not the ntce folder.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    /** 递归求取目录大小 */
    private static long computeDirSize(File dir) throws Exception
    {
        // Sums listFiles results recursively, folders through this method and files through
        // computeFileSize; any exception goes up to getFileSize.
        long size = 0;
        File flist[] = dir.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + computeDirSize(flist[i]);
            } else {
                size = size + computeFileSize(flist[i]);
            }
        }
        return size;
    }

    /** 取得文件大小 */
    private static long computeFileSize(File file) throws Exception {
        // The size comes from available() on a freshly opened stream; a file that does not exist
        // counts as 0.
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            size = fis.available();
            fis.close();
        }
        return size;
    }

    /**
     * Dispatches on isDirectory. Any exception during the walk is printed and the result is 0, so
     * a partial sum is discarded.
     */
    public static long getFileSize(File file) {
        long size = 0;
        try {
            if (file.isDirectory()) {
                size = computeDirSize(file);
            } else {
                size = computeFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Uses 1024-based units, with no decimals below a gigabyte and one decimal from there. For
     * example, 500 gives '500B', 1536 gives '2K' (1.5 rounded half-even) and 1610612736 gives
     * '1.5G'; zero returns '0B' at once.
     */
    public static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#");
        String fileSizeString = "";
        String wrongSize = "0B";
        if (fileS == 0) {
            return wrongSize;
        }
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            df = new DecimalFormat("#.0");
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * Unlike getNtceDir, this checks that external storage is mounted and otherwise uses ntce
     * under the system data folder. It creates the folder but adds no .nomedia file.
     */
    public static String getNtceStorageDir(){
        String path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath().concat("/ntce/");
        } else {
            path = Environment.getDataDirectory().getAbsolutePath().concat("/ntce/");
        }
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    /**
     * imageUrl is a file path handed to MediaStore.Images.Media.insertImage. The returned content
     * URI is resolved to a file path, which is then sent to the media scanner. On any exception
     * the trace is printed and the method returns what insertImage produced, or an empty string if
     * insertImage itself threw.
     */
    public static String insertImageToGallery(Context context, String imageUrl, String imageName) {
        String insertImageResult = "";
        try {
            insertImageResult = MediaStore.Images.Media.insertImage(context.getContentResolver(), imageUrl, imageName, null);
            Uri uri = Uri.parse(insertImageResult);
            File file = new File(getPathFromUri(uri, context));
            notifyMediaScanner(file, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return insertImageResult;
    }

    private static String getPathFromUri(Uri uri, Context context) {
        // Both DATA constants name the same column, so the index lookup finds the single projected
        // column; the path is read from the first row.
        String[] proj = {MediaStore.Files.FileColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String resultPhotoPath = cursor.getString(column_index);
        cursor.close();
        return resultPhotoPath;
    }

    private static void notifyMediaScanner(File img, Context context) {
        // Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI so the scanner indexes that
        // one file.
        Intent scanIntent = new Intent();
        scanIntent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(img));
        context.sendBroadcast(scanIntent);
    }
}
