/*
 * Lets the user pick up to two game screenshots from the device gallery, keeps their file paths in
 * a shared list, and shows scaled previews of them. updateGameImage checks storage read permission
 * and then either launches an image picker on the shared host activity, shows a limit toast, or
 * offers a settings dialog. The activity must forward its result to serviceActivityResult, which
 * turns the picked uri into a file path, checks the file size and reports through the stored
 * callback. The count and list are static and are reset only when getInstance builds a new
 * instance after clearImageData.
 */
package brasaria.android.opservice;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_OpService_Update_Image {

	/**
	 * Created lazily by displayLargeImage and shut down by clearImageData.
	 */
	private ExecutorService executorService;
	private static Brasaria_OpService_Update_Image mBrasaria_Service_Update_Image = null;
	/**
	 * Counts accepted images and is kept equal to the list size by serviceActivityResult and
	 * delUpdateImgName; updateGameImage reads it to cap picks at two.
	 */
	private static int updateImgCount;
	private static List<String> updateImgList;
	/**
	 * Set by each updateGameImage call and used later by serviceActivityResult and by the
	 * permission dialog's cancel button.
	 */
	private Brasaria_OpServiceCallBack mCallBack;
	/**
	 * The host activity must pass this request code back unchanged, or serviceActivityResult
	 * ignores the result.
	 */
	private static final int SELECT_PICTURE = 99998;
	private ImageView mImageView;
	
	/**
	 * The static count and list are reset only when no instance exists, so after clearImageData
	 * the next call starts with an empty list.
	 */
	public static Brasaria_OpService_Update_Image getInstance() {
		if (mBrasaria_Service_Update_Image == null) {
			updateImgCount = 0;
			updateImgList = new ArrayList<String>();
			mBrasaria_Service_Update_Image = new Brasaria_OpService_Update_Image();
		}
		return mBrasaria_Service_Update_Image;
	}
	
	private Brasaria_OpService_Update_Image() {
		
	}
	
	/**
	 * A null callback returns at once without checking permission or opening anything.
	 */
	public void updateGameImage(Brasaria_OpServiceCallBack callBack){
		if (callBack == null) {
			return;
		}
		
		mCallBack = callBack;
		boolean per = Brasaria_OpService_Permission.checkPermission(Brasaria_OpService_Activity.mOpService_Activity, Manifest.permission.READ_EXTERNAL_STORAGE);
		if (per) {
			// Checked before the picker opens, so a third pick shows the limit toast; removing a
			// path with delUpdateImgName makes picking possible again.
			if (updateImgCount < 2) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction("android.intent.action.GET_CONTENT");
				Brasaria_OpService_Activity.mOpService_Activity.startActivityForResult(intent, SELECT_PICTURE);
			} else {
				Brasaria_Toast.makeText(Brasaria_OpService_Activity.mOpService_Activity, Brasaria_GetResId.GetString(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_tip_service_upimage_error"), Toast.LENGTH_SHORT);
			}
		} else {
			openPermissionDialog();
		}
	}
	
	/**
	 * Results with another request code or a non-OK result code are dropped without calling the
	 * callback.
	 */
	public void serviceActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SELECT_PICTURE) {
				try {
					Uri uri = data.getData();
					// Path lookups run in order: document id, then a direct query on the uri, then
					// Brasaria_GetImagePath. Each fallback runs only when the previous result is
					// empty per IsNull.
					String path = getRealPathFromURI_API19(Brasaria_OpService_Activity.mOpService_Activity, uri);
					if (Brasaria_Statics.IsNull(path)) {
						path = getRealPathFromURI_BelowAPI11(Brasaria_OpService_Activity.mOpService_Activity, uri);
						if (Brasaria_Statics.IsNull(path)) {
							path = Brasaria_GetImagePath.getPath(Brasaria_OpService_Activity.mOpService_Activity, uri);
						}
					}
					
					Log.e("info", "serviceActivityResult path ="+path);
					
					if (!Brasaria_Statics.IsNull(path)) {
						File file = new File(path);
						long size = 0;
						try{
							// When the path does not exist, getFileSize creates an empty file
							// there and returns 0; if it throws, size stays 0.
							size = getFileSize(file);
						}catch(Exception e){
							e.printStackTrace();
						}
						Logs.i("info", "serviceActivityResult update image size =" + size);
						// The division is on longs before widening, so m is whole megabytes
						// rounded down: 5,242,879 bytes gives 4 and is accepted, 5,242,880 gives 5
						// and is rejected.
						double m=size/(1024 * 1024);
						Logs.i("info", "serviceActivityResult update image size(MB) =" + size);
						// Both branches below append the path and raise the count, then report
						// success with a null argument.
						if (m < 5) {
							if (updateImgCount == 0) {
								updateImgList.add(path);
								updateImgCount++;
							} else {
								updateImgList.add(path);
								updateImgCount++;
							}
							if(mCallBack != null){
								mCallBack.Brasaria_Success(null);
							}
						} else {
							// Only this size rejection passes a JSON object with status "0"; other
							// failures pass null, so the caller can tell them apart.
							JSONObject obj = new JSONObject();
							try{
								obj.put("status", "0");
							}catch(JSONException e){
								e.printStackTrace();
							}
							if(mCallBack != null){
								mCallBack.Brasaria_Fail(obj);
							}
						}
					} else {
						if(mCallBack != null){
							mCallBack.Brasaria_Fail(null);
						}
					}
				} catch (Exception e) {
					// Any exception here, such as a null data intent, ends in Brasaria_Fail(null).
					Logs.e("info", "serviceActivityResult e"+e);
					mCallBack.Brasaria_Fail(null);
				}
			}
		}
	}
	
	public int getUpdateImageCount(){
		return updateImgCount;
	}
	
	/**
	 * Returns the stored list itself, so changes made by the caller alter the saved paths.
	 */
	public List<String> getUpateImgName(){
		return updateImgList;
	}
	
	/**
	 * The static count and list are not cleared here; getInstance resets them when it builds the
	 * next instance.
	 */
	public void clearImageData(){
		if (executorService != null) {
			executorService.shutdown();
		}
		mBrasaria_Service_Update_Image = null;
	}
	
	/**
	 * The index must be valid for the list; removing and decrementing together keeps the count
	 * equal to the list size.
	 */
	public void delUpdateImgName(int index){
		updateImgList.remove(index);
		updateImgCount--;
	}
	
	/** 显示大图 */
	public void displayLargeImage(ImageView imageView, final int index, int width) {
		// Decoding runs on a worker thread of this instance's pool, which clearImageData shuts down.
		// The bitmap returns through mHandler to the view passed in the latest call.
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(5);
		}
		// An index outside the list throws here, before any work is submitted.
		final String path = updateImgList.get(index);
		mImageView = imageView;
		executorService.submit(new PhotosLoader(path, width, imageView));
	}
	/** 上传游戏截图权限申请对话框. */
	private void openPermissionDialog() {
		// Confirm opens this app's system settings page without reporting to the callback; cancel
		// reports Brasaria_Fail(null).
		String msg = Brasaria_GetResId.GetString(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_permission_msg");
		Brasaria_Tip tip = new Brasaria_Tip(Brasaria_OpService_Activity.mOpService_Activity, false, null, null, msg, new Brasaria_Tip.OnTipClickListener() {
			
			@Override
			public void onClickConfirm() {
				String packName = Brasaria_OpService_Activity.mOpService_Activity.getPackageName(); //包名
				Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				localIntent.setData(Uri.fromParts("package", packName, null));
				Brasaria_OpService_Activity.mOpService_Activity.startActivity(localIntent);
			}
			
			@Override
			public void onClickCancel() {
				if( mCallBack != null ){
					mCallBack.Brasaria_Fail(null);
				}
			}
		});
		tip.show();
	}
	
	/**
	 * 获取文件大小，文件不存在时创建空文件并返回0
	 * 
	 * @throws Exception
	 */
	@SuppressWarnings("resource")
	private static long getFileSize(File _tempFile) throws Exception {
		// Size is what available() reports on a freshly opened stream over the file.
		long size = 0;
		if (_tempFile.exists()) {
			FileInputStream Fis = new FileInputStream(_tempFile);
			size = Fis.available();
			Fis.close();
		} else {
			_tempFile.createNewFile();
		}
		return size;
	}
	
	/**
	 * API19获取图片路径的方法
	 * */
	private String getRealPathFromURI_API19(Context context, Uri uri) {
		// Returns "" when DocumentsContract cannot be reached by reflection or the id has no
		// colon, which sends the caller to its next lookup.
		String filePath = "";
		String wholeID = "";
		
        try{
        	Class<?> cz = Class.forName("android.provider.DocumentsContract");
        	Method method = cz.getMethod("getDocumentId", Uri.class);
        	wholeID = (String) method.invoke(null, uri);
        } catch(Exception e){
        	return filePath;
        }
        Logs.i("info", "getRealPathFromURI_API19 wholeID="+wholeID);
       
       // Split at colon, use second item in the array; ids without a colon go to the fallbacks
         if (wholeID.indexOf(":") < 0) return filePath;
         // For an id such as "image:42" this gives "42", which is matched against the MediaStore
         // _ID column.
         String id = wholeID.split(":")[1]; 
       
         String[] column = { MediaStore.Images.Media.DATA }; 
       
        // where id is equal to          
        String sel = MediaStore.Images.Media._ID + "=?"; 
       
         // Reads the DATA column of the matching row in the external images table; no row leaves
         // filePath empty.
         Cursor cursor = context.getContentResolver(). query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                   column, sel, new String[]{ id }, null); 
         
         if (cursor != null){
        	 int columnIndex = cursor.getColumnIndex(column[0]); 
             
             if (cursor.moveToFirst()) {
            	 filePath = cursor.getString(columnIndex); 
             } 
             cursor.close();
         }
         
         return filePath; 
       }
	
	/**
	 * API11——API18获取图片路径的方法
	 * */
	private String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
		// loadInBackground runs the query on the calling thread and returns the DATA column of the
		// first row, or null.
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
		Cursor cursor = loader.loadInBackground();
		String result = null;
		
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst()) {
				result = cursor.getString(column_index);
			}
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * API11以下获取图片路径的方法
	 * */
	private String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		ContentResolver contentResolver = context.getContentResolver();
		// Queries the picked uri itself for the DATA column; a null cursor or no rows gives null.
		Cursor cursor = contentResolver.query(contentUri, proj, null, null, null);
		String result = null;
		
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			if (cursor.moveToFirst()) {
				result = cursor.getString(column_index);
			}
			cursor.close();
		}
		
		return result;
	}
	
	/** 用于上传游戏资源时，加载本地图片 */
	
	private Bitmap getBitmap(String path, int REQUIRED_SIZE) {
		File f = new File(path);
		try {
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// This first pass reads only the width and height into o; no pixels are decoded.
			o.inJustDecodeBounds = true;
			
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			
			// find the correct scale value. It should be the power of 2.
			int scale = 1;
			int outWidth = o.outWidth;
			int outHeight = o.outHeight;
			// Halves while both halves stay at least REQUIRED_SIZE: for 4000x3000 and 700,
			// 2000x1500 and 1000x750 pass, 500x375 fails, so scale is 4.
			while (true) {
				if (outWidth / 2 < REQUIRED_SIZE
						|| outHeight / 2 < REQUIRED_SIZE) {
					break;
				}
				outWidth = outWidth / 2;
				outHeight = outHeight / 2;
				scale = scale * 2;
			}
			// decode with inSampleSize
			
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			
			in = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
			in.close();
			return bitmap;
			
		} catch (IOException e) {
		}
		// An IOException gives null; the loader still posts the message and the handler skips a
		// null bitmap.
		return null;
	}

	/** 多线程加载图片 */
	class PhotosLoader implements Runnable {
		String mPhotopath;
		int mREQUIRED_SIZE;
		ImageView mImageView;

		PhotosLoader(String photopath, int REQUIRED_SIZE, ImageView imageView) {
			this.mPhotopath = photopath;
			this.mREQUIRED_SIZE = REQUIRED_SIZE;
			this.mImageView = imageView;
		}

		@Override
		public void run() {
			// Runs on a pool thread, so the bitmap must go through mHandler before it reaches the
			// view.
			Bitmap bitmap = getBitmap(mPhotopath, mREQUIRED_SIZE);
			Message msg=new Message();
			msg.what=1001;
			msg.obj=bitmap;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Created during field initialization with the no-argument constructor, so it binds to the
	 * looper of the thread that builds the instance and handleMessage runs there.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1001){
				if(msg.obj!=null){
					mImageView.setImageBitmap((Bitmap)msg.obj);				
				}
			}
		}
		
	};
}
