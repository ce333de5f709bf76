/*
 * Runs a repeating heartbeat on its own thread: after each interval it sends the current user
 * token to a server URL and takes the next interval from the reply. startHeartbeat reads the URL
 * and first interval from the init data held by Brasaria_Entry_Model and starts the thread. run
 * then loops until one of these happens: the interval becomes empty or "0", the token is missing,
 * an exception is thrown, or stopHeartbeat clears run and mThread.
 */
package brasaria.android.account;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_HeartBeat implements Runnable {
	
	private int count = 0;
	private volatile Thread mThread = null;
	private boolean run = false;
	
	private String mUrl;
	private String mTime;
	
	@Override
	public void run() {
		while (run && mThread == Thread.currentThread()) {
			Logs.i("info", "Brasaria_Account_HeartBeat run...");
			try {
				if(Brasaria_Statics.IsNull(mTime) || mTime.equals("0")){
					Logs.i("info", "Brasaria_Account_HeartBeat stopHeartbeat, time is 0");
					run = false;
					break;
				}
				// mTime is in seconds, so "30" sleeps 30000 ms. A non-numeric value throws
				// NumberFormatException, which the outer catch turns into a stop.
				Thread.sleep(Integer.parseInt(mTime)*1000);
				
				JSONObject json = new JSONObject();
				json.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
				// org.json's put drops the key when the value is null, so a missing token leaves
				// the object empty and takes the else branch.
				if(json.length()>0){
					String jsonStr = json.toString();
					if(Brasaria_Statics.IsNull(jsonStr)){
						Logs.i("info", "Brasaria_Account_HeartBeat run fail, maybe JSONObject tostring is error");
						run = false;
						break;
					}

					Brasaria_Go_Http http = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
					String res = http.Get_HttpString(mUrl, "jsonStr="+jsonStr, false , true , Brasaria_Statics.getHeader() ,  0);
					Logs.i("info", "Brasaria_Account_HeartBeat res == "+res);
					try {
						JSONObject resJson = new JSONObject(res);
						// The reply's interval replaces mTime for the next pass; if the reply
						// cannot be parsed or lacks the key, the previous interval is kept.
						mTime = resJson.getString("interval");
					} catch (Exception e) {
						e.printStackTrace();
					}

					count++;
					Logs.i("info", "Brasaria_Account_HeartBeat count = "+count);	
				}else{
					Logs.i("info", "Brasaria_Account_HeartBeat run fail, json length = 0, maybe tokenId is null");
					run = false;
					break;
				}
				
			} catch (InterruptedException e) {
				e.printStackTrace();
				Logs.i("info", "Brasaria_Account_HeartBeat is error, e = "+e);
				run = false;
			} catch (Exception e) {
				Logs.i("info", "Brasaria_Account_HeartBeat is error, e = "+e);
				run = false;
			}
		}
	}
	
	public void startHeartbeat() {
		run = true;
		// If a heartbeat thread is still alive, only run is set again, and the URL and interval
		// are not reloaded.
		if (this.mThread == null || !this.mThread.isAlive()) {
			try {
				mUrl = Brasaria_Entry_Model.getInstance().netInitData.getHeartbeat_url();
				mTime = Brasaria_Entry_Model.getInstance().netInitData.getHeartbeat_time();
				this.mThread = new Thread(this);
				this.mThread.start();
				Logs.i("info", "Brasaria_Account_HeartBeat startHeartbeat...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void stopHeartbeat() {
		Logs.i("info", "Brasaria_Account_HeartBeat stopHeartbeat...");
		run = false;
		// The thread is not interrupted. It finishes its current sleep and request before it reads
		// run as false, or sees that a later startHeartbeat has replaced it.
		this.mThread = null;
	}

}
