package com.dorravik.studio.brushstyle;

import com.dorravik.studio.engine.brush.BrushState;
import com.dorravik.studio.engine.provider.BrushBase;

public class BrushStyleProvider extends BrushBase{

	/**
	 * nextBrushId hands these out in this order and wraps around after the last one.
	 */
	private static final int[] brushIds = {
		39,
		53,
		272,
		608,
		129,
		40,
		51,
		512,
		268,
		784,
		262,
		81,
		528,
		96,
		624
	};
	
	@Override
	public int nextBrushId() {
		// Returns the current entry, then advances. After the 15th entry the index wraps to 0.
		int i = brushIndex++;
		
		if (brushIndex >= brushIds.length) {
			brushIndex = 0;
		}
		return brushIds[i];
	}

	@Override
	public int getSampleCount() {
		return 6;
	}

	@Override
	public boolean supportsFlow() {
		return true;
	}
	
	@Override
	public boolean supportsAlpha() {
		return false;
	}

	@Override
	public boolean isAnimated() {
		return false;
	}

	/**
	 * Starts at 50x5 with alpha and flow 255, then overrides these per id. Ids 1024..1104 get
	 * 100x20. Ids 131 and 132 get 70x30. Any other unlisted id gets width 12.
	 */
	@Override
	public void applyBrushDefaults(BrushState brushState) {
		
		float sizeWidth = 50; 
		float sizeHeight = 5;
		brushState.alpha = 255;
		brushState.flow = 255;
		if (brushState.brushId == 53) {
			sizeWidth = 10;
		} else if (brushState.brushId == 39) {
			sizeHeight = 6;
			sizeWidth = 14;
		} else if (brushState.brushId == 129) {
			sizeHeight = 4;
			sizeWidth = 10;
		} else if (brushState.brushId == 130) {
			sizeHeight = 4;
			sizeWidth = 12;
		} else if (brushState.brushId == 608) {
			brushState.flow = 255;
			brushState.alpha = 230;
			sizeHeight = 20;
		} else if (brushState.brushId == 40) {
			sizeHeight = 7;
			sizeWidth = 14;
		} else if (brushState.brushId == 51) {
			brushState.alpha = 255;
			brushState.flow = 250;
			sizeWidth = 12;
		} else if (brushState.brushId == 784) {
			brushState.flow = 255;
			brushState.alpha = 240;
			sizeHeight = 35;
			sizeWidth = 60;
		} else if (brushState.brushId == 81) {
			sizeHeight = 3;
			sizeWidth = 14;
		} else if (brushState.brushId == 512) {
			brushState.alpha = 255;
			brushState.flow = 255;
			sizeHeight = 15;
			sizeWidth = 35;
		} else if (brushState.brushId == 528) {
			brushState.flow = 255;
			brushState.alpha = 220;
			sizeHeight = 30;
		} else if (brushState.brushId == 624) {
			brushState.flow = 255;
			sizeHeight = 15;
			sizeWidth = 40;
		} else if (brushState.brushId == 96) {
			sizeHeight = 8;
			sizeWidth = 16;
		} else if (brushState.brushId == 272) {
			sizeWidth = 3;
			brushState.flow = 120;
			sizeHeight = 2;
		} else if (brushState.brushId == 262) {
			brushState.setOpacity(200);
			sizeHeight = 1;
			sizeWidth = 2;
		} else if (brushState.brushId == 268) {
			brushState.setOpacity(220);
			sizeWidth = 12;
		} else if (brushState.brushId == 785) {
			brushState.flow = 255;
			brushState.alpha = 255;
			sizeHeight = 8;
			sizeWidth = 25;
		} else if (brushState.brushId == 112) {
			sizeHeight = 50;
			sizeWidth = 70;
		} else if (266 == brushState.brushId) {
			brushState.flow = 220;
			sizeHeight = 1;
			sizeWidth = 2;
		} else if (brushState.brushId >= 1024 && brushState.brushId <= 1104) {
			sizeHeight = 20;
			sizeWidth = 100;
		} else if (brushState.brushId != 131 && brushState.brushId != 132) {
			sizeWidth = 12;
		} else {
			sizeHeight = 30;
			sizeWidth = 70;
		}

		// scaling down
		float scaling = Math.min(2.5f, densityRatio);
		
		// Sizes are truncated to int after dividing by 1.33. Only the minimum is raised to at
		// least 1. Example: height 5, width 12, densityRatio 2 gives (int) 7.52 = 7 and (int)
		// 18.05 = 18.
		brushState.setSizeRange(Math.max(1.0f, (int) (sizeHeight * scaling / 1.33f)),
				(int) (scaling * sizeWidth / 1.33f));
	}
}
