package com.tencent.qqgame.client.game.scmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The mahjong tile list, through its public calls only. */
public class MJTilesTest {

	static MJTiles tiles(int... t) {
		MJTiles m = new MJTiles();
		for (int i : t) {
			m.AddTile(i);
		}
		return m;
	}

	/** The list read back by position (SearchTile finds the first of equal tiles). */
	static void assertOrder(MJTiles m, int... t) {
		for (int i = 0; i < t.length; i++) {
			assertEquals("tile " + i, i, m.SearchTile(t[i]));
		}
	}

	@Test
	public void tileListOperations() {
		MJTiles hand = tiles(3, 9);
		hand.AddTriplet(5);
		hand.AddTiles(tiles(7));
		assertOrder(hand, 3, 9, 5);
		assertFalse(hand.IsHaveConcealQuadruplet());
		hand.AddTile(5);
		assertTrue(hand.IsHaveConcealQuadruplet());
		assertOrder(hand, 3, 9, 5); // checked on a sorted copy
		hand.DelTile(9); // the last tile moves into its place
		assertOrder(hand, 3, 5);
		assertEquals(1, hand.SearchTile(5));
		hand.RemoveTile(0);
		assertFalse(hand.IsHave(3));
		hand.RemoveTile(10); // out of range: nothing
		hand.DelTiles(tiles(5, 5, 5));
		assertOrder(hand, 7, 5);
		assertFalse(hand.IsHave(9));
		hand.ReleaseAll();
		assertFalse(hand.IsHave(7));
		for (int i = 0; i < MJTiles.MAX_HAND_TILE + 2; i++) {
			hand.AddTile(i);
		}
		assertTrue(hand.IsHave(MJTiles.MAX_HAND_TILE - 1));
		assertFalse(hand.IsHave(MJTiles.MAX_HAND_TILE));
	}

	@Test
	public void subsetAndSort() {
		assertTrue(tiles().IsSubSet(tiles()));
		assertTrue(tiles(5, 7).IsSubSet(tiles(7, 9, 5)));
		assertFalse(tiles(5, 5).IsSubSet(tiles(5, 7))); // counts matter
		assertTrue(tiles(5, 5).IsSubSet(tiles(5, 9, 5)));
		assertFalse(tiles(1, 2, 3).IsSubSet(tiles(1, 2)));

		MJTiles m = tiles(9, 3, -4, 7, 3, 1);
		m.Sort();
		assertOrder(m, -4, 1, 3);
		assertEquals(4, m.SearchTile(7));
		assertEquals(5, m.SearchTile(9));
	}
}
