/*
 * Holds a nickname row's title and edit box for reuse across binds.
 */
package com.baidu.kx.adapter;

import android.widget.EditText;
import android.widget.TextView;

public class NickNameViewHolder {

    TextView titleView;

    EditText nickNameEdit;
}
