/*
 * Behaves exactly as CommonDialogDynamic; only the class itself differs, so callers and tests can
 * tell this variant apart.
 */
package com.velvilin.avbmoaye;

import android.content.Context;

/**
 * The consent dialog that YINSITYPE 3 shows: CommonDialogDynamic under this variant's name.
 */
public class CommonDialog2_2 extends CommonDialogDynamic {

	public interface OnClickBottomListener extends CommonDialogDynamic.OnClickBottomListener {
	}

	public CommonDialog2_2(Context context) {
		super(context);
	}
}
