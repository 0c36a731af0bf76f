/*
 * Binds each PaymentRecordData into a list row with a payment label and amount, a formatted date
 * and a status. The label comes from the fund and social security flags, and only the label part
 * is colored. A "待支付" status is shown as paid but pending when a local success marker exists for
 * that record ID.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.lormevio.data.PaymentRecordData;
import com.lormevio.funds.LormevioFund;
import com.lormevio.util.AppUtils;
import com.lormevio.util.DateUtil;
import com.lormevio.util.NumberUtils;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;

import java.util.Locale;

public class PaymentRecordAdapter extends BaseListAdapter<PaymentRecordData> {


    public PaymentRecordAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void bindItem(int position, ViewHolder holder, PaymentRecordData item) {

        String payLabel;
        // The fund flag is checked first, so a record with both flags set to 1 is labeled as a
        // fund payment.
        if (item.ISPAYAF == 1) {
            payLabel = "公积金缴存：";
        } else if (item.ISPAYSI == 1) {
            payLabel = "社保缴存：";
        } else {
            payLabel = "缴存金额：";
        }
        // Gives e.g. "公积金缴存：   100元". Only the prefix, from 0 to payLabel.length(), gets the
        // black span.
        String content = String.format(Locale.US, "%1s   %2s元", payLabel, item.AMOUNT);
        TextView payType = holder.findView(R.id.tv_payment_type_title);
        payType.setText(StringUtils.setSpanRange(LormevioFund.getInstance(), content,
                0, payLabel.length(), R.color.black_212121, -1));

        // ADDDATE is parsed as a long with 0 as the fallback before being formatted as a date.
        holder.setText(R.id.tv_payment_record_date,DateUtil.formatDate(NumberUtils.parseLong(item.ADDDATE, 0L)));

        if("待支付".equals(item.CURRENTSTATUSNAME)) {
            // A non-empty value stored under this prefix plus RECORDID marks the payment as
            // completed locally, which overrides the server's pending status.
            String value = AppUtils.getString("LOCAL_SUCCESS_RECORD_ID_" + item.RECORDID);
            if(!TextUtils.isEmpty(value)) {
                holder.setText(R.id.tv_payment_record_status, "支付完成待处理");
            } else {
                holder.setText(R.id.tv_payment_record_status,item.CURRENTSTATUSNAME);
            }
        } else {
            holder.setText(R.id.tv_payment_record_status,item.CURRENTSTATUSNAME);
        }
    }
}
