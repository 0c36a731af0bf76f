/*
 * Retrofit declarations for the loan endpoints. Each method returns an RxJava Observable of
 * HttpResults that wraps the response model, and the HTTP request is made when that Observable is
 * subscribed.
 */
package com.lormevio.apiservice;

import io.reactivex.Observable;

import com.lormevio.data.EvaluateData;
import com.lormevio.data.HelpLoanApply;
import com.lormevio.data.HelpLoanNumber;
import com.lormevio.data.HomeGroupModel;
import com.lormevio.data.HomeLoanModel;
import com.lormevio.data.UserSoundData;
import com.lormevio.retrofit.model.HttpResults;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Description :贷款接口.
 */
public interface LoanApiService {

    /** 帮贷款: 累计放款金额(loansum) */
    @GET("/appapi/loan/help/money")
    Observable<HttpResults<HelpLoanNumber>> getApplyMoney();

    /** 帮贷款: 申请人数(count) */
    @GET("/appapi/loan/help/number")
    Observable<HttpResults<HelpLoanNumber>> getApplyNumber();

    /**
     * Takes no parameters; the response body is parsed into EvaluateData.
     */
    @GET("/appapi/loan/help/evaluate")
    Observable<HttpResults<EvaluateData>> getLoanEvaluate();

    /**
     * Takes no parameters; the response body is parsed into UserSoundData.
     */
    @GET("/appapi/loan/help/sound")
    Observable<HttpResults<UserSoundData>> getUserSound();

    /** 申请入口(需登录，未登录返回 9009) */
    @GET("/appapi/loan/help/url")
    Observable<HttpResults<HelpLoanApply>> getHelpUrl();

    @GET("/appapi/loan/home")
    Observable<HttpResults<HomeGroupModel>> getHomeLoan(@Query("areaCode") String areaCode, @Query("cityName") String cityName);

    /** 一键选贷: orderType 为 ihotorder/iquotaorder/irateorder/ispeedorder */
    @GET("/appapi/loan/home/config")
    Observable<HttpResults<HomeGroupModel>> getHomeConfigLoan(@Query("appId") String appId, @Query("userId") String userId,
                                                             @Query("limit") float limit, @Query("timeType") int timeType,
                                                             @Query("orderType") String orderType);

    /** 贷款产品列表: loanType 0 小额, 1 大额 */
    @GET("/appapi/loan/product/list")
    Observable<HttpResults<List<HomeLoanModel>>> getLoanProductList(@Query("loanType") int loanType);
}
