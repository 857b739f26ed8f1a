/*
 * A plain Dialog whose constructor fixes its layout, so callers only construct and show it.
 */
package com.torrilix.startrepair;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The privacy policy text in a dialog. Its layout draws its own opaque background, since the
 * callers make the window behind it transparent.
 */
public class PrivacyPolicy extends Dialog {

    public PrivacyPolicy(Context context) {
        super(context);
        // This must come before setContentView, since Android throws once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.privacy_policy);
    }
}
