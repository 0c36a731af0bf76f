/*
 * Declares Retrofit endpoints for the account detail screens: account payment records, a
 * first-binding popup and an insurance claim, city notification state, ads from the recommend
 * service, a forced refresh and the detail advertisement. Every call except getForceFlushNew
 * returns an RxJava Observable of HttpResults; getForceFlushNew returns a raw response body Call.
 */
package com.lormevio.apiservice;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import com.lormevio.data.DetailAdModel;
import com.lormevio.data.EmptyModel;
import com.lormevio.data.GjjAccountModel;
import com.lormevio.data.GroupModel;
import com.lormevio.data.PopupModel;
import com.lormevio.retrofit.model.HttpResults;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Description :详情页面接口.
 * <p>
 */
public interface DetailApiService {

    /**
     * Queries payment records by business type, account and address code, sent as three form
     * fields.
     */
    @FormUrlEncoded
    @POST("/user/queryPayRecordByAccountInfo.go")
    Observable<HttpResults<GjjAccountModel>> getAccountData(@Field("businessType") int businessType,
                                                   @Field("caccount") String account,
                                                   @Field("addressCode") String addressCode);

    /**
     * The query key is written as bussinessType, and changing the annotation changes the parameter
     * name that is sent.
     */
    @GET("/appapi/insurance/firstbinding")
    Observable<HttpResults<PopupModel>> getPopupAd(@Query("username") String username, @Query("bussinessType") int businessType,
                                          @Query("mobileNo") String cellPhone, @Query("idNo") String idCardNum);

    /**
     * Uses the same path as ApiService.getMaintainNotification, but sends the business type as a
     * String under the lowercase key businesstype.
     */
    @FormUrlEncoded
    @POST("/gjj/cityNotificationService.go")
    Observable<HttpResults<String>> getNotifyState(@Field("addressCode") String addressCode,
                                          @Field("businesstype") String businessType, @Field("handle") String handle);

    @GET("/appapi/recommend")
    Observable<HttpResults<GroupModel>> getSsAd(@Query("locationKey") String locationKey);

    /**
     * Sends the account and the yzm field along with the address code and business type, and
     * returns the raw body without parsing it.
     */
    @FormUrlEncoded
    @POST("/gjj/forceFlushNew.go")
    Call<ResponseBody> getForceFlushNew(@Field("addressCode") String addressCode,
                              @Field("businessType") String businessType,
                              @Field("caccount") String caccount, @Field("yzm") String yzm);

    /**
     * The cityName parameter is sent under the field name location.
     */
    @FormUrlEncoded
    @POST("/appapi/insurance/receive")
    Observable<HttpResults<EmptyModel>> getInsurance(@Field("username") String username, @Field("mobileNo") String cellPhone,
                                            @Field("idNo") String idCardNum, @Field("location") String cityName);

    /**
     * Takes no parameters and returns the detail advertisement model.
     */
    @GET("/appapi/detail/advertisement")
    Observable<HttpResults<DetailAdModel>> getDetailAd();
}
