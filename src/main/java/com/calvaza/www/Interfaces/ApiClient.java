/*
 * Declares the app's REST calls for Retrofit, which builds the implementation and resolves each
 * relative path against its base URL. The static reference lists come back as RxJava Observables.
 * The rest return Call objects that the caller runs with execute or enqueue. Most responses share
 * the CalvazaServerResponse wrapper, while the farmer listing and the checklist upload use their
 * own types.
 */
package com.calvaza.www.Interfaces;

import com.calvaza.www.Models.AgroiranFarmerServerResponse;
import com.calvaza.www.Models.CalvazaServerResponse;
import com.calvaza.www.Models.Farmer;
import com.calvaza.www.Models.FieldReg;
import com.calvaza.www.Models.GuestLogin;
import com.calvaza.www.Models.Identity;
import com.calvaza.www.Models.LabRequest;
import com.calvaza.www.Models.Payment;
import com.calvaza.www.Models.ServerResponse;
import com.calvaza.www.Models.Signup;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface ApiClient {
    @GET("statics/version")
    Call<CalvazaServerResponse> getVersions();

    /**
     * The static lists are Observables so they can be combined or scheduled with Rx operators;
     * each request starts only when subscribed.
     */
    @GET("statics/provinces")
    Observable<CalvazaServerResponse> getProvinces();

    @GET("statics/cities")
    Observable<CalvazaServerResponse> getCities();

    @GET("statics/products")
    Observable<CalvazaServerResponse> getProducts();

    @GET("statics/farmers-fields")
    Observable<CalvazaServerResponse> getFarmersStaticFields();

    /**
     * Query values are appended as ?limit=…&status=…; Retrofit leaves a null status out of the
     * URL.
     */
    @GET("farmers")
    Call<AgroiranFarmerServerResponse> getFarmers(@Query("limit") int limit,
                                                  @Query("status") String status);

    /**
     * Path values are URL-encoded into the segment, so a "/" inside userId becomes %2F; Retrofit
     * throws on a null path value.
     */
    @GET("users/{userId}/visits")
    Call<CalvazaServerResponse> getVisitMissions(@Path("userId") String userId);

    /**
     * The leading slash makes this path resolve against the host root, dropping any path part of
     * the base URL, unlike the other endpoints.
     */
    @GET("/samples/visit/{pid}")
    Call<CalvazaServerResponse> getVisitChecklistInfo(@Path("pid") String pid);

    /**
     * requestOtp and verifyOtp post the same body type to the same endpoint; which step happens
     * depends only on the fields set in the Signup object.
     */
    @POST("auth/login")
    Call<CalvazaServerResponse> requestOtp(@Body Signup signupObj);

    @POST("auth/login")
    Call<CalvazaServerResponse> verifyOtp(@Body Signup signupObj);

    @GET("auth/users/{userId}/role")
    Call<CalvazaServerResponse> getUserRole(@Path("userId") String userId);

    @POST("auth/users/{userId}/switch-role")
    Call<CalvazaServerResponse> changeIdentity(@Path("userId") String userId, @Body Identity identity);

    @GET("experiments-parameters")
    Call<CalvazaServerResponse> getExperimentParameters(@Query("categoryId") int categoryId,
                                                         @Query("typeId") int typeId);

    @POST("farmers/{farmerId}/experiments")
    Call<CalvazaServerResponse> submitExperimentRequest(@Path("farmerId") String farmerId,
                                                         @Body LabRequest farmerLabRequest);

    @GET("{fileName}")
    @Streaming
    Call<ResponseBody> downloadChecklistSample(@Path("fileName") String fileName);

    @GET("statics/slides")
    Call<CalvazaServerResponse> getSlide(@Query("role") String role);

    /**
     * Sends one multipart file part, whose form name and media type are set by whoever builds the
     * MultipartBody.Part.
     */
    @Multipart
    @POST("files")
    Call<CalvazaServerResponse> sendDbToServer(@Part MultipartBody.Part file);

    /**
     * Each map key becomes a multipart form field name and each array element a file part; the
     * reply is parsed as ServerResponse, not the common wrapper.
     */
    @POST("farmers/{farmerId}/visits/upload-data")
    @Multipart
    Call<ServerResponse> sendCheckList(@Path("farmerId") String farmerId,
                                       @PartMap Map<String, RequestBody> map,
                                       @Part MultipartBody.Part[] files);

    @GET("experts")
    Call<CalvazaServerResponse> getExperts(@Query("limit") int limit);

    /**
     * Posts the same LabRequest body and farmer path as submitExperimentRequest, but to the
     * calculate-cost sub-path.
     */
    @POST("farmers/{farmerId}/experiments/calculate-cost")
    Call<CalvazaServerResponse> calculateRequestCost(@Path("farmerId") String farmerId,
                                                      @Body LabRequest farmerLabRequest);

    @POST("payments")
    Call<CalvazaServerResponse> getPaymentInfo(@Body Payment paymentInfo);

    @GET("statics/appVersion")
    Call<CalvazaServerResponse> checkAppVersion();

    @PUT("farmers/{farmerId}")
    Call<CalvazaServerResponse> updateDraftFarmer(@Path("farmerId") String farmerId,
                                                   @Body Farmer updatedDraftFarmer);

    @POST("farmers/{farmerId}/farms")
    Call<CalvazaServerResponse> registerField(@Path("farmerId") String farmerId,
                                                 @Body FieldReg newField);

    @GET("farmers/{farmerId}/farms")
    Call<CalvazaServerResponse> getFarmerFields(@Path("farmerId") String farmerId);

    @POST("auth/guest-login")
    Call<CalvazaServerResponse> loginAsGuest(@Body GuestLogin guestLogin);

    @DELETE("auth/logout")
    Call<CalvazaServerResponse> logout();

    /**
     * Both the farmer id and the field id go into the path; the body is the same FieldReg type
     * that registerField posts.
     */
    @PUT("farmers/{farmerId}/farms/{farmerFieldId}")
    Call<CalvazaServerResponse> updateField(@Path("farmerId") String farmerId,
                                                  @Path("farmerFieldId") String farmerFieldId,
                                                  @Body FieldReg updatedFarmerField);

    @GET("farmers/{farmerId}/experiments/{experimentId}")
    Call<CalvazaServerResponse> getExperiment(@Path("farmerId") String farmerId,
                                               @Path("experimentId") String experimentId);
}
