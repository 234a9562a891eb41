/*
 * Plain Dialog subclass with no behavior of its own. The Builder creates it with the themed
 * constructor, using the "Dialog_tt" style looked up by name.
 */
package com.melredor.menusdk;

import android.app.Dialog;
import android.content.Context;

public class MultipleMenuDialog extends Dialog {

    public MultipleMenuDialog(Context context) {
        super(context);
    }

    public MultipleMenuDialog(Context context, int theme) {
        super(context, theme);
    }

}
