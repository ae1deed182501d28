/*
 * A settings row with a label, an optional summary line and a radio button, inflated into this
 * layout from setting_radiobutton. Label, summary and background are read as resource ids from
 * custom attributes. Taps on the background view are wired only by setOnCheckedChangeListener, and
 * they flip the radio button, whose change then reaches the listener.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.contacts.R;

public class SettingRadioButton extends RelativeLayout implements View.OnClickListener {
	private final static String TAG = "SettingRadioButton";
	/**
	 * Attributes must be resource references; getAttributeResourceValue returns the default 0 for
	 * anything else, and 0 means "not set" below.
	 */
	private static final String ATTR_NAMESPACE = "http://schemas.android.com/apk/assets/com.baidu.kx.controls";
	private static final String ATTR_TEXT1 = "text1";
	private static final String ATTR_TEXT2 = "text2";
	private static final String ATTR_BG = "bg";
    private LayoutInflater inflater = null;
    private Context context;
    private View rootView;
    
    private View backgroundView;
    public RadioButton radioButton;
	
	public SettingRadioButton(Context context) {
		super(context);
		initView(context, null);
	}
	
	public SettingRadioButton(Context context, AttributeSet arrts){
		super(context, arrts);
		initView(context, arrts);
	}
	
	/**
	 * Unlike the other two constructors, this one does not call initView. The layout is not
	 * inflated and radioButton stays null, so isChecked returns false.
	 */
	public SettingRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void initView(Context context, AttributeSet arrts){
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// Inflating with this as root attaches the row's children to this layout.
		rootView = inflater.inflate(R.layout.setting_radiobutton, this);
		radioButton = (RadioButton) rootView.findViewById(R.id.setting_radiobutton);
		backgroundView = rootView.findViewById(R.id.radiobutton_background);
		
		// Without attributes, both text lines keep the visibility set in the layout file.
		if(arrts != null){
			int text1ResId = arrts.getAttributeResourceValue(ATTR_NAMESPACE, ATTR_TEXT1, 0);
			int text2ResId = arrts.getAttributeResourceValue(ATTR_NAMESPACE, ATTR_TEXT2, 0);
			int bgResId = arrts.getAttributeResourceValue(ATTR_NAMESPACE, ATTR_BG, 0);
			if(bgResId != 0){
				backgroundView.setBackgroundResource(bgResId);
			}
			
			TextView text1View = (TextView) rootView.findViewById(R.id.text1);
			if(text1ResId != 0){
				text1View.setText(text1ResId);
				text1View.setVisibility(View.VISIBLE);
			}
			
			TextView text2View = (TextView) rootView.findViewById(R.id.text2);
			// No text2 attribute hides the summary line. A missing text1 leaves the label
			// untouched.
			if(text2ResId != 0){
				text2View.setText(text2ResId);
				text2View.setVisibility(View.VISIBLE);
			}else{
				text2View.setVisibility(View.GONE);
			}
			
		}
		
	}
	
	public void setText(String text){
		TextView text1View = (TextView) rootView.findViewById(R.id.text1);
		text1View.setText(text);
	}
	
	public void setSummary(String text){
		TextView text2View = (TextView) rootView.findViewById(R.id.text2);
		// An empty summary hides the line; a later non-empty one shows it again.
		if(TextUtils.isEmpty(text)){
			text2View.setVisibility(View.GONE);
		}else{
			text2View.setText(text);
			text2View.setVisibility(View.VISIBLE);
		}
	}
	
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
		if(radioButton != null){
			// The background view gets its click handler only here.
			backgroundView.setOnClickListener(this);
			radioButton.setOnCheckedChangeListener(listener);
		}
		
	}

	@Override
	public void onClick(View v) {
		if(radioButton != null){
			// This flips the state, so tapping an already checked row unchecks it, unlike a plain
			// RadioButton tap.
			radioButton.setChecked(!radioButton.isChecked());
		}
		
	}

	public boolean isChecked() {
		if(radioButton != null){
			return radioButton.isChecked();
		}
		return false;
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		// Applies the resource to the inner background view, not to this RelativeLayout.
		backgroundView.setBackgroundResource(resid);
	}
	
	public void setChecked(boolean checked){
		if(radioButton != null){
			radioButton.setChecked(checked);
		}
	}

}
