/*
 * Receives each vCard task result: card data, context and status code.
 */
package com.baidu.kx.smackx.vcard;

import android.content.Context;

public interface KxVCardListener {
    void onVCardResult(VCardInfo kxVCardInfo, Context context, int status);
}
