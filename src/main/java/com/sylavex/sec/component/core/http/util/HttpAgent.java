/*
 * Performs one blocking HTTP or HTTPS exchange per RequestMessage through HttpURLConnection and
 * records the result in a ResponseMessage. sendMessage first calls initRequest, which opens the
 * connection and sets method, caching, timeouts and headers. It then calls sendHttpRequest, which
 * writes the optionally gzipped UTF-8 body and reads the whole reply, unzipping it when it is
 * gzip. I/O failures do not propagate but become code -99 on the returned response.
 */
package com.sylavex.sec.component.core.http.util;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestEntity;
import com.sylavex.sec.component.core.http.entity.commonentity.RequestMessage;
import com.sylavex.sec.component.core.http.entity.commonentity.ResponseMessage;
import com.sylavex.sec.component.core.xutils.util.IOUtils;
import com.sylavex.sec.message.facade.LoggerUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP封装
 */
public final class HttpAgent {

	/**
	 * Never assigned in this class, so sendMessage does not take the native branch.
	 */
	private static boolean isNative = false;

	private static HttpAgent inst;

	private static final int CONNECT_TIME_OUT = 20 * 1000;

	private static final int READ_TIME_OUT = 20 * 1000;
	
	private static final String TAG=HttpAgent.class.getName();

	static {
		inst = new HttpAgent();
	}

	private HttpAgent() {

	}

	public static HttpAgent getInstance() {
		return inst;
	}

	/**
	 * 发送报文
	 * 
	 * @param reqMessage
	 *            请求消息
	 * 
	 */
	public ResponseMessage sendMessage(RequestMessage reqMessage) {
		if (isNative) {
			throw new RuntimeException("Unsupport native request.");
		}

		ResponseMessage resp = new ResponseMessage();
		resp.setRequest(reqMessage);

		try {
			// 初始化请求信息
			HttpURLConnection conn = this.initRequest(reqMessage);

			// 发送请求报文,同时取回返回报文
			sendHttpRequest(reqMessage, conn, resp);

			// Set only after the body has been read. HttpURLConnection.getInputStream throws for
			// statuses of 400 and above, so such replies arrive as -99 through the HttpException
			// branch, and a code stored here is below 400.
			resp.setHttpCode(conn.getResponseCode());
		} catch (IOException e) {
			LoggerUtil.e(TAG, "sendMessage error.", e);
			resp.setHttpCode(HttpCode.RESULT_CODE_CONNECTION_TIME_OUT);
		} catch (HttpException e) {
			LoggerUtil.e(TAG, "sendMessage error.", e);
			resp.setHttpCode(e.getErrorCode());
		}

		return resp;
	}

	/**
	 * 初始化请求连接
	 * 
	 * @param message
	 *            请求消息
	 * @throws IOException
	 *             IO异常
	 */
	private HttpURLConnection initRequest(RequestMessage message)
			throws IOException {

		String requestUrl = message.getRequestUrl();
		
		LoggerUtil.i(TAG, "RequestURL---->" + requestUrl);

		URL qUrl = new URL(requestUrl);

		HttpURLConnection conn;
		// An https URL in any letter case goes through getHttpsConn; every other scheme keeps the
		// connection as opened.
		if (!qUrl.getProtocol().toLowerCase().equals("https")) {
			conn = (HttpURLConnection) qUrl.openConnection();
		} else {
			conn = getHttpsConn(qUrl);
		}

		String method = message.getReqeustMode().toString();
		try {
			conn.setRequestMethod(method);
		} catch (ProtocolException e) {
			LoggerUtil.e(TAG, "Set request method error.", e);
		}

		// 是否使用缓存
		conn.setUseCaches(message.isUseCache());

		conn.setDoInput(true);

		// GET and DELETE send no body; every other method enables output for the body that
		// sendHttpRequest writes.
		if (message.getReqeustMode() == HttpMethod.HTTP_GET
				|| message.getReqeustMode() == HttpMethod.HTTP_DELETE) {
			conn.setDoOutput(false);
		} else {
			conn.setDoOutput(true);
		}

		// A timeout of 0 means 20 s for both connect and read. A negative value gives 0, which
		// HttpURLConnection treats as no limit. A value such as 5000 gives 5 s for each.
		if (message.getTimeOut() == 0) {
			conn.setConnectTimeout(CONNECT_TIME_OUT);
			conn.setReadTimeout(READ_TIME_OUT);
		} else if (message.getTimeOut() < 0) {
			conn.setConnectTimeout(0);
			conn.setReadTimeout(0);
		} else {
			conn.setConnectTimeout(message.getTimeOut());
			conn.setReadTimeout(message.getTimeOut());
		}

		// 设置HTTP连接属性
		setRequestProperty(message, conn);

		System.out.println("RequestMethod:"
				+ conn.getRequestMethod().toString() + ":"
				+ message.getReqeustMode().toString());

		Map<String, List<String>> m = conn.getRequestProperties();
		Set<String> keys = m.keySet();
		for (String field : keys) {
			// 不输出认证信息
			if ("Authorization".equalsIgnoreCase(field)) {
				System.out.println(field + " : ***");
				continue;
			}
			System.out.println(field + " : " + conn.getRequestProperty(field));
		}

		return conn;
	}

	/**
	 * 发送连接请求并设置响应报文
	 * 
	 * @param message
	 *            请求消息
	 * @param conn
	 *            HTTP连接
	 * @param resp
	 *            响应消息
	 * @throws HttpException
	 *             请求失败
	 */
	public void sendHttpRequest(RequestMessage message, HttpURLConnection conn,
			ResponseMessage resp) throws HttpException {
		InputStream bis = null, is = null, gzis = null;
		try {
			if (message.getMessage() != null) {
				LoggerUtil.i(TAG, "request body : \n" + message.getMessage());

				// set the sending request parameters
				byte[] buff = message.getMessage().getBytes("UTF-8");
				// setRequestProperty has already added Content-Encoding: gzip whenever isGZip is
				// true and a body exists, matching this compression.
				if (message.isGZip()) {
					ByteArrayOutputStream zipped = new ByteArrayOutputStream();
					GZIPOutputStream gzos = new GZIPOutputStream(zipped);
					gzos.write(buff);
					gzos.flush();
					gzos.close();
					buff = zipped.toByteArray();
				}
				// The length is counted in the bytes sent, not characters, e.g. "你好" is 6 bytes
				// in UTF-8. With gzip it is the compressed size.
				conn.setRequestProperty("Content-Length",
						String.valueOf(buff.length));

				DataOutputStream os = new DataOutputStream(
						conn.getOutputStream());
				os.write(buff);
				os.flush();
				os.close();
			} else {
				conn.setRequestProperty("Content-Length", "0");
			}

			// set the responding parameters
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] bytes = new byte[1024];
			// Calling getResponseCode here sends the request if it has not gone out yet and blocks
			// until the status line arrives.
			System.out.println("ResponseCode:" + conn.getResponseCode());

			is = conn.getInputStream();

			bis = null;

			// The header match is exact and case-sensitive. Without that header, the first two
			// bytes are peeked so that gzip bodies sent unlabelled are still unzipped.
			if ("gzip".equals(conn.getHeaderField("Content-Encoding"))) {
				gzis = new GZIPInputStream(is);
			} else {
				bis = new BufferedInputStream(is);
				// mark(2) followed by reset lets the two peeked bytes be read again by whichever
				// stream then consumes the body.
				bis.mark(2);
				// check the GZIP header
				byte[] header = new byte[2];
				int result = bis.read(header);
				bis.reset();

				// Combines the bytes little-endian, so a body starting 0x1f 0x8b gives 0x8b1f, the
				// value of GZIP_MAGIC. Requiring result to be 2 means an empty or one-byte body is
				// never taken for gzip.
				int headerData = (header[0] & 0xff) | ((header[1] & 0xff) << 8);
				if (2 == result && headerData == GZIPInputStream.GZIP_MAGIC) {
					gzis = new GZIPInputStream(bis);
				} else {
					// do not decode
					gzis = bis;
					// bis is now closed through gzis, so clearing it prevents a second close
					// below.
					bis = null;
				}
			}

			// Reads to end of stream in 1024-byte chunks, so the whole body is held in memory.
			for (int len = gzis.read(bytes); len != -1; len = gzis.read(bytes)) {
				os.write(bytes, 0, len);
			}

			bytes = os.toByteArray();
			gzis.close();

			if (bis != null) {
				bis.close();
			}

			if (is != null) {
				is.close();
			}

			if (message.isNeedByte()) {
				resp.setByteData(bytes);
			}
			// The text form is always decoded as UTF-8, whatever charset the server sent; raw
			// bytes are kept only when isNeedByte is set.
			resp.setData(new String(bytes, "UTF-8"));
		} catch (IOException e) {
			LoggerUtil.e(TAG, "sendHttpRequest error.", e);
			IOUtils.closeQuietly(gzis);
			IOUtils.closeQuietly(bis);
			IOUtils.closeQuietly(is);
			conn.disconnect();
			throw new HttpException(HttpCode.RESULT_CODE_CONNECTION_TIME_OUT);
		}
	}

	/**
	 * 获取Https连接
	 * 
	 * @param url
	 *            https url
	 * @return https返回Connection
	 */
	private static HttpURLConnection getHttpsConn(URL url) throws IOException {
		HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
		return https;
	}

	private static void setRequestProperty(RequestMessage message,
			HttpURLConnection conn) {
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Host", conn.getURL().getPort() == -1
				? conn.getURL().getHost()
				: conn.getURL().getHost() + ":" + conn.getURL().getPort());
		
		conn.setRequestProperty("Authorization", AppContext.getContext().getAuthorization());
		conn.setRequestProperty("User-Agent", AppContext.getContext().getUser_agent());

		// Content types other than XML and JSON send no Content-Type header.
		if (message.getContentType() == RequestEntity.ContentType.XML) {
			conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
		} else if (message.getContentType() == RequestEntity.ContentType.JSON) {
			conn.setRequestProperty("Content-Type",
					"application/json;charset=UTF-8");
		}

		if (message.isGZip()) {
			conn.setRequestProperty("Accept-Encoding", "gzip");
			if (message.getMessage() != null) {
				conn.setRequestProperty("Content-Encoding", "gzip");
			}
		}

		// Applied last, so a custom entry replaces any header of the same name set above,
		// Authorization included.
		Map<String, String> reqPropertyMap = message.getReqPropertyMap();
		if (reqPropertyMap != null && reqPropertyMap.size() > 0) {
			Set<String> keySet = reqPropertyMap.keySet();
			for (String key : keySet) {
				conn.setRequestProperty(key, reqPropertyMap.get(key));
			}
		}

		// Redirects are not followed, so a 3xx reply is read and returned with its own status.
		conn.setInstanceFollowRedirects(false);
	}

}
