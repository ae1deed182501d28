/*
 * Implements DeviceUtil's dual-SIM hooks by reaching hidden telephony APIs through reflection:
 * TelephonyManager's Gemini methods, GeminiSmsManager and Telephony.SIMInfo. Two numberings meet
 * here: slot indexes, with SIM1 = 0 and SIM2 = 1, and the SIM ids held by SIMInfo. getRealValue
 * turns a slot into a SIM id, and simidToSlot turns an id back into a slot. The static mContext,
 * set by setContext or loadSimName, must be in place before slot queries: getPhoneModeEnabled
 * returns false without it, and the SIMInfo lookups pass it along. Most reflection failures are
 * printed and replaced by a default result; the SIM-id overload of sendSmsMessage rethrows them
 * instead.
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
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.kx.service.HandleSmsComListener;
import com.baidu.kx.people.UserManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class Far2Util extends DeviceUtil {
	
	private static final int DEFAULT = -1;
	private static final String SIMID = "simId";
    public static final String SIM_MODEFIELD = "sim_id";
    public static final String CALLLOG_MODEFIELD = "simid";
    public static final int SIM1 = 0;
    public static final int SIM2 = 1;
    
    /**
     * getSimCardTypeList returns this array itself, so a caller that writes into it changes it for
     * every later caller on this instance.
     */
    private int[] SimCardTypeList = { SIM1, SIM2 };
    
    /**
     * Static, so the card choice that getSimImsiNbr last read is shared by every instance. It
     * starts at 0, the same value as SIM1, until that method assigns it.
     */
    public static int whichCard;
    
    /**
     * Shared by all instances and overwritten on every loadSimName call. The slot and SIM-id
     * lookups read it, not the Context passed to them.
     */
    private static Context mContext;
    
    /**
     * Fallback labels used by getPhoneCardRes and the selection dialog. loadSimName replaces each
     * one with the platform display name, but only when its slot holds a card.
     */
    public String sim1Name = "sim1";
    public String sim2Name = "sim2";
    
    public Far2Util() {
        super();
    }
	public static void setContext(Context context) {
		mContext = context;
	}
	
	public Context getContext() {
		return mContext;
	}

    /**
     * For each declared method named sendMultipartTextMessageGemini, appends every parameter type
     * name followed by "--" to a local builder.
     */
    public static void dumpFields(Class classObj) {
        StringBuilder info = new StringBuilder();
        for (Method method : classObj.getDeclaredMethods()) {
        	if (method.getName().equals("sendMultipartTextMessageGemini")) {
            	Class[] parameterTypes = method.getParameterTypes();
            	for (int i = 0; i < parameterTypes.length; i++) {
            		info.append(parameterTypes[i].getName() + "--");
            	}
            }
        }
    }
    
    /**
     * Logs a header and the class, then logs the return type of each declared method named
     * getSecondary.
     */
    public static void dumpMethods(Class classObj, Context context) {
        KxLog.logDebug("DeviceUtil", "==============================================");
        KxLog.logDebug("DeviceUtil", "dump methods for " + classObj);
        KxLog.logDebug("DeviceUtil", "    methods:");
        for (Method method : classObj.getDeclaredMethods()) {
        	Toast.makeText(context, method.getName(), 1000000);
            if (method.getName().equals("getSecondary")) {
            	KxLog.logDebug("DeviceUtil", "   " + method.getReturnType().toString());
            }
        }
        KxLog.logDebug("DeviceUtil", "==============================================");
    }
    
    /**
     * Logs every method declared directly on the class, adding the return type for getSecondary.
     * getDeclaredMethods leaves out inherited methods.
     */
    public static void dumpMethods(Class classObj) {
        KxLog.logDebug("DeviceUtil", "==============================================");
        KxLog.logDebug("DeviceUtil", "dump methods for " + classObj);
        KxLog.logDebug("DeviceUtil", "    methods:");
        for (Method method : classObj.getDeclaredMethods()) {
            KxLog.logDebug("DeviceUtil", "   " + method.getName());
            
            if (method.getName().equals("getSecondary")) {
            	KxLog.logDebug("DeviceUtil", "   " + method.getReturnType().toString());
            }
        }
        KxLog.logDebug("DeviceUtil", "==============================================");
    }
    
	@Override
	public String getPhoneCardRes(int id, int featureId) {
		String res = null;
		int slot = simidToSlot(id);
		if (slot == SIM1) {
			res = sim1Name;
		}else if(slot == SIM2){
			res = sim2Name;
		}

		return res;
	}
	
	@Override
	public int getSmsData(int slot) {
		return getRealValue(slot);
	}

	@Override
	public boolean hasInsertSimCard(Context context) {
		boolean hasInsertSim = false;
		if (getPhoneModeEnabled(SIM1)) {
			hasInsertSim = hasInsertSimCard(context, SIM1);
		} else if (getPhoneModeEnabled(SIM2)) {
			hasInsertSim = hasInsertSimCard(context, SIM2);
		}
		return hasInsertSim;
	}

	@Override
	public boolean hasInsertSimCard(Context context, int slot) {
		boolean isReady = false;
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			Method method = telephonyManager.getClass().getDeclaredMethod(
					"hasIccCardGemini", new Class[] { int.class });

			isReady = (Boolean) method.invoke(telephonyManager,
					new Object[] { slot });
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
		return isReady;
	}

	/**
	 * Call state (TelephonyManager.CALL_STATE_*) of one slot through the hidden getCallStateGemini;
	 * -1 when the platform has no such method.
	 */
	public static int getPhoneState(Context context, int slot) {
		int state = -1;
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			Method method = telephonyManager.getClass().getDeclaredMethod(
					"getCallStateGemini", new Class[] { int.class });
			// An exception thrown inside getCallStateGemini arrives as InvocationTargetException
			// and also leaves -1.
			state = (Integer) method.invoke(telephonyManager,
					new Object[] { slot });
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
		return state;
	}

	@Override
	public boolean isGetNameSuccess(int slotId) {
		return true;
	}

	@Override
	public void sendSmsMessage(String destinationAddress,
                               ArrayList parts, ArrayList sentIntents,
                               ArrayList deliveryIntents, int simId) {
		int slotId = simidToSlot(simId);

		try {
			String name = "android.telephony.gemini.GeminiSmsManager";
			Class c = Class.forName(name);

			Method method = c.getDeclaredMethod(
					"sendMultipartTextMessageGemini", new Class[] {
							String.class, String.class, ArrayList.class,
							int.class, ArrayList.class, ArrayList.class });

			method.setAccessible(true);

			// The second String argument is passed as null. The slot is the fourth argument,
			// matching the parameter order looked up above.
			method.invoke(c, new Object[] { destinationAddress, null, parts,
					slotId, sentIntents, deliveryIntents });
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean sendSmsMessage(String destinationAddress,
                                  ArrayList parts, ArrayList sentIntents,
                                  ArrayList deliveryIntents) {

		boolean isActive = false;
		if (destinationAddress == null || destinationAddress.equals("")) {
			return isActive;
		}
		if (getPhoneModeEnabled(SIM1)) {
			sendSmsMessage(destinationAddress, parts, sentIntents,
					deliveryIntents, getRealValue(SIM1));
			isActive = true;
		} else if (getPhoneModeEnabled(SIM2)) {
			sendSmsMessage(destinationAddress, parts, sentIntents,
					deliveryIntents, getRealValue(SIM2));
			isActive = true;
		}
		return isActive;
	}


	/**
	 * Inflates the SIM choice dialog, lists both SIM labels in it and wires the cancel button and
	 * the list taps.
	 */
	private void showSelectPhoneModeDialog(Context context,String phoneNum , final int callmode) {
		String[] mSelectCard=null;
		View view = LayoutInflater.from(context).inflate(R.layout.select_dialog, null);
		final Dialog phoneModeSelectDialog = new Dialog(context,R.style.transparentDialog);
		phoneModeSelectDialog.setContentView(view);
		phoneModeSelectDialog.show();
		// Modes 1 and 2 list the same two labels and differ only in the title string.
		if (callmode==1) {
			mSelectCard = new String[]{sim1Name,sim2Name};
			TextView title= (TextView)view.findViewById(R.id.title_text);
			title.setText(R.string.select_sim_tip);
		}else if (callmode==2) {
			mSelectCard = new String[]{sim1Name,sim2Name};
			TextView title= (TextView)view.findViewById(R.id.title_text);
			title.setText(R.string.select_sim_tip2);
		}
		View singleCardBg=view.findViewById(R.id.single);
		// Hides the single-card section and shows the multi-card one, so the list of SIMs is what
		// the user sees.
		singleCardBg.setVisibility(View.GONE);
		View multiCardBg = view.findViewById(R.id.multi);
		multiCardBg.setVisibility(View.VISIBLE);
		ListView listview = (ListView)view.findViewById(R.id.lv_phone_list);
		ArrayAdapter listAdapter = new ArrayAdapter(context, R.layout.select_dialog_singlechoice,R.id.textview,mSelectCard);
		listview.setAdapter(listAdapter);
		Button cancelBtn = (Button)view.findViewById(R.id.cancel);
		// Both listeners receive this instance and the dialog. The item listener also gets the
		// mode, the Context and the number.
		cancelBtn.setOnClickListener(new SimChoiceCancelClickListener(this,phoneModeSelectDialog));
		listview.setOnItemClickListener(new CardSelectListener(this, callmode, context, phoneNum, phoneModeSelectDialog));
		

	}
	
    @Override
    public void loadSimName(Context context) {
        mContext = context;
        try {
            Class<?> cls = Class.forName("android.provider.Telephony.SIMInfo");
            Method getSIMInfo = cls.getDeclaredMethod(
                    "getSIMInfoBySlot", new Class[] {
                            Context.class, int.class});
            getSIMInfo.setAccessible(true);
            
            Object object1 = getSIMInfo.invoke(null, new Object[] {
                    context, SIM1 });
            Object object2 = getSIMInfo.invoke(null, new Object[] {
                    context, SIM2 });
            
            // Both lookups finish before either field is read. If reading SIM2's name fails,
            // SIM1's name has already been replaced.
            Field field = cls.getDeclaredField("mDisplayName");
            if (getPhoneModeEnabled(SIM1) && (object1 != null)) {
                sim1Name = (String) field.get(object1);
            }
            if (getPhoneModeEnabled(SIM2) && (object2 != null)) {
                sim2Name = (String) field.get(object2);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }        
    }

    /**
     * Per-slot version of the name lookup that also stores the Context. Returns the display name,
     * or null when the slot has no card, the lookup gives null or any reflection step fails.
     */
    public String loadSimName(Context context, int slotId) {
        String mDisplayName = null;
        mContext = context;
        try {
            Class<?> cls = Class.forName("android.provider.Telephony.SIMInfo");
            Method getSIMInfo = cls.getDeclaredMethod(
                    "getSIMInfoBySlot", new Class[] {
                            Context.class, int.class});
            getSIMInfo.setAccessible(true);
            
            Object object = getSIMInfo.invoke(null, new Object[] {
                    context, slotId });
            
            Field field = cls.getDeclaredField("mDisplayName");
            if (getPhoneModeEnabled(slotId) && (object != null)) {
                mDisplayName = (String) field.get(object);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return mDisplayName;
    }
	
	// Maps a SIM id to its slot index through the hidden Telephony.SIMInfo API; 0 on failure.
	public int simidToSlot(int id) {
		int slot = 0;
		try {
            Class<?> cls = Class.forName("android.provider.Telephony.SIMInfo");
            Method getSlotById = cls.getDeclaredMethod(
                    "getSlotById", new Class[] {
                            Context.class, long.class});
            getSlotById.setAccessible(true);
            // The int SIM id is widened to long to match the (Context, long) signature looked up
            // above. The result is unboxed from Integer.
            slot = (Integer) getSlotById.invoke(null, new Object[] { mContext, (long) id });
        } catch (ClassNotFoundException e) {
                e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
		return slot;
	}
	
	@Override
	public boolean isBothCardEnabled() {
		boolean state = false;
		if (getPhoneCardRes(getRealValue(SIM1), 1) != null
				&& getPhoneCardRes(getRealValue(SIM2), 1) != null) {
			if (getPhoneModeEnabled(SIM1) && getPhoneModeEnabled(SIM2)) {
				state = true;
			}
		}
		return state;
	}
	
	@Override
	public boolean getPhoneModeEnabled(int slot) {
        boolean mHasIccCard = false;
		try {
            // Before any Context is stored, every slot reports no card.
            if (getContext() == null) {
                return false;
            }
			TelephonyManager telephonyManager = (TelephonyManager) getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			Method method;
		
			method = telephonyManager.getClass().getDeclaredMethod("hasIccCardGemini",
					int.class);
			method.setAccessible(true);
			mHasIccCard = (Boolean) method.invoke(telephonyManager, slot);


		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return mHasIccCard;
	}

	@Override
	public int getRealValue(int slot) {
		int realSlot = -1;
		long mSimid = 0;
		if (slot == SIM1 || slot == SIM2) {
			try {
				Class<?> cls = Class.forName("android.provider.Telephony.SIMInfo");
				Method getSIMInfoBySlot = cls.getDeclaredMethod(
						"getSIMInfoBySlot", new Class[] { Context.class,
								int.class });
				getSIMInfoBySlot.setAccessible(true);
				Object object = getSIMInfoBySlot.invoke(null, new Object[] {
						mContext, slot });
				Field versionFields = cls.getDeclaredField("mSimId");
				// The id is read only when the slot holds a card and the lookup returned an
				// object; otherwise it stays 0.
				if (getPhoneModeEnabled(slot) && (object != null)) {
					mSimid = (Long) versionFields.get(object);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}

			// The long SIM id from the mSimId field is narrowed to int here. SIM ids travel as int
			// through the rest of this class.
			realSlot = (int) mSimid;
		}
		return realSlot;
	}
	
	@Override
	public boolean isDoubleCardPhone() {
		return true;
	}
	
	@Override
	public void registerSimNameObserver(Context context, ContentObserver observer) {
	}
	
	@Override
	public void showSelectPhoneModeDlg(Context context, String number, int type) {
		showSelectPhoneModeDialog(context, number, type);
		
	};
	@Override
	public int[] getSimCardTypeList() {
		return SimCardTypeList;
	}

	@Override
	public void makePhoneCall(Context context, String info) {
		if (info != null && !info.equals("")) {
			if (isBothCardEnabled()) {
				super.makePhoneCall(context, info);
			} else if (getPhoneModeEnabled(SIM1)) {
				makePhoneCall(context, info, SIM1);
			} else if (getPhoneModeEnabled(SIM2)) {
				makePhoneCall(context, info, SIM2);
			}
		}
	}

	@Override
	public void makePhoneCall(Context context, String number, int slot) {
		if ((number != null) && !number.equals("")) {
			Uri phoneCall = Uri.parse("tel:" + number);
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(phoneCall);

			intent.putExtra(SIM_MODEFIELD, slot);
			// Required by Android when the Context is not an Activity. Without it, startActivity
			// throws from a service or application Context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	@Override
	public String getSimcardData(int index) {
		String res = null;
		if (index == SIM2) {
			res = SIM_MODEFIELD;
		} else if (index == SIM1) {
			res = CALLLOG_MODEFIELD;
		}
		return res;
	}

    @Override
    public String getSimImsiNbr(Context context) {
        String strRet = null;
        if (isBothCardEnabled() && (strRet == null)) {
            KxLog.logVerbose("gOrc=" + whichCard + "getSimImsiNbr", "bothcard enabled") ;
            // The log line above still shows the previous static value, because the setting is
            // read into whichCard only here.
            whichCard = UtilConfig.getInteger("whichCard");
            if (whichCard == (int) SIM1) {
                strRet = getSimImsiNbr(context, SIM1);
            }
            else if (whichCard == (int) SIM2) {
                KxLog.logVerbose("DeviceUtilgetSimImsiNbr", "getSimImsiNbr gsm");
                strRet = getSimImsiNbr(context, SIM2);
            }
        }
        else {
            if (getPhoneModeEnabled(SIM1) && strRet == null) {
                strRet = getSimImsiNbr(context, SIM1);
            }
            else if (getPhoneModeEnabled(SIM2) && strRet == null) {
                strRet = getSimImsiNbr(context, SIM2);
            }
        }
        return strRet;
    }

    @Override
    public String getSimImsiNbr(Context context, int slotId) {
        String strRet = null;
        String strIMSI = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        try {
            Method method = telephonyManager.getClass().getDeclaredMethod(
                    "getSubscriberIdGemini", new Class[] { int.class});
            strIMSI = (String) method.invoke(telephonyManager, new Object[] { slotId});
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

        if (null == strIMSI || strIMSI.length() < 15) {
            // First fallback: the number kept by UserManager. A non-empty value is stored in imsi
            // and returned at once, skipping the log below.
            strRet = UserManager.getInstance().getOnlyNumber();
            if (strRet == null || strRet.equals("")) {
                Md5Util encrypt = new Md5Util();
                
                String timestamp = String.valueOf(System.currentTimeMillis());
                int randNbr = random.nextInt();
                String strNbr = String.valueOf(randNbr);
                String strMd5 = encrypt.md5(strNbr);
                // Last fallback: a millisecond timestamp padded with the start of an MD5 of a
                // random int up to 20 characters. A 13-digit timestamp takes 7 digest characters,
                // so 13 + 7 = 20. This value is returned without being stored in imsi.
                strRet = timestamp + strMd5.substring(0, 20 - timestamp.length());
            } else {
                imsi = strRet;
                return imsi;
            }
        } else {
            strRet = strIMSI.substring(0, 15);
        }
        KxLog.logVerbose("DeviceUtil", "strRet" + strRet);
      
        return strRet;
    }

	@Override
	public void handleSmsMessage(Context context,
			Intent intent) {
			int mPhoneId = intent.getIntExtra(SIMID, DEFAULT);
			if (mPhoneId != DEFAULT) {
				SmsMessage[] msgs = null;
				Bundle extras = intent.getExtras();
				if (extras == null) {
					KxLog.logVerbose("DeviceUtil","intent bundle is null");
					return;
				}
				// Returns early when the bundle has no pdus array, so the listener is not called
				// for such intents.
				Object[] pdus = (Object[]) extras.get("pdus");
				if (pdus == null) {
					KxLog.logVerbose("DeviceUtil","ERROR: cannot find [pdus] in intent bundle");
					return;
				}
				msgs = new SmsMessage[pdus.length];
				for (int i = 0; i < pdus.length; i++) {
					msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}
				// The listener must already be set. setHandleSmsListener sets it before calling
				// this method.
				listener.onSmsReceived(context, msgs, mPhoneId);
			}

	}
	
	@Override
	public void setHandleSmsListener(HandleSmsComListener listener,Context context,
			Intent intent){
		this.listener = listener;
		handleSmsMessage(context, intent);
	}
	
	@Override
	public ArrayList devideSmsMessage(String content, int simId) {
		ArrayList contentList=null;
		if (isBothCardEnabled()) {
			try {
				String name = "android.telephony.gemini.GeminiSmsManager";
				Class c = Class.forName(name);			
				Method method = c.getDeclaredMethod("divideMessage",
						new Class[] { String.class });
				// The null receiver works only because divideMessage is invoked as a static
				// method.
				contentList = (ArrayList) method.invoke(null, content);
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
		}else {
			contentList= super.devideSmsMessage(content);
		}
		return contentList;
	}
}
