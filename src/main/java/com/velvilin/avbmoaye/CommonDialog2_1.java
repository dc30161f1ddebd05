package com.velvilin.avbmoaye;

import android.content.Context;

/**
 * The consent dialog that YINSITYPE 2 shows: CommonDialogDynamic under this variant's name.
 */
public class CommonDialog2_1 extends CommonDialogDynamic {

	/**
	 * Declares no methods of its own; it only gives the base listener a name under this variant.
	 */
	public interface OnClickBottomListener extends CommonDialogDynamic.OnClickBottomListener {
	}

	public CommonDialog2_1(Context context) {
		super(context);
	}
}
