/*
 * A settings row with a label, an optional summary line and a checkbox, inflated into this layout.
 * Texts and background come from custom attributes as resource ids, and setText and setSummary can
 * change them later. Clicks on the background view toggle the checkbox only once
 * setOnCheckedChangeListener has run, because that call is what registers the click handler.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.contacts.R;

public class SettingCheckBox extends RelativeLayout implements View.OnClickListener {
	private final static String TAG = "SettingCheckBox";
	/**
	 * Attributes are read with getAttributeResourceValue, so they must be resource references. A
	 * literal string in XML yields the default 0 and is ignored.
	 */
	private static final String ATTR_NAMESPACE = "http://schemas.android.com/apk/assets/com.baidu.kx.controls";
	private static final String ATTR_TEXT1 = "text1";
	private static final String ATTR_TEXT2 = "text2";
	private static final String ATTR_BG = "bg";
    private LayoutInflater inflater = null;
    private Context context;
    private View rootView;
    
    private View backgroundView;
    public CheckBox checkBox;
	
	public SettingCheckBox(Context context) {
		super(context);
		initView(context, null);
	}
	
	public SettingCheckBox(Context context, AttributeSet arrts){
		super(context, arrts);
		initView(context, arrts);
	}
	
	private void initView(Context context, AttributeSet arrts){
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// Passing this as root attaches the inflated children directly to this RelativeLayout.
		rootView = inflater.inflate(R.layout.setting_checkbox, this);
		checkBox = (CheckBox) rootView.findViewById(R.id.setting_checkbox);
		backgroundView = rootView.findViewById(R.id.checkbox_background);
		
		// A row built without attributes keeps the layout file's own visibility for both text
		// lines.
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
			// A missing text2 hides the summary line entirely. A missing text1 leaves the label as
			// the layout defines it.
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
		if(checkBox != null){
			// Background clicks are wired only here, so a row with no listener does not toggle on
			// background taps.
			backgroundView.setOnClickListener(this);
			checkBox.setOnCheckedChangeListener(listener);
		}
		
	}

	@Override
	public void onClick(View v) {
		if(checkBox != null){
			// CompoundButton.setChecked notifies the registered listener when the state changes,
			// so a background tap reaches the same listener as a direct tap.
			checkBox.setChecked(!checkBox.isChecked());
		}
		
	}

	public boolean isChecked() {
		if(checkBox != null){
			// If the layout has no checkbox, this reports unchecked.
			return checkBox.isChecked();
		}
		return false;
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		// Targets the inner background view rather than this layout, so callers restyle the
		// visible row.
		backgroundView.setBackgroundResource(resid);
	}
	
	public void setChecked(boolean checked){
		if(checkBox != null){
			checkBox.setChecked(checked);
		}
	}

}
