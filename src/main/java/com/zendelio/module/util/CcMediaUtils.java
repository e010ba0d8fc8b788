/*
 * Launches camera, gallery-pick and crop activities for an Activity and gives back the path of the
 * image they wrote, then can copy, downscale or rotate that image. Each flow that writes a file
 * first calls newResultFile, which sets the static mResultFilePath and mOptimizeFilePath in the
 * activity's external cache. Because those fields are static, every instance shares them, and the
 * next file-writing call replaces them. So the caller must read the path with getCameraPath,
 * getCropGalleryPath or getCropToolPath in onActivityResult before starting another flow. Most
 * entry points first check that external storage is mounted and show REQUIRE_MSG as a toast when
 * it is not.
 */
package com.zendelio.module.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.zendelio.module.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CcMediaUtils {
	/**
	 * Request codes that the no-argument start methods and showMediaDialog pass to
	 * startActivityForResult, so onActivityResult can tell which flow returned.
	 */
	public static final int REQUEST_CAMERA = 3173;
	public static final int REQUEST_GALLERY = 5199;
	public static final int REQUEST_CROPTOOL = 3490;
	public static final String REQUIRE_MSG = "require external storage";
	
	/**
	 * True only when the storage state is exactly MEDIA_MOUNTED, so a read-only mount also counts
	 * as unavailable for every file-writing flow here.
	 */
	public static boolean isMediaMounted(){
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	/**
	 * Maps the EXIF orientation tag to a rotation of 90, 180 or 270 degrees. A normal tag, any
	 * other tag value or an unreadable file gives 0, because the IOException is only printed.
	 */
	public static int exifOrientationToDegrees(String filePath){
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if(orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			}else if(orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			}else if(orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	
	///////////////////////////////////
	// Media Dialog Utilities
	///////////////////////////////////
	
	Activity mActivity;
	/**
	 * The activity is used for every dialog, toast, cache-directory lookup and
	 * startActivityForResult call in this class.
	 */
	public CcMediaUtils(Activity activity){
		mActivity = activity;
	}
		
	/**
	 * Set only by newResultFile. The camera, crop-gallery and crop-tool flows all write to and
	 * read back this one path.
	 */
	private static String mResultFilePath;
	private static String mOptimizeFilePath;
	
	/**
	 * Static and never reset, so it keeps counting across instances. It makes names unique within
	 * one second: two calls in the same second end in .0.jpg and .1.jpg.
	 */
	private static int mCnt = 0;
	
	private String getCacheDir() {
		return mActivity.getExternalCacheDir().getAbsolutePath();
	}
	/**
	 * Both paths share one timestamp and one counter value. With counter 4 they end in .4.jpg and
	 * .4o.jpg, and only the second format call advances mCnt.
	 */
	private void newResultFile() {
		String cacheDir = getCacheDir();
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String date = f.format(new Date());
		mResultFilePath = String.format("%s/%s.%d.jpg", cacheDir, date, mCnt);
		mOptimizeFilePath = String.format("%s/%s.%do.jpg", cacheDir, date, mCnt++);
	}
	/**
	 * Deletes from the external cache only files whose names start with load_media. or
	 * optimize_media. If the directory is missing or cannot be listed (null), nothing is deleted.
	 */
	public void clearResultFile() {
		File file = new File(getCacheDir());
		if(file.isDirectory()) {
			File[] files = file.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return filename.startsWith("load_media.") || filename.startsWith("optimize_media.");
				}
			});
			if(files != null) {
				for(File f : files) {
					f.delete();
				}
			}
		}
	}
	
	
	// Media Dialog Utilities
	public void showMediaDialog(){
		showMediaDialog(REQUEST_CAMERA, REQUEST_GALLERY);
	}
	/**
	 * Index 0 of the cc_media_dialog_item array starts the camera and index 1 starts the gallery
	 * without crop; any other index does nothing. The dialog is not cancelable, so the user must
	 * pick an item.
	 */
	public void showMediaDialog(final int cameraRequestCode, final int galleryRequestCode){
		new AlertDialog.Builder(mActivity)
			.setTitle(mActivity.getString(R.string.cc_select_msg))
			.setItems(R.array.cc_media_dialog_item, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The camera writes to the external cache, so it needs storage.
					if(which == 0 && !isMediaMounted()) {
						Toast.makeText(mActivity, REQUIRE_MSG, Toast.LENGTH_SHORT).show();
					}
					// 1. 카메라 호출
					else if(which == 0) {
						// After launching, the activity is locked to portrait, and nothing in this
						// class unlocks it.
						mActivity.startActivityForResult(getCameraIntent(), cameraRequestCode);
						mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					// 2. 갤러리 호출
					else if(which == 1) {
						mActivity.startActivityForResult(getGalleryIntent(), galleryRequestCode);
						mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
			})
			.setCancelable(false)
			.show();
	}
	
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	
	///////////////////////////////////
	// Media Gallery Intent Utilities
	///////////////////////////////////
	
	
	// Gallery Intent Utilities
	public Intent getGalleryIntent()  {
		return getGalleryIntent(false);
	}
	public Intent getCropGalleryIntent()  {
		return getGalleryIntent(true);
	}
	/**
	 * A new result path, in the external cache, is made only with crop: the picker writes the
	 * cropped image to mResultFilePath. Without crop, the pick comes back only through
	 * getGalleryPath(data), and storage is not needed.
	 */
	private Intent getGalleryIntent(boolean crop)  {
		if(crop) newResultFile();
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		if(crop){
			intent.putExtra("crop", "true");
			intent.putExtra("noFaceDetection", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + mResultFilePath));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		}
		return intent;
	}

	
	// Start Gallery Intent Utilities
	public void startGallery(){
		startGallery(REQUEST_GALLERY);
	}
	public void startGallery(int requestCode){
		startGallery(false, requestCode);
	}
	public void startCropGallery(){
		startCropGallery(REQUEST_GALLERY);
	}
	/**
	 * Unlike startGallery, only the crop variant needs storage, because it writes to the cache
	 * path.
	 */
	public void startCropGallery(int requestCode){
		if(!isMediaMounted()){
			Toast.makeText(mActivity, REQUIRE_MSG, Toast.LENGTH_SHORT).show();
		}else{
			startGallery(true, requestCode);
		}
	}
	private void startGallery(boolean crop, int requestCode){
		mActivity.startActivityForResult(getGalleryIntent(crop), requestCode);
	}
	
	
	// When Gallery Intent Result
	public String getGalleryPath(Intent data) {
		// A null Intent gives null instead of throwing.
		return getGalleryPath(data != null ? data.getData() : null);
	}
	/**
	 * Resolves a content Uri to a file path by querying the DATA column and reading the first row.
	 * A null Uri or a null cursor gives null.
	 */
	public String getGalleryPath(Uri uri) {
		String realPath = null;
		if(uri != null){
			String[] proj = {  MediaStore.Images.Media.DATA  };
			Cursor cursor = mActivity.getContentResolver().query(uri, proj,  null, null, null);
			// No row or no DATA column gives null, and the cursor is closed either way.
			if(cursor != null){
				int column_index = cursor.getColumnIndex (MediaStore.Images.Media.DATA);
				if(cursor.moveToFirst () && column_index >= 0) realPath = cursor.getString (column_index);
				cursor.close();
			}
		}
		return realPath;
	}
	/**
	 * Returns the path fixed when the crop-gallery intent was built; it does not check that the
	 * file exists.
	 */
	public String getCropGalleryPath()  {
		if(!isMediaMounted()){
			Toast.makeText(mActivity, REQUIRE_MSG, Toast.LENGTH_SHORT).show();
			return null;
		}
		return mResultFilePath;
	}
	
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	
	///////////////////////////////////
	// Media Camera Intent Utilities
	///////////////////////////////////
	
	
	// Camera Intent Utilities
	public Intent getCameraIntent()  {
		// Each call makes a fresh result path, so building the intent without starting it still
		// replaces the path other getters return.
		newResultFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + mResultFilePath));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}
	
	// Start Camera Intent Utilities
	public void startCamera(){
		startCamera(REQUEST_CAMERA);
	}
	public void startCamera(int requestCode){
		if(!isMediaMounted()){
			Toast.makeText(mActivity, REQUIRE_MSG, Toast.LENGTH_SHORT).show();
		}else{
			mActivity.startActivityForResult(getCameraIntent(), requestCode);
		}
	}
	
	
	// When Camera Intent Result
	public String getCameraPath( )  {
		if(!isMediaMounted()){
			Toast.makeText(mActivity, REQUIRE_MSG, Toast.LENGTH_SHORT).show();
			return null;
		}
		return mResultFilePath;
	}
	
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	
	///////////////////////////////////
	// Media CropTool Intent Utilities
	///////////////////////////////////
	
	
	// CropTool Intent Utilities
	public Intent getCropToolIntent(String filePath)  {
		// Defaults to scale true and zero sizes, which leaves out all aspect and output extras.
		return getCropToolIntent(filePath, true, 0, 0, 0, 0);
	}
	public Intent getCropToolIntent(String filePath, boolean scale, int aspectX, int aspectY, int outputX, int outputY)  {
		Intent intent = null;
		if(filePath == null){
			Toast.makeText(mActivity, R.string.cc_loading_failed, Toast.LENGTH_SHORT).show();
		}else{
			// The crop output gets a new shared path, so afterwards getCropToolPath returns the
			// cropped file, not filePath.
			newResultFile();
	        File inFile = new File(filePath);
	        File outFile = new File(mResultFilePath);
	        Uri inUri = Uri.fromFile(inFile);
	        Uri outUri = Uri.fromFile(outFile);
			intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(inUri, "image/*");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			// Only positive values are added, so 0 leaves the choice to the crop activity. For
			// example, aspect 1 by 1 with outputX 0 sends only the ratio.
			if(aspectX > 0)    intent.putExtra("aspectX", aspectX);
			if(aspectY > 0)    intent.putExtra("aspectY", aspectY);
			if(outputX > 0)    intent.putExtra("outputX", outputX);
			if(outputY > 0)    intent.putExtra("outputY", outputY);
			intent.putExtra("scale", scale);
			intent.putExtra("noFaceDetection", true);
		}
		return intent;
	}
	

	// Start CropTool Intent Utilities
	public void startCropTool(String filePath){
		startCropTool(filePath, REQUEST_CROPTOOL);
	}
	public void startCropTool(String filePath, int requestCode){
		startCropTool(filePath, true, 0, 0, 0, 0, requestCode);
	}
	public void startCropTool(String filePath, boolean scale, int aspectX, int aspectY, int outputX, int outputY){
		startCropTool(filePath, scale, aspectX, aspectY, outputX, outputY, REQUEST_CROPTOOL);
	}
	public void startCropTool(String filePath, boolean scale, int aspectX, int aspectY, int outputX, int outputY, int requestCode){
		if(!isMediaMounted()){
			Toast.makeText(mActivity, REQUIRE_MSG, Toast.LENGTH_SHORT).show();
		}else{
			// A null path gives no intent, after getCropToolIntent's toast.
			Intent intent = getCropToolIntent(filePath, scale, aspectX, aspectY, outputX, outputY);
			if(intent != null) mActivity.startActivityForResult(intent, requestCode);
		}
	}

	
	// When CropTool Intent Result
	public String getCropToolPath()  {
		if(!isMediaMounted()){
			Toast.makeText(mActivity, REQUIRE_MSG, Toast.LENGTH_SHORT).show();
			return null;
		}
		return mResultFilePath;
	}
	
	
	////////////////////////////////////////////////////////////////////////////////////////////////////

	
	///////////////////////////////////
	// Media Save Result Utilities
	///////////////////////////////////
	
	
	public String save() {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String date = f.format(new Date());
		
		String filePath = String.format("%s.jpg", date);
		filePath = CcFileUtils.getPackageDirectoryFile("images", filePath);
		filePath = CcFileUtils.checkDuplicateFileName(filePath);
		
		save(filePath);
		return filePath;
	}
	/**
	 * Copies mResultFilePath to filePath, then calls startMediaScan with its absolute path.
	 * Returns true only when both calls finish without an IOException. On failure it prints the
	 * trace and shows cc_save_failed; when storage is unmounted it shows REQUIRE_MSG. Both cases
	 * give false.
	 */
	public boolean save(String filePath){
		boolean isSuccess = false;
		if(!isMediaMounted()){
			Toast.makeText(mActivity, REQUIRE_MSG, Toast.LENGTH_SHORT).show();
		}else{
			try {
				CcFileCopy.copyTransfer(mResultFilePath, filePath);
				CcAppUtils.startMediaScan(new File(filePath).getAbsolutePath(), null);
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Toast.makeText(mActivity, R.string.cc_save_failed, Toast.LENGTH_SHORT).show();
		}
		return isSuccess;
	}
	public Bitmap optimizeViewImage(String filePath) {
		// Limits both dimensions to the display width.
		int optimizeSize = CcScreenUtils.getDisplaySize().width;
		return optimize(filePath, optimizeSize);
	}
	
	public String optimizeImage(String filePath) {
		return optimizeImage(filePath, 0);
	}
	/**
	 * A resizeMax of 0 decodes at full size. When a bitmap is decoded, it is written to
	 * mOptimizeFilePath, the path paired with the last newResultFile call, and that path is
	 * returned. Otherwise the input path comes back unchanged.
	 */
	public String optimizeImage(String filePath, int resizeMax) {
		Bitmap bitmap = optimize(filePath, resizeMax);
		if(bitmap != null){
			CcImageUtils.bitmapToFile(bitmap, mOptimizeFilePath);
			filePath = mOptimizeFilePath;
		}
		return filePath;
	}
	
	/**
	 * A missing file gives null. Otherwise the decoded bitmap is rotated by the EXIF degrees, so a
	 * tag meaning 90 rotates it by 90.
	 */
	private Bitmap optimize(String filePath, int resizeMax) {
		Bitmap bitmap = null;
		File file = new File(filePath);
		if(file.exists()){
			try {
				if(resizeMax != 0){
					bitmap = CcImageUtils.resizeMax(file, resizeMax, resizeMax);
				}else{
					bitmap = CcImageUtils.fileToBitmap(file);
				}
				int degree = getExifOrientation(filePath);
				if(degree != 0) bitmap = CcImageUtils.rotate(bitmap, degree);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	/**
	 * The same tag-to-degrees mapping as exifOrientationToDegrees, with 0 for unknown tags and
	 * read failures.
	 */
	public int getExifOrientation(String filePath) {
		int degree = 0;
		ExifInterface exif;
		try {
			exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if(orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			}else if(orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			}else if(orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	
	
	///////////////////////////////////
	// etc Media Utilities
	///////////////////////////////////
	
	
	public String getResultFilePath(){
		// The last path set by newResultFile, or null before any flow has made one.
		return mResultFilePath;
	}
}
