/*
 * Downloads a URL into a file path, a content Uri or a given FileOutputStream. All three paths end
 * in the stream overload, which does the HTTP request and copy loop. Progress and failures go to
 * an optional CcDownloadListener, and cancel() sets a flag that the copy loop checks after each
 * read. The result is true only when the copy reaches end of stream without a cancel or an
 * exception.
 */
package com.zendelio.module.manager.document;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.zendelio.module.app.CcApplication;
import com.zendelio.module.app.CcLog;
import com.zendelio.module.util.CcFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * file download
 */
public class CcDocumentDownloader {
    /**
     * Optional; with no listener set, progress and failure messages are dropped.
     */
    CcDownloadListener mDownloadListener;
    /**
     * Set by cancel() and reset at the start of every stream download.
     */
    boolean mIsCancel;

    public boolean getFile(String url) {
        String fileName = getFileName(url);
        return getFile(url, fileName);
    }

    /**
     * Builds a path from the "download" directory name and the url through CcFileUtils, then
     * passes it through checkDuplicateFileName.
     */
    public String getFileName(String url) {
        String fileName = CcFileUtils.getPackageDirectoryFile("download", url);
        return CcFileUtils.checkDuplicateFileName(fileName);
    }

    public boolean getFile(String url, Uri uri) {
        try {
            // Opened in "w" mode through the content resolver; a missing target or a missing grant
            // is reported as a failure and gives false.
            ParcelFileDescriptor pfd =
                    CcApplication.getInstance().getContentResolver().
                            openFileDescriptor(uri, "w");

            FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
            return getFile(url, fos);

        } catch (FileNotFoundException e) {
            failed("failed (file not found)");
            e.printStackTrace();
        } catch (SecurityException e) {
            failed("failed (require permission)");
            e.printStackTrace();
        }

        return false;
    }

    /**
     * web 에서 파일을 다운받음
     */
    public boolean getFile(String url, String filePath) {
        boolean result = false;
        try {
            // The file is created before the stream is opened on it.
            CcFileUtils.createFile(filePath);

            FileOutputStream fos = new FileOutputStream(filePath);

            result = getFile(url, fos);
            // The part written before a cancel is not kept.
            if (mIsCancel) new File(filePath).delete();

        } catch (FileNotFoundException e) {
            failed("failed (file not found)");
            e.printStackTrace();
        }

        return result;
    }

    public boolean getFile(String url, FileOutputStream fos) {
        // Because the flag is reset here, a cancel() made before this call has no effect.
        mIsCancel = false;
        InputStream stream = null;
        boolean result = false;

        try {
            boolean redirect = false;
            HttpURLConnection conn;

            // Repeats until the response is not 301, 302 or 303, each time reconnecting to the
            // Location header. This covers redirects the connection does not follow itself, such
            // as a switch between http and https.
            do {
                conn = (HttpURLConnection) new URL(url).openConnection();
                int stat = conn.getResponseCode();

                if (stat == HttpURLConnection.HTTP_MOVED_TEMP || stat == HttpURLConnection.HTTP_MOVED_PERM || stat == HttpURLConnection.HTTP_SEE_OTHER) {
                    redirect = true;
                    url = conn.getHeaderField("Location");
                    CcLog.d(this, "redirect: " + url);
                } else {
                    redirect = false;
                }
            } while (redirect);


            stream = conn.getInputStream();

            if (stream == null) {
                return false;
            }

            int readSize = 0;
            byte[] bytes = new byte[1024];
            int readBytes;
            // This is -1 when the server sends no length, which gives totalKb 0 below and progress
            // stuck at 0.
            long fileLength = conn.getContentLength();

            try {
                while (true) {
                    readBytes = stream.read(bytes);
                    if (readBytes == -1) break;
                    // Cancel is checked after a read, so that chunk is dropped. A cancelled
                    // download returns false.
                    if (mIsCancel) break;

                    fos.write(bytes, 0, readBytes);
                    readSize += readBytes;

                    // Example: after 5120 bytes of a 20480-byte file, currentKb is 5 and totalKb
                    // is 20, so progress is (int)(5 * 100f) / 20 = 25.
                    int currentKb = readSize / 1024;
                    int totalKb = (int) (fileLength / 1024);
                    int progress = 0;

                    if (totalKb != 0) {
                        progress = (int) (currentKb * 100.f) / totalKb;
                    }

                    if (mDownloadListener != null) {
                        mDownloadListener.onDownload(currentKb, totalKb, progress);
                    }
                }

                // The loop also exits on cancel, so a cancelled download returns false even though
                // bytes were written.
                result = !mIsCancel;

            } catch (IOException e) {
                e.printStackTrace();

                // Out-of-space errors are found by matching the exception message text; any other
                // read or write error is reported as "failed".
                if (mDownloadListener != null) {
                    String message = e.getMessage();
                    if (message != null && (message.contains("ENOSPC")
                            || message.contains("No space left on device"))) {
                        failed("not enough space");
                    } else {
                        failed("failed");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed("failed");
            }

            // Logged once the copy loop ends, whatever its outcome.
            CcLog.i(this, url + " File");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            failed("failed (file not found)");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            failed("failed (malformed url)");
        } catch (UnknownHostException e) {
            e.printStackTrace();
            failed("failed (unknown host)");
        } catch (IOException e) {
            e.printStackTrace();
            failed("failed");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            failed("failed (argument error)");
        } catch (Exception e) {
            e.printStackTrace();
            failed("failed");
        } finally {
            // The stream is flushed and closed even when the caller supplied it, so it cannot be
            // reused after this call.
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }

                if (stream != null) {
                    stream.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    void failed(String message) {
        if (mDownloadListener != null) {
            mDownloadListener.onFailed(message);
        }
    }

    /**
     * Only sets the flag; the running download sees it after its next read returns.
     */
    public void cancel() {
        mIsCancel = true;
    }

    /**
     * Sizes are whole kilobytes by integer division, and progress is a percentage from 0 to 100.
     */
    public static interface CcDownloadListener {
        /**
         * onDownload 동작
         *
         * @param currentSize KB 단위
         * @param totalSize   KB 단위
         */
        public void onDownload(int currentSize, int totalSize, int progress);

        /**
         * 다운로드 실패
         * @param message message
         */
        void onFailed(String message);
    }

    public void setDownloadListener(CcDownloadListener listener) {
        mDownloadListener = listener;
    }
}
