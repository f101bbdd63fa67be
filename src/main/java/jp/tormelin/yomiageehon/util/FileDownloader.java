/*
 * Runs one HTTP GET or POST on a background thread and passes the outcome to caller-supplied
 * methods invoked by reflection. startDownload, startGet or startPost store the URL, the contents
 * object and the parameters, then start a thread. The thread's run either makes one download call
 * or, when chunkSize and filePath are both set, loops over Range requests that resume from the
 * file's current length. download builds a client through createClient and adds auth and range
 * headers. It then sends the body to a file, a String or a byte array, and reports through
 * successMethod or notifyError. activeCount is a class-wide counter guarded by the class lock.
 */
package jp.tormelin.yomiageehon.util;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Runs one HTTP request on its own thread and reports through reflection: successMethod or
 * errorMethod is invoked on callbackTarget with the contents and the result. A filePath sends the body
 * to that file; otherwise it becomes a String when encoding is set, or a byte array when it is
 * null.
 */
public class FileDownloader implements Runnable {
	
	/**
	 * Default connect and socket timeout in milliseconds (30 s); download reads it through the
	 * instance.
	 */
	public static int connectTimeout = 30000 ;
	/**
	 * Timeout used for both limits instead of connectTimeout when useShortTimeout is set.
	 */
	public static int shortTimeout = 15000;
	/**
	 * Both callbacks are invoked as method(contents, result) on this object, so each must take two
	 * parameters that accept those values.
	 */
	public Object callbackTarget;
	public Method successMethod;
	public Method errorMethod;

	String url;
	/**
	 * Passed back as the first argument of every callback; startGet and startPost store their
	 * callbackMethod string here.
	 */
	Object contents;
	/**
	 * With filePath, opens the file for append; for a single download it also requests the bytes
	 * from the current file length onward.
	 */
	public boolean appendMode;  //ファイル書き込みモード
	/**
	 * A positive value together with filePath switches run to the chunked loop, and each request
	 * asks for this many bytes.
	 */
	public int chunkSize; //チャンク・サイズ
	/**
	 * Raw Content-Length value of the last accepted response; it keeps its old value when the
	 * header is absent.
	 */
	public String contentLength;
	public boolean useShortTimeout;
	/**
	 * Counts only the bytes read by the current download call, because the running total restarts
	 * at 0 on each call, chunks included.
	 */
	public long bytesDone;
	public boolean verbose;
	public String username;
	public String password;
	public String filePath;
	public String tag;
	/**
	 * Charset for decoding the body into a String when filePath is null; set it to null to receive
	 * a byte array instead.
	 */
	public String encoding = "UTF-8";
	/**
	 * In the chunked loop, a pause before a later chunk needs this flag, a positive trackWaitMs
	 * and a file that already holds data.
	 */
	public boolean waitForTrack;
	/**
	 * Milliseconds to wait after each read in file mode; 0 disables the pause.
	 */
	int readDelayMs = 0;

	public static int activeCount;
	private static int trackWaitMs;
	protected boolean sslRetried = false;
	

	public FileDownloader(){
		
	}

	/**
	 * Builds a client that uses the given timeouts and whose https scheme on port 443 uses
	 * MySSLSocketFactory over a TLS context. init(null, null, null) makes that context use the
	 * default key managers, trust managers and random source. Any Throwable is rethrown unchecked.
	 */
	public	static DefaultHttpClient createClient(HttpParams params) {
		SSLContext sslctx = null;
		try {
			sslctx = SSLContext.getInstance("TLS");
			sslctx.init(null, null, null);
		    SSLSocketFactory sf = new MySSLSocketFactory(sslctx);
		    sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	        
		    DefaultHttpClient ret = new DefaultHttpClient(params);
		    // The default https scheme is removed first so the registration below replaces it.
		    ret.getConnectionManager().getSchemeRegistry().unregister("https");
		    ret.getConnectionManager().getSchemeRegistry().register(new Scheme("https", sf, 443 ));
		    return ret;
		} catch (Throwable e) {
			// sneakyThrow never returns normally; throwing its result tells the compiler this path
			// ends here.
			throw FileDownloader.<RuntimeException>sneakyThrow(e);
		}
	}

	// チェック例外を宣言せずにそのまま再送出する
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at runtime, so the original exception propagates with its real type.
		throw (T) thrown;
	}
	
	
    // プラットフォーム既定の検証を行うトラストマネージャー
    static final TrustManager platformTrustManager = new FileDownloaderTrustManager();

	/**
	 * Encodes "username:password" as UTF-8 bytes in Base64 with the URL_SAFE alphabet, which uses
	 * - and _ in place of + and /. Returns null if UTF-8 is unsupported.
	 */
	protected String buildAuthHeader() {
		String ret = null;
		// 認証ヘッダー
		String authStr = String.format("%s:%s", this.username, this.password);
		
		try {
			ret = "BASIC " + Base64.encodeToString(authStr.getBytes("UTF-8"), Base64.URL_SAFE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		
		return ret;
    }
	
	/**
	 * Builds an inclusive byte range, for example pos 100 and length 50 give "bytes=100-149". A
	 * length of 0 or less gives the open range "bytes=100-".
	 */
	protected String buildRangeHeader(long pos, long length) {
		String ret = length > 0 ? 
    			String.format("bytes=%d-%d", pos, pos + length - 1):
    			String.format("bytes=%d-",pos);
		return ret;
    }

    /** エラー通知呼び出し
     * */
    protected void notifyError(int statusCode, Exception ex) {
    	// Stays silent once cancelled. When statusCode is 0 the text comes from ex, so callers
    	// pass a non-null exception in that case.
    	if ( !cancelled ){
    		String msg = statusCode != 0 ? String.format("レスポンスコードエラー %d", statusCode) : ex.getLocalizedMessage();
			// Exceptions from the reflective call are printed and swallowed; with no callback
			// configured, a message is shown through MyHelpers instead.
			if ( this.errorMethod != null && this.callbackTarget != null ) {
	            try {
	            	if ( this.contents == null ) Log.d("downloader","mContents==null");
	            	this.errorMethod.invoke(this.callbackTarget, this.contents, msg );
	    		} catch (IllegalArgumentException e) {
	            	e.printStackTrace();
	    		} catch (IllegalAccessException e) {
	            	e.printStackTrace();
	    		} catch (InvocationTargetException e) {
	            	e.printStackTrace();
	    		}
	        }else{
	        	MyHelpers.showMessage(null, String.format("通信エラーが発生しました。\n%s", msg));
	        }
    	}
    }
	
    /** ダウンロード開始
     * */
    public void startDownload(String url,Object contents) {
    	// Counts only runs that take the single-download branch, which is the branch where run
    	// decrements the counter.
    	if ( this.chunkSize <= 0 || this.filePath == null ) synchronized (FileDownloader.class) { activeCount += 1; }
    	this.url = url;
    	// post and params are left as set by any earlier startGet or startPost on this instance.
    	this.contents = contents;
    	this.cancelled = false;
    	new Thread(this).start();
    }

    protected ArrayList params;
    /**
     * Copies every map entry into a name/value pair for the form body. Keys and values are cast to
     * String, so other entry types throw on the caller's thread before any thread starts.
     */
    public void startPost(String url,String callbackMethod,MyListItem params){
    	this.params = new ArrayList();
    	if ( params != null && params.size() > 0 ){
    		Set set = params.entrySet();
    		Iterator itr = set.iterator();
    		while (itr.hasNext()) {
    			Map.Entry ent = (Map.Entry)itr.next();
    			String key = (String)ent.getKey();
    			String val = (String)ent.getValue();
    			this.params.add(new BasicNameValuePair(key,val));
    		}
    	}
    	this.url = url;
    	this.contents = callbackMethod;
    	this.cancelled = false;
    	this.post = true;
    	new Thread(this).start();
    }

    boolean post;
    boolean running;
    /**
     * Same as startPost, but the pairs are appended to the URL as a query string and a GET is
     * sent.
     */
    public void startGet(String url,String callbackMethod,MyListItem params){
    	this.params = new ArrayList();
    	if ( params != null && params.size() > 0 ){
    		Set set = params.entrySet();
    		Iterator itr = set.iterator();
    		while (itr.hasNext()) {
    			Map.Entry ent = (Map.Entry)itr.next();
    			String key = (String)ent.getKey();
    			String val = (String)ent.getValue();
    			this.params.add(new BasicNameValuePair(key,val));
    		}
    	}
    	this.url = url;
    	this.contents = callbackMethod;
    	this.cancelled = false;
    	this.post = false;
    	new Thread(this).start();
    }

    /** スレッド実行中か
     * */
    public boolean isRunning() {
    	return this.running;
    }
    
    
    /**
     * Checked between the steps of download and the chunk loop; once true, no callback or error is
     * reported for the run.
     */
    boolean cancelled;
    /** ダウンロード処理実行
     */
	public void run() {
		this.running = true;
		try{
			if ( this.chunkSize > 0 && this.filePath != null )
					{
		    	    //チャンクアクセス版
		    	    int count = 0;
		    	    long pos = 0;
		    	    while ( ! this.cancelled ){
		    	    	// Resumes from the file's length, so a 65536-byte chunkSize on a
		    	    	// 131072-byte file requests "bytes=131072-196607".
		    	    	pos = new File(this.filePath).length();
		    	    	if ( pos < 0 ) pos = 0;
		    	    	else if ( pos > 0 && this.waitForTrack ) {
		    	    		// The pause skips the first pass and lasts 4000 ms on a carrier
		    	    		// network, 2000 ms otherwise.
		    	    		if( trackWaitMs > 0 && count > 0 ) synchronized (this) {
		    	    			try {
	    	    		    		Log.d("download","start wait track");
		    	    				this.wait(MyHelpers.getNetworkStatus() == MyHelpers.NetworkStatus.CARRIER ? 4000 : 2000 );
	    	    		    		Log.d("download","end wait track");
		    	    			} catch (InterruptedException e) {
		    	    				e.printStackTrace();
		    	    			}
		    	    		}
		    	    	}
		    	    	// The loop ends on any false result: an error status, an exception, a
		    	    	// cancel, or 416 once the range starts past the end. The 416 case is where
		    	    	// a chunked download reports success.
		    	    	if ( ! this.download(this.buildRangeHeader( pos , this.chunkSize ) )){
		    	    		break;
		    	    	}
		    	    	count += 1;
		    	    }
				}else{
        	        try{
        				this.download(null);
        	        }finally{
        	        	// The decrement is in finally so the counter drops even when download
        	        	// throws.
        	        	synchronized (FileDownloader.class) { FileDownloader.activeCount -= 1; }
        	        }
				}
		}finally{
			this.running = false;
		}
    }

    /** ダウンロード処理実行
     * @param rangeHeader ランダムアクセスヘッダー
     * @return エラーなければtrue
     */
    protected boolean download(String rangeHeader){
    	// Returns true only when a 200, 201 or 206 body was read to its end without cancellation.
    	// A 416, an error, an exception or a cancel give false, apart from an SSL retry, which
    	// returns its own result.
    	boolean ret = false;
		HttpUriRequest request = null;
		try{
		    try {
	    		Log.d("DEBUG",String.format("download thread start %s -> %s,%s", this.url , this.filePath, this.username ));
	    	    int timeout = this.connectTimeout;
	    	    if ( this.useShortTimeout ) timeout = this.shortTimeout;
	    	    HttpParams httpParams = new BasicHttpParams();
	    	    HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
	    	    HttpConnectionParams.setSoTimeout(httpParams, timeout);
	    	    DefaultHttpClient client = createClient(httpParams);
	    	    if ( ! post )
	    	    	request = new HttpGet(this.params == null || this.params.isEmpty() ? this.url
	    	    			: this.url + (this.url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(this.params, "UTF-8"));
	    	    else {
	    	    	request = new HttpPost(this.url);
	    	    	if ( this.params != null ) ((HttpPost)request).setEntity(new UrlEncodedFormEntity(this.params, "UTF-8"));
	    	    }
		    	try {
					//認証ヘッダー
					if ( this.username != null )
						request.setHeader("Authorization",this.buildAuthHeader());
					
					// An explicit range takes precedence. Otherwise appendMode with a non-empty
					// file requests the rest, for example a 5000-byte file gives "bytes=5000-".
					if ( rangeHeader != null )
						request.setHeader("range",rangeHeader);
					else if ( this.appendMode ){
						long nPos = new File(this.filePath).length();
						if ( nPos > 0 )
							request.setHeader("range",this.buildRangeHeader(nPos,-1));
					}
					request.setHeader("gzip","Accept-Encoding");
					
					String msg = "";
		    		int status = 0;
					try {
						//リクエスト実行
						if( this.cancelled ) return ret;
						HttpResponse response = client.execute(request);
						status = response.getStatusLine().getStatusCode();
						if( this.cancelled ) return ret;
						// 416 reaches the success callback with filePath, yet download still
						// returns false, which ends the chunk loop.
						if ( status == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE ) {
							if ( this.successMethod != null ) {
                                try {
                                    this.successMethod.invoke(this.callbackTarget, this.contents, filePath);
                                    msg = "";
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                    msg = "";
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                    msg = "";
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                    msg = "";
                                }
                            }
							return ret;
						}else	if ( status != HttpStatus.SC_OK && status != HttpStatus.SC_CREATED 
									 && status != HttpStatus.SC_PARTIAL_CONTENT ){
							notifyError(status, null);
							return ret;
						}else{
							Log.d("DEBUG","download OK");
							//コンテントレングス
							Header header = response.getFirstHeader("Content-Length");
							if ( header != null )
								this.contentLength = header.getValue();
					        //レスポンス
					        InputStream stream = response.getEntity().getContent();
					        
					        //ファイルパス指定の場合ファイルライトモード（/appendMode）
							if ( this.filePath != null ){
								BufferedInputStream input = new BufferedInputStream(stream);
								byte[] buff = new byte[1024];
								// ファイルをオープンする。チャンクは既存の内容に追記する。
								FileOutputStream fos = new FileOutputStream(this.filePath,this.appendMode || rangeHeader != null);
								OutputStream output = new BufferedOutputStream(fos);
								int n = 0, total = 0;
								try {
								do {
									n = input.read(buff);
									if( this.cancelled ) break;
									if ( n > 0 ){
										total += n;
										this.bytesDone = total;
										output.write(buff,0,n);
										// Flushing after each buffer passes the bytes on to the
										// file as they arrive rather than only at close.
										output.flush();
									}
									if( this.cancelled ) break;
									//ディレイ
									if ( this.readDelayMs > 0 )synchronized (this) {
										try {
											this.wait(this.readDelayMs);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									if( this.cancelled ) break;
								} while (n > 0);
								} finally {
								// Closing in finally releases the file on cancel or on an
								// IOException.
								output.close();	//ファイルを閉じる。
								}
								// A cancelled download leaves the partial data in the file.
								if( this.cancelled ) return ret;
								// Chunked runs skip this per-chunk callback; their completion is
								// reported on the 416 path.
								if ( this.successMethod != null && this.chunkSize <= 0){
									try {
										this.successMethod.invoke(this.callbackTarget, this.contents, this.filePath );
										msg = "";
									} catch (IllegalArgumentException e) {
										msg = "";
										e.printStackTrace();
									} catch (IllegalAccessException e) {
										msg = "";
										e.printStackTrace();
									} catch (InvocationTargetException e) {
										msg = "";
										e.printStackTrace();
									}
								}
								ret = true;
							}else if ( this.encoding != null ){
					        	// Decodes up to 4096 chars per read and holds the whole body in
					        	// memory before the callback.
					        	BufferedInputStream input = new BufferedInputStream(stream);
					        	Reader reader = new InputStreamReader(input,this.encoding);
					        	char[] buff = new char[4096];
					        	int n = 0;
					        	// Temporary string buffer
					        	StringBuffer outString = new StringBuffer();
					        	do{
					        		n = reader.read(buff);
									if( this.cancelled ) break;
					        		if ( n > 0 )
					        			outString.append(buff,0,n);
									Log.d("download",String.format("size..%d", outString.length()));
									if( this.cancelled ) break;
								} while (n > 0);
					        	msg = outString.toString();
								if( this.cancelled ) return ret;
					        	if ( this.successMethod != null ){
	        	    		        try {
	        	            	        this.successMethod.invoke(this.callbackTarget, this.contents, msg);
	        	    		        } catch (IllegalArgumentException e) {
	        	    				        e.printStackTrace();
	        	    		        } catch (IllegalAccessException e) {
	        	    				        e.printStackTrace();
	        	    		        } catch (InvocationTargetException e) {
	        	    				        e.printStackTrace();
	        	    		        }
	        	                }
							}else{
								// Collects the whole body in memory and hands the byte array to
								// the callback.
								BufferedInputStream input = new BufferedInputStream(stream);
								byte[] buff = new byte[1024];
								int n = 0, total = 0;
							
								ByteArrayOutputStream output = new ByteArrayOutputStream(); 
								do {
									n = input.read(buff);
									if( this.cancelled ) break;
									if ( n > 0 ) {
										total += n;
										this.bytesDone = total;
										output.write(buff,0,n);
									}
									if( this.cancelled ) break;
								} while (n > 0);
					        	byte [] bytes = output.toByteArray();
					        	output.close();
								if( this.cancelled ) return ret;
							
					        	if ( this.successMethod != null ){
	        	    		        try {
	        	            	        this.successMethod.invoke(this.callbackTarget, this.contents, bytes);
	        	    			        msg = "";
	        	    		        } catch (IllegalArgumentException e) {
	        	    			        msg = "";
	        	    				        e.printStackTrace();
	        	    		        } catch (IllegalAccessException e) {
	        	    			        msg = "";
	        	    				        e.printStackTrace();
	        	    		        } catch (InvocationTargetException e) {
	        	    			        msg = "";
	        	    				        e.printStackTrace();
	        	    		        }
	        	                }
					        }
							ret = true;
			        	}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						notifyError(0, e);
						return ret;
					} catch ( IOException e ){
						boolean retried = false;
						// A failure whose message mentions an SSL handshake is retried once per
						// instance, because sslRetried is set before the retry and is not cleared
						// here. The retry's result becomes this call's result, and the retry reports
						// its own error.
						if ( e.getMessage() != null && e.getMessage().indexOf("SSL handshake") > -1 && ! this.sslRetried ) {
							this.sslRetried = true;
							//SSLハンドシェイク失敗のときは再トライ
							retried = download(rangeHeader);
						} else {
							e.printStackTrace();
							notifyError(0, e);
						}
						return retried;
					}
		    		Log.d("DEBUG download thread end",String.format("sts=%d length=%d",status,msg.length()));
				} catch( Exception e ){
					e.printStackTrace();
					notifyError(0, e);
				}
			} catch ( Exception e ){
				e.printStackTrace();
				notifyError(0, e);
			}
		} finally{
    	    // Aborting in finally releases the connection on every exit, early returns included.
    	    if( request != null ) request.abort();    	    	
		}
    	return ret;
    }

}
