/*
 * A constructor that only forwards the context; every text, button and layout rule comes from
 * CommonDialogDynamic.
 */
package com.velvilin.avbmoaye;

import android.content.Context;

/**
 * The consent dialog that YINSITYPE 4 shows: CommonDialogDynamic under this variant's name.
 */
public class CommonDialog2_3 extends CommonDialogDynamic {

	public interface OnClickBottomListener extends CommonDialogDynamic.OnClickBottomListener {
	}

	public CommonDialog2_3(Context context) {
		super(context);
	}
}
