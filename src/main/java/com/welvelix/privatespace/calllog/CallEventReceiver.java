/*
 * Reacts to outgoing-call and phone-state broadcasts. An outgoing number that PrivateSpaceManager
 * accepts as a code is cancelled and passed to LaunchyService; any other outgoing number is kept
 * in the static lastNumber. On phone-state changes, the incoming or remembered number is looked up
 * with ContactLookup, and only numbers that resolve to a contact are acted on. While ringing, the
 * call may be ended according to the global and per-contact block modes. When the phone goes idle,
 * the number goes to CallLogMonitorService, which later moves the system call-log entry.
 */
package com.welvelix.privatespace.calllog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;
import com.welvelix.common.Logger;
import com.welvelix.privatespace.LaunchyService;
import com.welvelix.privatespace.PrivateSpaceManager;
import com.welvelix.privatespace.PrivateSpacePrefs;
import com.welvelix.privatespace.contact.ContactLookup;
import com.welvelix.privatespace.contact.model.ConciseContact;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通话事件监听
 * <p/>
 * 1. 监听到电话呼出时，判断是否为秘密拨号
 * 2. 监听到来电振铃时，按拦截设置挂断
 * 3. 监听到通话结束时，延迟处理该通话已生成的系统通话记录
 */
public class CallEventReceiver extends BroadcastReceiver {
    
    private static final Logger log = new Logger(CallEventReceiver.class.getSimpleName());
    
    /**
     * Static so the number survives between separate onReceive calls; it carries an outgoing
     * number from NEW_OUTGOING_CALL into the later PHONE_STATE broadcasts.
     */
    private static String lastNumber;
    
    /**
     * getITelephony is not public API, so it is reached by reflection; any reflection failure is
     * logged and null is returned, and callers must check for null.
     */
    private ITelephony getTelephony(TelephonyManager telephonyManager) {
        ITelephony telephony = null;
        try {
            
            Method getITelephonyMethod = TelephonyManager.class.getDeclaredMethod("getITelephony", (Class[]) null);
            getITelephonyMethod.setAccessible(true);
            telephony = (ITelephony) getITelephonyMethod.invoke(telephonyManager, (Object[]) null);
            
        } catch (SecurityException e) {
            log.logDeprecatedError(e.getMessage());
        } catch (NoSuchMethodException e) {
            log.logDeprecatedError(e.getMessage());
        } catch (IllegalArgumentException e) {
            log.logDeprecatedError(e.getMessage());
        } catch (IllegalAccessException e) {
            log.logDeprecatedError(e.getMessage());
        } catch (InvocationTargetException e) {
            log.logDeprecatedError(e.getMessage());
        }
        return telephony;
    }
    
    private void startCallLogService(Context context, PrivateSpaceManager privateSpaceManager, String phoneNumber) {
        Intent callLogIntent = new Intent(context, CallLogMonitorService.class);
        // The timestamp is taken when the idle state is seen; the service later looks for system
        // entries dated at or before it.
        callLogIntent.putExtra("PhoneNumber", phoneNumber);
        callLogIntent.putExtra("Date", System.currentTimeMillis());
        context.startService(callLogIntent);
    }
    
    private void endBlockedCall(PrivateSpaceManager privateSpaceManager, TelephonyManager telephonyManager, String phoneNumber) {
        // Without an ITelephony nothing happens; onCallBlocked2 is called only after endCall
        // returns without a RemoteException.
        ITelephony telephony = getTelephony(telephonyManager);
        if (telephony != null) {
            try {
                telephony.endCall();
                privateSpaceManager.onCallBlocked2(phoneNumber);
            } catch (RemoteException e) {
                log.logDeprecatedError(e.getMessage());
            }
        }
    }
    
    /**
     * 判断呼叫请求是否应该拦截
     */
    private boolean shouldBlockCall(PrivateSpaceManager privateSpaceManager, String phoneNumber) {
        // With a secondary number configured, a match from either isSecretCode or verifyAuthCode
        // blocks the call; otherwise only isUnlockCode decides.
        if (privateSpaceManager.hasSecondaryNumber()) {
            return privateSpaceManager.isSecretCode(phoneNumber) || privateSpaceManager.verifyAuthCode(phoneNumber);
        }
        else {
            return privateSpaceManager.isUnlockCode(phoneNumber);
        }
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        PrivateSpaceManager privateSpaceManager = PrivateSpaceManager.getInstance(context.getApplicationContext());
        ContactLookup contactLookup = new ContactLookup(context.getApplicationContext());
        
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            String phoneNumber = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);
            if (TextUtils.isEmpty(phoneNumber)) {
                log.logDeprecatedError("phone number is empty");
                return;
            }
            
            // 秘密拨号码，需要被阻断
            if (shouldBlockCall(privateSpaceManager, phoneNumber)) {
                Intent launchyIntent = new Intent(context, LaunchyService.class);
                launchyIntent.putExtra("PhoneNumber", phoneNumber);
                context.startService(launchyIntent);
                // Null result data on this ordered broadcast cancels the outgoing call, so the
                // code number is never actually dialled.
                setResultData(null);
                return;
            }
            
            // 正常的呼出
            lastNumber = phoneNumber;
        }
        else if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            
            // A broadcast without an incoming number leaves the number stored by NEW_OUTGOING_CALL
            // in place.
            if (number != null) {
                lastNumber = number;
            }
            
            ConciseContact contact = contactLookup.findByNumber(lastNumber);
            // Callers that do not resolve to a contact are ignored for both blocking and log
            // moving.
            if (lastNumber != null && contact != null) {
                int state = telephonyManager.getCallState();
                switch (state) {
                // 振铃
                case TelephonyManager.CALL_STATE_RINGING:
                // 1: 全部拦截，2: 全部放行，其他按联系人设置
                int blockMode = PrivateSpacePrefs.getGlobalCallBlockMode(context);
                // Example: blockMode 1 ends every call, and 2 ends none; with any other value, for
                // instance 0, the call is ended only if the contact's own mode is 1.
                boolean needEndCall = blockMode == 1 || (blockMode != 2 && contact.getCallBlockMode() == 1);
                
                if (needEndCall) {
                    endBlockedCall(privateSpaceManager, telephonyManager, lastNumber);
                }
                break;
                
                // 电话空闲
                case TelephonyManager.CALL_STATE_IDLE:
                // Idle follows both incoming and outgoing calls, including one just ended above;
                // the off-hook state has no case and does nothing.
                startCallLogService(context, privateSpaceManager, lastNumber);
                break;
                }
            }
        }
    }
    
}
