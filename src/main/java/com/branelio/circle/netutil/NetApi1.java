/*
 * Performs one HTTP request over a non-blocking SocketChannel as a state machine that the caller
 * advances by calling download() again and again on one thread. Each call does one step: connect,
 * finish connecting, build the request, write part of it, parse the response header, or read one
 * chunk of body into bytescontent. The step is chosen by the shared fields sckServer, sendBuffer,
 * headerSended and bodyInfo. The return value is 1 on failure, 0 when the socket is not ready, 2
 * on progress and 3 when the expected range is complete.
 */
package com.branelio.circle.netutil;

import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/*
 * 网络下载API
 * 使用非阻塞socket，无需多线程，无需多队列，在一个线程内实现全异步。
 * 在单线程或多线程下，要绝对保证一个对像独立同步。
 */
public class NetApi1<TResult> extends NetApiT<TResult> {
	
	private SocketChannel sckServer = null;
	private HttpParser httpParser = new HttpParser();
	/**
	 * Pending request bytes; while non-null, the request is still being written, and it is cleared
	 * once fully sent.
	 */
	private ByteBuffer sendBuffer = null;
	
	/**
	 * Parsed response header; null until a header is parsed for the current request, which decides
	 * whether the next step reads header or body.
	 */
	private HttpParser.BodyInfo bodyInfo = null;
	/**
	 * Body bytes stored by write(), indexed by offset within the resource.
	 */
	protected byte[] bytescontent = null;
	protected byte[] postparams = null;
	
	//文件下载需要断点续传，自已跟踪下载数据
	protected long downloadbegin = 0;
	/**
	 * downloadbegin is the next offset to store and advances with every write; downloadend is the
	 * inclusive last offset, so end - begin + 1 bytes remain.
	 */
	protected long downloadend = 0;
	protected long filesize = 0;
	
	
	protected InetSocketAddress serverAddress = null;
	
	/**
	 * Set once the request is placed in sendBuffer; cleared by close() so that the next call
	 * rebuilds the request.
	 */
	private volatile boolean headerSended = false;
	
	/**
	 * Bytes received in the current one-second speed window; download() resets it.
	 */
	private volatile long bytesreaded = 0;
	private volatile long lastticks = 0;
	
	public NetApi1(String serverURL,boolean ispost, List<NameValuePair> params,Class<TResult> classResult, netcallback<TResult> callback,boolean useUiThread){
		super(serverURL,ispost,params,classResult,callback,useUiThread);
		// The form-encoded body is built once here and later appended after the header in
		// sendBuffer.
		if(ispost){
			String content = URLEncodedUtils.format(this.params, "UTF-8");
			postparams = content.getBytes();
		}
	}
	
	
	@Override
	public void close() {
		// Dropping the channel, the pending bytes and the header flag makes the next download()
		// reconnect and resend; the offsets are kept, so a GET asks only for the remaining range.
		try{
			if(sckServer != null){
				
				sckServer.close();
				sckServer = null;
			}
			
			sendBuffer = null;
			
			headerSended = false;
			
			if(httpParser != null)httpParser.clearHttpBody();			
		}
		catch(Throwable e){
			
		}
	}
	
	@Override
	public boolean destroy(){
		if(callback != null){
			try{
				// Only a successful result is decoded; if no body bytes were stored, the exception
				// is swallowed and content stays null.
				if(this.httpresult == 0){
					this.content = new String(bytescontent,"UTF-8");
				}
			}
			catch(Throwable e){
				
			}
		}
				
		bytescontent = null;
		return super.destroy();
	}
	
	
	
	private boolean ConnectToServer(){
		boolean bret = false;
		try{ 
			// The address is built once and cached; a URL without a port uses 80.
			if(serverAddress == null){
				if(serverURL == null) return bret;
				int port = serverURL.getPort();
				String ip = serverURL.getHost();
				if(port < 0)port = 80;
				serverAddress = new InetSocketAddress(ip, port);				
			}
			
			// An unresolved cached address is rebuilt so the host lookup is tried again.
			if(serverAddress.isUnresolved()){
				//域名解释失败，重新解析
				serverAddress = new InetSocketAddress(serverAddress.getHostName(), serverAddress.getPort());
			}
				
			sckServer  = SocketChannel.open();
			// In non-blocking mode connect() returns at once; later download() calls complete it
			// with finishConnect(). A true result means only that connecting has started.
			sckServer.configureBlocking(false);
			sckServer.socket().setSoTimeout(5000);	
			sckServer.connect(serverAddress);
			
			bret = true;
			
		}
		catch(Throwable e){
			
		}
		
		return bret;
	}
	
	//返回值：
	//-1:出错
	//0：当前无法写入
	//>0:已写入的字节数
	public int sentToServer(){
		int writed = -1;
		
		try{
			// write() may send only part of the buffer; its position advances, so the next call
			// continues where this one stopped.
			writed = sckServer.write(sendBuffer);
			if(sendBuffer.hasRemaining() == false) sendBuffer = null;
		}
		catch(Throwable e){
		}
		return writed;		
	}	
	
	/**
	 * Reads one chunk and hands it to the parser, which sets bodyInfo once a full header is
	 * available; returns 0 when nothing was read, 2 after bytes were consumed, and 1 at end of
	 * stream or on an exception.
	 */
	public int receiveHreader() {
		int bret = 1;
		int read =  -1;
		try {
			// rewind sets the position to 0, so each read fills the buffer from its start and only
			// the first read bytes go to the parser.
			hreadrBuffer.rewind();
			read = sckServer.read(hreadrBuffer);
			if (read >= 0) {
				if(read == 0){
					bret = 0;
				}
				else {

					bytesreaded += read;
					
					bodyInfo = httpParser.getResponseBody(
							hreadrBuffer.array(), read);
					if (bodyInfo == null) {
						bret = 2;
					}
					else {
						bret = 2;
					}

				}
			}
			else {
				bret = 1;
			}
		} catch (Throwable e) {
		}

		return bret;
	}
	
	
	/**
	 * Copies size bytes to offset pos of bytescontent, doubling the array but capping it at
	 * filesize. For example, length 100, filesize 1000, pos 100 and size 50 give end 150 and grown
	 * min(1000, 200) = 200, so the array becomes 200 bytes long.
	 */
	protected void write(long pos, int size , byte[] buffer){
		if(filesize < 1) return;
		// Writes past the announced size or past int range are rejected, because the array is
		// indexed by int.
		if(pos < 0 || size < 0 || size > buffer.length
				|| pos + size > filesize || pos + size > Integer.MAX_VALUE){
			throw new IndexOutOfBoundsException();
		}
		int end = (int)(pos + size);
		if(bytescontent == null){
			bytescontent = new byte[end];
		}
		else if(bytescontent.length < end){
			int grown = (int)Math.min(filesize, (long)bytescontent.length * 2);
			bytescontent = Arrays.copyOf(bytescontent, Math.max(end, grown));
		}
		System.arraycopy(buffer, 0, bytescontent, (int)pos, size);
	}
	
	
	
	@Override
	public int download() {			
		
		long now = this.getCurrentTimeMillis();
		// Starts a new speed window when none exists or the last one began more than 1000 ms ago.
		if(lastticks < 1 || now - lastticks > 1000){
			lastticks = now;
			bytesreaded = 0;
		}
		
		int iret =  downloadinternal();
		
		//计算下载速度
		long n1 = this.getCurrentTimeMillis();
		long n2 = n1 - lastticks;		
		if(bytesreaded > 0 && n2 > 0){
			// Speed is in bytes per millisecond of the window; for example, 5000 bytes after 250
			// ms gives 20.
			downloadSpeed = bytesreaded / n2;
		}
		
		
		return iret;
	}
	
	private int downloadinternal(){
		int iret = 1;

		try {

			// 检查是否已连接服务器
			if (sckServer == null) {
				if (this.ConnectToServer() == false) {
					return iret;
				}				
			}
			
			// Returns 0 after finishConnect(), so the connection state is checked again on the
			// next call.
			if(sckServer.isConnectionPending()){
				sckServer.finishConnect();
				return 0;
			}
			
			
			//请与服务器连接成功			
			if(sckServer.isConnected() == false){
				return iret;	
			}
			
			//发送http请求包
			if(sendBuffer != null){
											
				// Sending comes first: no response is read until sendBuffer has been fully written
				// and cleared.
				int nSent = sentToServer();
				if (nSent < 0) {
					return 1;	
				} else if (nSent == 0) {
					return 0;
				}
				else {
					return 2;
				}
			}			
						
			
			//HTTPHEAR请求已经发完，可以接收应答了
			if(headerSended && bodyInfo == null){
				// Runs only after the request is queued and before a header is parsed; any status
				// other than 200 or 206 ends the request with 1.
				iret = receiveHreader();
				if(bodyInfo != null){
					
					if(bodyInfo.responseCode == 404){
						return 1;
					}
					else if(bodyInfo.responseCode != 200 &&
							bodyInfo.responseCode != 206){
						return 1;
					}
					
					// A full response covers offsets 0 to rangetotal - 1; a partial one takes its
					// start and end from the reported range.
					if(bodyInfo.responseCode == 200){
						filesize = bodyInfo.rangetotal;
						downloadbegin = 0;
						downloadend = bodyInfo.rangetotal - 1;						
					}
					else if(bodyInfo.responseCode == 206){
						filesize = bodyInfo.rangetotal;
						downloadbegin = bodyInfo.rangestart;
						downloadend   = bodyInfo.rangeend;
					}
					
					// For a 200 response with rangetotal 0, end becomes -1, so the body step
					// computes 0 remaining bytes and returns 3.
					if(filesize < 1 || downloadbegin < 1 || downloadend < 1 || downloadbegin > downloadend){
						filesize = bodyInfo.rangetotal;
						if(downloadbegin > downloadend) downloadend =  bodyInfo.rangetotal - 1;						
					}					
					
					// Body bytes that arrived together with the header are stored at once and
					// advance downloadbegin, so the body reads continue after them.
					if (bodyInfo.data != null) {
						
						byte[] contentbuffer = bodyInfo.data;
						bodyInfo.data = null;
						
						int contentlength = contentbuffer.length;
						write(downloadbegin,contentlength, contentbuffer);						
						downloadbegin += contentlength;
					
					}
					
					return 2;	

				}
				return iret;
			}			
									
			if(headerSended == false){
				String request = null;				
				
				if(ispost == true){
					request = HttpParser.cretePostAPIRequestHeader(serverURL, postparams.length);
				}
				else {
					request = HttpParser.creteGetAPIRequestHeader(serverURL, downloadbegin, downloadend); 
				}
				
				byte[] requestbuffer = request.getBytes(HttpParser.UTF8);
				if(ispost ==false){
					sendBuffer = ByteBuffer.wrap(requestbuffer);
				}
				else {
					sendBuffer = ByteBuffer.allocate(requestbuffer.length + postparams.length );
					sendBuffer.put(requestbuffer);
					sendBuffer.put(postparams);
				}
								
				// After the puts, the POST buffer's position is at its end; rewind moves it back
				// to 0 so the whole header and body are written.
				sendBuffer.rewind();
				
				bodyInfo = null;
				// Resetting bodyInfo and the parser keeps a header from an earlier connection from
				// being reused.
				httpParser.clearHttpBody();
				
				headerSended = true;
				return 2;					
			}
			else {			
				
				
				// 接收内容数据
					long toberead = downloadend - downloadbegin + 1;
					if(toberead < 1){
						return 3;
					}
					
					receiveBuffer.rewind();
					int nRecReadLen = sckServer.read(receiveBuffer);
					if(nRecReadLen < 0){
						return 1;
					}

					// 未读到指定的数据
					if (nRecReadLen == 0) {
						// An empty read still returns 2, so the caller keeps calling.
						return 2;
					}
						
					//保存接收数据
					write(downloadbegin,nRecReadLen, receiveBuffer.array());
					downloadbegin += nRecReadLen;
					bytesreaded   += nRecReadLen;
										
					// For example, 100 bytes remaining and 100 read gives 0, so the range is
					// complete and 3 is returned.
					return  toberead - nRecReadLen <= 0 ? 3 : 2;
					
			}					
			
		} catch (Throwable e) {
			// Any exception, including one from write(), reports failure.
			return 1;
		}	
		
		
	}
		
	
}
