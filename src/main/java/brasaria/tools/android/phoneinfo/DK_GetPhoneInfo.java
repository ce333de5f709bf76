/*
 * Collects facts about the device, its network and its hardware for one Activity, and returns each
 * fact as a string or a number. The constructor fetches the telephony and connectivity services
 * once, and the instance methods share them. getNetState combines getDeviceType, WifiNetIsEnable,
 * MobileNetIsEnable and ApnIsNet into a single code. getRandomUUID keeps a generated UUID in a
 * file on external storage, using GetSDCardPath, GetDataFromSD and SaveDataToSD. The static
 * methods read /proc and /sys directly and need no Activity.
 */
package brasaria.tools.android.phoneinfo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public class DK_GetPhoneInfo {
  /**
   * Name of the file that holds the stored UUID, placed under SD_Path below the external storage
   * root.
   */
  private static final String RandomUUIDFileName = "UUIDFile";
  /**
   * Starts and ends with a slash, so root + SD_Path + fileName joins into a full path without
   * extra separators.
   */
  private static final String SD_Path = "/DCIM/data/o_our/";
  
  private final static String kCpuInfoMaxFreqFilePath =
		  "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"; 
    /**
     * Set by the constructor; the methods that use these managers check for null first.
     */
    private  TelephonyManager mTelephonyManager = null;
    private  ConnectivityManager mConnectivityManager = null;
    /**
     * Shared instance created by the first getInstance call.
     */
    private static DK_GetPhoneInfo mDK_GetPhoneInfo = null;
    private Activity mActivity;
    private static final String mTag = "op_android_sdk";
    
    public DK_GetPhoneInfo(Activity a)
    {
        mActivity = a;
        mTelephonyManager = (TelephonyManager)a.getSystemService(Context.TELEPHONY_SERVICE);
        mConnectivityManager = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    
    /**
     * The first call creates the instance and keeps its Activity; later calls ignore their
     * argument and return that same instance.
     */
    public static DK_GetPhoneInfo getInstance(Activity a)
    {
        if (mDK_GetPhoneInfo == null)
        {
        	mDK_GetPhoneInfo = new DK_GetPhoneInfo(a);
        }
        return mDK_GetPhoneInfo;
    }
    
    /**
     * Always returns and logs an empty string.
     */
    public String getPhoneIMEI(){
        String imei = "";

        Log.e(mTag, "imei == "+imei);
        return (imei);
    }
    
    
    /**
     * Parses the SDK level back from getAndroidVersion. Below level 23 the method returns true
     * without checking; from 23 on it asks the platform whether the permission is granted.
     */
    private boolean check_WRITE_EXTERNAL_STORAGE_Permission(){
    	if(Integer.parseInt(getAndroidVersion()) >= 23){
    	 return mActivity.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE" ) ==PackageManager.PERMISSION_GRANTED;
    	}else{
    		return true;
    	} 
        
    }
    
    
     
    public String getPhoneMAC()
    {
        String mac = "";

        Log.e(mTag, "mac == "+mac);
        return (mac);
    }
    
    
	public String getPhoneNumber(){
		String phoneNumber = "";
		Log.e(mTag, "phonenumber == "+phoneNumber);
        return phoneNumber;
    }

     
    /**
     * Builds a new WebView on each call only to read its default user agent; if that throws, the
     * result stays empty.
     */
    public String getPhoneUA()
    {
    	String ua = "";
    	try
        {
    		ua =  new WebView((Context)mActivity).getSettings().getUserAgentString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Log.e(mTag, "ua = "+ua);
        return (ua);
    }
    
     
    public String getPhoneBrand()
    {
		Log.e(mTag, "brand = " + Build.BRAND);
		return Build.BRAND;
	}
    
    
     
    public String getPhoneModel()
    {
		Log.e(mTag, "model = " + Build.MODEL);
		return Build.MODEL;
    }
    
    
    /**
     * Returns the API level as a decimal string, for example "23", which
     * check_WRITE_EXTERNAL_STORAGE_Permission parses back to an int.
     */
    public String getAndroidVersion()
    {
    	return String.valueOf(Build.VERSION.SDK_INT);
    }
    
    
    public String getFirmwareOS()
    {
    	Log.e(mTag, "android version == "+Build.VERSION.RELEASE);
    	return Build.VERSION.RELEASE;
    }
    
     
    public String getSERIAL()
    {
    	String Serial = "";
        Log.e(mTag, "serial == "+Serial);
		return Serial;
    }
    
    /**
     * Returns the SIM operator code from TelephonyManager. "0" is returned only when the manager
     * is null or the call throws.
     */
    public String getSimType() {
      String simType = "0";
      try {
        if (mTelephonyManager != null) {
          simType = mTelephonyManager.getSimOperator();
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      Log.e(mTag, "simtype == "+simType);
      return simType;
    }

    /**
     * Returns "1" for any phone radio type, "2" for PHONE_TYPE_NONE, and "0" when the manager is
     * null or the call throws.
     */
    public String getDeviceType() {
      String phoneType = "0";
      try {
        if (mTelephonyManager != null) {
          if (mTelephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            phoneType = "1";
          }
          else {
            phoneType = "2";
          }
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      return phoneType;
    }

    
     
    /**
     * A device type of "2" returns "0" without Wi-Fi and "1" with it. Any other type ("0"
     * included) returns "1" on Wi-Fi; otherwise it returns "2" for mobile data on a non-WAP APN,
     * "3" for a WAP APN, and "0" with no connection.
     */
    public String getNetState(){
        String iphone = getDeviceType();
        if(iphone.equals("2")){;
            if(!WifiNetIsEnable()){
                return "0";
            }
        }else{
            if(!WifiNetIsEnable()){
                if(MobileNetIsEnable()){
                    if(ApnIsNet()){
                        return "2";
                    }else{
                        return "3";
                    }
                }else{
                    return "0";
                }
            }
        }
        return "1";
    }
     
    /**
     * Fetches its own ConnectivityManager. Returns true only when an active network exists and is
     * both CONNECTED and available.
     */
    public  boolean NetworkIsAvailable() {
      ConnectivityManager manger = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = manger.getActiveNetworkInfo();
      if ((info != null) && (info.getState() == NetworkInfo.State.CONNECTED) && (info
        .isAvailable()))
        return true;
      return false;
    }

     
    public boolean MobileNetIsEnable() {
    	if(mConnectivityManager == null ){
    		return false;
    	}
    	return mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED;
    }
     
    public boolean WifiNetIsEnable(){
    	if(mConnectivityManager == null ){
    		return false;
    	}
        return mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
    }
    
    
     
    /**
     * For the mobile network, getExtraInfo gives the APN name that is tested below.
     */
    public  boolean ApnIsNet() {
        if(mConnectivityManager == null ){
            return false;
        }
        String name = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getExtraInfo();

        if(null!=name)
        {
        	name = name.toLowerCase();
        }
        
        // An APN whose lower-cased name contains "wap" counts as a WAP APN and gives false. Any
        // other name, or no name, gives true.
        if (name == null || name.indexOf("wap") < 0) {
            return true;
        }
        return false;
    }
    
    
    
    
     
    /**
     * nameUUIDFromBytes derives a type 3 UUID from the given bytes, and the input here is fixed,
     * so every call returns the same string.
     */
    public  String getDeviceUdid()
    {
    	String udid = "";
        try
        {
           udid = UUID.nameUUIDFromBytes("".getBytes("UTF-8")).toString();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      	Log.e("msg", "getDeviceUdid is error, e == "+e);
      }
        Log.e(mTag, "udid == "+udid);
        return (udid);
    }
    
    
     
    public String getAndroidId()
    {
        String androidId = "";
        Log.e(mTag, "androidId == "+androidId);
        return androidId;
    }
    
    
    /**
     * Returns empty without storage permission. A stored non-empty file is returned as text.
     * Otherwise a new random UUID is saved and returned, and it becomes empty if the save fails.
     * Both directions use the platform default charset.
     */
    private String getRandomUUID(){
        if(!check_WRITE_EXTERNAL_STORAGE_Permission()){
            return "";
        }

        String randomUUID = "";
        byte[] randomUUIDData = GetDataFromSD(RandomUUIDFileName);    
        if(randomUUIDData != null){
            randomUUID = new String(randomUUIDData);            
        }
        else{
            randomUUID = UUID.randomUUID().toString();            
            if(!SaveDataToSD(randomUUID.getBytes(),RandomUUIDFileName)) randomUUID = "";
        }
        return randomUUID;
    }
    
    
     
    /**
     * Creates the directory and the file when they are missing, then overwrites the file's
     * content. Returns false when storage is not mounted or any step throws.
     */
    private boolean SaveDataToSD(byte[] data,String fileName){
        String SDCardPath = GetSDCardPath();
        if (SDCardPath != null) {
            try {
                String DataFilePath = SDCardPath + SD_Path;
                File m_file = new File(DataFilePath);
                File DataFile = new File(DataFilePath + fileName);
                if(!m_file.exists()){
                    Log.i("msg", "create DataFilePath");
                    m_file.mkdirs();
                }
                if (!DataFile.exists()) {
                    Log.i("msg", "create DataFilePath/" + fileName);
                    DataFile.createNewFile();
                }
                FileOutputStream dataoutputstream = new FileOutputStream(DataFile);
                try {
                    dataoutputstream.write(data);
                } finally {
                    dataoutputstream.close();
                }
            } catch (Exception e) {
                Log.i("msg", "SaveDataToSD is err,e == " + e);
                return false;
            }
        }
        else return false;
        return true;
    }
    
    
    /**
     * Reads the file one byte at a time. Returns null when storage is not mounted, when the file
     * cannot be opened, or when it is empty, so getRandomUUID treats an empty file as absent.
     */
    private byte[] GetDataFromSD(String fileName){
        byte[] data = null;
        String SDCardPath = GetSDCardPath();
        if(SDCardPath != null){
            try {
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                String DataFilePath = SDCardPath + SD_Path;
                File DataFile = new File(DataFilePath + fileName);
                FileInputStream inputstream = new FileInputStream(DataFile);
                int byteread = -1;
                while((byteread = inputstream.read()) != -1)
                {
                    message.write(byteread);
                }
                
                if(message.size() > 0) data = message.toByteArray();
                message.close();
                inputstream.close();
                
            }
            catch (Exception e)  
            { 
                Log.i("msg", "GetDataFromSD is err,e == " + e);
            }
        }
        return data;
    }

    
    /**
     * Non-null only when the state is exactly MEDIA_MOUNTED; a read-only mount gives null.
     */
    private String GetSDCardPath(){
        String SDCardPath = null;
        
        boolean SDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(SDCardExist){
            SDCardPath = Environment.getExternalStorageDirectory().toString();
        }
        
        return SDCardPath;
    }
    /**
     * getRealMetrics includes the system bar areas, and width and height follow the current
     * rotation, for example "1080*1920" in portrait.
     */
    public String getScreenSize()
    {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
        return String.valueOf(width) + "*" + String.valueOf(height);
    }
    
	/**
	 * Runs cat through a shell process and keeps only the first line, trimmed. The finally block
	 * closes the readers, then waits for the process to exit before destroying it.
	 */
	private String getMacAddress() {
		String macSerial = null;
		Process pp = null;
		InputStreamReader ir = null;
		LineNumberReader input = null;
		try {
			pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			ir = new InputStreamReader(pp.getInputStream());
			input = new LineNumberReader(ir);
			String line = "";

			while (line != null) {
				line = input.readLine();
				if (line != null) {
					macSerial = line.trim();
					Log.i("msg", "getMacAddress from wlan0, mac == " + macSerial);
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("msg", "getMacAddress from wlan0, Exception ex == " + ex);
		} finally {
			try {
				if (input != null)
					input.close();
				if (ir != null)
					ir.close();
				if (pp != null) {
					pp.waitFor();
					pp.destroy();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		// fall back to the ethernet interface when wlan0 gives no usable address
		if (macSerial == null || "".equals(macSerial)
				|| "00:00:00:00:00:00".equals(macSerial) || "02:00:00:00:00:00".equals(macSerial)) {
			try {
				String path = "/sys/class/net/eth0/address";
				// Upper-cases the content and keeps the first 17 characters, the length of a
				// colon-separated MAC, which drops the trailing newline. If this throws, macSerial
				// keeps the wlan0 value, which may be null.
				macSerial = loadFileAsString(path)
						.toUpperCase().substring(0, 17);
				Log.i("msg", "getMacAddress from eth0, mac == " + macSerial);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("msg", "getMacAddress from eth0, Exception ex == " + e);
			}
		}
		
		return macSerial;
	}
	
	/**
	 * Reads the whole file into one string in chunks of up to 1024 characters.
	 */
	private String loadFileAsString(String fileName) throws IOException {
		StringBuffer macSerialSb = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1) {
			String readData = String.valueOf(buf, 0, numRead);
			macSerialSb.append(readData);
		}
		reader.close();
		return macSerialSb.toString();
	}
	
	
	/**
	 * Splits the first line of /proc/meminfo on whitespace. For "MemTotal: 3809036 kB", field 1 is
	 * 3809036 kB, and 3809036 / 1024 / 1024 ≈ 3.63 gives "3.63GB". Because the pattern is "#.00",
	 * values below 1 lose the leading zero, as in ".50GB". Any failure returns "".
	 */
	public static String getTotalMemory() {
		Float totalMem = 0.0f;
		DecimalFormat dec = new DecimalFormat("#.00'GB'");
		String memInfoPath = "/proc/meminfo";
		String firstLine;
		String[] arrayOfString;

		try {
			FileReader localFileReader = new FileReader(memInfoPath);
			BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
			firstLine = localBufferedReader.readLine();

			arrayOfString = firstLine.split("\\s+");
			localBufferedReader.close();
			if (null != arrayOfString[1]) {
				totalMem = Float.valueOf(arrayOfString[1]);
				return dec.format(totalMem / 1024.0f / 1024.0f);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	public static String getCpuName() {
    String cpuInfoPath = "/proc/cpuinfo";
    String cpuName = "";
    FileReader fr = null;
    BufferedReader localBufferedReader = null;
    try {
      fr = new FileReader(cpuInfoPath);
      localBufferedReader = new BufferedReader(fr);
      StringBuffer str = new StringBuffer();
      char[] chars = new char[1024];
      int num = -1;
      while ((num = localBufferedReader.read(chars)) != -1) {
        str.append(String.valueOf(chars, 0, num));
      }
      // Takes the value of the first field. For "Processor\t: AArch64 rev 4\nprocessor\t: 0",
      // element 1 is "AArch64 rev 4\nprocessor\t", and cutting it at the newline leaves "AArch64
      // rev 4".
      cpuName = str.toString().split(":\\s+")[1].split("\n")[0];

      return cpuName;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // Both the reader and the wrapper are closed on every path, including after the early
      // return.
      if (fr != null) {
        try {
          fr.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (localBufferedReader != null) {
        try {
          localBufferedReader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return "";
  }
	
	public static String getMaxCpuFreq() {
    String result = "";
	  Float maxCpuFreq = 0.0f;
    // The literal 'GHz' suffix is appended after two decimal places.
    DecimalFormat dec = new DecimalFormat("#.00'GHz'");
    BufferedReader localBufferedReader = null;
    FileReader fr = null;
    try {
      fr = new FileReader(kCpuInfoMaxFreqFilePath);

      localBufferedReader = new BufferedReader(fr);
      String text = localBufferedReader.readLine();
      if (text != null) {
        maxCpuFreq = Float.parseFloat(text.trim());
        // The file holds kHz. For example 2016000 / 1000 / 1000 = 2.016, which prints as
        // "2.02GHz". Unreadable or unparsable input leaves the result as an empty string.
        result = dec.format(maxCpuFreq / 1000.0f / 1000.0f);
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      // unparsable frequency: return what has been computed so far
    } finally {
      if (fr != null) {
        try {
          fr.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (localBufferedReader != null) {
        try {
          localBufferedReader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return result;
  }
	
	/**
	 * Counts the entries named "cpu" plus exactly one digit. That matches cpu0 to cpu9 but not
	 * cpu10, cpufreq or cpuidle, so the result is at most 10. Any exception, including a null
	 * listing, gives 1.
	 */
	public static int getNumCores() {  
	  try {  
	    class CpuFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
          if(Pattern.matches("cpu[0-9]", pathname.getName())) {   
            return true;  
          }  
          return false;  
        }  
      }
	    File dir = new File("/sys/devices/system/cpu/");  
	    File[] files = dir.listFiles(new CpuFilter());  
	    return files.length;
	  } catch(Exception e) {  
	    e.printStackTrace();  
	    return 1;  
	  }  
	}
	
  /**
   * Scans the interfaces for wlan0, ignoring case. It returns null when wlan0 is absent, has no
   * hardware address, or enumeration throws.
   */
  public String getNewMac() {
  try {
    List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

    for (NetworkInterface nif : all) {

         if (!nif.getName().equalsIgnoreCase("wlan0")) {
             continue;
         }

        byte[] macBytes = nif.getHardwareAddress();

        if (macBytes == null) {
            return null;
        }

        StringBuilder res1 = new StringBuilder();

        for (byte b : macBytes) {
            // %02X prints a byte as two upper-case hex digits, negative bytes included, so the
            // bytes 0x1A and 0xFF give "1A:FF:" before the trailing colon is removed.
            res1.append(String.format("%02X:",b));
        }

        // The guard keeps deleteCharAt from failing when the address has zero bytes.
        if (res1.length() > 0) {
            res1.deleteCharAt(res1.length() - 1);
        }
        Log.e(mTag, "newamc == "+res1.toString());
        return res1.toString();
      }

  } catch (Exception ex) {
      ex.printStackTrace();

  }
  Log.e(mTag, "newamc == ");
  return null;

}

  /**
   * Always returns an empty string.
   */
  public String getPhoneIMSI() {
	  
	  String imsi = "";
    return imsi;
  }
}
