/*
 * Declares Retrofit endpoints for the fund features. Form-encoded POSTs under /gjj cover city
 * lists, supported organizations, payment orders, branch lookup, guide details, login
 * configuration and maintenance notices, and GETs on /appapi/recommend fetch recommendation groups
 * by location key. Every call except getLoginConfig returns an RxJava Observable that wraps
 * HttpResults around a typed model.
 */
package com.lormevio.apiservice;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import com.lormevio.data.CalculatorModel;
import com.lormevio.data.CityListModel;
import com.lormevio.data.EmptyModel;
import com.lormevio.data.FundBranchResults;
import com.lormevio.data.GroupModel;
import com.lormevio.data.GuideDetailsModel;
import com.lormevio.data.PaymentOrderModel;
import com.lormevio.data.SupportOrgs;
import com.lormevio.retrofit.model.HttpResults;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Description :公积金接口.
 * <p>
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("/gjj/getCityCodes.go")
    Observable<HttpResults<CityListModel>> getCityList(@Field("placeHolder") String field);

    @FormUrlEncoded
    @POST("/gjj/getOrderedCitysByProvince.go")
    Observable<HttpResults<SupportOrgs>> getSupportOrgs(@Field("placeHolder") String field);

    @FormUrlEncoded
    @POST("/gjj/getOrderList.go")
    Observable<HttpResults<PaymentOrderModel>> getPaymentOrders(@Field("pn") int pn, @Field("ps") int ps);

    /**
     * The city code goes under ccitycode even though the parameter is named address, and the
     * coordinates are passed as strings.
     */
    @FormUrlEncoded
    @POST("/gjj/getAgentInfos.go")
    Observable<HttpResults<FundBranchResults>> getAgentBranches(@Field("ccitycode") String address,
                                                       @Field("clongitude") String longitude,
                                                       @Field("clatitude") String latitude,
                                                       @Field("networkPointType") int branchType);

    @FormUrlEncoded
    @POST("/gjj/deleteQQXBOrder.go")
    Observable<HttpResults<EmptyModel>> deletePaymentOrder(@Field("recordId") String id);

    @FormUrlEncoded
    @POST("/gjj/measuresResultPageUiConfig.go")
    Observable<HttpResults<GuideDetailsModel>> getGuideDetails(@Field("measuresType") int measuresType);

    /**
     * Returns a raw body rather than a parsed HttpResults, so the caller must read the body and
     * close it.
     */
    @FormUrlEncoded
    @POST("/gjj/logInPageUiConfig.go")
    Call<ResponseBody> getLoginConfig(@Field("addressCode") String addressCode, @Field("businessType") int type);

    /**
     * desc:获取工具页面数据
     */
    @GET("/appapi/recommend?locationKey=index_calculator")
    Observable<HttpResults<GroupModel>> getToolsData();

    /**
     * desc:贷款计算器文本、广告数据
     */
    @GET("/appapi/recommend?locationKey=service_loan")
    Observable<HttpResults<GroupModel>> getGuideLoan(@Query("existenceType") int existenceType);

    /**
     * desc:缴存提取订单广告
     */
    @GET("/appapi/recommend?locationKey=service_adv")
    Observable<HttpResults<GroupModel>> getPaymentBanners(@Query("existenceType") int existenceType);


    /**
     * getCalculatorAd and getOldHouseAd call the same path with a location key chosen by the
     * caller, and both use the CalculatorModel response type.
     */
    @GET("/appapi/recommend")
    Observable<HttpResults<CalculatorModel>> getCalculatorAd(@Query("locationKey") String locationKey);

    @GET("/appapi/recommend")
    Observable<HttpResults<CalculatorModel>> getOldHouseAd(@Query("locationKey") String locationKey);

    /**
     * Posts the address code, business type and handle, and the notification comes back as a plain
     * string inside HttpResults.
     */
    @FormUrlEncoded
    @POST("/gjj/cityNotificationService.go")
    Observable<HttpResults<String>> getMaintainNotification(@Field("addressCode") String addressCode,
                                                   @Field("businessType") int type,
                                                   @Field("handle") String handle);


    /**
     * A general recommendation lookup that takes only the locationKey.
     */
    @GET("/appapi/recommend")
    Observable<HttpResults<GroupModel>> getLocationContent(@Query("locationKey") String locationKey);

    /** 开机广告 */
    @GET("/appapi/recommend/start/screen")
    Observable<HttpResults<GroupModel>> getSplash(@Query("width") int width, @Query("height") int height);

    /** 根据多个locationKey获取信息 */
    @GET("/appapi/recommend/grouplist")
    Observable<HttpResults<List<GroupModel>>> getGroupContents(@Query("groups") String  groups );

}
