package com.zendelio.module.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.zendelio.module.app.CcApplication;
import com.zendelio.module.app.CcLog;
import com.zendelio.module.data.obj.CcRawData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <pre>
 * 이미지 관련 기능 모음 class
 *
 * drawable to bitmap
 * bitmap to drawable
 * copy bitmap
 * round corner image
 * draw image border
 * resize
 * rotate image
 * </pre>
 */
@SuppressWarnings("unused")
public class CcImageUtils
{
    /** 최대 inSampleSize */
    public static final int MAX_SAMPLE_SIZE = 32;

    /** bitmap의 color format 종류 */
    public static Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * file to bitmap
     * @param file - bitmap file
     * @return file의 bitmap 객체
     */
    public static Bitmap fileToBitmap(File file)
    {
        Bitmap bitmap;

        // Tries a full-size decode first and, only on OutOfMemoryError, retries with a decode
        // sampled down to the display size. The result is null when the file cannot be decoded or
        // is missing by the time of the retry.
        try
        {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        catch (OutOfMemoryError e)
        {
            CcLog.printStackTrace(e);

            try
            {
                // This throws only when the file does not exist. It can itself return null once
                // the sample size would pass MAX_SAMPLE_SIZE.
                bitmap = resizeMatchScreen(file);
            }
            catch (FileNotFoundException e1)
            {
                CcLog.printStackTrace(e1);

                bitmap = null;
            }
        }

        return bitmap;
    }

    /**
     * bitmap to file
     * @param bitmap - bitmap
     * @param filePath - file path
     * @return bitmap의 file 객체
     */
    public static File bitmapToFile(Bitmap bitmap, String filePath)
    {
        // The default JPEG quality is 90, on the 0 to 100 scale.
        return bitmapToFile(bitmap, filePath, 90);
    }

    /**
     * bitmap to file
     * @param bitmap - bitmap
     * @param filePath - file path
     * @param quality - quality
     * @return bitmap의 file 객체
     */
    public static File bitmapToFile(Bitmap bitmap, String filePath, int quality)
    {
        File file;

        // A null bitmap, or any exception while writing, yields null instead of a File. Output is
        // always JPEG, whatever extension filePath has.
        if (bitmap == null)
        {
            file = null;
        }
        else
        {
            try
            {
                file = new File(filePath);

                // The file is created up front only while external storage is mounted.
                // FileOutputStream opens or creates it in either case.
                if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                {
                    file.createNewFile();
                }

                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.close();
            }
            catch (FileNotFoundException e)
            {
                CcLog.printStackTrace(e);
                file = null;
            }
            catch (IOException e)
            {
                CcLog.printStackTrace(e);
                file = null;
            }
            catch (Exception e)
            {
                CcLog.printStackTrace(e);
                file = null;
            }
        }

        return file;
    }

    /**
     * drawable to bitmap
     * @param drawable - drawable
     * @return drawable의 bitmap 객체
     */
    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        Bitmap bitmap;

        // The drawable's own bitmap is returned as is, so recycling the result also affects the
        // drawable.
        if (drawable instanceof BitmapDrawable)
        {
            BitmapDrawable bd = (BitmapDrawable)drawable;
            bitmap = bd.getBitmap();
        }
        else
        {
            // Drawables with no intrinsic size report zero or a negative value, and createBitmap
            // rejects sizes below 1. Such drawables get a 1x1 bitmap instead.
            if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            else
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);

            Canvas canvas = new Canvas(bitmap);
            // The bounds must cover the whole canvas, or the drawable paints at whatever bounds it
            // already had.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    /**
     * bitmap to drawable
     * @param bitmap - bitmap
     * @return bitmap의 drawable 객체
     */
    public static Drawable bitmapToDrawable(Bitmap bitmap)
    {
        // Uses the application Resources, so the drawable's density follows the app's display
        // metrics.
        final Resources resources = CcApplication.getInstance().getResources();
        return new BitmapDrawable(resources, bitmap);
    }

    /**
     * copy bitmap
     * @param bitmap - copy할 bitmap
     * @return 복사된 새 bitmap 객체
     */
    public static Bitmap copyBitmap(Bitmap bitmap)
    {
        // The copy keeps the source config and is mutable, so it can be drawn on.
        return bitmap.copy(bitmap.getConfig(), true);
    }

    /**
     * Bitmap 이미지를 원형으로 crop하여 bitmap으로 리턴
     * @param bitmap - bitmap
     * @return crop된 bitmap 객체
     */
    public static Bitmap cropCircle(Bitmap bitmap)
    {
        return cropCircle(bitmap, true);
    }

    /**
     * Bitmap 이미지를 원형으로 crop하여 bitmap으로 리턴
     * @param bitmap - bitmap
     * @param isRecycle - 원본 bitmap의 recycling 여부
     * @return crop된 bitmap 객체
     */
    public static Bitmap cropCircle(Bitmap bitmap, boolean isRecycle)
    {
        Bitmap newBitmap;

        // A null input is returned unchanged. Otherwise the image is first fitted within the
        // display size, then cut to a circle with the diameter of its short edge, centred. On
        // OutOfMemoryError the input is returned.
        if (bitmap == null)
        {
            newBitmap = bitmap;
        }
        else
        {
            Bitmap resizeBitmap = resizeMatchScreen(bitmap, isRecycle);
            int width  = resizeBitmap.getWidth();
            int height = resizeBitmap.getHeight();

            try
            {
                int shortEdge = Math.min(width, height);
                // Despite the name, this is the circle radius, and its integer division drops the
                // odd pixel. A 301 pixel short edge gives 150.
                int longEdge  = shortEdge / 2;

                BitmapShader shader = new BitmapShader(resizeBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                if (width != 0 || height != 0)
                {
                    // The shader is shifted so the centred square lands at the origin. For
                    // 400x300, shortEdge is 300, dx is 50 and dy is 0.
                    float dx = (width  - shortEdge) / 2f;
                    float dy = (height - shortEdge) / 2f;

                    Matrix matrix = new Matrix();
                    matrix.setTranslate(-dx, -dy);
                    shader.setLocalMatrix(matrix);
                }

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setShader(shader);

                newBitmap = Bitmap.createBitmap(shortEdge, shortEdge, BITMAP_CONFIG);

                Canvas canvas = new Canvas(newBitmap);
                canvas.drawCircle(longEdge, longEdge, longEdge, paint);

                // 중간에 생성된 resize bitmap만 정리
                if (resizeBitmap != bitmap)
                {
                    resizeBitmap.recycle();
                }

                if (isRecycle && newBitmap != bitmap)
                {
                    bitmap.recycle();
                }
            }
            catch (OutOfMemoryError e)
            {
                CcLog.printStackTrace(e);
                // The fallback is the fitted bitmap, which is still alive; the fit may have
                // recycled the input.
                newBitmap = resizeBitmap;
            }
        }

        return newBitmap;
    }

    /**
     * Bitmap 이미지 모서리를 둥글게 변경
     * @param bitmap - bitmap
     * @return round corner bitmap
     */
    public static Bitmap cropRoundCorner(Bitmap bitmap)
    {
        // The default corner radius is 30 pixels, not dp.
        return cropRoundCorner(bitmap, 30f);
    }

    /**
     * Bitmap 이미지 모서리를 둥글게 변경
     *
     * @param bitmap - bitmap
     * @param roundPixel - round corner pixel 값
     * @return round corner bitmap
     */
    public static Bitmap cropRoundCorner(Bitmap bitmap, float roundPixel)
    {
        return cropRoundCorner(bitmap, roundPixel, true);
    }

    /**
     * Bitmap 이미지 모서리를 둥글게 변경
     *
     * @param bitmap - bitmap
     * @param roundPixel - round corner pixel 값
     * @param isRecycle - 원본 bitmap의 recycling 여부
     * @return round corner bitmap
     */
    public static Bitmap cropRoundCorner(Bitmap bitmap, float roundPixel, boolean isRecycle)
    {
        Bitmap newBitmap;

        // A null bitmap or a zero radius returns the input untouched, and nothing is recycled.
        if (bitmap == null || roundPixel == 0f)
        {
            newBitmap = bitmap;
        }
        else
        {
            // From here on, bitmap is the screen-fitted version. The recycle below applies to it,
            // not to the caller's original.
            bitmap = resizeMatchScreen(bitmap, isRecycle);
            int width  = bitmap.getWidth();
            int height = bitmap.getHeight();

            try
            {
                Rect   rect  = new Rect(0, 0, width, height);
                RectF  rectF = new RectF(rect);

                BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setShader(shader);

                newBitmap = Bitmap.createBitmap(width, height, BITMAP_CONFIG);

                Canvas canvas = new Canvas(newBitmap);
                canvas.drawRoundRect(rectF, roundPixel, roundPixel, paint);

                if (isRecycle && newBitmap != bitmap)
                {
                    bitmap.recycle();
                }
            }
            catch (OutOfMemoryError e)
            {
                CcLog.printStackTrace(e);
                newBitmap = bitmap;
            }
        }

        return newBitmap;
    }

    /**
     * Bitmap 이미지 border 추가
     * @param bitmap - bitmap
     * @return boarder 추가된 bitmap
     */
    public static Bitmap drawBorder(Bitmap bitmap)
    {
        // The default border is opaque light grey, 1dp wide.
        return drawBorder(bitmap, 0xFFCCCCCC);
    }

    /**
     * Bitmap 이미지 border 추가
     *
     * @param bitmap - bitmap
     * @param color  - border color 값
     * @return boarder 추가된 bitmap
     */
    public static Bitmap drawBorder(Bitmap bitmap, int color)
    {
        return drawBorder(bitmap, color, CcUtils.dp2px(1f));
    }

    /**
     * Bitmap 이미지 border 추가
     *
     * @param bitmap   - bitmap
     * @param color    - border color 값
     * @param strokeWidth - border stroke width 값
     * @return boarder 추가된 bitmap
     */
    public static Bitmap drawBorder(Bitmap bitmap, int color, float strokeWidth)
    {
        return drawBorder(bitmap, color, strokeWidth, true);
    }

    /**
     * Bitmap 이미지 border 추가
     *
     * @param bitmap   - bitmap
     * @param color    - border color 값
     * @param strokeWidth - border stroke width 값
     * @param isRecycle - 원본 bitmap의 recycling 여부
     * @return newBitmap - boarder 추가된 bitmap
     */
    public static Bitmap drawBorder(Bitmap bitmap, int color, float strokeWidth, boolean isRecycle)
    {
        Bitmap newBitmap;

        // A zero stroke width returns the input untouched.
        if (bitmap == null || strokeWidth == 0f)
        {
            newBitmap = bitmap;
        }
        else
        {
            int  width  = bitmap.getWidth();
            int  height = bitmap.getHeight();
            Rect rect   = new Rect(0, 0, width, height);

            // The output keeps the input size, and the border is painted over the edge pixels
            // rather than added outside. Unlike the other methods here, an OutOfMemoryError from
            // this allocation is not caught and reaches the caller.
            newBitmap = Bitmap.createBitmap(width, height, BITMAP_CONFIG);

            Paint paint = new Paint();
            paint.setColor(color);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);

            Canvas canvas = new Canvas(newBitmap);
            // A null paint copies the pixels without filtering or blending changes.
            canvas.drawBitmap(bitmap, rect.left, rect.top, null);

            // top
            canvas.drawLine(rect.left, rect.top, rect.right, rect.top, paint);

            // right
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, paint);

            // bottom
            canvas.drawLine(rect.right, rect.bottom, rect.left, rect.bottom, paint);

            // left
            canvas.drawLine(rect.left, rect.bottom, rect.left, rect.top, paint);

            if (isRecycle && newBitmap != bitmap)
            {
                bitmap.recycle();
            }
        }

        return newBitmap;
    }

    /**
     * Bitmap 이미지 회전
     * @param bitmap - bitmap
     * @param degree - 회전 각도
     * @return newBitmap 회전된 bitmap
     */
    public static Bitmap rotate(Bitmap bitmap, int degree)
    {
        return rotate(bitmap, degree, true);
    }

    /**
     * Bitmap 이미지 회전
     *
     * @param bitmap   - bitmap
     * @param degree   - 회전 각도
     * @param isRecycle - 원본 bitmap의 recycling 여부
     * @return newBitmap 회전된 bitmap
     */
    public static Bitmap rotate(Bitmap bitmap, int degree, boolean isRecycle)
    {
        Bitmap newBitmap;

        // A zero degree returns the input as is. 360 still allocates a new, unrotated bitmap.
        if (bitmap == null || degree == 0)
        {
            newBitmap = bitmap;
        }
        else
        {
            Matrix matrix = new Matrix();
            // Rotation is about the centre. createBitmap sizes the result to the rotated bounds,
            // so 90 degrees on 200x100 gives 100x200.
            matrix.setRotate(degree, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);

            try
            {
                // true enables bilinear filtering, which smooths non-right-angle rotations.
                newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                if (isRecycle && newBitmap != bitmap)
                {
                    bitmap.recycle();
                }
            }
            catch (OutOfMemoryError e)
            {
                CcLog.printStackTrace(e);
                newBitmap = bitmap;
            }
        }

        return newBitmap;
    }

    /**
     * Bitmap 상하반전
     * @param bitmap - bitmap
     * @return newBitmap 상하반전된 bitmap
     */
    public static Bitmap flipVertical(Bitmap bitmap)
    {
        return flipVertical(bitmap, true);
    }

    /**
     * Bitmap 상하반전
     * @param bitmap   - bitmap
     * @param isRecycle - 원본 bitmap의 recycling 여부
     * @return newBitmap 상하반전된 bitmap
     */
    public static Bitmap flipVertical(Bitmap bitmap, boolean isRecycle)
    {
        // true selects the top-bottom mirror.
        return flip(bitmap, true, isRecycle);
    }

    /**
     * Bitmap 좌우반전
     * @param bitmap - bitmap
     * @return newBitmap 좌우반전된 bitmap
     */
    public static Bitmap flipHorizontal(Bitmap bitmap)
    {
        return flipHorizontal(bitmap, true);
    }

    /**
     * Bitmap 좌우반전
     * @param bitmap   - bitmap
     * @param isRecycle - 원본 bitmap의 recycling 여부
     * @return newBitmap 좌우반전된 bitmap
     */
    public static Bitmap flipHorizontal(Bitmap bitmap, boolean isRecycle)
    {
        // false selects the left-right mirror.
        return flip(bitmap, false, isRecycle);
    }

    /**
     * Bitmap 반전
     * @param bitmap   - bitmap
     * @param vertical - 상하반전 or 좌우반전
     * @param isRecycle - 원본 bitmap의 recycling 여부
     * @return newBitmap 반전된 bitmap
     */
    private static Bitmap flip(Bitmap bitmap, boolean vertical, boolean isRecycle)
    {
        Bitmap newBitmap;

        if (bitmap == null)
        {
            newBitmap = bitmap;
        }
        else
        {
            // A source larger than the display is recycled by the fit only when isRecycle is true.
            bitmap = resizeMatchScreen(bitmap, isRecycle);

            int width  = bitmap.getWidth();
            int height = bitmap.getHeight();

            Matrix matrix = new Matrix();

            if (vertical)
            {
                // Scale -1 on y mirrors top to bottom.
                matrix.setScale(1, -1);
                matrix.postTranslate(width, 0);
            }
            else
            {
                // Scale -1 on x mirrors left to right.
                matrix.setScale(-1, 1);
                matrix.postTranslate(0, height);
            }

            try
            {
                newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                if (isRecycle && newBitmap != bitmap)
                {
                    bitmap.recycle();
                }
            }
            catch (OutOfMemoryError e)
            {
                CcLog.printStackTrace(e);
                newBitmap = bitmap;
            }
        }

        return newBitmap;
    }

    /**
     * 비율에 맞게 bitmap resizing
     * @param bitmap - bitmap
     * @param width - 비교 가로 길이
     * @param height - 비교 세로 길이
     * @return 축소/확대된 bitmap 객체
     */
    public static Bitmap resize(Bitmap bitmap, int width, int height)
    {
        return resize(bitmap, width, height, true);
    }

    /**
     * 비율에 맞게 bitmap resizing
     * @param bitmap - bitmap
     * @param width - 비교 가로 길이
     * @param height - 비교 세로 길이
     * @param isRecycle - 원본 recycling 여부
     * @return 축소/확대된 bitmap 객체
     */
    public static Bitmap resize(Bitmap bitmap, int width, int height, boolean isRecycle)
    {
        // Fits the bitmap within width x height and keeps its aspect ratio. Unlike resizeMax, this
        // can enlarge. For 400x200 into 100x100, the factors are 0.25 and 0.5, so the result is
        // 100x50.
        float imageWidth  = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();

        float factorWidth  = width  / imageWidth;
        float factorHeight = height / imageHeight;

        // The smaller factor wins, so both sides end up within the target.
        if (factorWidth > factorHeight)
        {
            imageWidth  *= factorHeight;
            imageHeight  = height;
        }
        else
        {
            imageHeight *= factorWidth;
            imageWidth   = width;
        }

        try
        {
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(imageWidth), Math.round(imageHeight), true);

            if (isRecycle && newBitmap != bitmap)
            {
                bitmap.recycle();
            }

            return newBitmap;
        }
        catch (OutOfMemoryError e)
        {
            CcLog.printStackTrace(e);
            return bitmap;
        }
    }

    /**
     * 비율에 맞게 bitmap resizing
     * @param file - bitmap file
     * @param width - 비교 가로 길이
     * @param height - 비교 세로 길이
     * @return bitmap 객체
     */
    public static Bitmap resizeMax(File file, int width, int height) throws FileNotFoundException
    {
        // A missing file throws. Otherwise the file is decoded at a sampled size, then shrunk to
        // fit. Each OutOfMemoryError doubles inSampleSize and retries.
        if(!file.exists())
        {
            throw new FileNotFoundException(FILE_NOT_FOUND_MSG + " : " + file.getAbsolutePath());
        }
        else
        {
            BitmapFactory.Options options = getBitmapFactoryOptions(file.getAbsolutePath(), width, height);

            while (true)
            {
                try
                {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    // A file that does not decode gives null.
                    return bitmap == null ? null : resizeMax(bitmap, width, height);
                }
                catch (OutOfMemoryError e)
                {
                    CcLog.printStackTrace(e);

                    options = getBitmapFactoryReduceOptions(options);

                    // Retries stop once the size passes 32. From 2 the sequence is 4, 8, 16, 32,
                    // then 64 returns null. From 6 it is 12, 24, then 48 returns null.
                    if (options.inSampleSize > MAX_SAMPLE_SIZE)
                    {
                        return null;
                    }
                }
            }
        }
    }

    /**
     * 비율에 맞게 bitmap resizing
     * @param bitmap - bitmap
     * @param width - 비교 가로 길이
     * @param height - 비교 세로 길이
     * @return bitmap 객체
     */
    public static Bitmap resizeMax(Bitmap bitmap, int width, int height)
    {
        return resizeMax(bitmap, width, height, true);
    }

    /**
     * 비율에 맞게 bitmap resizing
     * @param bitmap - 축소/확대할 비트맵
     * @param width - resize될 가로길이
     * @param height - resize될 세로길이
     * @param isRecycle - 원본 비트맵의 recycling 여부
     * @return 축소/확대된 bitmap 객체
     */
    public static Bitmap resizeMax(Bitmap bitmap, int width, int height, boolean isRecycle)
    {
        float imageWidth  = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();

        // This method only ever shrinks. A bitmap that already fits is returned as the same
        // instance, and isRecycle has no effect then.
        if ((imageWidth <= width) && (imageHeight <= height))
        {
            return bitmap;
        }

        try
        {
            float factorWidth  = width  / imageWidth;
            float factorHeight = height / imageHeight;

            // The side that must shrink more sets the scale. For 4000x3000 into 1080x1920,
            // factorWidth is 0.27 and factorHeight is 0.64, so the result is 1080x810.
            if (factorWidth < factorHeight)
            {
                if (imageWidth > width)
                {
                    imageHeight *= width / imageWidth;
                    imageWidth   = width;
                }
            }
            else
            {
                if (imageHeight > height)
                {
                    imageWidth  *= height / imageHeight;
                    imageHeight  = height;
                }
            }

            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(imageWidth), Math.round(imageHeight), true);

            if (isRecycle && newBitmap != bitmap)
            {
                bitmap.recycle();
            }

            return newBitmap;
        }
        catch (OutOfMemoryError e)
        {
            CcLog.printStackTrace(e);
            return bitmap;
        }
    }

    /**
     * 화면 비율에 맞게 bitmap resizing
     * @param bitmap - bitmap
     * @return 축소/확대된 bitmap 객체
     */
    public static Bitmap resizeMatchScreen(Bitmap bitmap)
    {
        return resizeMatchScreen(bitmap, true);
    }

    /**
     * 화면 비율에 맞게 bitmap resizing
     * @param bitmap - 축소/확대할 비트맵
     * @param isRecycle - 체크 recycling 여부
     * @return 축소/확대된 bitmap 객체
     */
    public static Bitmap resizeMatchScreen(Bitmap bitmap, boolean isRecycle)
    {
        // Fits the bitmap within the display size reported by CcScreenUtils and keeps its aspect
        // ratio. It only shrinks.
        CcRawData.CcRawSize displaySize = CcScreenUtils.getDisplaySize();

        try
        {
            Bitmap newBitmap = resizeMax(bitmap, displaySize.width, displaySize.height, isRecycle);

            if (isRecycle && newBitmap != bitmap)
            {
                bitmap.recycle();
            }

            return newBitmap;
        }
        catch (OutOfMemoryError e)
        {
            CcLog.printStackTrace(e);
            return bitmap;
        }
    }

    /**
     * 화면 비율에 맞게 bitmap resizing
     * @param file - 축소/확대할 비트맵 file
     * @return 축소/확대된 bitmap 객체
     */
    public static Bitmap resizeMatchScreen(File file) throws FileNotFoundException
    {
        if(!file.exists())
        {
            throw new FileNotFoundException(FILE_NOT_FOUND_MSG + " : " + file.getAbsolutePath());
        }
        else
        {
            CcRawData.CcRawSize displaySize = CcScreenUtils.getDisplaySize();

            BitmapFactory.Options options = getBitmapFactoryOptions(file.getAbsolutePath(), displaySize.width, displaySize.height);

            while (true)
            {
                try
                {
                    // Only sampling is applied here, with no later scaling, so the result can
                    // exceed the display. A 3000 pixel width against 1080 gives ratio 2, and the
                    // decode comes out 1500 wide.
                    return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                }
                catch (OutOfMemoryError e)
                {
                    CcLog.printStackTrace(e);

                    options = getBitmapFactoryReduceOptions(options);

                    if (options.inSampleSize > MAX_SAMPLE_SIZE)
                    {
                        return null;
                    }
                }
            }
        }
    }

    /**
     * This is the message prefix. The missing file's absolute path is appended after it.
     */
    private static final String FILE_NOT_FOUND_MSG = "Image file not found";

    /**
     * file path to BitmapFactoryOptions
     *
     * @param filePath 이미지 파일file path
     * @param reqWidth  원하는 가로 길이
     * @param reqHeight 원하는 세로 길이
     * @return options
     */
    public static BitmapFactory.Options getBitmapFactoryOptions(String filePath, int reqWidth, int reqHeight)
    {
        // 먼저 이미지 크기만 읽어서 원하는 사이즈와 비교한 inSampleSize를 구한다
        BitmapFactory.Options options;

        // A zero requested size skips the bounds pass entirely and decodes at full size, with
        // inSampleSize 1.
        if (reqWidth == 0 || reqHeight == 0)
        {
            options = getBitmapFactoryOptions(1);
        }
        else
        {
            options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels. The
            // decodeFile call below returns null.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(filePath, options);

            // 이 속성을 다시 false 지정하여 다음에 호출될때는 실제 크기로 생성
            options.inJustDecodeBounds = false;

            options = getBitmapFactoryOptions(options, reqWidth, reqHeight);
        }

        return options;
    }

    /**
     * InputStream to BitmapFactoryOptions
     *
     * @param inputStream inputStream
     * @param reqWidth    원하는 가로 길이
     * @param reqHeight   원하는 세로 길이
     * @return options
     */
    public static BitmapFactory.Options getBitmapFactoryOptions(InputStream inputStream, int reqWidth, int reqHeight)
    {
        // 먼저 이미지 크기만 읽어서 원하는 사이즈와 비교한 inSampleSize를 구한다
        BitmapFactory.Options options;

        if (reqWidth == 0 || reqHeight == 0)
        {
            options = getBitmapFactoryOptions(1);
        }
        else
        {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // This pass advances the stream. Decoding pixels afterwards needs the stream reset or
            // opened again.
            BitmapFactory.decodeStream(inputStream, new Rect(), options);

            // 이 속성을 다시 false 지정하여 다음에 호출될때는 실제 크기로 생성
            options.inJustDecodeBounds = false;

            // inJustDecodeBounds has already been set back to false, so these options can drive
            // the real decode.
            options = getBitmapFactoryOptions(options, reqWidth, reqHeight);
        }

        return options;
    }

    /**
     * BitmapFactory Options of width height ratio
     *
     * @param options   BitmapFactory Options
     * @param reqWidth  원하는 가로 길이
     * @param reqHeight 원하는 세로 길이
     * @return options
     */
    private static BitmapFactory.Options getBitmapFactoryOptions(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // The integer division happens before the float conversion. 3000/1080 gives 2, not 2.78,
        // and any dimension below the request gives 0. An unread image reports -1 and ends up at
        // inSampleSize 1.
        float downSizeWidth  = options.outWidth  / reqWidth;
        float downSizeHeight = options.outHeight / reqHeight;

        // ratio가 큰 쪽을 구함
        float ratio = (downSizeWidth > downSizeHeight) ? downSizeWidth : downSizeHeight;

        // 2는 이미지를 1/2로 줄인다. 4는 1/4로 줄인다. ....
        if (ratio >= MAX_SAMPLE_SIZE)
        {
            // The size is chosen from a fixed ladder, where a ratio of 7 maps to 6. The decoder
            // may round a non-power-of-two such as 6 down to 4.
            options.inSampleSize = MAX_SAMPLE_SIZE;
        }
        else if (ratio >= 16)
        {
            options.inSampleSize = 16;
        }
        else if (ratio >= 8)
        {
            options.inSampleSize = 8;
        }
        else if (ratio >= 6)
        {
            options.inSampleSize = 6;
        }
        else if (ratio >= 4)
        {
            options.inSampleSize = 4;
        }
        else if (ratio >= 2)
        {
            options.inSampleSize = 2;
        }
        else
        {
            options.inSampleSize = 1;
        }

        // picture color 포멧
        options.inPreferredConfig = BITMAP_CONFIG;
        // 메모리가 부족할 경우 bitmap을 회수할 수 있도록
        options.inPurgeable = true;
        // dithering 사용
        options.inDither = true;

        return options;
    }

    /**
     * BitmapFactoryOptions
     *
     * @param inSampleSize 축소 배율
     * @return options
     */
    public static BitmapFactory.Options getBitmapFactoryOptions(int inSampleSize)
    {
        // These are the same flags as the bounds path, but the caller's inSampleSize is used as
        // given.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // picture color 포멧
        options.inPreferredConfig = BITMAP_CONFIG;
        // 메모리가 부족할 경우 bitmap을 회수할 수 있도록
        options.inPurgeable = true;
        // dithering 사용
        options.inDither = true;

        // 2는 이미지를 1/2로 줄인다. 4는 1/4로 줄인다. ....
        options.inSampleSize = inSampleSize;

        return options;
    }

    /**
     * OutOfMemoryError MAX_SAMPLE_SIZE 이내 getBitmapFactoryReduceOptions
     *
     * @param bitmapFactoryOptions bitmapFactoryOptions
     * @return options
     */
    public static BitmapFactory.Options getBitmapFactoryReduceOptions(BitmapFactory.Options bitmapFactoryOptions)
    {
        // This mutates the options passed in and returns the same object. Each call doubles the
        // size, so 32 becomes 64, which callers treat as giving up.
        bitmapFactoryOptions.inSampleSize *= 2;
        return bitmapFactoryOptions;
    }
}
