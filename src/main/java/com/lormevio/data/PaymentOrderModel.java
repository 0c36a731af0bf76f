package com.lormevio.data;

import com.lormevio.retrofit.model.PageResultsModel;

/**
 * 代缴订单，分页.
 */
public class PaymentOrderModel extends PageResultsModel<PaymentRecordData> {
}
