/*
 * Builds a one-key loan picker with a term group of seven choices, a priority group of four, and
 * an amount field. Both radio groups are filled at runtime from the option lists, and their change
 * listeners keep selectedTime, selectedTimeIndex and selectedAttention current. A text watcher
 * limits the amount's format. The confirm click runs validateLimit before starting
 * OneKeyConfigActivity with the amount, the 1-based term index and the priority label. ButterKnife
 * binds the views in initViews, and the binding is released in onDestroy.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.util.StringUtils;
import com.lormevio.ui.customview.FNRadioGroup;
import com.lormevio.youyugjj.R;

import java.util.Arrays;
import java.util.List;

public class OneKeyActivity extends BaseActivity {

    private Unbinder unbinder;

    @BindView(R.id.timeRadioGroup)
    FNRadioGroup mTimeRadioGroup;

    @BindView(R.id.attention_radioGroup)
    FNRadioGroup mAttentionRadioGroup;

    @BindView(R.id.et_limit)
    EditText mEtLimit;

    /**
     * Labels for the term buttons, in display order; a label's position plus one is the term index
     * sent on confirm.
     */
    List<String> timeOptions = Arrays.asList("30天内", "3个月内", "半年内", "1年内", "2年内", "3年内", "3年以上");
    /**
     * Filled in initTimeOptions with position to label, so a checked label can be turned back into
     * its position.
     */
    SparseArray<String> timeOptionMap = new SparseArray<>();

    List<String> attentionOptions = Arrays.asList("最热门", "额度高", "利率低", "放款快");

    /**
     * These three defaults describe the first buttons. initTimeOptions and initAttentionOptions
     * check those buttons before attaching their listeners, so no callback sets these fields for
     * the initial state.
     */
    private String selectedTime = "30天内";
    private String selectedAttention = "最热门";
    /**
     * 1-based: the first term, at position 0, is index 1.
     */
    private int selectedTimeIndex = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_key);
        initToolbar();
        initViews();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("一键选贷款");
    }

    private void initViews() {
        // Binding must come first, since the init methods below use the bound groups and field.
        unbinder = ButterKnife.bind(this);
        initTimeOptions();
        initAttentionOptions();
        // Keeps at most two decimals, prefixes a lone "." with "0" and drops extra digits after a leading "0"
        mEtLimit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Digits after the point are length minus one minus the point's position; for
                    // "12.345" that is 6-1-2=3, so the text is cut to "12.34" and the cursor moved
                    // to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        // setText fires this watcher again with the shortened text, which then
                        // passes these checks.
                        mEtLimit.setText(s);
                        mEtLimit.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the point; s is reassigned so the
                // next check sees "0.".
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    mEtLimit.setText(s);
                    mEtLimit.setSelection(2);
                }

                // A leading zero may only be followed by a point: "05" is cut back to "0", while
                // "0.5" is left as typed.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mEtLimit.setText(s.subSequence(0, 1));
                        mEtLimit.setSelection(1);
                    }
                }
            }

        });
        // Registers the confirm button, whose clicks are handled by the tv_sure_loan case in
        // onClick.
        setOnClickListeners(new int[]{R.id.tv_sure_loan});
    }

    private void initTimeOptions() {
        mTimeRadioGroup.setChildMargin(getResources().getDimensionPixelSize(R.dimen.gjj_divider_margin), getResources().getDimensionPixelSize(R.dimen.gjj_default_margin), getResources().getDimensionPixelSize(R.dimen.gjj_divider_margin), 0);
        // Clears any existing children so the group holds only the buttons built in the loop.
        mTimeRadioGroup.removeAllViews();
        for (int i = 0; i < timeOptions.size(); i++) {
            timeOptionMap.put(i, timeOptions.get(i));
            // Inflated without a parent, so its size is set explicitly on the next lines before it
            // is added.
            RadioButton itemView = (RadioButton) getLayoutInflater().inflate(R.layout.layout_attention_item, null);
            itemView.setText(timeOptions.get(i));
            itemView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.loan_radio_btn_width), getResources().getDimensionPixelSize(R.dimen.loan_radio_btn_height)));
            mTimeRadioGroup.addView(itemView);
            // The first button is checked before the listener is set after the loop, so this does
            // not change the field defaults.
            if (i == 0) {
                mTimeRadioGroup.check(itemView.getId());
            }
        }
        mTimeRadioGroup.setOnCheckedChangeListener(new FNRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FNRadioGroup group, int checkedId) {
                RadioButton button = (RadioButton) group.findViewById(checkedId);
                selectedTime = button.getText().toString();
                // The label's index in timeOptionMap, plus one, is stored as the term index sent
                // on confirm.
                selectedTimeIndex = timeOptionMap.indexOfValue(selectedTime) + 1;
            }
        });
    }

    /**
     * Same construction as initTimeOptions, but the priority is kept only as its label, without a
     * position map.
     */
    private void initAttentionOptions() {
        mAttentionRadioGroup.setChildMargin(getResources().getDimensionPixelSize(R.dimen.gjj_divider_margin), getResources().getDimensionPixelSize(R.dimen.gjj_default_margin), getResources().getDimensionPixelSize(R.dimen.gjj_divider_margin), 0);
        mAttentionRadioGroup.removeAllViews();
        for (int i = 0; i < attentionOptions.size(); i++) {
            RadioButton itemView = (RadioButton) getLayoutInflater().inflate(R.layout.layout_attention_item, null);
            itemView.setText(attentionOptions.get(i));
            itemView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.loan_radio_btn_width), getResources().getDimensionPixelSize(R.dimen.loan_radio_btn_height)));
            mAttentionRadioGroup.addView(itemView);
            if (i == 0) {
                mAttentionRadioGroup.check(itemView.getId());
            }
        }
        mAttentionRadioGroup.setOnCheckedChangeListener(new FNRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FNRadioGroup group, int checkedId) {
                RadioButton button = (RadioButton) group.findViewById(checkedId);
                // The label is sent as is; OneKeyConfigActivity.getOrderType maps these same four
                // labels to sort keys, so the texts must stay in step.
                selectedAttention = button.getText().toString();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sure_loan:
                // validateLimit returns -1 for any rejected input after showing its toast, so
                // nothing is started then.
                float limit = validateLimit();
                if (limit != -1) {
                    startActivity(OneKeyConfigActivity.newIntent(this, limit, selectedTimeIndex, selectedAttention));
                }
                break;
        }
    }

    /**
     * Returns the parsed amount when it is above 0 and at most 50, otherwise -1 after a toast.
     * Empty input gets its own message; "60" and "0." both get the range message, while "50"
     * passes.
     */
    private float validateLimit() {
        float limit = -1;
        String limitStr = mEtLimit.getText().toString();
        if (StringUtils.isEmpty(limitStr)) {
            showToast("贷款金额不能为空!");
        } else {
            Float amount = Float.valueOf(limitStr);
            if (amount > 50) {
                showToast("贷款金额在50万范围内");
            } else {
                if (amount == 0){
                    showToast("贷款金额在50万范围内");
                } else {
                    limit = amount;
                }
            }
        }
        return limit;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the unbind in case binding never happened.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

}
