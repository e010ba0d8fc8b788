/*
 * Static helpers for Android file work: reading asset and disk text into strings, creating and
 * writing files, and emptying directories. They also map names to extensions and MIME types, build
 * paths under a folder on external storage named after the app's package, pick a free file name by
 * adding a bracketed counter, and look up a media file path from a content URI. The methods keep
 * no shared state. Failures are logged through CcLog and turned into an empty string, false or
 * null rather than thrown; only directory removal also shows a toast.
 */
package com.zendelio.module.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.zendelio.module.R;
import com.zendelio.module.app.CcApplication;
import com.zendelio.module.app.CcLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CcFileUtils {

    public static String getAssetText(Context context, String fileAssetScript) {
        StringBuffer versionData = new StringBuffer();
        AssetManager assets = context.getAssets();
        // The stream is closed by try-with-resources, and each chunk is decoded as UTF-8 and
        // appended.
        try (InputStream istream = assets.open(fileAssetScript)) {
            // The read buffer is sized from available(), which for an asset is normally the whole
            // length, so the loop usually runs once.
            byte[] b = new byte[istream.available()];
            int len = 0;
            while ((len = istream.read(b)) > 0) {
                String str = new String(b, 0, len, "UTF-8");
                versionData.append(str);
            }
        } catch (IOException e) {
            CcLog.printStackTrace(e);
        }
        return versionData.toString();
    }

    public static boolean createFile(String fileName) {
        File file = new File(fileName);

        // Returns true only when a new file is created here; an existing regular file, or an
        // IOException, gives false.
        if (!file.isFile()) {
            try {
                return file.createNewFile();
            }
            catch (IOException e) {
                CcLog.printStackTrace(e);
            }
        }

        return false;
    }

    public static boolean createFile(String fileName, String text) {
        BufferedWriter writer = null;

        try {
            // FileWriter truncates any existing file, so this overwrites rather than appends.
            writer = new BufferedWriter(new FileWriter(fileName));
            writer.write(text);

            File file = new File(fileName);
            // The file exists once FileWriter has opened it; the buffered text reaches disk when
            // the finally block closes the writer.
            return file.exists();
        }
        catch (FileNotFoundException e) {
            CcLog.printStackTrace(e);
        }
        catch (IOException e) {
            CcLog.printStackTrace(e);
        }
        finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    CcLog.printStackTrace(e);
                }
            }
        }

        return false;
    }

    public static String readFile(String fileName) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;

        try {
            File file = new File(fileName);
            long fileSize = file.length();

            // The buffer is sized from the file length in bytes; only the characters read are kept.
            char buf[] = new char[(int)fileSize];

            reader = new BufferedReader(new FileReader(fileName));

            // A single read is made, so the result is whatever that call returns in chars.
            buffer.append(buf, 0, reader.read(buf));
        }
        catch (FileNotFoundException e) {
            CcLog.printStackTrace(e);
        }
        catch (IOException e) {
            CcLog.printStackTrace(e);
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    CcLog.printStackTrace(e);
                }
            }
        }

        return buffer.toString();
    }

    public static String readFileByLine(String fileName) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;

        try {
            String line = null;
            reader = new BufferedReader(new FileReader(fileName));

            while((line = reader.readLine()) != null) {
                // Each line gets the platform line separator, so the result ends with one even if
                // the file did not.
                buffer.append(line).append(System.getProperty("line.separator"));
            }
        }
        catch (FileNotFoundException e) {
            CcLog.printStackTrace(e);
        }
        catch (IOException e) {
            CcLog.printStackTrace(e);
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    CcLog.printStackTrace(e);
                }
            }
        }

        return buffer.toString();
    }

    /**
     * 하위폴더 안의 파일은 지우지 않음.
     */
    public static void removeAllFiles(String dir) {
        removeAllFiles(dir, false);
    }

    /**
     * With isRecursive false, only direct children are deleted; a subdirectory is removed only if
     * already empty, since File.delete fails on non-empty ones.
     */
    public static void removeAllFiles(String dir, boolean isRecursive) {
        if(dir == null) return;

        try {
            File file = new File(dir);
            // An exception here or in the loop, such as when the directory cannot be listed, is
            // logged and the delete-failed toast is shown.
            File[] files = file.listFiles();
            int cnt = files.length;
            for (int i = 0; i < cnt; i++) {
                if (isRecursive && files[i].isDirectory()) {
                    // Recursion empties the subdirectory but never deletes the subdirectory
                    // itself.
                    removeAllFiles(files[i].getAbsolutePath(), isRecursive);
                } else {
                    files[i].delete();
                }
            }
        } catch (Exception e) {
            CcLog.printStackTrace(e);
            CcUtils.toast(R.string.cc_file_delete_failed_msg);
        }
    }

    public static String getFileExtension(String url) {
        return android.webkit.MimeTypeMap.getFileExtensionFromUrl(url);
    }

    public static String getMimeType(String url){
        String type = "";

        String ext = getFileExtension(url).toLowerCase();
        // The extension is lowercased first; an unknown or empty extension yields null, turned
        // into "" below.
        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

        if(type == null) {
            type = "";
        }

        return type;
    }

    public static String getPackageDirectory() {
        return getPackageDirectory(null);
    }

    public static String getPackageDirectory(String path) {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();

        // Only the last package segment names the folder, e.g. a package ending in ".app" gives
        // "<external storage>/app".
        String packageName = CcApplication.getInstance().getPackageName();
        String filePaths[] = CcStringUtils.split(packageName, ".");
        dir += "/" + filePaths[filePaths.length - 1];
        if(path != null) {
            dir += "/" + path;
        }
        File file = new File(dir);
        if (file.isDirectory() == false) {
            // mkdirs creates parents as needed; its result is not checked, so the path is returned
            // even if creation failed.
            file.mkdirs();
        }

        return dir;
    }

    public static String getPackageDirectoryFile(String fileName) {
        return getPackageDirectoryFile(null, fileName);
    }

    public static String getPackageDirectoryFile(String path, String fileName) {
        String pathAndFullFileName = getPackageDirectory(path);
        String tokens[] = CcStringUtils.split(fileName, "/");
        // Only the last "/" token of fileName is kept, e.g. "docs/photo.jpg" becomes "<package
        // dir>/photo.jpg".
        pathAndFullFileName += "/" + tokens[tokens.length - 1];
        return pathAndFullFileName;
    }

    public static String checkDuplicateFileName(String fullFilePath) {
        File file = new File(fullFilePath);

        // Loops until a free name is found, rebuilding the path on each pass.
        while (file.exists()) {
            String filePaths[] = CcStringUtils.split(fullFilePath, "/");
            // fileTokens[0] is the name before the first dot, so "a.tar.gz" is counted as
            // "a[0].tar.gz".
            String fileTokens[] = CcStringUtils.split(filePaths[filePaths.length - 1], ".");

            // 파일명[숫자] 패턴찾기.
            Pattern p = Pattern.compile("(.*)\\[(\\d*)\\]$");
            Matcher m = p.matcher(fileTokens[0]);

            // 파일명[숫자] 패턴이 아니라면 [0] 붙임.
            if (m.matches() == false) {
                // First collision: "photo.jpg" becomes "photo[0].jpg".
                fileTokens[0] += "[0]";
            }
            // 파일명[숫자] 패턴이라면 숫자값을 1증가.
            else {
                int number = CcUtils.parseInt(m.group(2));
                // Later collisions: "photo[0].jpg" becomes "photo[1].jpg", then "photo[2].jpg",
                // and so on.
                fileTokens[0] = m.group(1) + "[" + (number + 1) + "]";
            }
            filePaths[filePaths.length - 1] = CcStringUtils.join(fileTokens, ".");
            // Rejoining with "/" rebuilds the full path with only the final segment changed.
            fullFilePath = CcStringUtils.join(filePaths, "/");

            file = new File(fullFilePath);
        }

        return fullFilePath;
    }

    /**
     * Returns null for a null uri or a query with no row, and "" when the query returns no cursor.
     */
    public static String getMediaPath(Uri contentUri) {
        String result = null;

        // 파일 경로 컬럼 이름.
        String filePathColumn = MediaStore.Images.Media.DATA;

        if (contentUri != null) {
            Cursor cursor = CcApplication.getInstance().getContentResolver().query(contentUri, new String[] { filePathColumn }, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn);
                // Only the first row is read; the cursor is closed whether or not a row was found.
                if (cursor.moveToFirst()) result = cursor.getString(columnIndex);
                cursor.close();
            } else {
                result = "";
            }
        }

        return result;
    }
}
