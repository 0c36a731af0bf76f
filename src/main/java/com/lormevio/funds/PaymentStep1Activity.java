/*
 * Collects a payer's details for a fund payment flow (payment city, name, ID card number, phone,
 * company, household registration area and type) and, after three server checks, opens the second
 * step. Field values are restored from stored preferences when the screen is created and written
 * back in onDestroy. City and area choices come back from PaymentCitiesActivity through
 * onActivityResult, the type comes from an in-screen picker, and each choice is kept as its view's
 * tag. Every edit or choice calls refreshNextButton, which styles Next as active only when all
 * seven fields show text. Next validates the tags and inputs, builds a PaymentUserInfo, and runs
 * the phone check, service-period query and basic-info query in order on a worker thread,
 * coordinated through one shared ResultHolder that a new tap or onDestroy finishes.
 */
package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lormevio.busevents.PaymentFinishEvent;
import com.lormevio.common.Analytics;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.data.PaymentBasicInfoData;
import com.lormevio.data.PaymentCityData;
import com.lormevio.data.RequestMsg;
import com.lormevio.nets.NetClient;
import com.lormevio.nets.ResponseCallback;
import com.lormevio.nets.ResultHolder;
import com.lormevio.ui.picker.ItemClickListener;
import com.lormevio.ui.picker.PickerDialog;
import com.lormevio.ui.picker.PickerItem;
import com.lormevio.util.ApiUrls;
import com.lormevio.util.AppUtils;
import com.lormevio.util.JsonUtils;
import com.lormevio.util.StringUtils;
import com.lormevio.util.ValidationUtils;
import com.lormevio.youyugjj.R;
import com.network.request.RequestOptions;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Choices are carried in view tags: mPaymentCity and mPaymentCensusArea hold a PaymentCityItem and
 * mCensusType holds a CensusTypeOption, and onNextClicked and saveData read these tags rather than
 * the displayed text.
 */
@SuppressWarnings({"unchecked","rawtypes"})
public class PaymentStep1Activity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.payment_city)
    TextView mPaymentCity;
    @BindView(R.id.payment_name)
    EditText mName;
    @BindView(R.id.payment_idcard)
    EditText mIDCard;
    @BindView(R.id.payment_mobile_number)
    EditText mPhone;
    @BindView(R.id.payment_company_name)
    EditText mCompanyName;
    @BindView(R.id.payment_census_area)
    TextView mPaymentCensusArea;
    @BindView(R.id.payment_census_type)
    TextView mCensusType;
    @BindView(R.id.payment_next_btn)
    TextView mNextBtn;

    // Offers the two fixed household types; a pick sets both the text and the tag of mCensusType,
    // then refreshes the Next button.
    private PickerDialog<CensusTypeOption> censusTypePicker;

    // Holder of the request chain now running; it is replaced on each Next tap and finished in
    // onDestroy, so callbacks of an older chain return early.
    private ResultHolder<Boolean> pendingRequest;
    // Bound to the main looper so the worker thread and the basic-info callback can hand UI work,
    // such as hiding the loading view or starting step two, back to the UI thread.
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_step1);
        setupToolbar();
        // initViews binds the views, so it must run after setContentView has inflated the layout.
        initViews();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.gjj_payment_title);
        setSupportActionBar(toolbar);
    }

    private void initViews() {
        // Fills the @BindView fields from the layout set in onCreate; nothing below may touch
        // those fields before this call.
        ButterKnife.bind(this);
        // Starts disabled; restoreSavedData ends with refreshNextButton, which turns it back on if
        // the restored values fill every field.
        mNextBtn.setClickable(false);

        //同步本地手机号
        String currentPayPhoneNumber = AppUtils.getStringPref("LOCAL_PAYMENT_PHONE_KEY", "");
        // Seeds a phone number only when none is stored, so a number saved earlier is not
        // overwritten; it is written under the same key that restoreSavedData reads with
        // getString.
        if(TextUtils.isEmpty(currentPayPhoneNumber)){
            AppUtils.putString("LOCAL_PAYMENT_PHONE_KEY", ValidationUtils.getLocalPhone());
        }

        censusTypePicker = new PickerDialog<>(this);
        censusTypePicker.setTitle("户口性质");
        censusTypePicker.setListener(new ItemClickListener<CensusTypeOption>() {
            @Override
            public void onItemPicked(View v, CensusTypeOption item) {
                mCensusType.setText(item.getName());
                mCensusType.setTag(item);
                refreshNextButton();
            }
        });
        // The codes "1" and "2" are what queryBasicInfo sends as regResidenceProperty; the names
        // are what the picker and the field show.
        List<CensusTypeOption> censusTypeOptionList = new ArrayList<>();
        censusTypeOptionList.add(new CensusTypeOption("1", "城镇户口"));
        censusTypeOptionList.add(new CensusTypeOption("2", "农村户口"));
        censusTypePicker.setItems(censusTypeOptionList);


        // Only these four rows respond to clicks, and onClick switches on the same ids.
        int[] viewsToListen = {
                R.id.payment_city_layout,
                R.id.payment_census_area_layout,
                R.id.payment_census_type_layout,
                R.id.payment_next_btn};
        setOnClickListeners(viewsToListen);

        // Watchers are attached before the saved text is set, so restoring text also runs them,
        // including the ID card formatter.
        bindTextListeners();
        restoreSavedData();
    }

    private void restoreSavedData() {
        // Cities are stored as JSON of a PaymentCityItem; a blank or unparsable value leaves the
        // field text empty, which keeps Next disabled.
        String cityItemJson = AppUtils.getString("LOCAL_PAYMENT_CITY_KEY");
        PaymentCityData.PaymentCityItem paymentCity = null;
        if (StringUtils.isNotBlank(cityItemJson)) {
            paymentCity = JsonUtils.fromJson(cityItemJson, PaymentCityData.PaymentCityItem.class);
            if (paymentCity != null) {
                mPaymentCity.setText(paymentCity.getCityName());
                mPaymentCity.setTag(paymentCity);
            } else {
                mPaymentCity.setText("");
            }
        } else {
            mPaymentCity.setText("");
        }

        //缴存人姓名
        String userName = AppUtils.getString("LOCAL_PAYMENT_NAME_KEY");
        mName.setText(userName);
        // Moves the cursor to the end of restored text so the user can keep typing after it; the
        // same is done for each field below.
        if (!TextUtils.isEmpty(userName)) mName.setSelection(userName.length());

        //身份证号
        String idCard = AppUtils.getString("LOCAL_PAYMENT_ID_CARD_KEY");
        mIDCard.setText(idCard);
        if (!TextUtils.isEmpty(idCard)) mIDCard.setSelection(idCard.length());

        //手机号
        String userPhone = AppUtils.getString("LOCAL_PAYMENT_PHONE_KEY");
        mPhone.setText(userPhone);
        if (!TextUtils.isEmpty(userPhone)) mPhone.setSelection(userPhone.length());

        //单位名称
        String companyName = AppUtils.getString("LOCAL_PAYMENT_COMPANY_KEY");
        mCompanyName.setText(companyName);
        if (!TextUtils.isEmpty(companyName)) mCompanyName.setSelection(companyName.length());

        //户籍所在地
        String censusCityItemJson = AppUtils.getString("LOCAL_PAYMENT_CENSUS_KEY");
        // Same JSON restore for the household area, except that a failed restore also clears the
        // tag.
        if (!TextUtils.isEmpty(censusCityItemJson)) {
            PaymentCityData.PaymentCityItem censusCity = JsonUtils.fromJson(censusCityItemJson, PaymentCityData.PaymentCityItem.class);
            if (censusCity != null) {
                mPaymentCensusArea.setText(censusCity.getCityName());
                mPaymentCensusArea.setTag(censusCity);
            } else {
                mPaymentCensusArea.setText("");
                mPaymentCensusArea.setTag(null);
            }
        } else {
            mPaymentCensusArea.setText("");
            mPaymentCensusArea.setTag(null);
        }

        //户籍性质
        String censusTypeJson = AppUtils.getString("LOCAL_PAYMENT_CENSUS_TYPE_KEY");
        if (!TextUtils.isEmpty(censusTypeJson)) {
            CensusTypeOption censusTypeOption = JsonUtils.fromJson(censusTypeJson, CensusTypeOption.class);
            if (censusTypeOption != null) {
                mCensusType.setText(censusTypeOption.getName());
                mCensusType.setTag(censusTypeOption);
            } else {
                mCensusType.setText("");
                mCensusType.setTag(null);
            }
        } else {
            mCensusType.setText("");
            mCensusType.setTag(null);
        }

        // Needed because the city, area and type TextViews have no watchers, so setting their text
        // above does not refresh the button by itself.
        refreshNextButton();
    }

    private void bindTextListeners() {

        mName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshNextButton();
            }
        });

        // Reformats the ID number while typing: it keeps digits and X, turns x into X, drops every
        // other character, and inserts a space before the 7th, 11th and 15th kept characters, so
        // "110101199001011234" becomes "110101 1990 0101 1234".
        mIDCard.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                char[] inputChars = s.toString().toCharArray();
                StringBuilder idCardBuilder = new StringBuilder();
                for (char inputChar : inputChars) {
                    int length = idCardBuilder.length();
                    // The space is added before the character is tested, so a dropped character at
                    // a group boundary still leaves a space; the trailing-space trim below removes
                    // it, so "110101a" becomes "110101 " and then "110101".
                    if (length == 6 || length == 11 || length == 16) {
                        idCardBuilder.append(' ');
                    }
                    if (inputChar < '0' || inputChar > '9') {
                        if (inputChar != 'x' && inputChar != 'X') {
                            continue;
                        }
                    }
                    if (inputChar == 'x') {
                        idCardBuilder.append('X');
                    } else {
                        idCardBuilder.append(inputChar);
                    }
                }
                // Trimming a trailing space lets deletion cross a group boundary: deleting the
                // last digit of "110101 1" leaves "110101 ", which is rebuilt as "110101".
                if (idCardBuilder.length() > 0 && idCardBuilder.charAt(idCardBuilder.length() - 1) == ' ') {
                    idCardBuilder.deleteCharAt(idCardBuilder.length() - 1);
                }
                String originalString = s.toString();
                // replace re-enters this watcher; the second pass rebuilds the same string, so
                // this equality check is what stops the recursion.
                if (!originalString.equals(idCardBuilder.toString())) {
                    s.replace(0, s.length(), idCardBuilder);
                }
                refreshNextButton();
            }
        });

        mPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshNextButton();
            }
        });

        mCompanyName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshNextButton();
            }
        });

    }

    // Stores each tag as JSON, or an empty string when nothing was chosen, so that
    // restoreSavedData's blank check leaves the field empty next time. The ID card is stored with
    // its spaces, and the watcher keeps that format when it is restored.
    private void saveData() {
        PaymentCityData.PaymentCityItem cityItem = ((PaymentCityData.PaymentCityItem) mPaymentCity.getTag());
        if (cityItem != null) {
            AppUtils.putString("LOCAL_PAYMENT_CITY_KEY", JsonUtils.toJson(cityItem));
        } else {
            AppUtils.putString("LOCAL_PAYMENT_CITY_KEY", "");
        }

        String userName = mName.getText().toString().trim();
        AppUtils.putString("LOCAL_PAYMENT_NAME_KEY", userName);

        String userIdCard = mIDCard.getText().toString().trim();
        AppUtils.putString("LOCAL_PAYMENT_ID_CARD_KEY", userIdCard);

        String userPhone = mPhone.getText().toString().trim();
        AppUtils.putString("LOCAL_PAYMENT_PHONE_KEY", userPhone);

        String companyName = mCompanyName.getText().toString().trim();
        AppUtils.putString("LOCAL_PAYMENT_COMPANY_KEY", companyName);

        PaymentCityData.PaymentCityItem censusCityItem = ((PaymentCityData.PaymentCityItem) mPaymentCensusArea.getTag());
        if (censusCityItem != null) {
            AppUtils.putString("LOCAL_PAYMENT_CENSUS_KEY", JsonUtils.toJson(censusCityItem));
        } else {
            AppUtils.putString("LOCAL_PAYMENT_CENSUS_KEY", "");
        }

        CensusTypeOption censusTypeOption = (CensusTypeOption) mCensusType.getTag();
        if (censusTypeOption != null) {
            AppUtils.putString("LOCAL_PAYMENT_CENSUS_TYPE_KEY", JsonUtils.toJson(censusTypeOption));
        } else {
            AppUtils.putString("LOCAL_PAYMENT_CENSUS_TYPE_KEY", "");
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 0 and 1 match the two startActivityForResult calls in onClick. The result code is
        // not checked, so any returned intent that carries a PaymentCityItem is applied, while a
        // return with no data changes nothing.
        switch (requestCode) {
            case 0:
                if (data != null) {
                    // The chosen city arrives as a Serializable extra named PaymentCityItem; both
                    // its text and its tag are set, because onNextClicked reads the tag.
                    PaymentCityData.PaymentCityItem cityItem = (PaymentCityData.PaymentCityItem) data.getSerializableExtra("PaymentCityItem");
                    if (cityItem != null) {
                        mPaymentCity.setText(cityItem.getCityName());
                        mPaymentCity.setTag(cityItem);
                        refreshNextButton();
                    }
                }
                break;
            case 1:
                if (data != null) {
                    PaymentCityData.PaymentCityItem cityItem = (PaymentCityData.PaymentCityItem) data.getSerializableExtra("PaymentCityItem");
                    if (cityItem != null) {
                        mPaymentCensusArea.setText(cityItem.getCityName());
                        mPaymentCensusArea.setTag(cityItem);
                        refreshNextButton();
                    }
                }
                break;
        }
    }


    // Checks only that the displayed text is non-empty, not tags or formats; the stricter checks
    // are done in onNextClicked.
    private void refreshNextButton() {
        String paymentCityName = mPaymentCity.getText().toString().trim();
        if (!TextUtils.isEmpty(paymentCityName)
                && !TextUtils.isEmpty(mName.getText().toString().trim())
                && !TextUtils.isEmpty(mIDCard.getText().toString().trim())
                && !TextUtils.isEmpty(mPhone.getText().toString().trim())
                && !TextUtils.isEmpty(mCompanyName.getText().toString().trim())
                && !TextUtils.isEmpty(mPaymentCensusArea.getText().toString().trim())
                && !TextUtils.isEmpty(mCensusType.getText().toString().trim())) {
            mNextBtn.setClickable(true);
            mNextBtn.setTextColor(ContextCompat.getColor(this, R.color.gjj_white));
            mNextBtn.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
        } else {
            mNextBtn.setClickable(false);
            mNextBtn.setBackgroundResource(R.drawable.gjj_login_sendcode_disabled);
            mNextBtn.setTextColor(ContextCompat.getColor(this, R.color.gjj_login_sendcode_disabled_color));
        }
    }

    private void onNextClicked() {
        final PaymentCityData.PaymentCityItem paymentCity = (PaymentCityData.PaymentCityItem) mPaymentCity.getTag();
        // Checks the tag's city id rather than the text, since a shown name is not enough to build
        // the requests.
        if (paymentCity == null || TextUtils.isEmpty(paymentCity.getCityId())) {
            showToast("请选择缴存城市");
            return;
        }
        final String userName = mName.getText().toString().trim();
        // The spaces added by the watcher are stripped before validation and sending, so "110101
        // 1990 0101 1234" becomes the 18-character number.
        final String userIdCard = mIDCard.getText().toString().replace(" ", "");
        if (!ValidationUtils.isValidIdCard(userIdCard)) {
            showToast(getString(R.string.gjj_input_idcard_format_error));
            mIDCard.setError(getString(R.string.gjj_input_idcard_format_error));
            mIDCard.requestFocus();
            return;
        }
        final String userPhone = mPhone.getText().toString().trim();
        if (!ValidationUtils.isValidPhone(userPhone)) {
            showToast(getString(R.string.gjj_input_phone_format_error));
            mPhone.setError(getString(R.string.gjj_input_phone_format_error));
            mPhone.requestFocus();
            return;
        }
        final String userCompanyName = mCompanyName.getText().toString().trim();
        final PaymentCityData.PaymentCityItem censusCity = (PaymentCityData.PaymentCityItem) mPaymentCensusArea.getTag();
        if (censusCity == null || TextUtils.isEmpty(censusCity.getCityId())) {
            showToast("请选择户口所在地");
            return;
        }
        final CensusTypeOption censusTypeOption = (CensusTypeOption) mCensusType.getTag();
        if (censusTypeOption == null || TextUtils.isEmpty(censusTypeOption.getCode())) {
            showToast("请选择户口性质");
            return;
        }

        final PaymentBasicInfoData.PaymentUserInfo userInfo = new PaymentBasicInfoData.PaymentUserInfo();
        // Display names join province and city with no separator, so province "A" and city "B"
        // give "AB"; the requests use the ids instead.
        userInfo.setPaymentCityName(paymentCity.getProvinceName() + paymentCity.getCityName());
        userInfo.setPaymentCityId(paymentCity.getCityId());
        userInfo.setUserName(userName);
        userInfo.setUserIdCard(userIdCard);
        userInfo.setUserPhone(userPhone);
        userInfo.setUserCompanyName(userCompanyName);
        userInfo.setUserCensusName(censusCity.getProvinceName() + censusCity.getCityName());
        userInfo.setUserCensusArea(censusCity.getCityId());
        userInfo.setUserCensusType(censusTypeOption.getCode());

        // A chain that is still waiting is finished first, so its callbacks return early and its
        // worker stops once woken instead of running alongside the new one.
        if (pendingRequest != null) {
            pendingRequest.finish();
            pendingRequest = null;
        }
        pendingRequest = new ResultHolder<>();
        // The worker and callbacks capture this local rather than the field, so a later
        // replacement or clearing of pendingRequest does not move them onto another holder.
        final ResultHolder<Boolean> holder = pendingRequest;

        // The loading view stays up until the worker posts hideLoading on one of its exit paths.
        showLoading();
        // The three requests run in order on a worker thread that blocks on the holder between
        // them. Each is sent under the holder's lock, so its answer cannot notify before the
        // worker waits. After each wake-up, a finished holder means the run was cancelled. A false
        // value means the step failed and its callback already showed a message. Either case ends
        // the chain and hides the loading view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //1、校验手机号是否支持代缴业务
                synchronized (holder) {
                    requestMobileCheck(holder, userPhone);
                    try {
                        // wait releases the lock and has no timeout, so the worker stays blocked
                        // until the holder is notified.
                        holder.wait();
                    } catch (InterruptedException e) {
                        // An interrupt ends the chain just as a cancel would; hideLoading is
                        // posted because this code runs off the UI thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
                        return;
                    }
                }
                if (holder.isFinished()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                    return;
                }
                if (!holder.getValue()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                    return;
                }

                //2、查询服务期限
                synchronized (holder) {
                    // Step 2 uses the same holder; its callback writes the sorted period lists
                    // into userInfo, which step 3 later attaches to the basic info.
                    queryServicePeriods(holder, paymentCity.getCityId(), userInfo);
                    try {
                        holder.wait();
                    } catch (InterruptedException e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
                        return;
                    }
                }
                if (holder.isFinished()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                    return;
                }
                if (!holder.getValue()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                    return;
                }

                //3、查询基本信息
                synchronized (holder) {
                    // Step 3 sends the household area id, the type code and the payment city id.
                    queryBasicInfo(holder, censusCity.getCityId(), censusTypeOption.getCode(), paymentCity.getCityId(), userInfo);
                    try {
                        holder.wait();
                    } catch (InterruptedException e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
                        return;
                    }
                }
                if (holder.isFinished()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                    return;
                }
                if (!holder.getValue()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                    return;
                }

                // On full success only the loading view is cleared here; the move to step two was
                // already posted by queryBasicInfo's callback.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });

            }
        }).start();

    }

    // Passes only when the server answers code 1. Any other code shows the server's description,
    // with a fallback text, and stores false so the worker stops after step 1. Once the holder is
    // finished, the callback returns early and neither shows a message nor sets a value.
    private void requestMobileCheck(final ResultHolder<Boolean> holder, final String phoneNumber) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.put("personalMobile", phoneNumber);
        NetClient.postForm(this, ApiUrls.getInstance().getMobileCheckUrl(), requestOptions, new ResponseCallback() {
            @Override
            public void onResponse(RequestMsg requestMsg) {
                if (holder.isFinished()) return;
                if (requestMsg.getCode() != 1) {
                    showToast(requestMsg.getDesc(), "很抱歉，您的手机号码不支持代缴业务，请更换手机号");
                    holder.setValue(false);
                } else {
                    holder.setValue(true);
                }
            }
        });
    }

    // Passes only when the code is 1 and results hold at least one of afList or siList. A missing
    // list leaves the matching userInfo list unset, and a list that fails to parse is stored as
    // null. A non-1 code, or a result with neither list, shows a message and stores false.
    private void queryServicePeriods(final ResultHolder<Boolean> holder, String toCity, final PaymentBasicInfoData.PaymentUserInfo userInfo) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.put("tocity", toCity);
        NetClient.postForm(this, ApiUrls.getInstance().getServicePeriodsUrl(), requestOptions, new ResponseCallback() {
            @Override
            public void onResponse(RequestMsg requestMsg) {
                if (holder.isFinished()) return;
                if (requestMsg.getCode() != 1) {
                    showToast(requestMsg.getDesc(), "获取服务期限失败");
                    holder.setValue(false);
                } else {
                    boolean fetchedData = false;
                    JSONObject resultsObject = requestMsg.getResult().optJSONObject("results");
                    JSONArray afList = null;
                    JSONArray siList = null;
                    if (resultsObject != null) {
                        afList = resultsObject.optJSONArray("afList");
                        siList = resultsObject.optJSONArray("siList");
                    }
                    if (resultsObject != null && (afList != null || siList != null)) {
                        holder.setValue(true);
                        if (afList != null) {
                            List<PaymentBasicInfoData.PaymentUserInfo.PaymentPeriodItem> paymentPeriodItems = JsonUtils.parseList(afList.toString(), PaymentBasicInfoData.PaymentUserInfo.PaymentPeriodItem.class);
                            if (paymentPeriodItems != null) {
                                // Sorts by duration in ascending order, so durations 12, 3 and 6
                                // become 3, 6 and 12.
                                Collections.sort(paymentPeriodItems, new Comparator<PaymentBasicInfoData.PaymentUserInfo.PaymentPeriodItem>() {
                                    @Override
                                    public int compare(PaymentBasicInfoData.PaymentUserInfo.PaymentPeriodItem lhs, PaymentBasicInfoData.PaymentUserInfo.PaymentPeriodItem rhs) {
                                        return lhs.getDuration() - rhs.getDuration();
                                    }
                                });
                            }
                            userInfo.setPaymentPeriodList(paymentPeriodItems);
                        }
                        if (siList != null) {
                            List<PaymentBasicInfoData.PaymentUserInfo.PaymentPeriodItem> ssPaymentPeriodItems = JsonUtils.parseList(siList.toString(), PaymentBasicInfoData.PaymentUserInfo.PaymentPeriodItem.class);
                            if (ssPaymentPeriodItems != null) {
                                Collections.sort(ssPaymentPeriodItems, new Comparator<PaymentBasicInfoData.PaymentUserInfo.PaymentPeriodItem>() {
                                    @Override
                                    public int compare(PaymentBasicInfoData.PaymentUserInfo.PaymentPeriodItem lhs, PaymentBasicInfoData.PaymentUserInfo.PaymentPeriodItem rhs) {
                                        return lhs.getDuration() - rhs.getDuration();
                                    }
                                });
                            }
                            userInfo.setSsPaymentPeriodList(ssPaymentPeriodItems);
                        }
                        fetchedData = true;
                    }
                    if (!fetchedData) {
                        showToast("获取服务期限失败");
                        holder.setValue(false);
                    }
                }
            }
        });

    }

    // Code 1 stores true before the results are read, so the worker finishes normally even when
    // the results are missing, fail to parse or offer no service; in those cases no next screen
    // opens. The next screen opens only when at least one availability flag equals 1.
    private void queryBasicInfo(final ResultHolder<Boolean> holder, String regResidenceCityId, String userCensusType, String toCity, final PaymentBasicInfoData.PaymentUserInfo userInfo) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.put("regResidenceCityId", regResidenceCityId);
        requestOptions.put("regResidenceProperty", userCensusType);
        requestOptions.put("tocity", toCity);
        NetClient.postForm(this, ApiUrls.getInstance().getBasicInfoUrl(), requestOptions, new ResponseCallback() {
            @Override
            public void onResponse(RequestMsg requestMsg) {
                if (holder.isFinished()) return;
                if (requestMsg.getCode() != 1) {
                    showToast(requestMsg.getDesc(), R.string.gjj_friendly_error_toast);
                    holder.setValue(false);
                } else {
                    holder.setValue(true);
                    JSONObject resultsObject = requestMsg.getResult().optJSONObject("results");
                    if (resultsObject != null) {
                        PaymentBasicInfoData basicInfoData = JsonUtils.fromJson(resultsObject.toString(), PaymentBasicInfoData.class);
                        if (basicInfoData != null) {
                            // Refuses only when both flags differ from 1, showing a toast; either
                            // flag equal to 1 is enough to attach userInfo and start
                            // PaymentStep2Activity.
                            if (basicInfoData.getIsSIAvailable() != 1 && basicInfoData.getIsAFAvailable() != 1) {
                                showToast("暂不支持查询");
                            } else {
                                //返回有效数据
                                basicInfoData.setUserInfo(userInfo);
                                final Intent intent = PaymentStep2Activity.newIntent(PaymentStep1Activity.this, basicInfoData);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both city rows open the same city list with a different title, and onActivityResult
        // tells the answers apart by request code 0 or 1.
        switch (v.getId()) {
            case R.id.payment_city_layout: {
                Intent payCityIntent = PaymentCitiesActivity.newIntent(this, "缴存城市");
                startActivityForResult(payCityIntent, 0);
            }
            break;
            case R.id.payment_census_area_layout: {
                Intent censusIntent = PaymentCitiesActivity.newIntent(this, "户口所在地");
                startActivityForResult(censusIntent, 1);
            }
            break;
            case R.id.payment_census_type_layout:
                censusTypePicker.toggle();
                break;
            case R.id.payment_next_btn:
                onNextClicked();
                // The event is logged after onNextClicked returns, whether or not validation
                // passed and a request started.
                Analytics.onEvent(this, StringUtils.getString(R.string.event_fund_payment_btn));
                break;
        }
    }

    // Closes this screen when a PaymentFinishEvent is delivered through the Otto bus, so it does
    // not stay behind once the flow is done.
    @Subscribe
    public void onPaymentStepFinishEvent(PaymentFinishEvent paymentFinishEvent) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves whatever the fields hold at teardown, including partly typed input, for
        // restoreSavedData to load next time.
        saveData();

        // Finishing the holder makes late callbacks return early and tells the worker, once woken,
        // that the run was cancelled.
        if (pendingRequest != null) {
            pendingRequest.finish();
            pendingRequest = null;
        }

    }

    // Picker entry for the household type: getItemContent supplies the shown name, getCode the
    // value sent to the server, and the whole object is saved as JSON by saveData.
    public class CensusTypeOption implements PickerItem {
        private String code;
        private String name;

        public CensusTypeOption(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        @Override
        public String getItemContent() {
            return getName();
        }
    }

}
