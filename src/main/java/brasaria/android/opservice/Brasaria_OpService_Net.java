/*
 * Sends help-desk requests for questions, replies, closing, ratings and image uploads, and reports
 * each result through a Brasaria_OpServiceCallBack. Each request method works the same way: it
 * stores the callback, builds the URL from the init URL and a service code, packs its arguments
 * into a JSONObject and starts an ExecuteTask. ExecuteTask posts "jsonStr=" plus that JSON through
 * Brasaria_Go_Http and turns the reply's "status" into a callback. Image upload takes its own path
 * on a worker thread. Each image is downscaled, re-encoded as JPEG until about 200 KB, gzipped to
 * a temporary file and sent as a multipart POST. getInstance must run first, because it sets the
 * context that ExecuteTask hands to Brasaria_Go_Http.
 */
package brasaria.android.opservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import org.apache.commons.codec.binary.Base64;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * Singleton for the help-desk service requests. The target URL, the context and the active
 * callback are static fields, so each call overwrites what the previous call set; a request
 * keeps the URL and callback of its own call.
 */
public class Brasaria_OpService_Net {
	/**
	 * Replaced by every getInstance call, so all later requests use whichever context was passed
	 * last.
	 */
	private static Context mContext;
	/**
	 * Written by setServiceHttpUrl and read right after it by the same method, before another call
	 * can change it on the same thread.
	 */
	private static String mHttpUrl;
	/**
	 * Read by each ExecuteTask when it is built and by the catch blocks of the request methods.
	 */
	private static Brasaria_OpServiceCallBack mServiceCallback;
	//服务类型
	public final static String SERVICE_Init = "001012";//初始化
	/**
	 * Each code becomes the last path segment, for example the init URL followed by "001014.htm".
	 */
	public final static String SERVICE_SubmitQuestion = "001014";//提交问题
	public final static String SERVICE_AddQuestion = "001015";//追加问题
	public final static String SERVICE_UpImage = "001017";//上传图片
	public final static String SERVICE_ReplyList = "001018";//提交回复问题列表
	public final static String SERVICE_CloseQuestion = "001016";//关闭问题回复
	public final static String SERVICE_QuestionList = "001021";//问题回复列表
	public final static String SERVICE_GetNewReplyInfo = "001024";//获取最新回复的信息
	public final static String SERVICE_CloseEvaluate = "001027";//关闭问题回复评价
	
	/**
	 * Appended to the SD card path in getImageZipPath to hold the temporary gzip files.
	 */
	public final static String ImagePath = "/DCIM/data/o_our/tempImage/";
	/**
	 * Chunk size used when compressFile copies the JPEG bytes into the gzip stream.
	 */
	public final static int BUFFER = 1024;
	/**
	 * Added to the upload name for the temporary file, so "12_3_1.jpg" becomes "12_3_1.jpg.gz".
	 */
	public final static String EXT = ".gz";
	
	private final static Brasaria_OpService_Net INSTANCE = new Brasaria_OpService_Net();	
	private Brasaria_OpService_Net(){}

	/**
	 * Must be called before any request: ExecuteTask builds Brasaria_Go_Http from the mContext set
	 * here.
	 */
	public static Brasaria_OpService_Net getInstance(Context context){	
		mContext = context;
		return INSTANCE;
	}
	
	/**
	 * 提交问题
	 * @param categoryId
	 * @param detail
	 * @param mobile
	 * @param email
	 * @param pNum
	 * @param callback
	 */
	public void toSubmitQuestion(String categoryId,String detail,String mobile,
			String email,String pNum,final  Brasaria_OpServiceCallBack callback){
		// A null callback returns at once: no request is sent, the URL is not changed and nothing
		// is reported.
		if(callback == null) return;
		// Must come before the task is created, because ExecuteTask copies the static callback
		// when it is constructed.
		mServiceCallback = callback;
		setServiceHttpUrl(SERVICE_SubmitQuestion);
		try {
			JSONObject json = new JSONObject();
			json.put("categoryId", categoryId);
			json.put("detail", detail);
			json.put("mobile", mobile);
			json.put("email", email);
			//必要参数
			json.put("pNum", pNum);
			// If the game info or its role name is null, the exception lands in the catch below
			// and ends in Brasaria_Fail(null); the encoded value has CR and LF removed.
			json.put("roleName", new String(Base64.encodeBase64(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName().getBytes())).replaceAll("\r|\n",""));
	        
	        ExecuteTask task = new ExecuteTask();
			// The URL becomes params[0] and the JSON text becomes params[1] in doInBackground.
			task.execute(mHttpUrl,json.toString());
		} catch (Exception e) {
			// Errors raised while building the request are reported synchronously on the caller's
			// thread.
			e.printStackTrace();
			if(mServiceCallback != null){
				mServiceCallback.Brasaria_Fail(null);
			}
		}		
	}
	
	/**
	 * 追加问题
	 * @param qId
	 * @param detail
	 * @param pNum
	 * @param callback
	 */
	public void toSubmitAddQuestion(String qId,String detail,String pNum
			,final  Brasaria_OpServiceCallBack callback){
		if(callback == null) return;
		mServiceCallback = callback;
		setServiceHttpUrl(SERVICE_AddQuestion);
		try {
			JSONObject json = new JSONObject();
			json.put("qId", qId);
			json.put("detail", detail);
			// Always sent as the constant "1".
			json.put("replayType", "1");
			json.put("pNum", pNum);
			
			ExecuteTask task = new ExecuteTask();
			task.execute(mHttpUrl,json.toString());
		} catch (Exception e) {
			e.printStackTrace();
			if(mServiceCallback != null){
				mServiceCallback.Brasaria_Fail(null);
			}
		}		
	}
	
	/**
	 * 上传图片
	 * @param qId
	 * @param childId
	 * @param index
	 * @param callback
	 */
	public void toUpdateImage(final  String qId,final String childId,final String index,final  Brasaria_OpServiceCallBack callback){
		if(callback == null) return;
		mServiceCallback = callback;

		try {
			// These entries become the JSON in the upload URL's query string, not part of the
			// multipart body.
			final Map<String,String> map = new HashMap<String, String>();
			map.put("qId", qId);
			map.put("childId", childId);
			map.put("index", index);
			
			// Each entry is a local file path and is read on the worker thread below.
			final List<String> imageNameList = Brasaria_OpService_Update_Image.getInstance().getUpateImgName();
			setServiceHttpUrl(SERVICE_UpImage);
			// Copied to a local, so a later request that changes mHttpUrl cannot redirect this
			// upload.
			final String url = mHttpUrl;
			//在子线程中逐张上传
			new Thread(new Runnable() {
				@Override
				public void run() {
					int size = imageNameList.size();
					Logs.i("info", "toUpdateImage size =" + size);
					// With an empty list, neither Brasaria_Success nor Brasaria_Fail is called.
					if(size>0){			
						// Each upload reports here; the caller hears once, after the last image.
						final boolean[] failed = { false };
						Brasaria_OpServiceCallBack each = new Brasaria_OpServiceCallBack() {
							@Override
							public void Brasaria_Success(JSONObject json) { }

							@Override
							public void Brasaria_Fail(JSONObject json) { failed[0] = true; }
						};
						// Images go one at a time, and each upload waits for its server response
						// before the next starts.
						for (int i = 0; i < size; i++) {
							//获取图片路径
							String filePath = imageNameList.get(i);
							String type = getImageType(filePath);//取得图片后缀名
							//图片命名，带图片类型后缀
							String imagename = qId + "_" + childId + "_"+Integer.toString(i+1)+"."+type;
							Logs.i("info", "updateimage imagename=" + imagename);
							// postImageFile catches its own exceptions and reports only through
							// the given callback, so the loop always continues to the next image.
							postImageFile(url,map,imagename,new File(filePath),each);
						}
						if(failed[0]){
							callback.Brasaria_Fail(null);
						}else{
							callback.Brasaria_Success(null);
						}
					}
				}
			}).start();
		} catch (Exception e) {
			// Only errors before the thread starts reach this block; a failure in the thread does
			// not.
			if(mServiceCallback != null){
				mServiceCallback.Brasaria_Fail(null);
			}
		}		
		
	}

	
	/**
	 * 提交回复问题列表
	 * @param qId
	 * @param callback
	 */
	public void getReplyList(String qId,final  Brasaria_OpServiceCallBack callback){
		if(callback == null) return;
		mServiceCallback = callback;
		setServiceHttpUrl(SERVICE_ReplyList);
		try {
			JSONObject json = new JSONObject();
			json.put("qId", qId);
			
			ExecuteTask task = new ExecuteTask();
			task.execute(mHttpUrl,json.toString());
		} catch (Exception e) {
			e.printStackTrace();
			if(mServiceCallback != null){
				mServiceCallback.Brasaria_Fail(null);
			}
		}	
		
	}
	
	/**
	 * 关闭问题回复
	 * @param qId
	 * @param callback
	 */
	public void closeQuestionReply(String qId,final  Brasaria_OpServiceCallBack callback){
		if(callback == null) return;
		mServiceCallback = callback;
		setServiceHttpUrl(SERVICE_CloseQuestion);
		try {
			JSONObject json = new JSONObject();
			json.put("qId", qId);
			
			ExecuteTask task = new ExecuteTask();
			task.execute(mHttpUrl,json.toString());
		} catch (Exception e) {
			e.printStackTrace();
			if(mServiceCallback != null){
				mServiceCallback.Brasaria_Fail(null);
			}
		}		
	}
	/**
	 * 获取问题回复列表
	 * @param callback
	 */
	public void getQuestionlist(final  Brasaria_OpServiceCallBack callback){
		if(callback == null) return;
		mServiceCallback = callback;
		setServiceHttpUrl(SERVICE_QuestionList);
		try {
			JSONObject json = new JSONObject();
			
			ExecuteTask task = new ExecuteTask();
			task.execute(mHttpUrl,json.toString());
		} catch (Exception e) {
			e.printStackTrace();
			if(mServiceCallback != null){
				mServiceCallback.Brasaria_Fail(null);
			}
		}	
		
	}
	/**
	 * 获取最新回复信息（是否选中）
	 * @param callback
	 */
	public void getNewReplyInfo(final  Brasaria_OpServiceCallBack callback){
		if(callback == null) return;
		mServiceCallback = callback;
		setServiceHttpUrl(SERVICE_GetNewReplyInfo);
		try {
			JSONObject json = new JSONObject();
			
			ExecuteTask task = new ExecuteTask();
			task.execute(mHttpUrl,json.toString());
		} catch (Exception e) {
			e.printStackTrace();
			if(mServiceCallback != null){
				mServiceCallback.Brasaria_Fail(null);
			}
		}	
		
	}
	/**
	 * 关闭问题回复评价
	 * @param qId
	 * @param index
	 * @param commentlevel
	 * @param comment
	 * @param callback
	 */
	public void closeQuestionEvaluate(String qId,String  index,String commentlevel,String comment,final  Brasaria_OpServiceCallBack callback){
		if(callback == null) return;
		mServiceCallback = callback;
		setServiceHttpUrl(SERVICE_CloseEvaluate);

		try {
			JSONObject json = new JSONObject();
			json.put("qId", qId);
			json.put("index", index);
			json.put("commentlevel", commentlevel);
			json.put("comment", comment);
			
			ExecuteTask task = new ExecuteTask();
			task.execute(mHttpUrl,json.toString());
		} catch (Exception e) {
			e.printStackTrace();
			if(mServiceCallback != null){
				mServiceCallback.Brasaria_Fail(null);
			}
		}		
		
	}
	
	/**
	 * 获取服务url
	 * @return
	 */
	public String  getServiceHttpUrl() {
		return mHttpUrl;
	}
	/**
	 * 设置服务http url
	 * @param serviceId
	 */
	public void setServiceHttpUrl(String serviceId) {
		// The service code is placed between the init URL and ".htm".
		mHttpUrl = Brasaria_OpService_Entry.getInstance().getInitUrl() + serviceId + ".htm";
	}

	/**
	 * Sends "jsonStr=<json>" on a background thread. A reply "status" of "0" maps to
	 * Brasaria_Success; any other status maps to Brasaria_Fail with the parsed object.
	 */
	private static class ExecuteTask extends AsyncTask<String, Void, String>{
		// The callback of the call that made this task: a later call sets the static one anew.
		private final Brasaria_OpServiceCallBack mServiceCallback = Brasaria_OpService_Net.mServiceCallback;
	     
        @Override
		protected String doInBackground(String... params){
        	try {
				// A new HTTP helper is made for every request, using the last context given to
				// getInstance.
				Brasaria_Go_Http go_http = new Brasaria_Go_Http(mContext);
				Logs.i("info","Brasaria_OpService_Net ExecuteTask data=" + params[1]);
				Logs.i("info", "Brasaria_OpService_Net ExecuteTask url=" + params[0]);
				// Data that Brasaria_Statics.IsNull does not flag is sent as "jsonStr=" plus the
				// JSON; otherwise an empty body is sent.
				if(!Brasaria_Statics.IsNull(params[1])){
					return go_http.Get_HttpString(params[0], "jsonStr="+params[1],false, true, getHeader(),0);
				}else{
					return go_http.Get_HttpString(params[0], "", false, true, getHeader(),0);
				}
			} catch (Exception e) {
				// Any request error becomes "", which fails JSON parsing in onPostExecute and ends
				// in Brasaria_Fail(null).
				return "";
			}
        }
  
		@Override
        protected void onPostExecute(String result){
			try {
				// A null result, which doInBackground does not produce, reports
				// Brasaria_Fail(null).
				if(result != null){
					Logs.i("info","onPostExecute res=" + result);
					JSONObject object = new JSONObject(result);
					// get throws if "status" is missing, so such replies go to the catch block and
					// end in Brasaria_Fail(null). The compare is by String: a numeric status 0
					// parses as an Integer, fails equals("0"), and reports Brasaria_Fail(object).
					if(object.get("status") != null && object.get("status").equals("0")){
						if(mServiceCallback != null){
							mServiceCallback.Brasaria_Success(object);
						}
					}else if(object.get("status") != null && object.get("status").equals("1")){
						if(mServiceCallback != null){
							mServiceCallback.Brasaria_Fail(object);
						}						
					}else{
						if(mServiceCallback != null){
							mServiceCallback.Brasaria_Fail(object);
						}
					}					
				}else{
					if(mServiceCallback != null){
						mServiceCallback.Brasaria_Fail(null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(mServiceCallback != null){
					mServiceCallback.Brasaria_Fail(null);
				}
			}
        }         
    }
	
	/**
	 * Used for both ExecuteTask requests and the multipart image upload.
	 */
	public static HashMap<String, String> getHeader(){
		return Brasaria_Statics.getHeader();
	}
	
	//获取图片类型
	private String getImageType(String imagePaht){
		//获取图片扩展名
		String type = imagePaht.substring(imagePaht
                .lastIndexOf(".") + 1);
		Logs.i("info", "getImageType =" + type);
		return type;
	};
	/**
     * 上传图片数据
     */
	private static void postImageFile(String url,Map<String,String> map,String  filename,File file,Brasaria_OpServiceCallBack callback){
		String end = "\r\n";
		String Hyphens = "--";
		String boundary = "itcast";
		// Opening boundary line "--itcast" plus CRLF; the closing line at the end adds "--" after
		// the boundary.
		String BoundaryStr = Hyphens + boundary + end;
		String char_Set = "UTF-8";
		String zipPath = "";
		try {
			JSONObject js = new JSONObject();
			for (Map.Entry<String, String> e : map.entrySet()) {		
				js.put(e.getKey(), e.getValue());
			}

			// The parameters are URL-encoded into the query string, and the request body carries
			// only the file part.
			String jsonStr = "?jsonStr="+java.net.URLEncoder.encode(js.toString(), char_Set);
			String str_url = url+jsonStr;

			Logs.i("info", "postImageFile url  == " + str_url); 
			URL str = new URL(str_url);
			HttpURLConnection conn = (HttpURLConnection)
					str.openConnection();
			// Only a 30-second read timeout is set; the connect timeout is left at its default.
			conn.setReadTimeout(30*1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST"); 
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charset", char_Set);
			conn.setRequestProperty(
					"Content-Type","multipart/form-data"+ ";boundary=" + boundary);

			//请求连接设置信息
			HashMap<String,String> header = getHeader();
			if(header != null && header.size()>0){
				for (String key : header.keySet()) {
					String value = header.get(key);
					conn.setRequestProperty(key, value);
				}
			}
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.write(BoundaryStr.getBytes());
			String fileStr = "Content-Disposition: form-data; name=\"uploadFile\"; filename=\""+filename+"\""+end;

			// The part headers end with an empty line, after which the gzip bytes follow.
			dos.write((fileStr+"Content-Type: application/octet-stream; charset="+char_Set+end+end).getBytes());

			// The image is re-encoded and gzipped into a temporary file, streamed into the body,
			// then deleted below.
			zipPath = getImageZipPath(file,filename);
			compressFile(file,zipPath);
			InputStream in = new FileInputStream(zipPath);

			Logs.i("info", "postImageFile getResponseCode InputStream len ="+ in.available());

			int bytes = 0;
			byte[] bufferOut = new byte[1024];  
			try {
				while ((bytes = in.read(bufferOut)) != -1) {
					dos.write(bufferOut, 0, bytes); 
				}
			} finally {
				in.close();
			}
			File zipFile = new File(zipPath);
			if(zipFile.exists()){
				zipFile.delete();
			}
			// A CRLF ends the file data, then the closing boundary marks the end of the multipart
			// body.
			dos.write(end.getBytes());
			dos.write((Hyphens+boundary+Hyphens+end).getBytes());
			dos.flush();
			Logs.i("info", "postImageFile getResponseCode");

			// This call sends the request and waits for the status line.
			int res = conn.getResponseCode();
			Logs.i("info", "postImageFile code  == " + res);
			// HttpURLConnection throws here for error codes of 400 and above, and the catch block
			// then reports failure.
			InputStream is = conn.getInputStream();
			boolean resFlag = false;

			// Only 200 counts; any other code, including other 2xx codes, reports
			// Brasaria_Fail(null).
			if (res == 200) {
				int ch;  
				ByteArrayOutputStream sb = new ByteArrayOutputStream();
				while ((ch = is.read()) != -1) {
					sb.write(ch);
				}
				Logs.i("info", "postImageFile respon =" + sb.toString(char_Set)); 

				String respon = sb.toString(char_Set);
				if(respon != null){
					Logs.i("info", "postImageFile res=" + respon);
					js = new JSONObject(respon);
					
					// Only the String "0" counts as success, and the parsed reply is passed to
					// Brasaria_Success.
					if(js.get("status") != null && js.get("status").equals("0")){
						//上传成功
						resFlag = true;  

					}else if(js.get("status") != null && js.get("status").equals("1")){
						resFlag = false;

					}else{
						resFlag = false;

					}
				}else{
					resFlag = false;
				}
				//上传图片失败时，回调失败
				if(!resFlag){
					if(callback != null){
						callback.Brasaria_Fail(null);
						// Clearing the local reference means the catch block cannot report a
						// second time for this same image.
						callback=null;
					}
				}else{
					if(callback != null){
						callback.Brasaria_Success(js);
						callback=null;
					}
				}
			}else{ 
				if(callback != null){
					callback.Brasaria_Fail(null);
					callback=null;
				}  
			} 
			//释放资源
			dos.close();
			conn.disconnect();
		} catch (Exception e) {
			Logs.i("info", "postImageFile e  == " + e); 
			// Removes the temporary gzip file if an error happened after it was written.
			File zipFile = new File(zipPath);
			if(zipFile.exists()){
				zipFile.delete();
			}
			if(callback != null){
				callback.Brasaria_Fail(null);
				callback=null;
			}  

		}
	}
	
	//压缩文件处理
	private static void compressFile(File file, String zipFile) throws Exception
	{
		//使用压缩流
		InputStream is = getImageInputStream(file.getPath());
		FileOutputStream fos = new FileOutputStream(zipFile);
		GZIPOutputStream os = null;
		byte[] contents = new byte[BUFFER];
		int readLen = 0;
		try {
			os = new GZIPOutputStream(fos);
			while ((readLen = is.read(contents, 0, BUFFER)) != -1){
				os.write(contents, 0, readLen);
			}
 
			os.flush();
		} finally {
			try {
				if (os != null) {
					// Closing the gzip stream writes the gzip trailer; the inner finally still
					// closes fos if this close throws.
					os.close();
				}
			} finally {
				fos.flush();
				fos.close();
			}
		}
	}
	
	private static InputStream getImageInputStream(String imagePath) throws Exception{
		//1.通过路径获取小图片
		BitmapFactory.Options opts = new BitmapFactory.Options();

		// This first decode only fills outWidth and outHeight and allocates no pixels.
		opts.inJustDecodeBounds = true;


		BitmapFactory.decodeFile(imagePath, opts);

		// Targets a 480 by 800 frame; see calculateInSampleSize for how the factor is chosen.
		opts.inSampleSize = calculateInSampleSize(opts, 480, 800);
		opts.inJustDecodeBounds = false;

		Bitmap b_source=BitmapFactory.decodeFile(imagePath, opts);


        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
  
        /** 
         * 期望压缩到200K以内，100代表压缩到最原图质量的100%，0代表压缩到最原图质量的0%。 
         * 首先按100%压缩，然后放到内存中，看大小，看是否到达200K，如果大于，则继续压缩，否则，返回内存Buffer 
         */  
  
        // 首次压缩，压缩比例，压缩后存入内存  
        int bmoptions = 100;  
        b_source.compress(Bitmap.CompressFormat.JPEG, bmoptions, baos);  
        // 不断压缩，直到达到期望  
        while (baos.toByteArray().length / 1024 > 200) { // 循环判断如果压缩后图片是否大于200kb,大于继续压缩  
            baos.reset();  
            bmoptions -= 5;  
            b_source.compress(Bitmap.CompressFormat.JPEG, bmoptions, baos);  
        } 
        byte[] buffer = baos.toByteArray();
        
        Logs.i("info","op getImageInputStream size ="+buffer.length/1024 +", bmoptions ="+bmoptions );
        
        // The whole JPEG stays in memory and is returned as a stream for compressFile.
        InputStream in = new ByteArrayInputStream(buffer);
		return in;
	}
	
	//计算Bitmap采样
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		// With either side over its limit, the smaller rounded ratio is used. For example, a 3000
		// wide by 4000 high image gives hRatio round(5.0) = 5 and wRatio round(6.25) = 6, so the
		// factor is 5; for 1920 by 1080, hRatio = round(1.35) = 1, so the factor is 1.
		int inSampleSize = 1;
		final int height = options.outHeight;
		final int width = options.outWidth;
		
		if (height > reqHeight || width > reqWidth)
		{
			final int hRatio = Math.round((float)height/(float)reqHeight);
			final int wRatio = Math.round((float)width/(float)reqWidth);
			
			inSampleSize = hRatio < wRatio ? hRatio : wRatio;
		}
		return inSampleSize;
	}
	
	//获取压缩图片路径
	private static String getImageZipPath(File file,String filename){
		// With an SD card path, the result is the card path, then ImagePath, then the name plus
		// ".gz", and the folder is created if missing; otherwise, or on error, ".gz" is added to
		// the source file's own path.
		String filePath = "";
		String sdCardPath = Brasaria_Statics.GetSDCardPath();
		String path;
        try {
        	if(sdCardPath != null) {	
        		path = sdCardPath+ImagePath;
        		File imgPath = new File(path);
        		//创建文件
        		if (!imgPath.exists())
        		{
        			Logs.i("info", "create DataFilePath");
        			imgPath.mkdirs();
        		}		
			
        		filePath = path+filename+EXT;

        	}else{
        		filePath = file.getPath() + EXT;
        	}

		} catch (Exception e) {
			Logs.i("info", "SaveDataToSD is err,e == "+e);
			filePath = file.getPath()+ EXT;
		}	
        return filePath;
	}
}
