/*
 * Retrofit endpoint declarations that all take a full request URL through @Url, which overrides
 * the client's base URL, and declare each response as Observable<String>. The overloads of
 * requestData differ only in parameter types. A single String selects a "token" header, while a
 * Map selects a whole header map. A RequestBody selects a raw body, and a trailing Map selects
 * either query parameters (GET) or form fields (POST). Callers therefore choose the request shape
 * by the static types of the arguments they pass.
 */
package com.raldalin.jaidbusiness.base;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface RetrofitService {
    //1. post+url+header,对应没有请求参数的post请求
    @POST
    Observable<String> requestData(@Header("token") String token, @Url String url);

    //2. post+url+header+body(参数就是json字符固定写法)
    @POST
    Observable<String> requestData(@Header("token") String token, @Url String url, @Body RequestBody body);

    //3. post+url+map+header,对应没有请求参数的post请求
    @POST
    Observable<String> requestData(@HeaderMap Map<String, String> map, @Url String url);

    //4. post+url+map+body(参数就是json字符串),
    @POST
    Observable<String> requestData(@HeaderMap Map<String, String> map, @Url String url, @Body RequestBody body);

    //5. get+url+header,对应没有请求参数的get请求
    @GET
    Observable<String> requestData_GET(@Header("token") String token, @Url String url);

    //6. get+url+map+header,对应有请求参数的get请求
    @GET
    Observable<String> requestData_GET(@Header("token") String token, @Url String url, @QueryMap Map<String, String> queryMap);

    //7. post+url+header+map(表单格式直接返回value就可以),
    @FormUrlEncoded
    @POST
    Observable<String> requestData(@Header("token") String token, @Url String url, @FieldMap Map<String, String> queryMap);

    //8. post+url+map+map(表单格式直接返回value就可以),
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST
    Observable<String> requestData(@HeaderMap Map<String, String> map, @Url String url, @FieldMap Map<String, String> queryMap);

    //9. DELETE方式map+header+body()
    @HTTP(method = "DELETE", hasBody = true)
    Observable<String> deleteData(@HeaderMap Map<String, String> map, @Url String url, @Body RequestBody body);

    //10. put方式map+header+body()
    @PUT
    Observable<String> putData(@HeaderMap Map<String, String> map, @Url String url, @Body RequestBody body);
}
