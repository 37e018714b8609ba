package org.pritetix.api;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.pritetix.model.entity.FcmRegistrationResponse;
import org.pritetix.model.entity.upload.UploadResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The XML API (answers read with Simple XML). RfeApiFactory builds it at the primary service URL
 * with "mobapp2" replaced by "mobapp".
 */
public interface RfeXmlRestInterface {

    /**
     * Sends user content to the newsroom as a multipart form. A null comment part is left out.
     */
    @Multipart
    @POST("upload")
    Observable<UploadResponse> upload(@Part("name") RequestBody name,
                                      @Part("description") RequestBody description,
                                      @Part("comment") RequestBody comment,
                                      @Part MultipartBody.Part file);

    /**
     * Removes the device from the service's push list. secret is the MD5 of platform + "_" +
     * deviceKey.
     */
    @FormUrlEncoded
    @POST("unregistergcm")
    Observable<FcmRegistrationResponse> unregisterGcm(@Field("DeviceKey") String deviceKey,
                                                      @Field("ServiceCode") String serviceCode,
                                                      @Field("Platform") String platform,
                                                      @Field("Secret") String secret);
}
