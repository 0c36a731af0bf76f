package com.lormevio.apiservice;

import io.reactivex.Observable;

import com.lormevio.data.GroupModel;
import com.lormevio.retrofit.model.HttpResults;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Description :首页接口.
 * <p>
 */
public interface HomeApiService {

    /**
     * desc:获取首页banner
     */
    @GET("/appapi/recommend")
    Observable<HttpResults<GroupModel>> getHomeBanner(@Query("existenceType") Integer existenceType, @Query("locationKey") String locationKey);

    /**
     * desc:获取首页头条信息
     */
    @GET("/appapi/recommend")
    Observable<HttpResults<GroupModel>> getHotNews(@Query("locationKey") String locationKey);

    /**
     * desc:获取首页入口信息
     */
    @GET("/appapi/recommend")
    Observable<HttpResults<GroupModel>> getHomeEntry(@Query("existenceType") Integer existenceType, @Query("locationKey") String locationKey);

    /**
     * desc:获取首页贷款列表信息
     */
    @GET("/appapi/recommend")
    Observable<HttpResults<GroupModel>> getHomeLoan(@Query("existenceType") Integer existenceType, @Query("locationKey") String locationKey);

    /**
     * desc:获取首页信用卡列表信息
     */
    @GET("/appapi/recommend/?locationKey=index_credit_v290")
    Observable<HttpResults<GroupModel>> getHomeCredit(@Query("existenceType") Integer existenceType);

    /**
     * desc:获取首页广告列表信息
     */
    @GET("/appapi/recommend")
    Observable<HttpResults<GroupModel>> getHomeAdvertisement(@Query("existenceType") String existenceType, @Query("locationKey") String locationKey);

}
