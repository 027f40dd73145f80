package h.d.a.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import h.d.a.util.AppUtils;

/**
 * mIsCalledIn is static so it survives between broadcasts, which may each reach a new receiver
 * instance.
 */
public abstract class CallStateReceiver extends BroadcastReceiver
{
    /**
     * True while an incoming call rings and has not been answered; false otherwise.
     */
    public static boolean mIsCalledIn = false;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // 没有intent或没有extras时不处理
        if( null == intent || null == intent.getExtras())
        {
            return ;
        }

        String status = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
        String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if(AppUtils.isAndroidPOrLater()) {
            //android P以上系统不获取输入号码
            number = "Private Number";
        }

        // Any other state string leaves -1 and nothing is dispatched.
        int state = -1;
        if( TelephonyManager.EXTRA_STATE_IDLE.equals(status))
        {
            // 无呼叫状态
            state = TelephonyManager.CALL_STATE_IDLE;
        }
        else if( TelephonyManager.EXTRA_STATE_OFFHOOK.equals(status))
        {
            // 接起电话时
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        }
        else if( TelephonyManager.EXTRA_STATE_RINGING.equals(status))
        {
            // 响铃时
            state = TelephonyManager.CALL_STATE_RINGING;
        }
        if( -1 != state)
        {
            dispatchState(context, state, number);
        }
    }

    /**
     * Idle calls onMissedCall when a call rang and was never answered, and onCallEnded after an
     * answered incoming call or an outgoing call.
     */
    public final void dispatchState(Context context, int state, String number)
    {
        switch( state)
        {
            case TelephonyManager.CALL_STATE_IDLE:
                // 无呼叫状态
                if( mIsCalledIn)
                {
                    // 返回无呼叫状态时来电仍未接通，为未接来电
                    onMissedCall(context, number);
                }
                else
                {
                    // 来电接通或去电后返回无呼叫状态，为挂断电话
                    onCallEnded(context, number);
                }
                // Reset so the next off-hook without ringing is treated as outgoing.
                mIsCalledIn = false;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                // 响铃时，只有来电才会有呼叫-振铃状态，这个时候可能为陌生号码
                mIsCalledIn = true;
                // onCallStarted always runs before onIncomingCallRinging.
                onCallStarted(context, number);
                onIncomingCallRinging(context, number);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // 接起电话时
                if( mIsCalledIn)
                {
                    // 此时mIsCalledIn为true，为呼入已接通状态
                    onIncomingCallAnswered(context, number);
                }
                else
                {
                    // 这个时候的标识为呼出状态，可能未接通
                    onOutgoingCallStarted(context, number);
                }
                // Answered or dialled: the idle that follows ends a call.
                mIsCalledIn = false;
                break;
        }
    }

    /**
     * 来电响铃
     */
    public abstract void onIncomingCallRinging(Context context, String number);

    /**
     * 来电接通
     */
    public abstract void onIncomingCallAnswered(Context context, String number);

    /**
     * 去电(拨出)
     */
    public abstract void onOutgoingCallStarted(Context context, String number);

    /**
     * 去电去通或来电接通后，会返回无呼叫状态，这个时候挂断电话
     */
    public abstract void onCallEnded(Context context, String number);

    /**
     * 未接电话
     */
    public abstract void onMissedCall(Context context, String number);
    
    /**
     * 来电开始(响铃前调用)
     */
    public abstract void onCallStarted(Context context, String number);
}
