/*
 * Seeds the car insurance store with default settings once per install, and refreshes rate,
 * discovery and app update data from the server. initConfigCache writes two independent sets of
 * defaults, each guarded by its own string preference flag, so each block runs until it completes
 * once and then never again. fetchConfig sends the app version, the source and the locally held
 * rate and discovery versions, then stores whichever sections the reply carries. Toasts, the
 * discovery save and the completion callback are posted to one main-looper Handler, so they run on
 * the main thread in the order posted.
 */
package com.lormevio.nets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lormevio.data.CarInsuranceRateData;
import com.lormevio.data.DiscoveryData;
import com.lormevio.data.RequestMsg;
import com.lormevio.data.SourceMsg;
import com.lormevio.promo.CarInsuranceConfigStore;
import com.lormevio.promo.ConfigException;
import com.lormevio.promo.DiscoveryConfigManager;
import com.lormevio.util.ApiUrls;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppUtils;
import com.lormevio.util.PrefsUtils;
import com.network.request.RequestOptions;

import org.json.JSONObject;

/**
 * 车险相关配置数据的初始化和加载
 */
public final class CarInsuranceConfig {

    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread in post order,
     * whichever thread the caller or the network reply is on.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 车险配置默认数据的初始化，失败时提示用户
     */
    public static void initConfigCache(final Context context) {

        // The flag is stored as the string "true" or "false" and defaults to "false", so a fresh
        // install or cleared preferences take the seeding path.
        String hasCache = AppUtils.getStringPref(context, "IS_CAR_INSURANCE_CONFIG_CACHE", "false");
        if ("false".equals(hasCache)) {

            try {
                // Each setter can throw ConfigException; if one does, the remaining setters are
                // skipped, a toast with the exception message is posted instead, and the flag
                // below is not written, so the whole block runs again on the next call.
                CarInsuranceConfigStore.getInstance().setRateJson("");
                CarInsuranceConfigStore.getInstance().setInsuranceVersion("0");
                CarInsuranceConfigStore.getInstance().setDataVersion("1");
                CarInsuranceConfigStore.getInstance().setCompulsoryEnabled(true);
                CarInsuranceConfigStore.getInstance().setThirdPartyEnabled(true);
                CarInsuranceConfigStore.getInstance().setDiscountRate("0");
                CarInsuranceConfigStore.getInstance().setRobberyEnabled(true);
                CarInsuranceConfigStore.getInstance().setCarLossEnabled(true);
                CarInsuranceConfigStore.getInstance().setScratchEnabled(true);
                CarInsuranceConfigStore.getInstance().setGlassEnabled(false);
                CarInsuranceConfigStore.getInstance().setBurningEnabled(false);
                CarInsuranceConfigStore.getInstance().setSpecialEnabled(false);
                CarInsuranceConfigStore.getInstance().setNoLiabilityEnabled(false);
                CarInsuranceConfigStore.getInstance().setPersonnelValue("0");

                // 标记配置已经初始化
                AppUtils.putString(context, "IS_CAR_INSURANCE_CONFIG_CACHE", "true");

            } catch (ConfigException e) {

                // 通知初始化信息失败提示用户
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 初始化用户配置失败,错误信息：
                        Toast.makeText(context, "初始化用户配置失败,错误信息：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        // This flag is separate and is checked even when the block above failed. Renaming the key
        // would make existing installs seed again, because a new key defaults to "false". The
        // default table holds thirdpartyinsurance and robberyinsurance banded by seat count,
        // scratchesinsurance banded by car value, carlossinsurance base and rate, and single
        // values for the other covers. The last band in each list has -1 as its upper bound.
        if ("false".equals(AppUtils.getStringPref(context, "IS_CAR_INSURANCE_RATE_CONFIG_CACHE_1", "false"))) {
            // 初始化一次默认的费率配置json
            CarInsuranceConfigStore.getInstance().setInsuranceCostJson("{\"insurancever\":1,\"thirdpartyinsurance\":[{\"seatminnum\":0,\"seatmaxnum\":6,\"costlist\":[{\"insureprice\":\"785\",\"peifuprice\":\"50000\"},{\"insureprice\":\"1099\",\"peifuprice\":\"100000\"},{\"insureprice\":\"1240\",\"peifuprice\":\"150000\"},{\"insureprice\":\"1335\",\"peifuprice\":\"200000\"},{\"insureprice\":\"1492\",\"peifuprice\":\"300000\"},{\"insureprice\":\"1772\",\"peifuprice\":\"500000\"},{\"insureprice\":\"2308\",\"peifuprice\":\"1000000\"}]},{\"seatminnum\":7,\"seatmaxnum\":-1,\"costlist\":[{\"insureprice\":\"672\",\"peifuprice\":\"50000\"},{\"insureprice\":\"941\",\"peifuprice\":\"100000\"},{\"insureprice\":\"1062\",\"peifuprice\":\"150000\"},{\"insureprice\":\"1142\",\"peifuprice\":\"200000\"},{\"insureprice\":\"1277\",\"peifuprice\":\"300000\"},{\"insureprice\":\"1517\",\"peifuprice\":\"500000\"},{\"insureprice\":\"1976\",\"peifuprice\":\"1000000\"}]}],\"robberyinsurance\":[{\"seatminnun\":0,\"seatmaxnum\":6,\"basecost\":\"120\",\"rate\":\"0.0049\"},{\"seatminnum\":7,\"seatmaxnum\":-1,\"basecost\":\"140\",\"rate\":\"0.0044\"}],\"carlossinsurance\":{\"baselostpay\":\"459\",\"lostrate\":\"0.010880\"},\"forceinsurance\":\"950\",\"personnelinsurance\":\"50\",\"specialinsurance\":\"0.2\",\"noliabilityinsurance\":\"0.2\",\"burning\":\"0.0015\",\"glassbreakage\":[\"0.0025\",\"0.0015\"],\"scratchesinsurance\":[{\"carminvalue\":0,\"carmaxvalue\":300000,\"costlist\":[{\"insureprice\":\"400\",\"peifuprice\":\"2000\"},{\"insureprice\":\"570\",\"peifuprice\":\"5000\"},{\"insureprice\":\"760\",\"peifuprice\":\"10000\"},{\"insureprice\":\"1140\",\"peifuprice\":\"20000\"}]},{\"carminvalue\":300001,\"carmaxvalue\":500000,\"costlist\":[{\"insureprice\":\"585\",\"peifuprice\":\"2000\"},{\"insureprice\":\"900\",\"peifuprice\":\"5000\"},{\"insureprice\":\"1170\",\"peifuprice\":\"10000\"},{\"insureprice\":\"1780\",\"peifuprice\":\"20000\"}]},{\"carminvalue\":500001,\"carmaxvalue\":-1,\"costlist\":[{\"insureprice\":\"850\",\"peifuprice\":\"2000\"},{\"insureprice\":\"1100\",\"peifuprice\":\"5000\"},{\"insureprice\":\"1500\",\"peifuprice\":\"10000\"},{\"insureprice\":\"2250\",\"peifuprice\":\"20000\"}]}]}");

            // 标记费率配置已经初始化
            AppUtils.putString(context, "IS_CAR_INSURANCE_RATE_CONFIG_CACHE_1", "true");
        }
    }

    /**
     * 请求最新的车险费率和发现页配置
     */
    public static void fetchConfig(final Context context, final Callback callback) {

        SourceMsg sourceMsg = AppUtils.getSourceMsg();

        // 获取App的版本信息
        String releaseVersion = AppConfig.getInstance().getVersionName();

        CarInsuranceRateData rateData = CarInsuranceConfigStore.getInstance().getRateData();

        DiscoveryData discoveryData = DiscoveryConfigManager.getInstance().getDiscoveryData(context);
        // When either holder has no data, its version goes out as "0"; for example, stored rate
        // data with insurancever 3 sends "3", while a null getRateData() sends "0".
        String insurancever = rateData == null ? "0" : String.valueOf(rateData.getInsurancever());
        String discoverver = discoveryData == null ? "0" : String.valueOf(discoveryData.getDiscoverver());

        RequestOptions options = new RequestOptions();
        options.put("source", String.valueOf(sourceMsg.getSource()));
        options.put("releaseVersion", releaseVersion);
        options.put("insurancever", insurancever);
        options.put("discoverver", discoverver);

        String url = ApiUrls.getBaseUrl();
        // Only code 1 counts as success. Any other code shows the server's desc as a toast, if it
        // is non-empty, and never invokes callback, so callers cannot rely on onComplete to learn
        // of failures.
        NetClient.postForm(context, url + "/carinsurance/start.go", options, new ResponseCallback() {
            @Override
            public void onResponse(RequestMsg response) {
                int code = response.getCode();
                String desc = response.getDesc();

                if (code == 1) {
                    // 请求成功
                    JSONObject results = response.getResult().optJSONObject("results");

                    // A success reply without results, config, app or any subsection still reaches
                    // the completion callback below; each section is stored only when present, and
                    // earlier stored data is otherwise left as it was.
                    if (results != null) {
                        final JSONObject config = results.optJSONObject("config");

                        final JSONObject app = results.optJSONObject("app");
                        if (app != null) {
                            // The app section is kept verbatim as a JSON string under
                            // APP_UPDATE_INFO.
                            PrefsUtils.putString("APP_UPDATE_INFO", app.toString());
                        }

                        if (config != null) {
                            final JSONObject insuranceCost = config.optJSONObject("insurancecost");
                            final JSONObject discover = config.optJSONObject("discover");

                            if (insuranceCost != null) {
                                // The rate JSON is written directly on the thread that delivered
                                // the reply, whereas the discovery data is saved on the main
                                // thread.
                                CarInsuranceConfigStore.getInstance().setInsuranceCostJson(insuranceCost.toString());
                            }

                            if (discover != null) {
                                // The discovery save and the completion callback are posted to the
                                // same main-looper Handler in this order, so saveDiscoveryConfig
                                // has finished before onComplete runs.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        DiscoveryConfigManager.getInstance().saveDiscoveryConfig(context, discover.toString());
                                    }
                                });

                            }
                        }
                    }

                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete();
                            }
                        });
                    }
                } else {

                    if (!TextUtils.isEmpty(desc)) {
                        // 显示接口返回的错误信息提示用户
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Completion hook for fetchConfig, called on the main thread only after a code 1 reply.
     */
    public interface Callback {
        void onComplete();
    }
}
