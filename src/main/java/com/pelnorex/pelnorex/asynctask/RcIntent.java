/*
 * An Intent preset with a broadcast type's action and the RESULT_IS_OK extra, so a sender only
 * adds its payload and sends it.
 */
package com.pelnorex.pelnorex.asynctask;

import android.content.Intent;

import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

public class RcIntent extends Intent{
    RcBroadcastReceiver.BroadCastType bcType;
    boolean isResultOk;
    
    /**
     * bcType must be non-null, since its action is read right away.
     */
    public RcIntent ( RcBroadcastReceiver.BroadCastType bcType, boolean isResultOk) {
        this.bcType = bcType;
        this.isResultOk = isResultOk;
        
        setAction(this.bcType.getAction());
        putExtra(IntentExtraEnum.RESULT_IS_OK.toString(), isResultOk);
    }



}
