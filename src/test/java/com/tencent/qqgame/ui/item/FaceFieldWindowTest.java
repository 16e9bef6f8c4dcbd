package com.tencent.qqgame.ui.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.qqgame.client.scene.GameChatWindow;
import com.tencent.qqgame.client.scene.MainMenuScene;
import com.tencent.qqgame.client.scene.model.GamePlayer;

import org.junit.Test;

/** The face picker of the table chat, and face codes in the chat's text. */
public class FaceFieldWindowTest extends KeyboardHost {

	/** The child of type t (TextItem: the history, not the input line), or null. */
	static <T> T child(Component in, Class<T> t) {
		for (int i = 0; i < in.getComponentsCount(); i++) {
			Component c = in.getComponent(i);
			if (t.isInstance(c) && (t != TextItem.class || !(c instanceof InputField))) {
				return t.cast(c);
			}
		}
		return null;
	}

	/** Opens the faces with FACE and picks face k. */
	void pickFace(GameChatWindow chat, int k) throws Exception {
		tapOn(chat.getSpriteInInLayout(1));
		tapOn(child(chat, FaceFieldWindow.class).getFaceTable().getComponent(k));
	}

	@Test
	public void faceCodesInText() throws Exception {
		launchWithServer();
		waitFor("main menu", () -> SystemManager.getRoot() instanceof MainMenuScene);
		Component menu = SystemManager.getRoot();
		// built and shown as GameWindow.showChatScene does
		GameChatWindow chat = new GameChatWindow();
		chat.setBackUI(menu);
		chat.setPosition((menu.getWidth() - chat.getWidth()) >> 1, (menu.getHeight() - chat.getHeight()) >> 1);
		chat.showAsDialog(menu);
		InputField line = child(chat, InputField.class);

		// a face goes into the line only while its code fits (at most 30 characters)
		for (int i = 0; i < 5; i++) {
			pickFace(chat, 30);
		}
		assertEquals("/fendou/fendou/fendou/fendou", line.getString());

		// in the history a known code takes a face's width, an unknown one stays text
		GamePlayer p = new GamePlayer();
		p.nickname = "n";
		GameChatWindow.removeHistoryList();
		String faces = "", text = "";
		for (int i = 0; i < 8; i++) {
			faces += "/fendou";
			text += "/fendau";
		}
		GameChatWindow.addMessage(p, faces);
		GameChatWindow.addMessage(p, text);
		StringItem rows = child(chat, TextItem.class).getStringItem();
		String[] lines = rows.getStringList();
		assertEquals("n:" + faces, lines[0]);
		assertTrue(lines[1].length() < ("n:" + text).length());
		assertEquals(FaceFieldWindow.Height_FaceItem, rows.getComponent(0).getHeight());
		paint();
	}
}
