/*
 * Caches one account row's name, number text and radio button for getView reuse.
 */
package com.baidu.kx.adapter;

import android.widget.RadioButton;
import android.widget.TextView;

class RecoveryAccountViewHolder {

    TextView nameText;

    TextView balanceText;

    RadioButton selectRadio;
}
