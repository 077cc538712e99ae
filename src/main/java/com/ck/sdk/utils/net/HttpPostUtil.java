/*
 * Sends data by HTTP POST through HttpURLConnection and turns the reply into either a parsed
 * JSONObject or a 0/-1 status. Each public method screens the URL with isUrlCorrect, opens a
 * connection, and applies one of the two setHttpURLConnection presets, which also connect. It then
 * writes the body and checks for HTTP 200 before reading. Headers that depend on the request, such
 * as Cookie or wToken, must be set before the preset runs, because it calls connect(). The
 * JSON-returning methods turn non-200 replies and unparsable bodies into an object with resultCode
 * -1 and an errMsg, and return null for a rejected URL or an I/O failure.
 */
package com.ck.sdk.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.wireless.security.impl.AliFangPa;
import com.ck.sdk.CKSDK;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.CloseUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostUtil {
	/**
	 * Short class name, used as the log tag for the cookie and wToken messages.
	 */
	private static final String TAG = HttpPostUtil.class.getSimpleName();

	public static final String CmwapNet_IP = "10.0.0.172";

	public static final int CmwapNet_Port = 80;

	/**
	 * Content type a caller can pass to the four-argument doHttpPostReturnStatus, which puts it in
	 * the Content-Type header.
	 */
	public static final String Content_Type_XML = "application/xml; charset=UTF-8";

	/**
	 * Connect timeout in milliseconds: 8 * 1000 = 8000, so a host that never accepts the
	 * connection fails after about eight seconds.
	 */
	private static final int CONNECTION_TIME_OUT = 8 * 1000;

	/**
	 * Read timeout in milliseconds, applied only by the JSON preset; the Content_Type preset sets
	 * no read timeout.
	 */
	private static final int READ_TIME_OUT = 8 * 1000;

	/**
	 * Reports whether the active network's extra info equals "cmwap", ignoring case. With no
	 * active network or no extra info, the empty default makes it return false; "CMWAP" returns
	 * true.
	 */
	private static boolean isCmwapNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		String extraInfo = "";

		if ((networkInfo != null) && (networkInfo.getExtraInfo() != null)) {
			extraInfo = networkInfo.getExtraInfo().toLowerCase();
		}
		if (extraInfo.equalsIgnoreCase("cmwap")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * JSON preset: POST with both directions enabled, 8000 ms connect and read timeouts, no
	 * caching, redirects not followed, and JSON Accept and Content-Type headers. It ends with
	 * connect(), so headers added afterwards are rejected by HttpURLConnection. Failures are only
	 * printed, and the caller goes on to open the output stream either way.
	 */
	private static void setHttpURLConnection(HttpURLConnection connection) {
		try {
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(CONNECTION_TIME_OUT);
			connection.setReadTimeout(READ_TIME_OUT);
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(false);
			connection.setRequestProperty("Accept", "application/json;charset=UTF-8");
			connection.setRequestProperty("Pragma", "no-cache");
			connection.setRequestProperty("Cache-Control", "no-cache");
			connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			connection.connect();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Variant of the preset for arbitrary bodies: it accepts any type, takes Content-Type from the
	 * caller, and leaves the read timeout unset. Headers set on the connection before this call
	 * are kept, and connect() still runs last.
	 */
	private static void setHttpURLConnection(HttpURLConnection connection, String Content_Type) {
		try {
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(CONNECTION_TIME_OUT);
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(false);
			connection.setRequestProperty("Accept", "*/*");
			connection.setRequestProperty("Pragma", "no-cache");
			connection.setRequestProperty("Cache-Control", "no-cache");
			connection.addRequestProperty("Content-Type", Content_Type);
			connection.connect();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies every map entry into a JSON object and posts it. A 200 reply is returned parsed. A
	 * non-200 reply becomes {resultCode:-1, errMsg:"net err ;http ResponseCode:<code>"}, and a
	 * body that is not JSON becomes a resultCode -1 object. requestParam must not be null; only
	 * JSON, URL and I/O exceptions are caught here.
	 */
	public static JSONObject doHttpPostReturnJsonObject(Context con, String Url, HashMap<String, String> requestParam) {
		if (!isUrlCorrect(Url)) {
			return null;
		}
		URL url = null;
		JSONObject reqData = null;
		HttpURLConnection connection = null;
		OutputStreamWriter outputStreamWriter = null;
		InputStreamReader inStreamReader = null;
		BufferedReader buffReader = null;
		StringBuilder builder = new StringBuilder();
		JSONObject responseJSON = null;
		String inputLine = null;
		JSONObject responseJSONOBJ = null;
		try {
			url = new URL(Url);
			connection = (HttpURLConnection) url.openConnection();

			// 设置网络参数
			setHttpURLConnection(connection);

			outputStreamWriter = new OutputStreamWriter(connection.getOutputStream());

			reqData = new JSONObject();
			for (Iterator<String> iterator = requestParam.keySet().iterator(); iterator.hasNext();) {
				String key = iterator.next();
				reqData.put(key, requestParam.get(key));
			}

			LogUtil.iT(Url + ":请求data:", reqData.toString());

			outputStreamWriter.write(reqData.toString());
			outputStreamWriter.flush();

			LogUtil.iT("connection.getResponseCode()", connection.getResponseCode());

			// Set-Cookie is read only so the log can say whether one came back; it is not stored.
			String cookieVal = connection.getHeaderField("Set-Cookie");
			LogUtil.iT(TAG, "token received:" + (cookieVal != null));

			if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
				inStreamReader = new InputStreamReader(connection.getInputStream());
				buffReader = new BufferedReader(inStreamReader, 2048);
				// readLine strips line breaks, so the lines are joined directly. For example, a
				// body "{\n\"a\":1\n}" becomes "{\"a\":1}", which JSON parsing accepts.
				inputLine = buffReader.readLine();
				while (inputLine != null) {
					builder.append(inputLine);
					inputLine = buffReader.readLine();
				}

				responseJSON = new JSONObject(builder.toString());
				LogUtil.iT(Url + "  responseJSON ; ", responseJSON.toString());
				responseJSONOBJ = responseJSON;

			} else {
				JSONObject jSONObjectERR = new JSONObject();

				jSONObjectERR.put("resultCode", -1);
				jSONObjectERR.put("errMsg", "net err ;" + "http ResponseCode:" + connection.getResponseCode());
				responseJSONOBJ = jSONObjectERR;
				connection.disconnect();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			responseJSONOBJ = null;
			try {
				responseJSONOBJ = new JSONObject();
				responseJSONOBJ.put("resultCode", -1);
				responseJSONOBJ.put("errMsg", "json数据解析异常");
				return responseJSONOBJ;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		} catch (MalformedURLException e2) {
			e2.printStackTrace();
			responseJSONOBJ = null;

		} catch (IOException e3) {
			e3.printStackTrace();
			responseJSONOBJ = null;

		} finally {
			CloseUtils.close(inStreamReader);
			CloseUtils.close(buffReader);
			CloseUtils.close(outputStreamWriter);
		}

		return responseJSONOBJ;
	}

	/**
	 * @return -1 表示请求异常失败
	 */
	public static int doHttpPostReturnStatus(Context con, String Url, String data) {
		if (!isUrlCorrect(Url)) {
			return -1;
		}

		URL url = null;
		HttpURLConnection connection = null;
		OutputStreamWriter outputStreamWriter = null;
		try {
			url = new URL(Url);
			connection = (HttpURLConnection) url.openConnection();
			setHttpURLConnection(connection);
			outputStreamWriter = new OutputStreamWriter(connection.getOutputStream());
			outputStreamWriter.write(data);
			outputStreamWriter.flush();
			// The writer is closed before getResponseCode so the full body is sent first; the
			// finally block closes it again.
			outputStreamWriter.close();

			LogUtil.iT("uRLConnection.getResponseCode()", connection.getResponseCode());

			if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
				connection.disconnect();
				return 0;
			}

			connection.disconnect();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			CloseUtils.close(outputStreamWriter);
			// The finally block disconnects on every path, including the return 0 above.
			if (connection != null) {
				connection.disconnect();
			}
		}

		return -1;
	}

	/**
	 * @return -1 表示请求异常失败
	 */
	public static int doHttpPostReturnStatus(Context con, String Url, String data, String Content_Type) {
		if (!isUrlCorrect(Url)) {
			return -1;
		}

		URL url = null;
		HttpURLConnection connection = null;
		OutputStreamWriter outputStreamWriter = null;
		try {
			url = new URL(Url);
			connection = (HttpURLConnection) url.openConnection();
			setHttpURLConnection(connection, Content_Type);
			outputStreamWriter = new OutputStreamWriter(connection.getOutputStream());
			outputStreamWriter.write(data);
			outputStreamWriter.flush();
			outputStreamWriter.close();

			LogUtil.iT("data", data);
			LogUtil.iT("uRLConnection.getResponseCode()", connection.getResponseCode());

			if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
				connection.disconnect();
				return 0;
			}

			connection.disconnect();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			CloseUtils.close(outputStreamWriter);
			if (connection != null) {
				connection.disconnect();
			}
		}

		return -1;
	}

	/**
	 * Posts a raw string and returns the parsed reply on HTTP 200. Any other code gives
	 * {resultCode:-1} with a fixed server-error message instead of the code. A parse failure gives
	 * a resultCode -1 object, and a URL or I/O failure falls through to null.
	 */
	public static JSONObject doHttpPostReturnJsonObjects(Context con, String Url, String data) {
		if (!isUrlCorrect(Url)) {
			return null;
		}

		URL url = null;
		HttpURLConnection connection = null;
		OutputStreamWriter outputStreamWriter = null;
		InputStreamReader inStreamReader = null;
		BufferedReader buffReader = null;
		StringBuilder builder = new StringBuilder();
		JSONObject responseJSON = null;
		String inputLine = null;

		try {
			url = new URL(Url);
			connection = (HttpURLConnection) url.openConnection();
			setHttpURLConnection(connection);
			outputStreamWriter = new OutputStreamWriter(connection.getOutputStream());
			outputStreamWriter.write(data);
			outputStreamWriter.flush();
			outputStreamWriter.close();

			LogUtil.iT("uRLConnection.getResponseCode()", connection.getResponseCode());

			if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
				inStreamReader = new InputStreamReader(connection.getInputStream());
				buffReader = new BufferedReader(inStreamReader, 2048);
				inputLine = buffReader.readLine();
				while (inputLine != null) {
					builder.append(inputLine);
					inputLine = buffReader.readLine();
				}

				responseJSON = new JSONObject(builder.toString());
				LogUtil.iT(Url + "  responseJSON", responseJSON.toString());
				connection.disconnect();
				return responseJSON;
			} else {
				JSONObject jSONObjectERR = new JSONObject();

				jSONObjectERR.put("resultCode", -1);
				jSONObjectERR.put("errMsg", "服务器异常");
				return jSONObjectERR;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			JSONObject jSONObjectERR = null;
			try {
				jSONObjectERR = new JSONObject();
				jSONObjectERR.put("resultCode", -1);
				jSONObjectERR.put("errMsg", "数据解析异常");
				return jSONObjectERR;
			} catch (JSONException e1) {
				e1.printStackTrace();
				return jSONObjectERR;
			}
		} catch (MalformedURLException e3) {
			e3.printStackTrace();
		} catch (IOException e4) {
			e4.printStackTrace();
		} finally {
			// Readers are closed one by one inside a single try, so an exception from one close
			// skips the closes after it but is only printed.
			try {
				if (inStreamReader != null) {
					inStreamReader.close();
				}
				if (buffReader != null) {
					buffReader.close();
				}
				if (inStreamReader != null) {
					inStreamReader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			CloseUtils.close(outputStreamWriter);
			if (connection != null) {
				connection.disconnect();
			}
		}

		return null;
	}

	/**
	 * Posts the bean's JSON form to the bean's own API URL. Returns are the same as in the
	 * map-based doHttpPostReturnJsonObject. If the bean's getApiUrl() is rejected, the result is
	 * null before any connection is made.
	 */
	public static JSONObject doHttpPostReturnJsonObject(Context con, RequestBean data) {
		if (!isUrlCorrect(data.getApiUrl())) {
			return null;
		}

		URL url = null;
		HttpURLConnection connection = null;
		OutputStreamWriter outputStreamWriter = null;
		InputStreamReader inStreamReader = null;
		BufferedReader buffReader = null;
		StringBuilder builder = new StringBuilder();
		JSONObject responseJSON = null;
		String inputLine = null;
		JSONObject responseJSONOBJ = null;
		try {
			url = new URL(data.getApiUrl());
			connection = (HttpURLConnection) url.openConnection();
			// The Cookie and wToken headers are set here, before setHttpURLConnection calls
			// connect(). Once connected, HttpURLConnection refuses new request properties.
			if (data.getParam("Cookie") != null)
				connection.setRequestProperty("Cookie", data.getParam("Cookie") + "");
			// 此段来加入wToken接口
			if("1".equals(data.getParam("wToken"))){
				// The token is computed from the same data.toJson() text that is later written as
				// the body, together with the SDK context. It is only attached when the bean's
				// wToken parameter is exactly "1".
				String wToken = AliFangPa.getInstance().getwToken(data.toJson(),CKSDK.getInstance().getContext());
				if(wToken!=null){
					LogUtil.iT(TAG,"now wToken add to head");
					connection.setRequestProperty("wToken",wToken);
				}else{
					LogUtil.iT(TAG," wToken is null 请检查代码");
				}
			}

			// Applies the JSON preset after the bean-specific headers, so those headers go out
			// with the connection.
			setHttpURLConnection(connection);
			outputStreamWriter = new OutputStreamWriter(connection.getOutputStream());
			LogUtil.iT(data.getApiUrl() + ":请求data:", data.toJson());
			outputStreamWriter.write(data.toJson());
			outputStreamWriter.flush();

			LogUtil.iT("uRLConnection.getResponseCode()", connection.getResponseCode());

			String cookieVal = connection.getHeaderField("Set-Cookie");
			LogUtil.iT(TAG, "token received:" + (cookieVal != null));

			if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
				inStreamReader = new InputStreamReader(connection.getInputStream());
				buffReader = new BufferedReader(inStreamReader, 2048);
				inputLine = buffReader.readLine();
				while (inputLine != null) {
					builder.append(inputLine);
					inputLine = buffReader.readLine();
				}

				responseJSON = new JSONObject(builder.toString());
				LogUtil.iT(data.getApiUrl() + "  responseJSON ; ", responseJSON.toString());
				responseJSONOBJ = responseJSON;

			} else {
				JSONObject jSONObjectERR = new JSONObject();

				jSONObjectERR.put("resultCode", -1);
				jSONObjectERR.put("errMsg", "net err ;" + "http ResponseCode:" + connection.getResponseCode());
				responseJSONOBJ = jSONObjectERR;
				connection.disconnect();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			responseJSONOBJ = null;
			try {
				responseJSONOBJ = new JSONObject();
				responseJSONOBJ.put("resultCode", -1);
				responseJSONOBJ.put("errMsg", "json数据解析异常");
				return responseJSONOBJ;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
			responseJSONOBJ = null;
		} catch (IOException e3) {
			e3.printStackTrace();
			responseJSONOBJ = null;
		} finally {
			CloseUtils.close(inStreamReader);
			CloseUtils.close(buffReader);
			CloseUtils.close(outputStreamWriter);
		}

		return responseJSONOBJ;
	}

	/**
	 * 判断url是否合法
	 */
	private static boolean isUrlCorrect(String url) {
		if (url == null || !url.startsWith("http")) {
			return false;
		}
		return true;
	}

}
