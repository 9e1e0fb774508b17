package com.obrotra.narindia;

import android.graphics.Paint;
import android.view.View;

import java.io.IOException;

public class NewerMethods {

	// Declared to throw IOException: codeEthics and MemberBenefits catch only that around it
	public static void setLayerType(View view, int layerType, Paint paint) throws IOException {
		view.setLayerType(layerType, paint);
	}
}
