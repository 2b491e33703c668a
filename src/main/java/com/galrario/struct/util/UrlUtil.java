/*
 * Builds and reshapes URL strings. It encodes a parameter list into a "k=v&k=v" query, appends a
 * query to a URL with the right separator, reduces a URL to its base form without query or default
 * port, reads one raw parameter value from a query, and percent-encodes a URL while keeping ':'
 * and '/'.
 */
package com.galrario.struct.util;

import android.net.Uri;

import com.galrario.struct.http.HttpRequestParam;
import com.galrario.struct.http.HttpRequestParamManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtil {

    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String CHARSET_GBK = "GBK";

    public static String parameters2String(HttpRequestParamManager requestParams) {
        return parameters2String(requestParams, CHARSET_UTF8);
    }

	/**
	 * A null or empty parameter list returns "", and so does an unsupported charset. Null values
	 * encode as empty, so [("a","1"),("b",null)] gives "a=1&b=".
	 */
	public static String parameters2String(HttpRequestParamManager requestParams, String charsetName) {
		try {
			StringBuilder sb = null;
			if (requestParams != null) {

				final int size = requestParams.size();
				if (size > 0) {
					sb = new StringBuilder();
					for (int i = 0; i < size; i++) {
						HttpRequestParam param = requestParams.getParam(i);
						String key = param.getKey();
						String value = param.getValue();
						if (value == null) {
							value = "";
						}
						sb.append(URLEncoder.encode(key, charsetName)).append("=").append(URLEncoder.encode(value, charsetName))
								.append("&");
					}
				}
			}
			if (sb != null) {
				// The last '&' is always the separator appended in the loop, because URLEncoder
				// escapes '&' inside keys and values as %26. Cutting there removes the trailing
				// separator.
				int position = sb.toString().lastIndexOf("&");
				return sb.toString().substring(0, position);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";

	}

    public static String constructUrl(String url,String params){
        if (params != null && !params.equals("")) {
            // 重建URL
            if (url.indexOf("?") != -1) {
                url += "&";
            } else {
                url += "?";
            }
            url += params;
        }
        return url;
    }


    public static String formatRequestURL(String requestURL) {
        int index = requestURL.indexOf("?");
        if (-1 != index) {
            requestURL = requestURL.substring(0, index);
        }

        // baseURL
        int slashIndex = requestURL.indexOf("/", 8);
        if (-1 == slashIndex) { // no path after the host
            slashIndex = requestURL.length();
        }
        // Only the scheme, host and port are lowercased. The path keeps its case.
        String baseURL = requestURL.substring(0, slashIndex).toLowerCase();
        int colonIndex = baseURL.indexOf(":", 8);
        if (-1 != colonIndex) {
            if (baseURL.startsWith("http://") && baseURL.endsWith(":80")) {
                baseURL = baseURL.substring(0, colonIndex);
            } else if (baseURL.startsWith("https://") && baseURL.endsWith(":443")) {
                baseURL = baseURL.substring(0, colonIndex);
            }
        }

        return baseURL + requestURL.substring(slashIndex);
    }

    public static String getParameter(String query, String name) {
        String[] keyValues = query.split("&");

        String value = null;
        for (String keyValue : keyValues) {
            // Matches on the whole key followed by '=', so "ab=1" does not match name "a". The
            // first match wins.
            if (keyValue.startsWith(name + '=')) {
                // The split limit of -1 keeps empty values, so "a=" yields "". Only the text up to
                // any second '=' is returned, trimmed and not URL-decoded. If no key matches, the
                // result is null.
                value = keyValue.split("=", -1)[1].trim();
                break;
            }
        }

        return value;
    }

    public static String urlEncodeDing(String url) {
        // Uri.encode escapes everything except unreserved characters. ':' and '/' are then
        // restored so the scheme and path separators survive.
        String imageurl = Uri.encode(url).replace("%3A", ":").replace("%2F", "/");

        return imageurl;

    }

    public static String urlEncoder(String url) {
        // replaceAll treats its pattern as a regex, but these patterns contain no special
        // characters. The result is the same as urlEncodeDing.
        String imageurl = Uri.encode(url).replaceAll("%3A", ":").replaceAll("%2F", "/");

        return imageurl;

    }

}
