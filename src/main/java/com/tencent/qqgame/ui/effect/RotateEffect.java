/*
 * Spins a snapshot in or out over a background. Rotating in, the new screen grows from nothing
 * while turning over the old one; rotating out, the old screen shrinks and turns over the new one.
 * handle turns frameIndex into a rate and rebuilds the transform, and paint draws the background,
 * takes the snapshot once and draws it through the transform.
 */
package com.tencent.qqgame.ui.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class RotateEffect extends Effect
{
	private boolean rotateIn;
	private Matrix matrix = new Matrix();
	
	private Matrix scaleMatrix = new Matrix();
	private Matrix rotateMatrix = new Matrix();

	private float dx;
	private float dy;
	
	private Bitmap bitmap;
	public RotateEffect()
	{
		this(Math.abs(rand.nextInt()) % 20 < 10);
	}
	public RotateEffect(boolean rotateIn)
	{
		this.rotateIn = rotateIn;
	}
	private void rotateIn(Canvas g)
	{
		preScreen.draw(g);
		if (bitmap == null)
		{
			bitmap = Bitmap.createBitmap(width, height,	Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			nextScreen.draw(canvas);
		}
	}
	private void rotateOut(Canvas g)
	{
		nextScreen.draw(g);
		if (bitmap == null)
		{
			bitmap = Bitmap.createBitmap(width, height,	Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			preScreen.draw(canvas);
		}
	}	
	public void handle() 
	{
		super.handle();
		// rate runs 0.1, 0.2 … 1.0 over the ten frames. Rotating in with width 480 at rate 0.5,
		// the bitmap is scaled to half, turned 180 degrees and offset by 120 px; at 1.0 it is full
		// size, unturned and at the origin.
		float rate = (frameIndex * 1.0f/frameCount);
		if (rotateIn)
		{			
			scaleMatrix.setScale(rate, rate);
			rotateMatrix.setRotate((1 - rate) * 360, 
					rate * width / 2, rate * height / 2);
			dx = (1 - rate) * width / 2;
			dy = (1 - rate) * height / 2;
			
		}
		else
		{
			scaleMatrix.setScale(1 - rate, 1 - rate);
			rotateMatrix.setRotate(rate * 360, 
					(1 - rate) * width / 2, (1 - rate) * height / 2);
			dx = rate * width / 2;
			dy = rate * height / 2;
		}
		matrix.setConcat(scaleMatrix, rotateMatrix);		
	}

	@Override
	public void paint(Canvas g)
	{
		super.paint(g);
		if (rotateIn)
		{
			rotateIn(g);
		}else
		{
			rotateOut(g);
		}
		// save and restore keep the translation from affecting later drawing on the same canvas.
		g.save();
		g.translate(dx, dy);
		g.drawBitmap(bitmap, matrix, null);
		g.restore();
		
	}
}
