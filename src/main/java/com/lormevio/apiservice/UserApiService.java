package com.lormevio.apiservice;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import com.lormevio.data.EmptyModel;
import com.lormevio.data.GjjAccountData;
import com.lormevio.data.GjjDefaultUserData;
import com.lormevio.data.GjjQueryArenaModel;
import com.lormevio.data.GjjUserInfo;
import com.lormevio.data.LoanListItemData;
import com.lormevio.data.LoginLogicInfo;
import com.lormevio.data.PaymentChartModel;
import com.lormevio.data.PushMessageData;
import com.lormevio.data.QueryArenaGroupModel;
import com.lormevio.data.UserInfoModel;
import com.lormevio.retrofit.model.HttpResults;
import com.lormevio.retrofit.model.PageResultsModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 用户信息相关的接口
 */
public interface UserApiService {
    /**
     * 忘记密码:检查是否需要图形验证码
     */
    @FormUrlEncoded
    @POST("/user/isLoadImgYzm.go")
    Observable<HttpResults<EmptyModel>> forgetPwd(@Field("mobileNo") String mobileNo,
                                         @Field("yzmType") String yzmType);

    /**
     * 获取用户账户信息
     */
    @FormUrlEncoded
    @POST("/gjj/indexNew.go")
    Observable<HttpResults<GjjDefaultUserData>> getUserAccountInfo(
            @Field("placeholder") String placeholder);

    /**
     * 用户信息
     */
    @FormUrlEncoded
    @POST("/user/queryuserinfo.go")
    Observable<HttpResults<GjjUserInfo>> getUserInfo(
            @Field("placeholder") String placeholder);


    /**
     * 用户登录
     *
     * @param mobileNo 用户手机号
     * @param pwd      用户输入密码
     */
    @FormUrlEncoded
    @POST("/user/pwdLogin.go")
    Observable<HttpResults<UserInfoModel>> loginWithPwd(
            @Field("mobileNo") String mobileNo,
            @Field("pwd") String pwd,
            @Field("merchantacctId") String merchantacctId,
            @Field("signType") String signType,
            @Field("signMsg") String signMsg,
            @Field("cdevicemodel") String cdeviceModel,
            @Field("cdeviceos") String cdeviceOs,
            @Field("cdevicebrand") String cdeviceBrand,
            @Field("cdeviceimei") String cdeviceImei,
            @Field("cdeviceresolution") String cdeviceResolution,
            @Field("cgetuiid") String cgetuiId,
            @Field("cxmid") String cxmId,
            @Field("chwid") String chwId
    );

    /**
     * 添加公积金账户
     */
    @FormUrlEncoded
    @POST("/user/gjjlogin.go")
    Call<ResponseBody> submitAddAccount(@FieldMap Map<String, String> maps);

    /**
     * 修改登录密码接口
     */
    @FormUrlEncoded
    @POST("/user/modifyPwd.go")
    Observable<HttpResults<LoginLogicInfo>> changePwd(@Field("oPwd") String oPwd,
                                                             @Field("newPwd") String newPassword);

    /**
     * 忘记密码,重置密码提交
     */
    @FormUrlEncoded
    @POST("/user/forgetAlterPwd.go")
    Observable<HttpResults<EmptyModel>> resetPwd(@Field("newPwd") String newPassword,
                                                        @Field("mobileNo") String mobile);

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("/user/sendYzmNew.go")
    Observable<HttpResults<LoginLogicInfo>> getSendYzm(@Field("mobileNo") String mobileNo,
                                                              @Field("yzmType") String yzmType);

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("/user/sendYzmNew.go")
    Observable<HttpResults<LoginLogicInfo>> getSendFromImg(@Field("mobileNo") String mobileNo,
                                                                  @Field("yzmType") String yzmType,
                                                                  @Field("imgYzm") String imgYzm);

    /**
     * 获取验证码，指定发送渠道
     */
    @FormUrlEncoded
    @POST("/user/sendYzmNew.go")
    Observable<HttpResults<LoginLogicInfo>> getSendYzm(
            @Field("mobileNo") String mobileNo, @Field("yzmType") String yzmType,
            @Field("yzmChannelType") String yzmChannelType);

    /**
     * 反馈接口
     */
    @Multipart
    @POST("/appapi/feedback")
    Observable<HttpResults<EmptyModel>> getFeedBack(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> file);

    /**
     * 登录预判
     */
    @FormUrlEncoded
    @POST("/user/loginMobileChkNew.go")
    Observable<HttpResults<LoginLogicInfo>> getLoginLogic(@Field("mobileNo") String mobileNo);

    /**
     * 初始化密码
     */
    @FormUrlEncoded
    @POST("/user/loginSetPwd.go")
    Observable<HttpResults<EmptyModel>> initializePwd(@Field("newPwd") String pwd);

    /**
     * 账户预登录
     */
    @FormUrlEncoded
    @POST("/user/preLogin.go")
    Observable<HttpResults<GjjAccountData>> accountPreLogin(@FieldMap Map<String, String> data);


    /*****   消息系列    ****/
    @GET("/appapi/message")
    Observable<HttpResults<PageResultsModel<PushMessageData>>> querySystemMessage(@Query("page") int page, @Query("rows") int rows, @Query("messageType") String messageType);

    /*********** 查询竞技数据  **************/
    @GET("/appapi/rank/query/credit")
    Observable<HttpResults<QueryArenaGroupModel>> getQueryArenaLoanInfo(@Query("percentage") float percentage);

    /*********** 查询竞技数据  **************/
    @GET("/appapi/rank/query")
    Observable<HttpResults<GjjQueryArenaModel>> getQueryArenaInfo(@Query("account") String account, @Query("cityCode") String cityCode);


    /*****   贷款系列    ****/
    @GET("/appapi/collection")
    Observable<HttpResults<PageResultsModel<LoanListItemData>>> getUserCollection();


    /**
     * @param cgroupCode 贷款产品code
     */
    @DELETE("/appapi/collection")
    Observable<HttpResults<EmptyModel>> deleteCollection(@Query("identity") String cgroupCode);


    /*****************  用户修改昵称接口  **************/
    @FormUrlEncoded
    @POST("/user/updateUgcNickName.go")
    Observable<HttpResults<EmptyModel>> updateUgcNickName(@Field("ugccnickid") String ugcnickid);


    /************ 账单信息  ********************/
    @GET("/appapi/account/pay/list")
    Observable<HttpResults<PaymentChartModel>> getPayment(@Query("cityCode") String cityCode, @Query("account") String account,@Query("gjjType") String gjjType,@Query("siType") String siType,@Query("businessType") String businessType);

    /*****************  图片上传接口  **************/
    @POST("/user/uploadIcon.go")
    @Multipart
    Observable<HttpResults<GjjUserInfo>> uploadPhoto(@Part MultipartBody.Part body,
                                           @QueryMap Map<String, String> params);
}
