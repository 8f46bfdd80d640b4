package com.obrimex.faceswap.faceswap.photoeditor;

import com.obrimex.faceswap.common.helpers.AppUtils;

public final class MaxPixels {
	 /**
	  * Pixel budget from AppUtils, capped at five million pixels.
	  */
	 public static int maxPixelCount() {
	    	int pixelCount = AppUtils.calculateCacheSize(6.0f);
	    	
	    	if(pixelCount > 5000000) {
	    		pixelCount = 5000000;
	    	}
	    	
	    	return pixelCount;
	    }
}
