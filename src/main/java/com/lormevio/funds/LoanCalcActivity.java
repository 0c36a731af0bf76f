/*
 * Reads the monthly deposit, account balance and loan years, checks them when the calc button is
 * clicked, and computes the amount with canLoan. canLoan is static and package-private, so it
 * needs no activity state and can be called on its own.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.busevents.UpdateLoanGuideVisualStateEvent;
import com.lormevio.common.EventBus;
import com.lormevio.util.AppUtils;
import com.lormevio.util.DecimalInputFilter;
import com.lormevio.util.NumberUtils;
import com.lormevio.youyugjj.R;

/**
 * 公积金贷款测算: 可贷额度取还款能力(月收入按缴存额/24%,月供不超过其一半)与账户余额15倍中较小者;
 * 结果存为 LOCAL_LOAN_CALC_RESULT_KEY_<区号>("0" 为缴存不足),并通知攻略页刷新.
 */
public class LoanCalcActivity extends BaseActivity {
    /** 年利率(五年以上公积金贷款) */
    private static final double YEAR_RATE = 0.031;

    /**
     * Has a single value, which createIntent stores under CALC_TYPE.
     */
    public enum CalcType {
        LoanCalc
    }

    private EditText depositEt;
    private EditText balanceEt;
    private EditText yearsEt;
    private TextView resultTv;

    public static Intent createIntent(Context context, CalcType type) {
        return new Intent(context, LoanCalcActivity.class).putExtra("CALC_TYPE", type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_calc);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.loan_calc_title);
        setSupportActionBar(toolbar);
        depositEt = (EditText) findViewById(R.id.et_month_deposit);
        balanceEt = (EditText) findViewById(R.id.et_balance);
        yearsEt = (EditText) findViewById(R.id.et_loan_years);
        resultTv = (TextView) findViewById(R.id.tv_calc_result);
        // Only deposit and balance get the decimal filter; the years value is cut to whole years
        // by the int cast below.
        depositEt.setFilters(new InputFilter[]{new DecimalInputFilter()});
        balanceEt.setFilters(new InputFilter[]{new DecimalInputFilter()});
        setOnClickListeners(R.id.tv_calc);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_calc) {
            return;
        }
        double deposit = NumberUtils.parseDouble(depositEt.getText().toString());
        double balance = NumberUtils.parseDouble(balanceEt.getText().toString());
        double years = NumberUtils.parseDouble(yearsEt.getText().toString());
        // Years must be 1 to 30, so 0.5 or 31 gets a toast and nothing is saved.
        if (deposit < 0 || balance < 0 || years < 1 || years > 30) {
            showToast(R.string.loan_calc_input_error);
            return;
        }
        // The amount is already floored, so the long cast drops nothing; the string is "0" exactly
        // when canLoan returned 0.
        String result = String.valueOf((long) canLoan(deposit, balance, (int) years));
        // Saved before it is shown, overwriting the earlier result for the same area.
        AppUtils.putString("LOCAL_LOAN_CALC_RESULT_KEY_" + AppUtils.getAreaCode(), result);
        resultTv.setText("0".equals(result) ? getString(R.string.gjj_loan_guide_money_insufficient)
                : getString(R.string.gjj_loan_guide_can_loan_money_desc, result));
        EventBus.getInstance().post(new UpdateLoanGuideVisualStateEvent());
    }

    /** 可贷额度(元),不足1万元为0 */
    static double canLoan(double deposit, double balance, int years) {
        // The monthly payment is half of the income implied by deposit / 0.24; the loan is the
        // present value of that payment over all months at YEAR_RATE / 12. Example: deposit 1200,
        // balance 50000 and 20 years give a payment of 2500 over 240 months. That is about 446,735
        // by income against 750,000 by balance, so 446,735 is returned; with balance 20000 the
        // 300,000 cap wins.
        double monthRate = YEAR_RATE / 12, months = years * 12;
        double payment = deposit / 0.24 * 0.5;
        double byIncome = payment * (1 - Math.pow(1 + monthRate, -months)) / monthRate;
        double amount = Math.floor(Math.min(byIncome, balance * 15));
        // Anything below 10,000 becomes 0, which onClick shows as insufficient.
        return amount < 10000 ? 0 : amount;
    }
}
