/*
 * Sends one HTTP/1.0 request over a TLS socket, either to the host and port parsed from an https
 * URL or to a proxy set by setProxy, and returns the reply body as bytes or writes it into a file.
 * update parses the URL into the request path, the Host header and the connect target. The setters
 * choose GET or POST, the read timeout and extra headers. Each call opens a new socket, checks the
 * server chain and hostname, writes the hand-built request and reads the status and headers byte
 * by byte. A 301 or 302 is followed by parsing the Location header and calling again. update must
 * run before setHeader or either call, because it creates the header table they use.
 */
package brasaria.tools.android.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import brasaria.tools.android.logs.Logs;

public class Brasaria_SSLClientProxy_ex extends Brasaria_Client{
	private SSLSocket socket;
	/**
	 * Port to connect to: 443 by default, the port written in the URL, or the proxy port.
	 */
	private int posts;
	/**
	 * Host part of the URL, including any ":port", sent as the Host header.
	 */
	private String Host;
	private String URL;
	private String Type="GET";
	private Hashtable<String, String> ht;
	/**
	 * Reply headers of the last call, keyed by upper-cased name.
	 */
	private Hashtable<String, String> htRep;
	private boolean isProxy;//是否为代理
	/**
	 * Host name the socket connects to, either the URL host without its port or the proxy host.
	 */
	private String proxy;//代理或host
	/**
	 * Socket read timeout in milliseconds.
	 */
	private int TimeOut=10000;
	/**
	 * Request body; null means no body and a Content-Length of 0.
	 */
	private byte[]postss=null;
	public static final String TAG="brasaria_https";
	public Brasaria_SSLClientProxy_ex(final Context mContext) {
		
	}
	@Override
	public void update(String url) {
		init(url);
		
	}
	private void init(String url){
		Logs.i(TAG, "Brasaria_ClientProxy, url == "+url);
		// Turns the "&amp;" entity back into "&" so the query string reaches the server as literal
		// ampersands.
		url=url.replaceAll("&amp;", "&");
		if (url.toUpperCase().startsWith("HTTPS://")) {
			url = url.substring(8);
		}
		int pos = url.indexOf("/");
		if (pos > 0) {
			this.Host = url.substring(0, pos);
			this.URL = url.substring(pos);
		} else {
			this.Host = url;
			this.URL = "";
		}
		// Once a proxy is set, the connect target is kept and only Host and URL change, including
		// on redirects.
		if(!isProxy){
			proxy=this.Host;
			this.posts=443;
			if(Host.indexOf(":")>-1){
				proxy=Host.substring(0,Host.indexOf(":"));
				this.posts=Integer.parseInt(Host.substring(Host.indexOf(":")+1));
			}
		}
		// The table outlives redirects, so headers added earlier are sent again; only Host is
		// replaced.
		if(ht==null){
			this.ht = new Hashtable<String, String>();
		}
		this.ht.put("Host", this.Host);
	}
	public void setPostValue(byte[] postss) {
		this.postss=postss;
		this.Type="POST";
		
	}
	
	public void SetGet() {
		postss=null;
		this.Type="GET";
	}
	
	public void SetTimeOut(int timeout) {
		this.TimeOut=timeout;
		
	}
	
	public void setProxy(String host, int port) {
		this.posts=port;
		this.proxy=host;
		this.isProxy=true;
		
	}
	public void setHeader(String key,String value){
		ht.put(key, value);
	}
	/**
	 * For a GET of "/x" the text is "GET /x HTTP/1.0", then one "key: value" line per table entry,
	 * then Content-Length, then an empty line. Hashtable gives no fixed key order.
	 */
	private String getHeader(){
		if(isProxy){
			// Through a proxy, the URL's host is also passed in this extra header.
			setHeader("X-Online-Host", Host);
		}
		StringBuffer sb=new StringBuffer();
		sb.append(this.Type).append(" ").append(URL).append(" HTTP/1.0\r\n");
		Enumeration<String> em= ht.keys();
		while(em.hasMoreElements()){
			String _key = em.nextElement();
			String _value = ht.get(_key);			
			sb.append(_key).append(": ").append(_value).append("\r\n");
		}
		if(postss!=null){
			sb.append("Content-Length: ").append(postss.length).append("\r\n");
		}else{
			sb.append("Content-Length: ").append("0").append("\r\n");
		}
		sb.append("\r\n");
		String str = sb.toString();
		Logs.i(TAG, "//////////////////set header start///////////////////");
		Logs.i(TAG, str);
		Logs.i(TAG, "//////////////////set header end///////////////////");
		return  str;
	}
	/**
	 * The handshake must finish first so that the session holds the peer certificate the platform
	 * verifier checks. The name checked is the connect target, which is the proxy host when a
	 * proxy is set.
	 */
	private void verifyHostname(SSLSocket s, String host) throws IOException {
		s.startHandshake();
		if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, s.getSession())) {
			s.close();
			throw new SSLPeerUnverifiedException("Hostname " + host + " not verified");
		}
	}
	/**
	 * Closing errors are only logged, and a closed or missing socket is skipped, so this can be
	 * called more than once.
	 */
	public void isClose() {
		if(socket!=null&&!socket.isClosed()){
			try {
				socket.close();
			} catch (IOException e) {
				Logs.i(TAG, "Close Socket is error, ex == "+e);
			}
		}		
	}
	/**
	 * Returns the body after the headers, or null when that body is empty.
	 */
	@Override
	public byte[] call() throws UnknownHostException, IOException,SocketTimeoutException,Exception {
		 byte[] bytes = null;
		 Vector<String> headerList = new Vector<String>();
		 ByteArrayOutputStream baos = new ByteArrayOutputStream();
		 SSLContext sc = SSLContext.getInstance("SSL");
		 sc.init(null, new TrustManager[] { new TrustAnyTrustManager() },new java.security.SecureRandom());	
		 SSLSocketFactory factory = sc.getSocketFactory();
		 socket = (SSLSocket)factory.createSocket(proxy, posts);
		 socket.setTcpNoDelay(true);
		 socket.setSoTimeout(TimeOut);
		 verifyHostname(socket, proxy);
		 InputStream br= socket.getInputStream();
		 OutputStream os=socket.getOutputStream();
		 /**
		 * 设置Header
		 * */
		 byte[] b=getHeader().getBytes();
		 os.write(b,0,b.length);
		 if(postss!=null){
			os.write(postss,0,postss.length); 
		 }	
		 os.flush(); 
		 // Reads one byte at a time so no body byte is taken by the header loop. CR is dropped, LF
		 // ends a line, and an empty line ends the headers. Each byte becomes one char.
		 boolean isHeader=true;
		 int temp;
		 StringBuffer sb=new StringBuffer();
		 //是否为失败应该先读取Header,判断code, 再看重定向
		 HEADER:
		 while (isHeader) {
			 temp = br.read();
			 if (temp >-1){
				 if(temp==13){
					 continue;
				 }else if(temp==10){
					 if(sb.toString().equals("")){
						 setRepHeader(headerList);
						 isHeader=false;
						 break HEADER;
					 }
					 headerList.addElement(sb.toString());
					 sb = new StringBuffer();
				 }else{
					 sb.append((char)temp);
				 }
			 }else{//断开
				 // If the stream ends before the empty line, htRep is not rebuilt and keeps any
				 // earlier value.
				 break HEADER;
			 }
			 
		 }
		 // A redirect runs call again on a new socket; the bytes it returns become this call's
		 // result.
		 if (getCode(headerList) == 301||getCode(headerList) == 302) {
			Logs.i(TAG, "302 moved");
			init(htRep.get("LOCATION"));
			bytes = call();
		 }else{
			 // With HTTP/1.0 the body ends when the server closes the stream, so reading to end of
			 // stream gets all of it.
			 int bufferSize=128;		
			 byte[] buffers = new byte[bufferSize];
			 int len1 = -1;
			 while ((len1 = br.read(buffers)) > -1) {
			 	 baos.write(buffers, 0, len1);
			 }
			 baos.flush();
		 }
		 os.close();
		 br.close();
		 isClose();
		 // An empty body leaves bytes null unless the redirect branch already set it.
		 if(baos.size()>0){
			 bytes = baos.toByteArray();
		 }
		 Logs.i(TAG, "https call() bytes len == "+(bytes == null ? 0 : bytes.length));
		 baos.close();		 
		 baos = null;
		 return bytes;
		}
	/**
	 * For "HTTP/1.1 206 Partial Content" the second space-separated token, "206", is parsed. With
	 * no lines read, 404 is returned.
	 */
	private int getCode(Vector<String> headerList){
		if(headerList!=null&&headerList.size()>=1){
			int code = Integer.parseInt(headerList.elementAt(0).split(" ")[1]);
			return code;
		}else{
			return 404;
		}
	}
	/**
	 * The first line, the status line, is only logged. Names are upper-cased so "Location" or
	 * "location" are both found as "LOCATION". Lines without ": " are dropped, and a repeated name
	 * keeps its last value.
	 */
	private void setRepHeader(Vector<String> headerList) {
		htRep=new Hashtable<String, String>();
		Logs.i(TAG, "////////////////////setRepHeader is start///////////////");
		Logs.i(TAG, headerList.elementAt(0));
		for (int i = 1; i < headerList.size(); i++) {
			String _line = headerList.elementAt(i);
			Logs.i(TAG, _line);
			int pos = _line.indexOf(": ");
			if (pos > -1) {
				htRep.put(_line.substring(0, pos).toUpperCase(), _line
						.substring(pos + 2));
			}
		}
		Logs.i(TAG, "///////////////////setRepHeader is end//////////////////");
	}
	/**
	 * The client check only logs the chain, while the server check uses the platform's default
	 * X509 trust manager.
	 */
	class TrustAnyTrustManager implements X509TrustManager{
		
		
		public void checkClientTrusted(X509Certificate[] chain, String authType)
		throws CertificateException {
			Logs.i(TAG, "checkClientTrusted");
			if(chain!=null){
				for(int i=0;i<chain.length;i++){
					X509Certificate _ch = chain[i];
					print(_ch);
				}
			}
		}
		
		public void checkServerTrusted(X509Certificate[] chain, String authType)
		throws CertificateException {
			// verify the server chain against the platform's trusted CAs
			defaultTrustManager().checkServerTrusted(chain, authType);
		}
		
		public X509Certificate[] getAcceptedIssuers() {
			Logs.i(TAG, "get acceptedissuer");
			return null;
		}
		
		/**
		 * Init with a null KeyStore loads the system's default trusted CAs. A new factory is built
		 * for each check, and a CertificateException is thrown if it has no X509 manager.
		 */
		private X509TrustManager defaultTrustManager() throws CertificateException {
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
				for (TrustManager tm : tmf.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						return (X509TrustManager) tm;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			throw new CertificateException("No default X509TrustManager");
		}
	}
	/**
	 * Only logs certificate fields and changes no state.
	 */
	private void print(X509Certificate _ch){
		int version = _ch.getVersion();
		String sinname = _ch.getSigAlgName();
		String type = _ch.getType();
		
		PublicKey publicKey = _ch.getPublicKey();
		String algorname = publicKey.getAlgorithm();
		
		BigInteger serialnum = _ch.getSerialNumber();
		Principal principal = _ch.getIssuerDN();
		String principalname = principal.getName();
		Logs.i(TAG, "version=" + version + ", sinname=" + sinname + ", type="
				+ type + ", algorname=" + algorname + ", serialnum="
				+ serialnum + ", principalname=" + principalname);
		
	}
	/**
	 * Downloads into filename and resumes an existing file. For a 1000-byte file it sends "RANGE:
	 * bytes=1000-", and this entry stays in the header table for later requests.
	 */
	@Override
	public void call(String filename) throws Exception {
		File file = new File(filename);
		if(file.exists())
		setHeader("RANGE", "bytes="+file.length()+"-");
		Vector<String> headerList = new Vector<String>();
		SSLContext sc = SSLContext.getInstance("SSL");
		sc.init(null, new TrustManager[] { new TrustAnyTrustManager() },new java.security.SecureRandom());	
		SSLSocketFactory factory = sc.getSocketFactory();
		socket = (SSLSocket)factory.createSocket(proxy, posts);
		socket.setTcpNoDelay(true);
		socket.setSoTimeout(TimeOut);
		verifyHostname(socket, proxy);
		InputStream br= socket.getInputStream();
		OutputStream os=socket.getOutputStream();
		/**
		* 设置Header
		* */
		byte[] b=getHeader().getBytes();
		os.write(b,0,b.length);
		if(postss!=null){
		   os.write(postss,0,postss.length); 
		}	
		os.flush(); 
		boolean isHeader=true;
		int temp;
		StringBuffer sb=new StringBuffer();
		HEADER:
		while (isHeader) {
			 temp = br.read();
			 if (temp >-1){
				 if(temp==13){
					 continue;
				 }else if(temp==10){
					 if(sb.toString().equals("")){
						 setRepHeader(headerList);
						 isHeader=false;
						 break HEADER;
					 }
					 headerList.addElement(sb.toString());
					 sb = new StringBuffer();
				 }else{
					 sb.append((char)temp);
				 }
			 }else{//断开
				 break HEADER;
			 }			 
		 }
		// The redirect repeats the whole download, including the Range header, against the new
		// location.
		if (getCode(headerList) == 301||getCode(headerList) == 302) {
			Logs.i(TAG, "302 moved");
			init(htRep.get("LOCATION"));
			call(filename);
		}else{
			// Only a whole (200) or partial (206) reply is the file; any other status is an error.
			int code = getCode(headerList);
			if(code != 200 && code != 206){
				throw new IOException("download file is fail, code == "+code);
			}
			RandomAccessFile raf = new RandomAccessFile(filename, "rw");
			// Appends only when the server answers the range with 206. A 200 reply holds the
			// whole file, so writing starts at offset 0 over the existing content.
			if(code == 206){
				Logs.i(TAG, "Brasaria_SSLClientProxy_ex, download file raf.seek to "+file.length());
				raf.seek(file.length());
			}
			// 1 KB chunks are written until the server closes the stream, and the finally block
			// closes the file even if a read fails.
			byte[] buffers = new byte[1*1024];
			int len1 = -1;
			try {
				while ((len1 = br.read(buffers)) > -1) {			
					raf.write(buffers,0, len1);
				}
			} finally {
				raf.close();
			}
			Logs.i(TAG, "Brasaria_SSLClientProxy_ex, download file is success...");
		}
		// Runs after a redirect as well, closing this request's streams once the nested download
		// returns.
		os.close();
		br.close();
		isClose(); 
	}
}
