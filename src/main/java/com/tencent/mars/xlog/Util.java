/*
 * Packs the newest log files from the Klog log directory into a zip and posts it as a multipart
 * upload, reporting the result to the listener held by KlogUploadSpec. upLoad drives the flow: it
 * picks the files, zipFiles writes the archive into the same directory, and uploadFile hashes it,
 * adds the parameters, signs them and sends the request. Missing, empty or all-mmap2 directories
 * end in noLogs, which reports a failure instead. Whatever the server answers, the zip is deleted
 * in the response callback.
 */
package com.tencent.mars.xlog;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.RequestListener;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * klog
 */

public class Util {
    /**
     * Builds a per-day name of the form prefix_yyyyMMdd.xlog from the current local date, so every
     * call on the same day returns the same name.
     */
    public static String getLogName(String namePrefix) {
        DateFormat df = new SimpleDateFormat("yyyyMMdd");//设置日期格式
        String date = df.format(new Date());
        return namePrefix + "_" + date + ".xlog";
    }

    /**
     * Uses minute precision, so two uploads within one minute produce the same zip name and the
     * second overwrites the first.
     */
    public static String  getUploadFileName(){
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH:mm");
        String date = df.format(new Date());
        return Klog.getInstance().getNamePrefix()+"_"+date+".zip";
    }

    /**
     * Writes every given file as a flat entry named only by its file name, so directory structure
     * is lost. Errors are printed and swallowed, leaving a partial or empty zip behind.
     */
    public static void zipFiles(List<File> files, File zipFile) {
        if (!zipFile.exists()) {
            try {
                zipFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        FileInputStream fis = null;
        ZipOutputStream out = null;
        try {
            fos = new FileOutputStream(zipFile);
            out = new ZipOutputStream(fos);
            byte[] buffer = new byte[1024];
            int c;
            int i = 0;
            while (i < files.size()){
                fis = new FileInputStream(files.get(i));
                ZipEntry entry = new ZipEntry(files.get(i).getName());
                // Opening a new entry closes the previous one, so a single closeEntry after the
                // loop finishes only the last entry.
                out.putNextEntry(entry);
                while ((c = fis.read(buffer)) > 0) {
                    out.write(buffer, 0, c);
                }
                fis.close();
                i++;
            }
            out.closeEntry();
            out.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for an upload. Reports through the listener and stops when there is nothing to
     * send.
     */
    public static void upLoad() {
        File file = new File(Klog.getInstance().getLogDir());
        if (!file.exists()) {
            noLogs();
            return;
        }
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            noLogs();
            return;
        }
        // Newest first, so the count limit below keeps the most recent logs.
        Arrays.sort(files,new CompratorByLastModified());
        List<File> fileList = new ArrayList<>();
        for (File logFile : files) {
            // Files ending in .mmap2 are skipped and never sent.
            if(!logFile.getName().endsWith(".mmap2")){
                fileList.add(logFile);
                // The loop stops only on an exact match, so a count of zero or less never matches
                // and every eligible file is taken.
                if(fileList.size() == KlogUploadSpec.getInstance().getUploadCount()){
                    break;
                }
            }
        }
        if(fileList.size() == 0){
            noLogs();
            return;
        }
        // The zip goes into the log directory itself, next to the logs it contains.
        File zipFile = new File(file.getAbsolutePath() + File.separator +getUploadFileName());
        zipFiles(fileList,zipFile);
        uploadFile(zipFile);

    }

    /**
     * With no log file to send, the listener hears of a failed upload.
     */
    private static void noLogs() {
        if (KlogUploadSpec.getInstance().getUploadListener() != null) {
            KlogUploadSpec.getInstance().getUploadListener().uploadFail("没有日志文件");
        }
    }

    /**
     * Orders by descending modification time. The long difference is only tested for its sign, so
     * it is never cast to int.
     */
    public static class CompratorByLastModified implements Comparator<File> {
        @Override
        public int compare(File lhs,File rhs) {
            long result = lhs.lastModified() - rhs.lastModified();
            if (result > 0) {
                return -1;
            } else if(result == 0){
                return 0;
            }else {
                return 1;
            }

        }
    }
    /**
     * 上传日志
     */
    private static void uploadFile(final File file) {
        // A zip that was never created ends the upload silently, with no listener callback.
        if(!file.exists()){
            return;
        }
        MediaType mediaType = MediaType.parse("multipart/form-data");
        RequestBody requestFile = RequestBody.create(mediaType, file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // sid goes in first, so a sid key in the extra params replaces it, while shaCode is put
        // last and always wins.
        Map<String, String> map = new HashMap<>();
        map.put("sid", KlogUploadSpec.getInstance().getSid());
        if (KlogUploadSpec.getInstance().getParams() != null) {
            map.putAll(KlogUploadSpec.getInstance().getParams());
        }
        map.put("shaCode",getShaCode(file));
        Map<String, String> signedParams = NetworkManager.getInstance(Klog.getInstance().getContext()).signParams(map);
        Observable<UploadModel> call = ApiServiceClass.getApiService().uploadFile(signedParams, part);


        NetworkManager.getInstance(Klog.getInstance().getContext()).execute(call, new RequestListener<UploadModel>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestSuccess(UploadModel jsonResultModel) {
                if (KlogUploadSpec.getInstance().getUploadListener() != null) {
                    // A non-zero code is treated as a failure. The method then returns early, and
                    // requestError deletes the file.
                    if (jsonResultModel != null && jsonResultModel.getCode() != 0) {
                        requestError(new IxleriaException(jsonResultModel.getCode(), jsonResultModel.getMessage()));
                        return;
                    } else {
                        // With code zero but no obj, the listener hears nothing, yet the zip is
                        // still deleted.
                        if (jsonResultModel != null && jsonResultModel.getObj() != null) {
                            KlogUploadSpec.getInstance().getUploadListener().uploadSuccess(jsonResultModel.getObj().getUrl());
                        }
                    }
                }
                file.delete();
            }

            @Override
            public void onRequestError(IxleriaException exception) {
                requestError(exception);
            }

            @Override
            public void requestError(IxleriaException error) {
                if (KlogUploadSpec.getInstance().getUploadListener() != null) {
                    KlogUploadSpec.getInstance().getUploadListener().uploadFail(error.toString());
                }
                file.delete();
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }

    /**
     * Streams the file through SHA-256 in 1 KB chunks. Returns null if the path is not a regular
     * file or if reading fails.
     */
    private static String getShaCode(File file){
        if (file.isFile()) {
            MessageDigest digest;
            FileInputStream fis;
            byte[] buffer = new byte[1024];
            int numRead = 0;
            try {
                digest = MessageDigest.getInstance("SHA-256");
                fis = new FileInputStream(file);
                while ((numRead = fis.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, numRead);
                }
                fis.close();
                // The BigInteger with signum 1 keeps the digest positive, and %064x restores
                // leading zeros. For example, a digest starting with byte 0x00 still yields 64 hex
                // digits.
                return String.format("%064x", new BigInteger(1, digest.digest()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
