package com.zeus.core.impl.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A title-less Dialog that keeps its context and orientation for subclasses' layouts.
 */
public class BaseDialog extends Dialog {

    protected Context mContext;
    protected boolean mLandscape;

    public BaseDialog(Context context, boolean landscape) {
        super(context);
        mContext = context;
        mLandscape = landscape;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** The id of this app's resource of that name and type (layout, id, string). */
    protected int res(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }
}
