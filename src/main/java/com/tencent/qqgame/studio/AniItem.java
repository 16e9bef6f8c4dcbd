package com.tencent.qqgame.studio;

import android.graphics.Canvas;

import com.tencent.qqgame.ui.item.Component;

/**
 * Wraps a Base as a plain Component of the same size. Paints the Base (animated) at the item's
 * origin, then the item's own children.
 */
public class AniItem extends Component {
	private Base base;

	AniItem(Base b, boolean focusable) {
		super();
		base = b;
		this.focusable = focusable;
		// Only a focusable item takes touches; a plain one lets them through to what lies under it.
		touchIntercept = focusable;
		width = b.width;
		height = b.height;
	}

	public Base getAniItem() {
		return base;
	}

	@Override
	public void paint(Canvas c) {
		super.paint(c);
		base.paint(c);
	}

	@Override
	public void handle() {
		super.handle();
		if (base.isAnimating()) {
			addToFreshRect(0, 0, width, height);
		}
	}
}
