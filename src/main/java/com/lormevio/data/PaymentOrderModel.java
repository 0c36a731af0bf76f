package com.lormevio.data;

/**
 * 代缴订单.
 */
public class PaymentOrderModel {
}
