/*
 * Splits a snapshot of the old screen into left and right halves that slide apart, while the new
 * screen is drawn beneath them each frame. handle shifts the two target rectangles, and paint
 * takes the snapshot on its first call and draws each half into its moving rectangle.
 */
package com.tencent.qqgame.ui.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class CurtainEffect extends Effect
{

  private Bitmap bitmap;
  private Rect left_half = new Rect(0, 0, width / 2, height);
  private Rect right_half = new Rect(width / 2, 0, width, height);
  private Rect left_move = new Rect(left_half);
  private Rect right_move = new Rect(right_half);

  @Override
	public void handle() 
  {
		super.handle();
		// Each frame moves a half by (width / 2) / frameCount. With width 480 that is 24 px, so
		// after 10 frames each half is fully off screen.
		left_move.left -= (width / 2) / frameCount;
		left_move.right = left_move.left + width / 2;
		 
		right_move.left += (width / 2) / frameCount;
		right_move.right = right_move.left + width / 2;
	}

	@Override
	public void paint(Canvas g) 
	{
		super.paint(g);
		nextScreen.draw(g);
		if (bitmap == null)
		{
			bitmap = Bitmap.createBitmap(width, height,	Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			preScreen.draw(canvas);
		}
		g.drawBitmap(bitmap, left_half, left_move, null);
		g.drawBitmap(bitmap, right_half, right_move, null);
	}
}
