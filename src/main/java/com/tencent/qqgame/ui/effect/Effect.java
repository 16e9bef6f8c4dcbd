/*
 * Base for screen transitions. EffectType maps a type code to a subclass, and Effect runs the
 * shared frame count and the hand-over between screens. requestStart locks SystemManager, installs
 * the effect as the current UI and prepares the new screen. handle is then called once per frame;
 * on the eleventh call, requestEnd installs the new screen, hides the old one and unlocks.
 * Subclasses call super.handle first, then use frameIndex and the two screens to move or draw.
 */
package com.tencent.qqgame.ui.effect;

import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.SystemManager;

import java.util.Random;

public class Effect extends Component
{
	public enum EffectType
	{
		NONE(-1), //无
		RANDOM(0), //随机
		PUSH_LEFT(1), PUSH_RIGHT(2), PUSH_TOP(3), PUSH_BOTTOM(4), //推送
		PUSH_LEFT_TOP(5), PUSH_RIGHT_TOP(6), PUSH_LEFT_BOTTOM(7), PUSH_RIGHT_BOTTOM(8),	//角推送
		SHUTTER_ROW(9), SHUTTER_COL(10),		//百叶窗
		CURTAIN(11),					//窗帘
		ZOOM_IN(12), ZOOM_OUT(13),		//缩放
		ROTATE_IN(14), ROTATE_OUT(15);	//旋转
		private static int maxValue = -1;
		private static EffectType[] allValues = values();
		private final int value;
		private EffectType(int value)
		{
			this.value = value;
		}
		/**
		 * Computed once from the constants; with those listed it is 15.
		 */
		private static int getMaxValue()
		{
			if (maxValue < 0)
			{
				for(EffectType effectType : allValues)	//valueOf(int)要返回的值必需包含在values里面
				{
					if (effectType.value > maxValue)
					{
						maxValue = effectType.value;
					}
				}
			}
			return maxValue;
		}
		public static EffectType valueOf(int key)
		{
			for(EffectType effectType : allValues)
			{
				if (effectType.value == key)
				{
					return effectType;
				}				
			}
			return NONE;
		}
		private static EffectType random()
		{
			// Maps a random int into the range 1 to 15 by modulo plus one, which is the range of
			// the concrete transitions.
			return valueOf(Math.abs(rand.nextInt()) % getMaxValue()  + 1);
		}
		public static Effect getEffect(EffectType effectType)
		{
			Effect effect;
			if (NONE == effectType)
			{
				return null;
			}
			else if (RANDOM == effectType)
			{
				effectType = random();
			}
			switch(effectType)
			{
			case PUSH_LEFT:
			case PUSH_RIGHT:
			case PUSH_TOP:
			case PUSH_BOTTOM:
			case PUSH_LEFT_TOP:
			case PUSH_RIGHT_TOP:
			case PUSH_LEFT_BOTTOM:
			case PUSH_RIGHT_BOTTOM:
				effect = new WindowEffect(effectType);
				break;
			case SHUTTER_ROW:
				effect = new ShutterEffect(true);
				break;
			case SHUTTER_COL:
				effect = new ShutterEffect(false);
				break;
			case CURTAIN:
				effect = new CurtainEffect();
				break;
			case ZOOM_IN:
				effect = new ZoomEffect(true);
				break;
			case ZOOM_OUT:
				effect = new ZoomEffect(false);
				break;
			case ROTATE_IN:
				effect = new RotateEffect(true);
				break;
			case ROTATE_OUT:
				effect = new RotateEffect(false);
				break;
			default:
				effect = null;
				break;					
			}
			return effect;
		}
	}
	
	protected static Random rand = new Random();

	protected int frameIndex;
	protected final int frameCount = 10;
	protected Component preScreen;
	protected Component nextScreen;
	
	public static Effect createEffect(EffectType effectType)
	{
		return EffectType.getEffect(effectType);
	}
	public boolean execute(int type, Object data)
	{
		return nextScreen.execute(type, data);
	}
	public Component getNextScreen()
	{
		return nextScreen;
	}
	public void handle() 
	{
		super.handle();
		System.out.println("handle preScreen:"+preScreen+",nextScreen:"+nextScreen);
		// The post-increment compares the old value. Calls 1 to 10 advance frameIndex to 10, and
		// the eleventh call, seeing 10, ends the transition and drops both screen references.
		if (frameIndex++ == frameCount)
		{
			requestEnd();
			preScreen = null; 
			nextScreen = null;
			System.gc();
		}
		addToFreshRect(0,0,width,height); 
	}
	public void requestEnd()
	{
		System.out.println("requestEnd preScreen:"+preScreen+",nextScreen:"+nextScreen);
		// Releases the lock taken in requestStart. It runs inside handle before the screen
		// references are cleared, so overrides can still use them.
		if(nextScreen !=null)
		{
			SystemManager.setUI(nextScreen);
		}
    if(preScreen!=null)
    {
      preScreen.hideNotify();
    }
    
		SystemManager.getInstance().unlock();		
	}	
	
	public void requestStart(Component preScreen, Component nextScreen)
	{
	  System.out.println("requestStart preScreen:"+preScreen+",nextScreen:"+nextScreen);
		this.preScreen = preScreen;
		this.nextScreen = nextScreen;
		SystemManager.getInstance().lock();	
		SystemManager.setUI(this);
    // showNotify runs while the new screen is invisible, and the screen is made visible only after
    // it. With no old screen there is nothing to animate, so the transition ends at once.
    if (nextScreen != null)
    {
      nextScreen.visible = false;
      nextScreen.showNotify();
      nextScreen.visible = true;
    }
    if(preScreen!=null)
    {
      preScreen.visible = true;
    }
    if(preScreen==null)
    {
      requestEnd();
    }
		
	}
	
	
	
}
