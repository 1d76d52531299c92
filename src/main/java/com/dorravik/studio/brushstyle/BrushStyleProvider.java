/*
 * Supplies brush ids in a fixed rotation and fills a BrushState with alpha, flow and a size range
 * picked per brush id, then scales that range by the inherited densityRatio. It reports flow
 * support, no alpha support, no animation and a sample count of 6. KidooPaintor.onSaveChoice
 * relies on supportsAlpha being false.
 */
package com.dorravik.studio.brushstyle;

import com.dorravik.studio.engine.brush.BrushState;
import com.dorravik.studio.engine.provider.BrushBase;

public class BrushStyleProvider extends BrushBase{

	/**
	 * nextBrushId hands out these 15 ids in this order and then starts again from the first.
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
		// The index is read, then incremented and wrapped. With brushIndex 14 the call returns
		// brushIds[14] = 624 and leaves brushIndex at 0. brushIndex must be below 15 on entry, or
		// the read below goes out of bounds even though the index is reset.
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
	 * Starts at sizes 5 to 50 with alpha and flow 255, then overrides these per id. Ids 1024..1104
	 * get 20 to 100. Ids 131 and 132 get 30 to 70. Any other unlisted id gets a maximum of 12.
	 */
	@Override
	public void applyBrushDefaults(BrushState brushState) {
		
		float maxSize = 50; 
		float minSize = 5;
		// Alpha and flow start at 255 on every call, so each branch sets only what differs.
		// Branches that set only minSize, such as 608 and 528, keep the maximum of 50.
		brushState.alpha = 255;
		brushState.flow = 255;
		if (brushState.brushId == 53) {
			maxSize = 10;
		} else if (brushState.brushId == 39) {
			minSize = 6;
			maxSize = 14;
		} else if (brushState.brushId == 129) {
			minSize = 4;
			maxSize = 10;
		} else if (brushState.brushId == 130) {
			minSize = 4;
			maxSize = 12;
		} else if (brushState.brushId == 608) {
			brushState.flow = 255;
			brushState.alpha = 230;
			minSize = 20;
		} else if (brushState.brushId == 40) {
			minSize = 7;
			maxSize = 14;
		} else if (brushState.brushId == 51) {
			brushState.alpha = 255;
			brushState.flow = 250;
			maxSize = 12;
		} else if (brushState.brushId == 784) {
			brushState.flow = 255;
			brushState.alpha = 240;
			minSize = 35;
			maxSize = 60;
		} else if (brushState.brushId == 81) {
			minSize = 3;
			maxSize = 14;
		} else if (brushState.brushId == 512) {
			brushState.alpha = 255;
			brushState.flow = 255;
			minSize = 15;
			maxSize = 35;
		} else if (brushState.brushId == 528) {
			brushState.flow = 255;
			brushState.alpha = 220;
			minSize = 30;
		} else if (brushState.brushId == 624) {
			brushState.flow = 255;
			minSize = 15;
			maxSize = 40;
		} else if (brushState.brushId == 96) {
			minSize = 8;
			maxSize = 16;
		} else if (brushState.brushId == 272) {
			maxSize = 3;
			brushState.flow = 120;
			minSize = 2;
		} else if (brushState.brushId == 262) {
			brushState.setOpacity(200);
			minSize = 1;
			maxSize = 2;
		} else if (brushState.brushId == 268) {
			brushState.setOpacity(220);
			maxSize = 12;
		} else if (brushState.brushId == 785) {
			brushState.flow = 255;
			brushState.alpha = 255;
			minSize = 8;
			maxSize = 25;
		} else if (brushState.brushId == 112) {
			minSize = 50;
			maxSize = 70;
		} else if (266 == brushState.brushId) {
			brushState.flow = 220;
			minSize = 1;
			maxSize = 2;
		} else if (brushState.brushId >= 1024 && brushState.brushId <= 1104) {
			minSize = 20;
			maxSize = 100;
		} else if (brushState.brushId != 131 && brushState.brushId != 132) {
			maxSize = 12;
		} else {
			minSize = 30;
			maxSize = 70;
		}

		// scaling down
		float scaling = Math.min(2.5f, densityRatio);
		
		// Sizes are truncated to int after dividing by 1.33. Only the minimum is raised to at
		// least 1. Example: minimum 5, maximum 12, densityRatio 2 gives (int) 7.52 = 7 and (int)
		// 18.05 = 18.
		brushState.setSizeRange(Math.max(1.0f, (int) (minSize * scaling / 1.33f)),
				(int) (scaling * maxSize / 1.33f));
	}
}
