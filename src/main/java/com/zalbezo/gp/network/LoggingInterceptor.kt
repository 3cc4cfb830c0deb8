/*
 * Logs each response body as JSON through OkHttp. When the body's "data" field holds "[]", it
 * returns a rebuilt response whose "data" is an empty JSON object. Bodies that are not JSON
 * objects, or that have no "data", are logged and returned untouched.
 */
package com.zalbezo.gp.network

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

class LoggingInterceptor : Interceptor {

    private var requestInterceptorTag = "LoggingInterceptor"

        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val response = chain.proceed(request)

            // Peeks at no more than 1024 * 1024 = 1048576 bytes without consuming the real body,
            // so the original response can still be returned. A longer body is cut off and will
            // usually fail to parse.
            val peekedBody = response.peekBody(1024 * 1024.toLong())

            try {
                val bodyString = peekedBody.string()
                var jsonObject = JSONObject(bodyString)
                Log.d(requestInterceptorTag, "返回的json:" + jsonObject)
                // getString returns an array's text form, so an empty array compares equal to
                // "[]". A missing key throws and skips the rewrite.
                val dataString = jsonObject.getString("data")
                // An empty "data" array is replaced by an empty object
                if (dataString == "[]") {
                    Log.d(requestInterceptorTag, "拦截json")
                    jsonObject.put("data", JSONObject())

                    val returnBody = jsonObject.toString()
                    Log.d(requestInterceptorTag, "修改后json:" + returnBody)

                    return response.newBuilder()
                        .body(
                            ResponseBody.create(
                                response.body!!.contentType(),
                                returnBody
                            )
                        )
                        .build()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                //属于其他响应结果
            }
            Log.d(requestInterceptorTag, "没有拦截任何json")

            return response
        }
}
