/*
 * Declares the Retrofit service. Each method describes one HTTP POST whose Call the caller
 * executes or enqueues, and each path is resolved against the Retrofit instance's base URL. Most
 * calls send form-encoded bodies to mobile_api, where the op field selects the operation;
 * compileFile and uploadFile post to the cgi-bin scripts instead. Every request sends the same
 * fixed User-Agent header. The account calls login, register and forgot send no Cookie, while
 * every other call takes the Cookie header as an argument that callers must supply. postProfile
 * and compileFile add caller-built fields through @FieldMap, which Retrofit rejects if any key or
 * value is null.
 */
package com.evnetia.android.Apis;

import com.evnetia.android.Models.InfoModel;
import com.evnetia.android.Models.LoginModel;
import com.evnetia.android.Models.Payment.PaymentModel;
import com.evnetia.android.Models.ProfileModel;
import com.evnetia.android.Models.SimpleResponse;
import com.evnetia.android.Models.Stats.StatsResponse;
import com.evnetia.android.Models.Uploads.UploadsResponse;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiConnect {
    //account
    @Headers("User-Agent: XFS-Mobile")
    @FormUrlEncoded
    @POST("mobile_api")
    public retrofit2.Call<LoginModel> login(
            @Field("op") String op,
            @Field("login") String login,
            @Field("password") String password,
            @Field("usr_notification") String usr_notification,
            @Field("lang") String lang
    );

    /**
     * Follows the same op-driven form as login, with sign-up fields under the usr_ prefix and a
     * generic SimpleResponse result.
     */
    @Headers("User-Agent: XFS-Mobile")
    @FormUrlEncoded
    @POST("mobile_api")
    public retrofit2.Call<SimpleResponse> register(
            @Field("op") String op,
            @Field("usr_login") String usr_login,
            @Field("usr_email") String usr_email,
            @Field("usr_password") String usr_password,
            @Field("lang") String lang
    );

    @Headers("User-Agent: XFS-Mobile")
    @FormUrlEncoded
    @POST("mobile_api")
    public retrofit2.Call<SimpleResponse> forgot(
            @Field("op") String op,
            @Field("usr_login") String usr_login,
            @Field("lang") String lang
    );


    //home
    @Headers("User-Agent: XFS-Mobile")
    @FormUrlEncoded
    @POST("mobile_api")
    public retrofit2.Call<UploadsResponse> getData(
            @Field("op") String op,
            @Field("folder_id") String folder_id,
            @Header("Cookie") String cookie
    );

    //profile
    @Headers("User-Agent: XFS-Mobile")
    @FormUrlEncoded
    @POST("mobile_api")
    public retrofit2.Call<ProfileModel> getProfile(
            @Field("op") String op,
            @Header("Cookie") String cookie
    );

    /**
     * Cookie is the second argument here but the first in compileFile and uploadFile, so each call
     * must follow its own signature's order.
     */
    @Headers("User-Agent: XFS-Mobile")
    @FormUrlEncoded
    @POST("mobile_api")
    public retrofit2.Call<PaymentModel> getPayments(
            @Field("op") String op,
            @Header("Cookie") String cookie
    );

    @Headers("User-Agent: XFS-Mobile")
    @FormUrlEncoded
    @POST("mobile_api")
    public retrofit2.Call<SimpleResponse> RequestPayment(
            @Field("op") String op,
            @Header("Cookie") String cookie,
            @Field("request_amount") String request_amount
    );

    /**
     * date2 comes before date1 in the signature, so positional calls must pass date2 first. The
     * form fields are written in parameter order.
     */
    @Headers("User-Agent: XFS-Mobile")
    @FormUrlEncoded
    @POST("mobile_api")
    public retrofit2.Call<StatsResponse> getStats(
            @Field("op") String op,
            @Header("Cookie") String cookie,
            @Field("date2") String date2,
            @Field("date1") String date1
    );

    //upload
    @Headers("User-Agent: XFS-Mobile")
    @FormUrlEncoded
    @POST("cgi-bin/api.cgi")
    public retrofit2.Call<SimpleResponse> compileFile(
            @Header("Cookie") String cookie,
            @Field("op") String op,
            @FieldMap Map<String, String> fields,
            @Field("fld_id") String fld_id
    );


    @Headers("User-Agent: XFS-Mobile")
    @Multipart
    @POST("cgi-bin/up.cgi")
    public retrofit2.Call<SimpleResponse> uploadFile(
            @Header("Cookie") String cookie,
            @Part MultipartBody.Part sid,
            @Part MultipartBody.Part file,
            @Part MultipartBody.Part mobile
    );

    /**
     * Sends the parent folder id and the new folder name along with the op.
     */
    @Headers("User-Agent: XFS-Mobile")
    @FormUrlEncoded
    @POST("mobile_api")
    public retrofit2.Call<SimpleResponse> createFolder(
            @Field("op") String op,
            @Header("Cookie") String cookie,
            @Field("fld_parent_id") String fld_parent_id,
            @Field("fld_name") String fld_name
    );

    /**
     * The Java parameter status is sent under the form field name public.
     */
    @Headers("User-Agent: XFS-Mobile")
    @FormUrlEncoded
    @POST("mobile_api")
    public retrofit2.Call<SimpleResponse> changePublic(
            @Field("op") String op,
            @Header("Cookie") String cookie,
            @Field("file_id") String file_id,
            @Field("public") String status
    );

    @Headers("User-Agent: XFS-Mobile")
    @FormUrlEncoded
    @POST("mobile_api")
    public retrofit2.Call<SimpleResponse> renameFolder(
            @Field("op") String op,
            @Header("Cookie") String cookie,
            @Field("fld_id") String fld_id,
            @Field("fld_name") String fld_name
    );

    /**
     * Files and folders use separate ops and id fields, file_id for files and fld_id for folders,
     * so a rename must pick the method that matches the entry.
     */
    @Headers("User-Agent: XFS-Mobile")
    @FormUrlEncoded
    @POST("mobile_api")
    public retrofit2.Call<SimpleResponse> renameFile(
            @Field("op") String op,
            @Header("Cookie") String cookie,
            @Field("file_id") String file_id,
            @Field("file_name") String file_name
    );

    /**
     * Besides the cookie, the delete calls send only the op and the id.
     */
    @Headers("User-Agent: XFS-Mobile")
    @FormUrlEncoded
    @POST("mobile_api")
    public retrofit2.Call<SimpleResponse> deleteFolder(
            @Field("op") String op,
            @Header("Cookie") String cookie,
            @Field("fld_id") String fld_id
    );

    @Headers("User-Agent: XFS-Mobile")
    @FormUrlEncoded
    @POST("mobile_api")
    public retrofit2.Call<SimpleResponse> deleteFile(
            @Field("op") String op,
            @Header("Cookie") String cookie,
            @Field("file_id") String file_id
    );

    //settings
    @Headers("User-Agent: XFS-Mobile")
    @FormUrlEncoded
    @POST("mobile_api")
    public retrofit2.Call<SimpleResponse> postProfile(
            @Field("op") String op,
            @Header("Cookie") String cookie,
            @FieldMap Map<String, String> fields

    );

    /**
     * Sends lang alongside the op and cookie, as the account calls do.
     */
    @Headers("User-Agent: XFS-Mobile")
    @FormUrlEncoded
    @POST("mobile_api")
    public retrofit2.Call<InfoModel> getInfo(
            @Field("op") String op,
            @Header("Cookie") String cookie,
            @Field("lang") String lang
    );
}
