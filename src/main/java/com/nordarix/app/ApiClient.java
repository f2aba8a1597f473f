/*
 * Sends HTTP requests with HttpURLConnection and returns the response body stream on status 200.
 * get appends the encoded pairs as a query string, post sends them as a form body, and upload
 * writes them plus local files as multipart parts. All three funnel into request, which turns any
 * non-200 status or IOException into an AppException.
 */
package com.nordarix.app;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求：GET 查询、表单 POST、带图片的 multipart POST。
 * 参数按 名,值,名,值... 传入，值为 null 的参数不发送；任何失败都抛出 AppException。
 * 返回的输入流由解析方法关闭。
 */
public class ApiClient {

	private static final String UTF_8 = "UTF-8";
	private static final String BOUNDARY = "----NordarixFormBoundary7MA4YWxk";
	/**
	 * Milliseconds, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 20000;

	public static InputStream get(String url, Object... params) throws AppException {
		String query = query(params);
		// No '?' is added when there are no params or every value is null; for example get(u,
		// "uid", 5, "x", null) requests u?uid=5.
		return request(query.length() == 0 ? url : url + "?" + query, null, null);
	}

	public static InputStream post(String url, Object... params) throws AppException {
		// query returns "" rather than null when nothing is sent, so post always issues a POST,
		// even with an empty body.
		return request(url, query(params), null);
	}

	/** multipart 上传：files 的键为表单项名，值为本地图片 */
	public static InputStream upload(String url, Map<String, File> files, Object... params)
			throws AppException {
		// params is the varargs array and never null, so this request is always sent as multipart.
		return request(url, params, files);
	}

	/** 把回复的正文读成字符串（纯文本接口） */
	public static String text(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		return out.toString(UTF_8);
	}

	/** 统一转换为 AppException：IO 错误、解析时的运行错误 */
	public static AppException error(Exception e) {
		if (e instanceof AppException)
			return (AppException) e;
		if (e instanceof IOException)
			return AppException.io(e);
		return AppException.run(e);
	}

	/**
	 * body 为 null 时发 GET；否则 POST，body 为表单串（String）或 multipart 的参数（Object[]）
	 */
	private static InputStream request(String url, Object body, Map<String, File> files)
			throws AppException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				// The body's type must match files: a String when files is null and an Object[]
				// otherwise, or the cast fails.
				if (files == null) {
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(((String) body).getBytes(UTF_8));
					out.close();
				} else {
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					OutputStream out = conn.getOutputStream();
					writeMultipart(out, (Object[]) body, files);
					out.close();
				}
			}
			int code = conn.getResponseCode();
			// Any status other than 200 becomes an AppException carrying that code.
			if (code != HttpURLConnection.HTTP_OK)
				throw AppException.http(code);
			return conn.getInputStream();
		} catch (IOException e) {
			throw AppException.http(e);
		}
	}

	private static String query(Object[] params) throws AppException {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < params.length; i += 2) {
				// Pairs are read two at a time; a null value skips its pair, and only values are
				// URL-encoded while names are appended as given.
				if (params[i + 1] == null)
					continue;
				if (sb.length() > 0)
					sb.append('&');
				sb.append(params[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(params[i + 1]), UTF_8));
			}
		} catch (UnsupportedEncodingException e) {
			throw AppException.io(e);
		}
		return sb.toString();
	}

	private static void writeMultipart(OutputStream out, Object[] params, Map<String, File> files)
			throws IOException {
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] == null)
				continue;
			// Text fields are written raw in UTF-8, with no encoding of names or values.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + params[i]
					+ "\"\r\n\r\n" + params[i + 1] + "\r\n").getBytes(UTF_8));
		}
		// Files follow the text fields, in the map's iteration order.
		for (Map.Entry<String, File> file : files.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
					+ "\"; filename=\"" + file.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF_8));
			InputStream in = new FileInputStream(file.getValue());
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes(UTF_8));
		}
		// The closing boundary carries a trailing -- and ends the body.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes(UTF_8));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
	}
}
