/*
 * Retrofit interface with one overloaded getPrimitive per request class. The argument's type picks
 * the overload, and so the path under the server URL. The request is sent as the JSON body of a
 * POST, and the call yields the matching response type.
 */
package eu.cylenia.siaupdate.retrofit.api;

import eu.cylenia.siaupdate.retrofit.restmodel.AccessPrimitive.AccessPrimitive4AppRequest;
import eu.cylenia.siaupdate.retrofit.restmodel.AccessPrimitive.AccessPrimitive4AppResponse;
import eu.cylenia.siaupdate.retrofit.restmodel.HelloPrimitive.HelloBuyer4AppRequest;
import eu.cylenia.siaupdate.retrofit.restmodel.HelloPrimitive.HelloBuyer4AppResponse;
import eu.cylenia.siaupdate.retrofit.restmodel.LoginPrimitive.LoginPrimitive4AppRequest;
import eu.cylenia.siaupdate.retrofit.restmodel.LoginPrimitive.LoginPrimitive4AppResponse;
import eu.cylenia.siaupdate.retrofit.restmodel.MainBulletPrimitive.MainBulletPrimitiveRequest;
import eu.cylenia.siaupdate.retrofit.restmodel.MainBulletPrimitive.MainBulletPrimitiveResponse;
import eu.cylenia.siaupdate.retrofit.restmodel.SettingBulletPrimitive.SettingBulletPrimitiveRequest;
import eu.cylenia.siaupdate.retrofit.restmodel.SettingBulletPrimitive.SettingBulletPrimitiveResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * One POST per primitive; the path is the primitive's name, the same that its header carries.
 */
public interface ApiService {

    /**
     * Because the overloads differ only by request class, a caller cannot send a request to a path
     * other than its own.
     */
    @POST("HelloPrimitive")
    Call<HelloBuyer4AppResponse> getPrimitive(@Body HelloBuyer4AppRequest request);

    @POST("LoginPrimitive")
    Call<LoginPrimitive4AppResponse> getPrimitive(@Body LoginPrimitive4AppRequest request);

    @POST("AccessPrimitive")
    Call<AccessPrimitive4AppResponse> getPrimitive(@Body AccessPrimitive4AppRequest request);

    /**
     * HomeFragment sends its GET-BULLETS request here.
     */
    @POST("MainBulletPrimitive")
    Call<MainBulletPrimitiveResponse> getPrimitive(@Body MainBulletPrimitiveRequest request);

    /**
     * MainActivity's log-off request, with logoff set to true, goes here.
     */
    @POST("SettingBulletPrimitive")
    Call<SettingBulletPrimitiveResponse> getPrimitive(@Body SettingBulletPrimitiveRequest request);
}
