/*
 * A blinds transition: twenty black bars, horizontal or vertical, widen until the midpoint of the
 * frames and then narrow, and from the midpoint on the new screen is drawn beneath them.
 */
package com.tencent.qqgame.ui.effect;

import android.graphics.Canvas;

import com.tencent.qqgame.ui.util.UtilTools;

public class ShutterEffect extends Effect
{
	private boolean isRowModel;
	private final int effectColor = 0xFF000000;
	public ShutterEffect()
	{
		this(Math.abs(rand.nextInt()) % 20 < 10);
	}
	public ShutterEffect(boolean isRowModel)
	{
		this.isRowModel = isRowModel;
	}
	@Override
	public void paint(Canvas g) 
	{
		super.paint(g);
		if (frameIndex >= frameCount / 2 &&
				nextScreen != null)
		{
			nextScreen.draw(g);
		}
		if (frameIndex < frameCount)
		{
			paint.setColor(effectColor);
			int step = (isRowModel ? height : width)/ 20;
			// Thickness peaks at frame 5. With height 800, step is 40 and frame 3 gives (10 - 4) *
			// 40 / 10 + 1 = 25 px. This local height shadows the field, which this.height still
			// names.
			int height = (frameCount - Math.abs(frameIndex * 2 - frameCount)) * step / frameCount + 1;
			for(int i = 0; i < 20; i++)
			{
				if (isRowModel)
				{
					UtilTools.fillRect(g,paint, 0, step / 2 + i * step - height / 2, width, height);
				} 
				else
				{
					UtilTools.fillRect(g,paint, step / 2 + i * step -  height / 2, 0, height, this.height);
				}				
			}
		}
	}

}
