/*
 * Second step of a payment order: for each of the two payable items, si and af, the user chooses
 * whether to pay, a base amount, a start month and a period, all limited by the
 * PaymentBasicInfoData passed in. Each item is a Section that owns its checkbox, inputs, picker
 * lists and current choices. submit checks that the chosen combination is allowed, asks each
 * Section to validate and then to add its fields to one form, and posts the order. On success it
 * posts PaymentFinishEvent, opens the order list and closes this screen.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.busevents.PaymentFinishEvent;
import com.lormevio.common.EventBus;
import com.lormevio.data.PaymentBasicInfoData;
import com.lormevio.data.PaymentBasicInfoData.PaymentUserInfo;
import com.lormevio.data.PaymentBasicInfoData.PaymentUserInfo.PaymentPeriodItem;
import com.lormevio.data.RequestMsg;
import com.lormevio.nets.NetClient;
import com.lormevio.nets.ResponseCallback;
import com.lormevio.ui.picker.ItemClickListener;
import com.lormevio.ui.picker.PickerDialog;
import com.lormevio.util.ApiUrls;
import com.lormevio.util.NumberUtils;
import com.lormevio.youyugjj.R;
import com.network.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 代缴第二步：在基本信息允许的范围内选基数、起缴月和期限，下单后结束代缴流程.
 */
public class PaymentStep2Activity extends BaseActivity {
    private PaymentBasicInfoData data;
    private Section si, af;

    /**
     * onCreate reads the data back with getSerializableExtra under this same key, so the two must
     * match.
     */
    public static Intent newIntent(Context context, PaymentBasicInfoData data) {
        return new Intent(context, PaymentStep2Activity.class).putExtra("PaymentBasicInfoData", data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_step2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.gjj_payment_title);
        setSupportActionBar(toolbar);
        data = (PaymentBasicInfoData) getIntent().getSerializableExtra("PaymentBasicInfoData");
        PaymentUserInfo user = data.getUserInfo();
        ((TextView) findViewById(R.id.tv_payment_user)).setText(getString(R.string.payment_step2_user, user.getUserName(), user.getPaymentCityName()));
        // Each Section gets its own bounds, start months and period list; an availability value of
        // 1 enables it.
        si = new Section("si", R.id.cb_payment_si, R.id.et_si_base, R.id.tv_si_start, R.id.tv_si_period, data.getIsSIAvailable() == 1,
                data.getSiMinNumber(), data.getSiMaxNumber(), data.getSiAllowStartMonth(), user.getSsPaymentPeriodList());
        af = new Section("af", R.id.cb_payment_af, R.id.et_af_base, R.id.tv_af_start, R.id.tv_af_period, data.getIsAFAvailable() == 1,
                data.getAfMinNumber(), data.getAfMaxNumber(), data.getAfAllowStartMonth(), user.getPaymentPeriodList());
        setOnClickListeners(R.id.payment_submit_btn);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.payment_submit_btn) submit();
    }

    private void submit() {
        boolean paySi = si.check.isChecked(), payAf = af.check.isChecked();
        if (!paySi && !payAf) {
            showToast(getString(R.string.payment_choose_type));
            return;
        }
        // && binds tighter than ||, so this reads: only af chosen while getNoOnlyGjj() is 1, or
        // only si chosen while getNoOnlySi() is 1; either case is refused.
        if (payAf && !paySi && data.getNoOnlyGjj() == 1 || paySi && !payAf && data.getNoOnlySi() == 1) {
            showToast(getString(R.string.payment_not_alone));
            return;
        }
        // Short-circuits: if si is invalid, af is not checked, so only one error shows at a time.
        if (!si.valid() || !af.valid()) return;
        PaymentUserInfo user = data.getUserInfo();
        RequestOptions options = new RequestOptions()
                .put("name", user.getUserName()).put("idCard", user.getUserIdCard())
                .put("mobile", user.getUserPhone()).put("company", user.getUserCompanyName())
                .put("tocity", user.getPaymentCityId()).put("regResidenceCityId", user.getUserCensusArea())
                .put("regResidenceProperty", user.getUserCensusType());
        // Each Section adds its own isPay flag, and adds its details only when checked.
        si.put(options);
        af.put(options);
        showLoading();
        NetClient.postForm(this, ApiUrls.getInstance().getCreateOrderUrl(), options, new ResponseCallback() {
            @Override
            public void onResponse(RequestMsg msg) {
                // Loading is hidden before the code check so it is cleared on both success and
                // failure.
                hideLoading();
                // Only a code of 1 counts as success; any other code shows the server's
                // description, with a fallback string resource.
                if (msg.getCode() != 1) {
                    showToast(msg.getDesc(), R.string.gjj_friendly_error_toast);
                    return;
                }
                showToast(getString(R.string.payment_order_placed));
                // Posted before this screen finishes, so listening screens learn the flow is
                // complete; the order list then takes its place.
                EventBus.getInstance().post(new PaymentFinishEvent());
                openActivity(PaymentRecordsActivity.class);
                finish();
            }
        });
    }

    /** One payable item (社保 or 公积金): base within min..max, a start month and a period from the server's lists. */
    private class Section implements View.OnClickListener {
        /**
         * "si" or "af"; put builds the form field names from it.
         */
        final String key;
        final CheckBox check;
        final EditText base;
        final TextView start, period;
        final double min, max;
        final List<String> months;
        final List<PaymentPeriodItem> periods;
        /**
         * Current picker choices; both stay null until picked, and valid() rejects a checked
         * Section while either is null.
         */
        String month;
        PaymentPeriodItem chosen;

        Section(String key, int checkId, int baseId, int startId, int periodId, boolean available, double min, double max,
                List<String> months, List<PaymentPeriodItem> periods) {
            this.key = key;
            this.min = min;
            this.max = max;
            // A null list becomes empty, so the picker opens with no entries instead of failing in
            // the loops of onClick.
            this.months = months == null ? new ArrayList<String>() : months;
            this.periods = periods == null ? new ArrayList<PaymentPeriodItem>() : periods;
            check = (CheckBox) findViewById(checkId);
            base = (EditText) findViewById(baseId);
            start = (TextView) findViewById(startId);
            period = (TextView) findViewById(periodId);
            check.setEnabled(available);
            // An unavailable item starts unchecked and cannot be checked, so it is never validated
            // and sends no details.
            check.setChecked(available);
            base.setHint(getString(R.string.payment_base_hint, min, max));
            start.setOnClickListener(this);
            period.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            // Items are rebuilt on each tap from months or periods in the same order, so a picked
            // item's index maps back to the same position in that list.
            final List<PickerDialog.SimplePickerItem> items = new ArrayList<>();
            if (v == start) {
                for (String m : months) items.add(new PickerDialog.SimplePickerItem(m, m));
            } else {
                // A period's value is its duration; its label also shows the service fee.
                for (PaymentPeriodItem p : periods)
                    items.add(new PickerDialog.SimplePickerItem(String.valueOf(p.getDuration()), getString(R.string.payment_period_item, p.getDuration(), p.getServiceFee())));
            }
            PickerDialog<PickerDialog.SimplePickerItem> picker = new PickerDialog<>(PaymentStep2Activity.this);
            picker.setItems(items);
            picker.setListener(new ItemClickListener<PickerDialog.SimplePickerItem>() {
                @Override
                public void onItemPicked(View view, PickerDialog.SimplePickerItem item) {
                    int i = items.indexOf(item);
                    if (v == start) month = months.get(i);
                    else chosen = periods.get(i);
                    ((TextView) v).setText(item.getLabel());
                }
            });
            picker.toggle();
        }

        boolean valid() {
            // An unchecked Section has nothing to check and never blocks submit.
            if (!check.isChecked()) return true;
            double value = NumberUtils.parseDouble(base.getText().toString().trim());
            // With min 1000 and max 5000, an entry of 800 or 6000 fails here, marks the field with
            // the error and repeats it as a toast.
            if (value < min || value > max) {
                String error = getString(R.string.payment_base_out_of_range, min, max);
                base.setError(error);
                showToast(error);
                return false;
            }
            if (month == null || chosen == null) {
                showToast(getString(R.string.payment_choose_month_period));
                return false;
            }
            return true;
        }

        void put(RequestOptions options) {
            // key.toUpperCase() gives "isPaySI" or "isPayAF"; the flag is sent whether or not the
            // Section is checked.
            options.put("isPay" + key.toUpperCase(), check.isChecked() ? "1" : "0");
            if (!check.isChecked()) return;
            // For key "si" this adds siBase, siStartMonth and siDuration; it relies on valid()
            // having made sure month and chosen are set.
            options.put(key + "Base", base.getText().toString().trim()).put(key + "StartMonth", month)
                    .put(key + "Duration", String.valueOf(chosen.getDuration()));
        }
    }
}
