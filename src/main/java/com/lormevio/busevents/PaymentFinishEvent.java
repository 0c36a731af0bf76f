/*
 * Payload-free bus event; posting it is the whole signal.
 */
package com.lormevio.busevents;

public class PaymentFinishEvent {
}
