package com.tencent.qqgame.studio;

import android.graphics.Canvas;

import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.Window;

import java.util.Vector;

/**
 * A window laid out from a pak scene: map chips are drawn as the background, and each sprite slot
 * is appended as an independent Sprite copy (id = slot). A tap on a visible, focusable layout
 * sprite with clickAction calls (actionListener != null ? actionListener : this)
 * .itemAction(sprite, this).
 */
public class StudioWindow extends Window {
	protected Project project;
	/** Touch slop of the window (VirtualKeyboard sets 0); only stored. */
	public int slop;
	private Scene scene;
	private Sprite[] layout;
	private Sprite[] chipSet;
	/** What initFileRes was called with, so the free is balanced. */
	private Base[] resBases;
	private Project resProject;
	private boolean resInited;

	public StudioWindow() {
		super();
	}

	public void loadPakProject(String path) {
		project = Project.loadProject(path);
	}

	public void setProject(Project p) {
		project = p;
	}

	public Project getProject() {
		return project;
	}

	/** The literal the project was loaded with, so callers may compare with ==. */
	public String getPath() {
		return project == null ? null : project.getPath();
	}

	public Scene getScene() {
		return scene;
	}

	public void loadMapScene(int index) {
		Scene s = (Scene) project.getObject(Project.SCENE, index);
		Sprite[] old = layout;
		if (old != null) {
			for (int i = 0; i < old.length; i++) {
				remove(old[i]);
			}
		}
		int n = s.slotSprite.length;
		Sprite[] chips = new Sprite[n];
		Sprite[] sprites = new Sprite[n];
		Base[] res = new Base[n + 1];
		res[0] = s;
		for (int k = 0; k < n; k++) {
			Sprite t = new Sprite();
			Object o = project.getObject(Project.SPRITE, s.slotSprite[k]);
			if (o != null) {
				t.copyFrom((Base) o);
			}
			t.setPosition(s.slotX[k], s.slotY[k]);
			t.id = k;
			chips[k] = t;
			Sprite l = new Sprite();
			l.copyFrom(t);
			l.id = k;
			l.owner = this;
			sprites[k] = l;
			res[k + 1] = l;
		}
		// the new scene's files are counted before the old ones are released, so shared files
		// stay decoded
		project.initFileRes(res);
		freeSceneRes();
		scene = s;
		chipSet = chips;
		layout = sprites;
		resProject = project;
		resBases = res;
		resInited = true;
		for (int k = 0; k < n; k++) {
			append(sprites[k]);
		}
		// keeps the current position
		setSize(s.width, s.height);
		addToFreshRect(0, 0, width, height);
	}

	private void freeSceneRes() {
		if (resInited) {
			resInited = false;
			resProject.freeFileRes(resBases);
		}
	}

	/** The live appended sprite of a slot, or null out of range. */
	public Sprite getSpriteInInLayout(int slot) {
		Sprite[] l = layout;
		return l == null || slot < 0 || slot >= l.length ? null : l[slot];
	}

	/** The slot's template (not appended); callers copy or draw it themselves. */
	public Sprite getSpriteInChipSet(int slot) {
		Sprite[] l = chipSet;
		return l == null || slot < 0 || slot >= l.length ? null : l[slot];
	}

	public Base getBaseActionInInLayout(int layer, int index) {
		if (scene == null) {
			return null;
		}
		Vector<Map> maps = scene.getLayoutManager();
		if (layer < 0 || layer >= maps.size()) {
			return null;
		}
		Vector<Base> chips = maps.elementAt(layer).getChipList();
		return index < 0 || index >= chips.size() ? null : chips.elementAt(index);
	}

	/** Hides slot from and shows slot to in its place (toggle pairs). */
	public void replaceSpriteInInLayout(int from, int to) {
		Sprite a = getSpriteInInLayout(from);
		Sprite b = getSpriteInInLayout(to);
		if (a == null || b == null) {
			return;
		}
		boolean focused = getFocusItem() == a;
		a.visible = false;
		a.focusable = false;
		b.visible = true;
		b.focusable = true;
		if (focused) {
			setFocusItem(b);
		}
		addToFreshRect(a.x, a.y, a.width, a.height);
		addToFreshRect(b.x, b.y, b.width, b.height);
	}

	/** Called by a layout Sprite when tapped. */
	void spriteAction(Sprite s) {
		Component l = actionListener != null ? actionListener : this;
		l.itemAction(s, this);
	}

	@Override
	public boolean touchEventUp(int x, int y) {
		boolean r = super.touchEventUp(x, y);
		// a pressed sprite that missed its up (removed meanwhile) goes back to action 0
		Sprite.releasePressed();
		return r;
	}

	/** The maps are the background (autoFreeResource is Window's: free on hide). */
	@Override
	public void paintBackground(Canvas c) {
		super.paintBackground(c);
		Scene s = scene;
		if (s == null) {
			return;
		}
		Vector<Map> maps = s.getLayoutManager();
		for (int i = 0; i < maps.size(); i++) {
			Vector<Base> chips = maps.elementAt(i).getChipList();
			for (int j = 0; j < chips.size(); j++) {
				chips.elementAt(j).draw(c);
			}
		}
	}

	@Override
	public void showNotify() {
		super.showNotify();
		if (!resInited && resBases != null) {
			resProject.initFileRes(resBases);
			resInited = true;
		}
	}

	@Override
	public void hideNotify() {
		super.hideNotify();
		if (autoFreeResource) {
			freeSceneRes();
		}
	}
}
