/*
 * Shows zone player counts as digit images and turns taps on the scene's sprites into a settings
 * call, a gotoLoginGameScene call or entry into a zone. initData reads the first three entries of
 * listPlayerNums and places an ImageText for each one at the position of a layout item. Before
 * placing a new image it removes the previous one, so calling it again does not stack images.
 * itemAction first lets the superclass handle the event. After that it acts only for scene 5 of
 * the window whose path is "/CommHall.pak", where it maps sprite ids 9, 8 and 6 to zone indices 0,
 * 1 and 2 in listID.
 */
package com.tencent.qqgame.client.scene;

import android.view.ViewConfiguration;

import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.ImageText;

public class FixedZoneScene extends ZoneScene {

	public FixedZoneScene(boolean shouldDoMsg, Project project) {
		super(shouldDoMsg, project);

		// Pads two layout sprites by half the touch slop on each axis; for example, a slop of 16
		// gives a padding of 8.
		getSpriteInInLayout(2).setPadding((short) (byte) (ViewConfiguration.getTouchSlop() >> 1), (short) (byte) (ViewConfiguration.getTouchSlop() >> 1));
		getSpriteInInLayout(0).setPadding((short) (byte) (ViewConfiguration.getTouchSlop() >> 1), (short) (byte) (ViewConfiguration.getTouchSlop() >> 1));

	}

	protected void init() {
		initData(sendZoneList);

	}

	public void initZoneList() {
		initData(false);
	}

    private ImageText easyNumber;
    private ImageText normalNumber;
    private ImageText highNumber;

	/**
	 * Returns early when the lists are missing or listContent is empty, and leaves the old count
	 * images in place. Otherwise it reads listPlayerNums at 0, 1 and 2 with no length check, so
	 * that array needs at least three entries.
	 */
	public void initData(boolean showWait) {
		if (listContent == null || listContent.length <= 0 || listPlayerNums == null) {
			return;
		}

		int j = 0;

		int[] number = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		Sprite spriteshuzifuhao = (Sprite) project.getObject(4, 37);
		
		Base easy = getBaseActionInInLayout(0, 2);
        // Removing the previous image before appending the new one keeps a single count per zone
        // across refreshes.
        if (easyNumber != null) {
            remove(easyNumber);
        }
		easyNumber = new ImageText("0123456789", spriteshuzifuhao, number);
		easyNumber.focusable = false;
		easyNumber.touchIntercept = false;
		easyNumber.setPosition(easy.getX(), easy.getY());
		easyNumber.setString(String.valueOf(listPlayerNums[j++]));
		append(easyNumber);

		Base normal = getBaseActionInInLayout(0, 3);

        if (normalNumber != null) {
            remove(normalNumber);
        }
		normalNumber = new ImageText("0123456789", spriteshuzifuhao, number);
		normalNumber.focusable = false;
		normalNumber.touchIntercept = false;
		normalNumber.setPosition(normal.getX(), normal.getY());
		normalNumber.setString(String.valueOf(listPlayerNums[j++]));
		append(normalNumber);
		
		Base high = getBaseActionInInLayout(0, 4);

        if (highNumber != null) {
            remove(highNumber);
        }
		highNumber = new ImageText("0123456789", spriteshuzifuhao, number);
		highNumber.focusable = false;
		highNumber.touchIntercept = false;
		highNumber.setPosition(high.getX(), high.getY());
		highNumber.setString(String.valueOf(listPlayerNums[j++]));
		append(highNumber);

		
		// Only a true showWait sends a request through sendZoneListMsg. initZoneList passes false,
		// so a redraw from the current data sends nothing.
		if(showWait)
		{
			sendZoneListMsg();
		}
		addToFreshRect(0, 0, width, height);
	}

	public void updateZoneListSelectFocus(int sel) {
	}

	/**
	 * Returns true when the superclass or one of the listed sprite ids handles the event. Other
	 * sprites, other scenes and windows without a scene all return false.
	 */
	public boolean itemAction(Object eventSource, Component mc) {
		if (super.itemAction(eventSource, mc)) {
			return true;
		}
		if (mc instanceof StudioWindow) {
			int sceneId = 0;
			StudioWindow curr = (StudioWindow) mc;
			if (curr.getScene() != null) {
				sceneId = curr.getScene().id;
			} else {
				return false;
			}

			if (eventSource instanceof Sprite) {
				Sprite sp = (Sprite) eventSource;

				if (curr.getPath() == "/CommHall.pak" && sceneId == 5) {
					int zoneIndex = -1;
					boolean found = false;

					switch (sp.id) {
					case 0:
						showGameSetting(false);
						found = true;
						break;
					case 2: {
						msgInfoItem = null;
						gotoLoginGameScene();
						found = true;
						break;
					}
					case 6: {
						zoneIndex = 2;// 选择高级场;
						found = true;
						break;
					}
					case 8: {
						zoneIndex = 1;// 选择普通场;
						found = true;
						break;
					}

					case 9: {
						zoneIndex = 0;// 选择初级场;
						found = true;
						break;
					}
					default: {
						break;
					}
					}

					// A zone is entered only when listID has an entry at that index. For example,
					// with a two-entry listID, sprite 6 maps to index 2, enters no zone and is
					// still reported as handled.
					if (zoneIndex >= 0) {
						if (listID != null && listID.length > zoneIndex) {
							enterZone(listID[zoneIndex]);
						}
					}
					if (found) {
						return true;
					}

				}
			}
		}
		return false;
	}
}
