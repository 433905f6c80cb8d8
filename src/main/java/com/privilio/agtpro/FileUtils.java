/*
 * Static helpers for moving files into the app's private files directory. They cover an HTTP size
 * query and download, name-based rename and delete, and several ways of copying an APK asset to
 * disk. Relative names resolve against getFilesDir() everywhere except copyassertsfile, which
 * takes a full destination path. Failures are logged and turned into return values (-1, false) or
 * ignored rather than thrown, so callers must check results or the file on disk.
 */
package com.privilio.agtpro;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils {
    /**
     * Sends a HEAD request and returns the Content-Length header. It returns -1 when the server
     * omits that header or when any error occurs, such as a malformed URL or a connect timeout
     * after 8 seconds.
     */
    public static long getFileSize(String url) {
        long flen=-1;
        try {
            URL httpUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(8000);
            conn.connect();
            flen = conn.getContentLengthLong();
            conn.disconnect();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return flen;
    }
    /**
     * Downloads urlpath with GET into filepath under the files directory in 1 KB chunks,
     * overwriting any existing file. Connect and read each time out after 8 seconds. Returns true
     * only once the whole body is written; any exception returns false and can leave a partial
     * file behind.
     */
    public static boolean getfile(Context context,String urlpath, String filepath) {
        boolean ok = false;
        try {
            URL url = new URL(urlpath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            conn.connect();

            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            File fpzip = new File(context.getFilesDir(), filepath);
            FileOutputStream fos = new FileOutputStream(fpzip);
            byte[] buf = new byte[1024];
            while (true) {
                int count = bis.read(buf);
                if (count == -1)
                    break;
                fos.write(buf, 0, count);
            }
            fos.close();
            bis.close();
            is.close();
            ok=true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }
    public static boolean renameFile(Context context,String oldPath, String newPath) {
        File oldFile = new File(context.getFilesDir(), oldPath);
        File newFile = new File(context.getFilesDir(), newPath);
        // Never overwrites: returns false when the target exists, otherwise whatever File.renameTo
        // reports.
        if(newFile.exists())return false;
        return oldFile.renameTo(newFile);
    }
    public static void deleteFile(Context context,String filename){
        File file = new File(context.getFilesDir(), filename);
        // A missing file is ignored, and the result of delete is not checked.
        if (file.exists()) file.delete();

    }

    /**
     * Copies the asset of the same name into the files directory, overwriting any existing file,
     * and returns the absolute destination path. The path is returned even when the copy failed,
     * so the file may not exist.
     */
    public static String copyassertsfileqian( Context ctx, String filename)
    {
        InputStream is = null;
        OutputStream os = null;
        try
        {
            File of = new File(ctx.getFilesDir(), filename);
            is = ctx.getAssets().open(filename);
            os = new FileOutputStream(of);
            byte[] data = new byte[50 * 1024];
            // read returns -1 at end of stream, which ends the loop through the len > 0 test.
            for (int len = is.read(data); len > 0; len = is.read(data)) {
                os.write(data, 0, len);
            }
            os.flush();

        }
        catch (IOException ex)
        {
            ex.printStackTrace();

        }
        finally
        {
            // Output is closed before input, and each close failure is caught separately so one
            // failure does not skip the other close.
            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return ctx.getFilesDir().getAbsolutePath() + File.separator + filename;

    }
    /**
     * Same copy, but to an absolute dstpath. Its parent directory must already exist, because
     * FileOutputStream does not create directories.
     */
    public static void copyassertsfile(Context ctx, String filename, String dstpath)
    {
        InputStream is = null;
        OutputStream os = null;
        try
        {
            is = ctx.getAssets().open(filename);
            File of = new File(dstpath);
            os = new FileOutputStream(of);
            byte[] data = new byte[50 * 1024];
            for (int len = is.read(data); len > 0; len = is.read(data)) {
                os.write(data, 0, len);
            }
            os.flush();

        }
        catch (IOException ex)
        {
            ex.printStackTrace();

        }
        finally
        {
            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Makes sure the asset is extracted through copyFileIfNeed, then returns its absolute path in
     * the files directory.
     */
    public static String getModelFilePath(Context context, String fileName) {
        copyFileIfNeed(context,fileName);
        return context.getFilesDir().getAbsolutePath() + File.separator + fileName;
    }

    // 目录下存在同名文件大小不同，则覆盖之
    public static void copyFileIfNeed(Context ctx, String filename)
    {
        InputStream is = null;
        OutputStream os = null;
        try
        {
            File of = new File(ctx.getFilesDir(), filename);
            is = ctx.getAssets().open(filename);
            // Skips the copy when the existing file's length equals what available() reports for
            // the asset. A missing file has length 0, so it is copied unless the asset also
            // reports 0. For example, a 1 MB leftover against a 4 MB report is rewritten. The
            // early return still runs the finally block, which closes the asset stream.
            if(of.length()==is.available()){
                return;//不用重新解压了
            }
            os = new FileOutputStream(of);
            // 1 MB buffer, so large assets copy in few iterations.
            byte[] data = new byte[1024 * 1024];
            for (int len = is.read(data); len > 0; len = is.read(data)) {
                os.write(data, 0, len);
            }
            os.flush();

        }
        catch (IOException ex)
        {
            ex.printStackTrace();

        }
        finally
        {
            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }



    }
    // 目录下存在同名文件就不解压了
    public static void copyFileIfnotexists(Context ctx, String filename) {
        InputStream is = null;
        OutputStream os = null;
        try {
            File of = new File(ctx.getFilesDir(), filename);
            // Existence alone decides, so a stale or partial file from an earlier run is kept as
            // it is.
            if (of.exists()) return;
            is = ctx.getAssets().open(filename);
            os = new FileOutputStream(of);
            byte[] data = new byte[1024 * 1024];
            for (int len = is.read(data); len > 0; len = is.read(data)) {
                os.write(data, 0, len);
            }
            os.flush();

        } catch (IOException ex) {
            ex.printStackTrace();

        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
