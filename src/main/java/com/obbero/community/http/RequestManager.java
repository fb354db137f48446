/*
 * Sends GET and POST requests through the application's Volley queue and turns each reply into one
 * RequestListener call. Both senders percent-encode the URL with Utf8URLencode, decode the body as
 * UTF-8 and read its state field through ParserUtil. States -1 and 0 report failure, 1 and 2
 * report success, and -2 calls conflict(). A transport error shows a toast and reports
 * NETWORK_FAILURE, so the listener still hears back when nothing arrived. The caller's requesType
 * is echoed unchanged, so one listener can serve several calls.
 */
package com.obbero.community.http;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.obbero.community.application.MyApplication;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {
    public static final String ENCODED_TYPE = "UTF-8";
    /** The failed reply a listener gets when no reply came, with the message the screens show. */
    private static final String NETWORK_FAILURE = "{\"state\":0,\"message\":\"请检查网络\"}";

    public static void requestGet(final Context context, String url, final RequestListener callBack, final int requesType) {
        String encodedUrl = Utf8URLencode(url);

        StringRequest stringRequest = new StringRequest(encodedUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response:", response);
                // Bundle.getInt returns 0 when the key is absent, so a reply whose state
                // ParserUtil did not record is reported as a failure.
                Bundle bundle = ParserUtil.parserBase(response);
                int statue = bundle.getInt(ParserUtil.STATE);
                // A state outside -2 to 2 matches no case, and then the listener receives no call
                // at all.
                switch (statue) {
                    case -1:
                    case 0:
                        callBack.result(response, false, requesType);
                        break;
                    case 1:
                    case 2:
                        callBack.result(response, true, requesType);
                        break;
                    case -2:
                        callBack.conflict();
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The listener then gets NETWORK_FAILURE, whose state of 0 also makes isSuccess
                // return false.
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                callBack.result(NETWORK_FAILURE, false, requesType);
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response<String> realResponse;
                try {
                    // The body is decoded as UTF-8 whatever charset the response headers declare,
                    // while the cache headers are still read through parseCacheHeaders.
                    String data = new String(response.data, ENCODED_TYPE);
                    realResponse = Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    realResponse = Response.error(new ParseError(e));
                } catch (Exception e) {
                    realResponse = Response.error(new ParseError(e));
                }
                return realResponse;
            }

            @Override
            protected String getParamsEncoding() {
                return ENCODED_TYPE;
            }
        };
        // Sets an 8000 ms timeout with one retry. With the default backoff multiplier of 1, the
        // retry waits 8000 + 8000 × 1 = 16000 ms, so a dead connection reaches onErrorResponse
        // after about 24 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(8000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    public static void requestPost(final Context context, String url, final Map<String, String> map, final RequestListener callBack, final int requesType) {
        String encodedUrl = Utf8URLencode(url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, encodedUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response:", response);
                Bundle bundle = ParserUtil.parserBase(response);
                int statue = bundle.getInt(ParserUtil.STATE);
                switch (statue) {
                    case -1:
                    case 0:
                        callBack.result(response, false, requesType);
                        break;
                    case 1:
                    case 2:
                        callBack.result(response, true, requesType);
                        break;
                    case -2:
                        callBack.conflict();
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error:", error.toString());
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                callBack.result(NETWORK_FAILURE, false, requesType);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The map is sent as a form-encoded body in UTF-8, as getParamsEncoding sets;
                // Volley sends no body when it is null or empty.
                return map;
            }

            @Override
            protected String getParamsEncoding() {
                return ENCODED_TYPE;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response<String> realResponse;
                try {
                    String data = new String(response.data, ENCODED_TYPE);
                    realResponse = Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    realResponse = Response.error(new ParseError(e));
                } catch (Exception e) {
                    realResponse = Response.error(new ParseError(e));
                }
                return realResponse;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(8000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Copies ASCII characters (0 to 127) unchanged and replaces every other char with its UTF-8
     * bytes, each written as % plus two uppercase hex digits. Example: 水 is U+6C34, whose UTF-8
     * bytes are E6 B0 B4. The first byte reads as -26 in Java, adding 256 gives 230, and the
     * output is %E6%B0%B4. These bytes are always 0x80 or above, so the hex never has only one
     * digit. An ASCII '&', space or '%' stays as it is.
     */
    public static String Utf8URLencode(String text) {
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 0 && c <= 127) {
                result.append(c);
            } else {
                byte[] b = new byte[0];
                try {
                    b = Character.toString(c).getBytes(ENCODED_TYPE);
                } catch (Exception ex) {
                }
                for (int j = 0; j < b.length; j++) {
                    int k = b[j];
                    if (k < 0)
                        k += 256;
                    result.append("%" + Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return result.toString();
    }

    /**
     * 判断操作是否成功
     */
    public static boolean isSuccess(String resStr) {
        // Returns true only for state 1 or 2, the same values the request callbacks treat as
        // success. Text that is not JSON, has no state, or carries -2 gives false.
        try {
            JSONObject jsonObject = new JSONObject(resStr);
            if (jsonObject.has(ParserUtil.STATE)) {
                int resStatus = jsonObject.getInt(ParserUtil.STATE);
                if (resStatus == 1 || resStatus == 2) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

}
