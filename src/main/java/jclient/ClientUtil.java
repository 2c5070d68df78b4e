/*
 * Sends remote method calls to a server and turns the replies into Java objects. send serializes a
 * method's name and arguments to JSON through createParams, posts them as one form field, adds the
 * login cookie for the methods picked by getCookieMethodNameArray, and parses the JSON reply with
 * Gson into the method's declared return type. invoke sends the same kind of JSON over a plain
 * URLConnection and returns the raw reply text.
 */
package jclient;

import android.net.Proxy;
import android.util.Log;

import com.common.Constant;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ClientUtil {
	public static final String user = "qumaiyou_user";// 用户信息
	public static final String order = "qumaiyou_order";// 订单信息
	public static final String youhui = "qumaiyou_youhui";// 优惠类信息，比如优惠券，优惠广告
	public static final String jiayouzhan = "qumaiyou_jiayouzhan";// 加油站信息
	public static final String message = "qumaiyou_message";// 短信消息
	public static final String hire = "qumaiyou_hire";// 员工信息

	// 返回需要获取Cookie名字的方法名字
	public String[] getCookieMethodNameArray(String url) {
		// 用户接口
		if (url.contains(user)) {
			// The names are tested with contains in this order, so a url that contains several of
			// them gets the list of the first match.
			return new String[] { "updateMima", "updateUser" };
		}
		// 订单接口
		if (url.contains(order)) {
			return new String[] { "getPayRequestParam_alipay", "getPayRequest_Android", "addOrder" };
		}
		// 优惠券接口
		if (url.contains(youhui)) {
			return new String[] {};
		}
		// 加油站基本信息接口
		if (url.contains(jiayouzhan)) {
			return new String[] { "addYouhuiByScanQRCode" };
		}
		// 短信验证接口
		if (url.contains(message)) {
			return new String[] {};
		}
		// 员工接口
		if (url.contains(hire)) {
			return new String[] { "setWithdrawAsk" };
		}
		// A url with none of the names gives null, which send treats like an empty array: no
		// cookie is added.
		return null;
	}

	/**
	 * In milliseconds; send uses it as both the connect and the socket timeout, and invoke uses it
	 * as the read timeout.
	 */
	private int timeout = 15000;// 连接超时时间，15秒

	private Gson gson = new Gson();

	/**
	 * The request state is kept in fields and is replaced on each call to send.
	 */
	HttpPost httpRequest = null;
	HttpResponse httpResponse;
	List<NameValuePair> params = null;

	/**
	 * Returns null when the server answers null, throws JclientException when it answers error,
	 * and throws IOException on a non-200 status or a transport failure.
	 */
	public Object send(String url, Method method, Object[] args) throws JclientException, IOException {
		String strResult = "";
		String reqStr = createParams(method, args);
		Log.e("HttpTag", "method=" + method.getName());
		// 实例化HttpPost对象
		httpRequest = new HttpPost(url);
		httpRequest.getParams().setParameter("http.connection.timeout", timeout);
		httpRequest.getParams().setParameter("http.socket.timeout", timeout);
		// ==============================在这里添加头信息====================================
		String[] CookieMethodNameArray = getCookieMethodNameArray(url);
		if (CookieMethodNameArray != null && CookieMethodNameArray.length != 0) {
			for (int i = 0; i < CookieMethodNameArray.length; i++) {
				// Matching is by method name only; for example, addOrder on a qumaiyou_order url
				// gets the header, while any other order method does not.
				if (CookieMethodNameArray[i].equals(method.getName())) {
					// 设置头信息
					httpRequest.addHeader("cookie", Constant.login_cookie);
					break;
				}
			}
		}
		// ============================在这里添加头信息=====================================
		params = new ArrayList<NameValuePair>();
		// The whole JSON call travels as the single form field qumaiyouParams.
		params.add(new BasicNameValuePair("qumaiyouParams", reqStr));

		// 设置参数到请求对象中
		try {
			// 设置请求参数
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// 获得响应信息
			httpResponse = new DefaultHttpClient().execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			} else {
				throw new IOException();
			}
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is only printed; strResult then stays empty and goes on to the
			// checks below.
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			throw new IOException();
		} catch (ParseException e) {
			throw new IOException();
		} catch (IOException e) {
			throw new IOException();
		}

		// The literal replies error and null are checked after trimming and before any JSON
		// parsing.
		if ("error".equals(strResult.trim())) {
			throw new JclientException("服务器端数据库操作发生错误！");
		} else {
			if ("null".equals(strResult.trim())) {
				return null;
			} else {
				Log.e("TextLog", method.getName());
				Log.e("strResult", strResult);
				// Parsing to the generic return type keeps element types, so a List<X> return
				// yields X objects rather than Gson's default maps.
				return gson.fromJson(strResult, method.getGenericReturnType());
			}
		}
	}

	private String createParams(Method method, Object[] args) {
		JBean jb = new JBean();
		jb.setMethod(method.getName());
		Type[] Types = method.getGenericParameterTypes();
		if (args != null)
			for (int i = 0; i < args.length; i++) {
				// Each argument is serialized with its declared generic parameter type, so
				// Types[i] must line up with args[i].
				jb.addParam(gson.toJson(args[i], Types[i]));
			}
		return gson.toJson(jb);
	}

	/**
	 * 根据指定的URL地址调用指定类的指定方法
	 */
	public Object invoke(String strHttpUrl, String methodName, Object[] args) throws Exception {
		String rsponse = "";
		URL url = new URL(strHttpUrl);
		URLConnection conn = url.openConnection();
		// Output must be enabled before getOutputStream is called.
		conn.setDoOutput(true);
		conn.setReadTimeout(timeout);
		conn.setRequestProperty("Content-Type", "text/html");
		OutputStream os = conn.getOutputStream();
		String reqStr = createParams(methodName, args);
		// getBytes uses the platform default charset here, unlike the UTF-8 form body in send.
		os.write(reqStr.getBytes());
		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

		String line = null;
		while ((line = in.readLine()) != null) {
			// readLine drops line breaks, so a multi-line reply comes back joined without them.
			rsponse += line;
		}
		os.close();
		in.close();
		return rsponse;
	}

	private String createParams(String methodName, Object[] args) {
		JBean jb = new JBean();
		jb.setMethod(methodName);
		if (args != null)
			for (int i = 0; i < args.length; i++) {
				// Without a Method there are no declared types, so each argument is serialized by
				// its runtime class.
				jb.addParam(gson.toJson(args[i]));
			}
		return gson.toJson(jb);
	}

	private HttpURLConnection getURLConnection(String strHttpUrl) {
		// 是否使用代理
		String defaultHost = Proxy.getDefaultHost();
		// Uses the device's default HTTP proxy when one is set; any failure is printed and null is
		// returned.
		if (defaultHost != null) {
			try {
				java.net.Proxy p = new java.net.Proxy(java.net.Proxy.Type.HTTP,
						new InetSocketAddress(Proxy.getDefaultHost(), Proxy.getDefaultPort()));
				return (HttpURLConnection) (new URL(strHttpUrl).openConnection(p));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				URL url = new URL(strHttpUrl);
				return (HttpURLConnection) url.openConnection();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
