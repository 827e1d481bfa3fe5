/*
 * Reports whether the phone has no call in progress by comparing the TelephonyManager call state
 * with CALL_STATE_IDLE; a ringing or off-hook phone gives false.
 */
package app.cache.clean;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 基本用法：判定当前的通话状态
 */
public class PhoneStateUtil {

    /**
     * 返回true则为空闲状态可以扫描缓存垃圾
     * @param context 上下文
     * @return true表示当前无通话（可以进行扫描工作）
     */
    public static boolean isPhoneIdle(Context context){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        //获取通话状态 telephonyManager.CALL_STATE_IDLE 表示空闲状态;
        int callState = telephonyManager.getCallState();
        return callState == TelephonyManager.CALL_STATE_IDLE;
    }
}
