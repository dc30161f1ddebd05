/*
 * Adds no behaviour to CommonDialogDynamic; only its class, which the tests compare, shows which
 * variant was picked.
 */
package com.velvilin.avbmoaye;

import android.content.Context;

/**
 * The consent dialog that YINSITYPE 1 shows: CommonDialogDynamic under this variant's name.
 */
public class CommonDialog2 extends CommonDialogDynamic {

	public interface OnClickBottomListener extends CommonDialogDynamic.OnClickBottomListener {
	}

	public CommonDialog2(Context context) {
		super(context);
	}
}
