package com.lormevio.apiservice;

import io.reactivex.Observable;

import com.lormevio.data.GroupModel;
import com.lormevio.data.ServePolicyModel;
import com.lormevio.data.ServiceInfoModel;
import com.lormevio.retrofit.model.HttpResults;
import com.lormevio.retrofit.model.PageResultsModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Description :服务页面接口
 * <p>
 */
public interface ServiceApiService {

    /**
     * desc:服务窗口轮播和广告
     */
    @GET("/appapi/recommend")
    Observable<HttpResults<GroupModel>> getNewService(@Query("locationKey") String locationKey,
                                             @Query("existenceType") String existenceType);

    /**
     * desc:服务窗口轮播和广告下面的推荐
     */
    @FormUrlEncoded
    @POST("/service/getArticel.go")
    Observable<HttpResults<ServePolicyModel>> getPolicyForum(@Field("addressCode") String addressCode, @Field("cityTag") String cityTag);

    /**
     * desc:信息列表接口
     */
    @GET("/appapi/announcement")
    Observable<HttpResults<PageResultsModel<ServiceInfoModel>>> getInfoListService(@Query("pn") int pageNo,
                                                                          @Query("type") int type);


    /**
     * desc:服务窗口四大模块
     */
    @GET("/appapi/recommend")
    Observable<HttpResults<GroupModel>> getAllAroundService(@Query("existenceType") String existenceType, @Query("locationKey") String locationKey);

}
