/*
 * Forwards each shake to KidooPaintor.clearCanvas. That method is package-private, so this
 * listener must stay in the same package.
 */
package com.dorravik.studio.paintor;

import com.dorravik.util.ShakeListener;

class ShakeClearListener implements ShakeListener {
	
	final KidooPaintor paintor;
	
	ShakeClearListener(KidooPaintor paintor) {
		this.paintor = paintor;
	}
	
	@Override
	public void onShake() {
		paintor.clearCanvas();
	}
}
