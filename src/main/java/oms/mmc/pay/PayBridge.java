/*
 * Joins PayListener and PayResultListener into one interface type, declaring no members of its
 * own.
 */
package oms.mmc.pay;

import oms.mmc.pay.gmpay.PayResultListener;

public interface PayBridge extends PayListener, PayResultListener {
	
}
