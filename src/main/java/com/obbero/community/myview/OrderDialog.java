/*
 * A MyDialog built with null content, so the caller sets its text with setContent; its
 * ItemClickListener adds nothing to MyDialog's.
 */
package com.obbero.community.myview;

import android.content.Context;

/**
 * @Package : com.obbero.community.myview
 * @Description : 拨打电话确认框: the ok/cancel dialog whose text is set with setContent
 */
public class OrderDialog extends MyDialog {

    public OrderDialog(Context context, int theme) {
        super(context, null, theme);
    }

    public interface ItemClickListener extends MyDialog.ItemClickListener {
    }
}
