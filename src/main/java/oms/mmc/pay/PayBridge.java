package oms.mmc.pay;

import oms.mmc.pay.callback.PayCallback;
import oms.mmc.pay.gmpay.GmPayListener;

public interface PayBridge extends PayCallback, GmPayListener {
	
}
