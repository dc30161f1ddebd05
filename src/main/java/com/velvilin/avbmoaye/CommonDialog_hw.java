/*
 * Drawing and buttons come from CommonDialogDynamic, and the constructor drops its int. The tests
 * show that refusing here never closes the activity; only Back does.
 */
package com.velvilin.avbmoaye;

import android.content.Context;

/**
 * The consent dialog that YINSIZHENGCE 0 shows: CommonDialogDynamic under this variant's name. The
 * YINSITYPE value it is given does not change how it looks.
 */
public class CommonDialog_hw extends CommonDialogDynamic {

	public interface OnClickBottomListener extends CommonDialogDynamic.OnClickBottomListener {
	}

	public CommonDialog_hw(Context context, int yinsitype) {
		super(context);
	}
}
