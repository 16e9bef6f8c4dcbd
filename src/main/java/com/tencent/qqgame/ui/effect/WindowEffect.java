/*
 * Push transitions: the old screen slides off by a fixed step each frame. For the four straight
 * directions the new screen slides in from the opposite edge; for the diagonal ones it stays at
 * the origin and is uncovered. requestStart picks the start position and step, handle moves the
 * screens, paint draws the new screen under the old one, and requestEnd puts both back at the
 * origin.
 */
package com.tencent.qqgame.ui.effect;

import android.graphics.Canvas;

import com.tencent.qqgame.ui.item.Component;

public class WindowEffect extends Effect
{
	private EffectType type;
	private int stepX;
	private int stepY;
	public WindowEffect(EffectType type)
	{
		this.type = type;
	}
	public void handle() 
	{
		super.handle();
		if (preScreen != null)
		{
			preScreen.setPosition(preScreen.getX() + stepX, preScreen.getY() + stepY);
		}
		// Only straight pushes move the new screen, since diagonals leave it in place. On the
		// final call super.handle has already cleared both references, so nothing moves after the
		// reset.
		if (nextScreen != null && (stepX == 0 || stepY == 0))
		{
			nextScreen.setPosition(nextScreen.getX() + stepX, nextScreen.getY() + stepY);
		}
	}	
	public void paint(Canvas g) 
	{	  
		super.paint(g);
		if (nextScreen != null)
		{		  
			nextScreen.draw(g);
		}
		if (preScreen != null)
		{
			preScreen.draw(g);
		}
	}	
	
	public void requestEnd()
	{
		super.requestEnd();
		// The reset to 0,0 also absorbs rounding: with width 485 the step is -48, so ten frames
		// move 480 px, not 485.
		if (preScreen != null)
		{
			preScreen.setPosition(0, 0);
		}
		if (nextScreen != null)
		{
			nextScreen.setPosition(0, 0);
		}
	}
	
	public void requestStart(Component preScreen, Component nextScreen)
	{
		// The base setup may end the transition at once when there is no old screen. Then the new
		// screen keeps the origin that requestEnd gave it, and no start position or step is set.
		super.requestStart(preScreen, nextScreen);
		if (preScreen == null)
		{
			return;
		}
		switch(type)
		{
		case PUSH_LEFT:
			if (nextScreen != null)
			{
				nextScreen.setPosition(width, 0);
			}
			// With width 480, the new screen starts at x 480 and both screens move -48 per frame,
			// so after ten frames it is at 0 and the old one is at -480.
			stepX = -width / frameCount;
			break;
		case PUSH_RIGHT:
			if (nextScreen != null)
			{
				nextScreen.setPosition(-width, 0);
			}
			stepX = width / frameCount;
			break;
		case PUSH_TOP:
			if (nextScreen != null)
			{
				nextScreen.setPosition(0, height);
			}
			stepY = -height / frameCount;
			break;
		case PUSH_BOTTOM:
			if (nextScreen != null)
			{
				nextScreen.setPosition(0, -height);
			}
			stepY = height / frameCount;
			break;
		case PUSH_LEFT_TOP:
			stepX = -width / frameCount;
			stepY = -height / frameCount;
			break;
		case PUSH_RIGHT_TOP:
			stepX = width / frameCount;
			stepY = -height / frameCount;
			break;
		case PUSH_LEFT_BOTTOM:
			stepX = -width / frameCount;
			stepY = height / frameCount;
			break;
		case PUSH_RIGHT_BOTTOM:
			stepX = width / frameCount;
			stepY = height / frameCount;
			break;
		}
		
	}
}
