package com.tencent.qqgame.ui.item;

import android.graphics.Rect;
import android.view.KeyEvent;

import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.util.ID_Style_Color;

/**
 * A studio scene shown as a pop on another component (its mother). Callers place it; showing
 * does not move it. A plain StudioDialog with no action listener passes its clicks on to the
 * mother; subclasses (HelpScene, SettingScene...) handle their own.
 */
public class StudioDialog extends StudioWindow {
	protected boolean isModuleDialog = true;
	Component mother;
	private boolean closeOnBack = true;
	private boolean closeOnMenu;
	private Sprite actionSprite;

	public StudioDialog() {
		super();
	}

	public StudioDialog(Project p, int sceneId) {
		super();
		setProject(p);
		loadMapScene(sceneId);
	}

	public void showAsDialog(Component mother) {
		if (this.mother != null && this.mother != mother) {
			this.mother.removePopComponent(this);
		}
		this.mother = mother;
		if (mother != null) {
			mother.addPopComponent(this);
		}
	}

	public void show(Component mother) {
		showAsDialog(mother);
	}

	/** Removes this from the component that holds it as a pop; may be called again. */
	public void dispose() {
		if (mother != null) {
			mother.removePopComponent(this);
			mother.addToFreshRect(0, 0, mother.width, mother.height);
		}
		mother = null;
	}

	public void setModuleDialog(boolean modal) {
		isModuleDialog = modal;
	}

	/** false: a touch outside the dialog's box reaches the window under it. */
	public boolean isModal() {
		return isModuleDialog;
	}

	/** true (default): BACK closes the dialog; false: BACK presses the action sprite. */
	public void setCloseDialogKeyEventBack(boolean close) {
		closeOnBack = close;
	}

	/** true: MENU closes the dialog. */
	public void setCloseDialogKeyEventMenu(boolean close) {
		closeOnMenu = close;
	}

	public void setActionSprite(Sprite s) {
		actionSprite = s;
	}

	/** Puts the text, wrapped to the rectangle's width and centred in it, on the dialog. */
	public void setTextDialog(String text, Rect r) {
		StringItem s = new StringItem();
		s.frontColor = ID_Style_Color.ID_Dialog_text_color;
		s.focusable = false;
		s.touchIntercept = false;
		s.setSize(r.width(), s.getHeight());
		s.setString(text, r.width(), false);
		if (s.getStringList() != null && s.getStringList().length == 1) {
			s.setAlign(4);
		}
		s.setPosition(r.left, r.top + Math.max(0, (r.height() - s.getHeight()) / 2));
		append(s);
	}

	public boolean itemAction(Object item, Component source) {
		if (super.itemAction(item, source)) {
			return true;
		}
		Component m = mother;
		if (actionListener == null && m != null && m != this && getClass() == StudioDialog.class) {
			return m.itemAction(item, source);
		}
		return false;
	}

	public boolean keyPressed(int keyCode) {
		if (super.keyPressed(keyCode)) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (closeOnBack) {
				dispose();
				return true;
			}
			if (actionSprite != null) {
				Component l = actionListener != null ? actionListener : this;
				return l.itemAction(actionSprite, this);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU && closeOnMenu) {
			dispose();
			return true;
		}
		return false;
	}
}
