/*
 * Dual-card device support built on DeviceUtil: calls, SMS sending, SMS splitting, IMSI reads and
 * SIM checks go either to the superclass for card 0 or, for card 1, to phone services and an SMS
 * manager reached by reflection. Card readiness comes from getPhoneModeEnabled, which reads
 * mContext, so setContext must run first or every card reports disabled. When both cards are
 * ready, a call opens a selection dialog that hands the choice to SimChoiceItemListener. Incoming
 * SMS PDUs are decoded and reported through the inherited listener field.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.service.HandleSmsComListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class XT800Util extends DeviceUtil {
    private static final String TAG = "XT800Util";
    
    /**
     * SMS mode codes for the mode argument of sendSmsMessage and devideSmsMessage; getRealValue
     * and getSmsData map raw 0 to 2 (CSMS) and raw 1 to 1 (GSMS).
     */
    private static final int GSMS = 1;
    private static final int CSMS = 2;
    private static final int DCMS = 0;
    
    
    /**
     * Intent extra key under which makePhoneCall(context, number, type) passes the network name
     * from modeToName.
     */
    public static final String CALLDATA = "phone";
    /**
     * Raw call-log network values read by getCallNetwork: 2 gives "C" and 1 gives "G".
     */
    private static final int CCALLRECORD = 2;
    private static final int GCALLRECORD = 1;   
    public static final String CPHONENAME = "phone";
    public static final String GPHONENAME = "phone2";
    /**
     * Network names that modeToName returns for call types 0 and 1.
     */
    public static final String MY_CNAME = "CDMA";
    public static final String MY_GNAME = "GSM";    
    
    /**
     * Column names that getSimcardData returns for 0 and 1 respectively; other inputs give null.
     */
    public static final String CALLLOG_MODEFIELD = "network";

    public static final String SMS_MODEFIED = "mode";
    
    /**
     * Overwritten from the "whichCard" config entry each time getSimImsiNbr(context) runs with
     * both cards ready.
     */
    int simCardOrder = 0; //0: CDMA card, 1: GSM card
    boolean isIpCall = false;
    
    
    /**
     * getSimCardTypeList returns this same array instance, so a caller that writes into it changes
     * what later callers see.
     */
    private final int[] SimCardTypeList = new int[] {1, 0};
    /**
     * Receiver of every reflective getSystemService call here; the mode-1 IMSI and SIM lookups use
     * it instead of their context argument, and getPhoneModeEnabled reports false while it is
     * null.
     */
    private Context mContext = null;
    
    public void setContext(Context context){
    	this.mContext = context;
    }
    
    /**
     * Stores the listener before parsing, because handleSmsMessage reports through this field and
     * would fail if it were null.
     */
    @Override
    public void setHandleSmsListener(HandleSmsComListener listener, Context context , Intent intent) {
        this.listener = listener;
        handleSmsMessage(context, intent);
        
    }
    
    /**
     * Reads the "pdus" array from the intent extras and decodes each entry into an SmsMessage,
     * keeping their order; a missing bundle or array is only logged, and nothing is reported.
     */
    @Override
    public void handleSmsMessage(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            KxLog.logVerbose(TAG, "intent bundle is null");
        } else {
            Object[] pdus = (Object[]) bundle.get("pdus");
            if ( null == pdus) {
                KxLog.logVerbose(TAG, "ERROR: cannot find [pdus] in intent bundle");
            } else {
                SmsMessage[] msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < pdus.length; i++) {
                    byte[] pdu = (byte[]) pdus[i];
                    msgs[i] = SmsMessage.createFromPdu(pdu);
                }
                // All decoded parts go out in one call with -1000, the same value getSmsData
                // returns for an unrecognised raw value.
                listener.onSmsReceived(context, msgs, -1000);//解析多条消息
            }
            
        }
    }

    /**
     * Decodes the single "pdu" extra and reports it through the listener argument, not through the
     * stored field.
     */
    @Override
    public void handleGsmMessage(HandleSmsComListener listener, Context context, Intent intent) {
        byte[] pdu = (byte[]) intent.getSerializableExtra("pdu");
        listener.onSmsReceived(context, new SmsMessage[] {SmsMessage.createFromPdu(pdu)}, -1000);
    }

    /**
     * Mode 1 calls a static divideMessage on a class loaded by name; every other mode falls back
     * to the superclass's single-argument split.
     */
    @Override
    public ArrayList devideSmsMessage(String msg, int mode) {
        if (mode == GSMS) {
            try {
                Class<?> smsManager = Class.forName("android.telephony.SecondarySmsManager");
                Method divideMessage = smsManager.getDeclaredMethod("divideMessage", String.class);
                return (ArrayList) divideMessage.invoke(null, msg);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // Any reflection failure ends here, so callers get null instead of an exception when
            // the class or method is missing.
            return null;
        }
        return super.devideSmsMessage(msg);
    }

    /**
     * A null number is logged and ignored; otherwise the IP-call flag is set and the call chooser
     * (type 1) is shown without checking which cards are ready.
     */
    @Override
    public void editnumbeforecall(Context context, String num){
        if(num==null){
            KxLog.logDebug(TAG, "Editnumbeforecall: num is null");
            return ;
        }
        isIpCall = true;
        showSelectPhoneModeDlg(context, num, 1);
    }

    @Override
    public void makeIpPhoneCall(Context context, String phoneNum) {
        super.makeIpPhoneCall(context, phoneNum);
    }
    
    /**
     * Null or empty numbers are dropped. With both cards ready the chooser is shown; with one
     * ready the superclass places the call; with neither, or before setContext, nothing happens.
     * The branches repeat the reflective SIM-state lookups, so up to three run per call.
     */
    @Override
    public void makePhoneCall(Context context, String phoneNum) {
        if (null == phoneNum || phoneNum.equals("")) {
            return;
        }
        if(isBothCardEnabled()){
        	showSelectPhoneModeDlg(context, phoneNum, 1);
        }else if(getPhoneModeEnabled(0)){
        	super.makePhoneCall(context, phoneNum);
        }else if(getPhoneModeEnabled(1)){
        	super.makePhoneCall(context, phoneNum);
        }
    }

    /**
     * Sends through the default manager for CDMA (mode 2, without the "12520" prefix)
     * or through the Motorola secondary SMS manager for GSM (mode 1).
     */
    @Override
    public void sendSmsMessage(String phoneNum, ArrayList msgs,
            ArrayList piList, ArrayList diList, int mode) {
        // Mode 2 (CSMS) is delegated to the superclass; for example "125201390000" is sent to
        // "1390000".
        if (mode == CSMS) {            
            // Only a leading "12520" is removed; the rest of the number is kept as is.
            if (phoneNum.startsWith("12520")) {
                phoneNum = phoneNum.substring("12520".length());
            }
            super.sendSmsMessage(phoneNum, msgs, piList, diList, mode);
        } else if (mode == GSMS) {
            KxLog.logVerbose(TAG, "GMODE msgs == " + msgs.toString());
            Class smsManager;
            try {
                smsManager = Class.forName("com.motorola.telephony.SecondarySmsManager");
                Method getDefault = smsManager.getDeclaredMethod("getDefault");
                // getDefault is static, so it is invoked with a null receiver; the instance it
                // returns is the one used to send.
                Object obj = getDefault.invoke(null);
                Method btnClickMethod = smsManager.getDeclaredMethod("sendMultipartTextMessage", 
                        String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class);
                // setAccessible lets invoke succeed even if the method is not public.
                btnClickMethod.setAccessible(true);
                KxLog.logVerbose(TAG, "msgs == " + msgs.toString());
                // A null service-centre address is passed. Reflection failures are rethrown, so
                // the caller learns that the send failed.
                btnClickMethod.invoke(obj, phoneNum, null, msgs, piList, diList);
            } catch (ClassNotFoundException e) {
                KxLog.logVerbose(TAG, e.toString());
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (SecurityException e) {
                KxLog.logVerbose(TAG, e.toString());
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (NoSuchMethodException e) {
                KxLog.logVerbose(TAG, e.toString());
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                KxLog.logVerbose(TAG, e.toString());
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                KxLog.logVerbose(TAG, e.toString());
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                KxLog.logVerbose(TAG, e.toString());
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }
    
    
    /**
     * Types 0 and 1 become "CDMA" and "GSM" through modeToName and travel in the "phone" extra of
     * an ACTION_CALL intent; any other type makes modeToName return null, so no call starts.
     * NEW_TASK is set because the context need not be an Activity.
     */
    @Override
    public void makePhoneCall(Context context, String phoneNum, int type) {
        String phoneName = modeToName(type);
        if (null != phoneName) {
            Uri uri = Uri.parse("tel:" + phoneNum);
            Intent it = new Intent(Intent.ACTION_CALL);
            it.setData(uri);
            it.putExtra(CALLDATA, phoneName);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }
    }
    
    public String modeToName(int type) {
        String name = null;
        if (type == 0) {
            name = MY_CNAME;
        } else if (type == 1) {
            name = MY_GNAME;
        }
        return name;
    }
    

    /**
     * Unlike getSmsNetwork, raw 0 is not recognised here and gives null.
     */
    public String getCallNetwork(int rawInt) {
        if (rawInt == CCALLRECORD) {
            return "C";
        } else if (rawInt == GCALLRECORD) {
            return "G";
        }
        return null;
    }
    
    @Override
    public int[] getSimCardTypeList() {
        return SimCardTypeList;
    }

    /**
     * Type 0 reads rawInt as a call-log code and type 1 as an SMS code. Example: rawInt 0 gives
     * null for type 0 but "G" for type 1, while rawInt 2 gives "C" for both.
     */
    @Override
    public String getPhoneCardRes(int rawInt, int type) {
        if (type == 0) {
            return getCallNetwork(rawInt);
        } else if (type == 1) {
            return getSmsNetwork(rawInt);
        }
        return null;
    }
    /**
     * With both cards ready the config entry picks the card: 0 asks the superclass, 1 reads card
     * 1, and any other stored value returns null. Otherwise the first ready card is used, card 0
     * before card 1, and with neither ready the result is null.
     */
    @Override
    public String getSimImsiNbr(Context context) {
        String imsi = null;
        if(isBothCardEnabled()){
             KxLog.logVerbose("gOrc=" + simCardOrder+"getSimImsiNbr","bothcard enabled");
              simCardOrder = UtilConfig.getInteger("whichCard");
             if (simCardOrder == 0) {
             	imsi =  super.getSimImsiNbr(context);
             	
             } else if (simCardOrder == 1) {
             	KxLog.logVerbose("XT800UtilgetSimImsiNbr","getSimImsiNbr gsm");
             	imsi = getSimImsiNbr(context, 1);
             }
        	
        }else if(getPhoneModeEnabled(0)){
        	imsi =  super.getSimImsiNbr(context);
        }else if(getPhoneModeEnabled(1)){
        	imsi = getSimImsiNbr(context, 1);
        }
        return imsi;
    }
    
    /**
     * Mode 0 returns the superclass value untouched, skipping the trimming below. Other modes ask
     * the "phone2" (mode 1) service for getSubscriberId by reflection; a reflection failure is
     * printed and leaves imsi null, which leads to the substitute value.
     */
    @Override
    public String getSimImsiNbr(Context context, int mode) {
        String imsi = null;
        if (mode == 0) {
        	return super.getSimImsiNbr(context);
        } else {
        	KxLog.logVerbose("XT800UtilgetImsiNbr","getGSMsimImsiNbr");
        	try {
				String phoneName = getServiceNameByModeType(mode);
				Class<?> contextClass = Class.forName("android.content.Context");
				Method mt = contextClass.getDeclaredMethod("getSystemService", String.class);
				Object object = mt.invoke(mContext, phoneName);
				Class<?> clazz = object.getClass();
				Method method = clazz.getDeclaredMethod("getSubscriberId");
				imsi = (String) method.invoke(object);
				KxLog.logVerbose(TAG, phoneName + "getSubscriberId is = " + imsi);
				
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
        }
        // A real subscriber id is cut to its first 15 characters, so a 16-character value loses
        // its last character.
        if (null != imsi && 15 <= imsi.length()) {
            return imsi.substring(0, 15);
        } else {
            // no usable subscriber id: build a 20-character substitute from the time and a hashed random value
            Md5Util mu = new Md5Util();
            // With a 13-digit millisecond time, 20 - 13 = 7 characters of the hashed value are
            // appended, giving 20 in all.
            String time =  String.valueOf(System.currentTimeMillis());
            return time 
                     + mu.md5(String.valueOf(random.nextInt())).substring(0, 20 - time.length());
        }
        
    }
    /**
     * Null or empty numbers give false. Card 0 is preferred even when both cards are ready and
     * sends through CSMS; otherwise card 1 uses GSMS. True means the send was dispatched, and a
     * reflection failure on the GSMS path propagates as a RuntimeException rather than as false.
     */
    @Override
    public boolean sendSmsMessage(String phoneNum, ArrayList msgs,
            ArrayList piList, ArrayList diList) {
        if(null==phoneNum||phoneNum.equals("")){
            return false;
        }
        if(getPhoneModeEnabled(0)){
            sendSmsMessage(phoneNum, msgs, piList, diList, CSMS);
        }else if(getPhoneModeEnabled(1)){
            sendSmsMessage(phoneNum, msgs, piList, diList, GSMS);
        }else{
            return false;
        }
        return true;
    }
    
    
    /**
     * Maps mode 0 to "phone" and mode 1 to "phone2"; any other mode gets an empty name, and the
     * assert fires only when assertions are enabled.
     */
    private String getServiceNameByModeType(int modetype){
    	String ret="";
        if(modetype == 0){
        	ret = "phone";
        }else if(modetype == 1){
        	ret = "phone2";
        }else{
        	assert false;
        }
        return ret;
    }
    
   /**
    * Looks up the named phone service through mContext and calls its getSimState; only
    * SIM_STATE_READY counts as enabled. getDeclaredMethod searches the runtime class alone, not
    * its superclasses, so if getSimState is inherited the lookup fails and the card reads as
    * disabled, the same as for any other reflection failure.
    */
   @Override
   public boolean getPhoneModeEnabled(int modetype){
    	boolean enable = false;
    	if(mContext != null){
    		String phoneName  = getServiceNameByModeType(modetype);
    		try {
				Class<?> contextClass = Class.forName("android.content.Context");
				Method mt = contextClass.getDeclaredMethod("getSystemService", String.class);
				Object object = mt.invoke(mContext, phoneName);
				Class<?> clazz = object.getClass();
				Method method = clazz.getDeclaredMethod("getSimState");
				int type = (Integer) method.invoke(object);
				KxLog.logVerbose(TAG, phoneName + "enabled is = " + type);
				if(type == TelephonyManager.SIM_STATE_READY){
					enable = true;
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
    	}
    	return enable;
    }
    
    
    /**
     * Mode 0 defers to the superclass; other modes treat any non-null subscriber id from the
     * reflected service as an inserted card, and a reflection failure as no card.
     */
    @Override
    public boolean hasInsertSimCard(Context context, int mode){
    	if(mode == 0){
    		return super.hasInsertSimCard(context);
    	}else{
    		String imsi = null;
    		try {
				String phoneName = getServiceNameByModeType(mode);
				Class<?> contextClass = Class.forName("android.content.Context");
				Method mt = contextClass.getDeclaredMethod("getSystemService", String.class);
				Object object = mt.invoke(mContext, phoneName);
				Class<?> clazz = object.getClass();
				Method method = clazz.getDeclaredMethod("getSubscriberId");
				imsi = (String) method.invoke(object);
				KxLog.logVerbose(TAG, phoneName + "getSubscriberId is = " + imsi);
				
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
    		
    		return imsi!=null;
    	}
    }
    
    /**
     * Only a card already in the ready state is considered: card 0 first through the superclass,
     * then card 1; with neither ready the answer is false.
     */
    @Override
    public boolean hasInsertSimCard(Context context){
    	boolean ishasinsert = false;
    	if(getPhoneModeEnabled(0)){
    		ishasinsert =  super.hasInsertSimCard(context);
        }else if(getPhoneModeEnabled(1)){
        	ishasinsert =  hasInsertSimCard(context, 1);
        }
    	return ishasinsert;
    }
    
    /**
     * Raw 0 gives 2 and raw 1 gives 1, as in getRealValue, but any other value gives -1000 where
     * getRealValue returns it unchanged: getSmsData(5) is -1000 and getRealValue(5) is 5.
     */
    @Override
    public int getSmsData(int rawInt) {
        if (rawInt == 0) {
            return 2;
        } else if (rawInt == 1) {
            return 1;
        }
        return -1000;
    }
    
    @Override
    public boolean isDoubleCardPhone() {
        return true;
    }

    /**
     * SMS raw types 0 and 1 both map to "G", 2 maps to "C", and anything else maps to null.
     */
    public String getSmsNetwork(int type) {
        KxLog.logVerbose(TAG, "type" + type);
        if (type == 1 || type == 0) {
            return "G";
        }else if (type == 2) {
            return "C";
        }
        return null;
    }

    /**
     * Does nothing on this device.
     */
    @Override
    public void loadSimName(Context mContext) {
        
    }

	@Override
	public int getRealValue(int rawInt) {
		if(rawInt == 0){
			return CSMS;
		}else if(rawInt == 1){
			return GSMS;
		}
		return rawInt;
	}
    
    @Override
    public String getSimcardData(int rawInt) {
        if(rawInt==0){
            return CALLLOG_MODEFIELD;
        }else if(rawInt==1){
            return SMS_MODEFIED;
        }
        return null;
    }
    
    
    /**
     * Checks card 0 first and skips the card-1 lookup when card 0 is not ready.
     */
    @Override
    public boolean isBothCardEnabled(){
    	return getPhoneModeEnabled(0) && getPhoneModeEnabled(1);
    }
    
    /**
     * Shows the dialog before filling it. Type 1 loads the call options and title, type 2 the SMS
     * ones, and other types leave both unset. Only the single-card section of the layout is shown.
     * Cancel and item clicks go to SimChoiceCancelClickListener and SimChoiceItemListener, which
     * receive this instance and the dialog, and for items also the type, context and number.
     */
    private void showSelectPhoneModeDialog(Context ctx, String number, int type) {
        
       
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View root_view = inflater.inflate(R.layout.select_phone_lander_dialog, null);
        final Dialog dialog = new Dialog(ctx, R.style.dialogless);
        dialog.setContentView(root_view);
        dialog.show();
        String[] datas = null;
        if(type == 1){
        	datas = ctx.getResources().getStringArray(R.array.both_call);
        	((TextView)root_view.findViewById(R.id.tv_title)).setText(R.string.both_call);
        }else if(type == 2){
        	datas = ctx.getResources().getStringArray(R.array.both_sms);
        	((TextView)root_view.findViewById(R.id.tv_title)).setText(R.string.both_sms);
        }
        root_view.findViewById(R.id.layout_both).setVisibility(View.GONE);
        root_view.findViewById(R.id.layout_single).setVisibility(View.VISIBLE);
        ListView lv = (ListView)root_view.findViewById(R.id.list_phone);
        lv.setAdapter(new ArrayAdapter<String>(ctx, R.layout.select_simcard_item_lander, R.id.tv_simcard, datas));
        Button button_cancel = (Button) root_view.findViewById(R.id.button_cancel);
        button_cancel.setOnClickListener(new SimChoiceCancelClickListener(this, dialog));
        lv.setOnItemClickListener(new SimChoiceItemListener(this, type, ctx, number, dialog));
    }

    /**
     * Public entry point that forwards straight to the private dialog builder.
     */
    @Override
    public void showSelectPhoneModeDlg(final Context mContext, final String number,int type) {
        showSelectPhoneModeDialog(mContext, number,type);
    }

    /**
     * Registers nothing on this device.
     */
    @Override
    public void registerSimNameObserver(Context context,
            ContentObserver contentObserver) {
        
    }
}
