package ua.selvotor.androidgames.fruit;

import static org.junit.Assert.*;

import java.util.Dictionary;
import org.junit.Before;
import org.junit.Test;

/** The boards' and the records' rules, on the classes alone (sounds off: no device needed). */
public class RulesTest {

	@Before
	public void setUp() {
		AdScoreStore.soundOn = false;
		Settings.level = 1;
	}

	/** Lays a board with no run anywhere (kinds 1..5), then puts kind 6 at the given cells. */
	static void lay(Dictionary<Integer, Fruit> tiles, int... sixes) {
		for (int id = 0; id < 70; id++) {
			Fruit p = tiles.get(id);
			p.kind = 1 + ((int) p.position.x + 2 * (int) p.position.y) % 5;
			for (int i = 0; i < sixes.length; i += 2)
				if (p.position.x == sixes[i] && p.position.y == sixes[i + 1])
					p.kind = 6;
		}
	}

	static FruitBoard board(int... sixes) {
		FruitBoard b = new FruitBoard(null);
		lay(b.tiles, sixes);
		b.syncGrid();
		return b;
	}

	static FruitBoard2 board2(int... sixes) {
		FruitBoard2 b = new FruitBoard2(null);
		lay(b.pieces, sixes);
		b.rebuildGrids();
		return b;
	}

	static int kindAt(FruitBoard b, int x, int y) {
		return b.tiles.get((int) b.gridIds[x][y]).kind;
	}

	@Test
	public void swapThatLinesUpNothingOnlyTradesPlaces() {
		FruitBoard b = board();
		for (int i = 0; i < 5; i++)
			b.update(0.016f);
		int left = kindAt(b, 3, 0), right = kindAt(b, 4, 0);
		b.swapTiles(3, 0, 4, 0);
		for (int i = 0; i < 60; i++)
			b.update(0.016f);
		assertEquals(right, kindAt(b, 3, 0));
		assertEquals(left, kindAt(b, 4, 0));
		assertEquals(70, b.tiles.size());
		assertEquals(0, b.matchSum);
		assertTrue(b.matchedIds.isEmpty());
	}

	@Test
	public void matchesRowsColumnsAndLongRuns() {
		// mode 1: a row run of three at y = 0 and a column run of four at x = 9
		FruitBoard b = board(0, 0, 1, 0, 2, 0, 9, 2, 9, 3, 9, 4, 9, 5);
		b.findMatches(0.016f);
		b.findMatches(0.016f); // a second pass before removal counts nothing twice
		assertEquals(7, b.matchedIds.size());
		assertEquals(7, b.matchedTypes.size());
		assertEquals(7, b.spawnQueue.size());
		for (int id : b.matchedIds)
			assertEquals(6, b.tiles.get(id).kind);
		// mode 2: a row run of five at y = 6 and a column run of three at x = 0
		FruitBoard2 b2 = board2(3, 6, 4, 6, 5, 6, 6, 6, 7, 6, 0, 1, 0, 2, 0, 3);
		b2.findMatches(0.016f);
		b2.findMatches(0.016f);
		assertEquals(8, b2.removeIds.size());
		assertEquals(8, b2.matchedColors.size());
		for (int id : b2.removeIds)
			assertEquals(6, b2.pieces.get(id).kind);
	}

	@Test
	public void penaltiesForAFourthAndASixthFruit() {
		FruitBoard b = new FruitBoard(null);
		for (int i = 0; i < 4; i++)
			b.matchedTypes.add(2);
		b.tallyCleared();
		assertEquals(-1f, b.timeUsed, 0);
		assertEquals(8, b.matchSum);

		FruitBoard2 b2 = new FruitBoard2(null);
		for (int i = 0; i < 4; i++)
			b2.matchedColors.add(2);
		b2.scoreMatches();
		assertEquals(-5f, b2.timeUsed, 0);
		for (int i = 0; i < 6; i++)
			b2.matchedColors.add(3);
		b2.scoreMatches();
		assertEquals(-5f - 3 * 5 - 20, b2.timeUsed, 0);
		assertEquals(4, b2.combo2);
		assertEquals(6, b2.combo3);
	}

	@Test
	public void targetsStopAtZeroAndTheLevelEndsOnlyWhenAllAreZero() {
		FruitBoard b = board();
		b.targetCount1 = 2;
		b.targetCount2 = b.targetCount3 = b.targetCount4 = b.targetCount5 = 0;
		b.targetCount6 = 1;
		for (int i = 0; i < 3; i++)
			b.matchedTypes.add(1);
		b.tallyCleared();
		assertEquals(0, b.targetCount1);
		for (int i = 0; i < 60; i++)
			b.update(0.016f);
		assertEquals(0, b.levelComplete);
		b.targetCount6 = 0;
		b.update(0.016f);
		assertEquals(1, b.levelComplete);
		assertEquals(2, b.level);
	}

	@Test
	public void aNewScoreTakesItsRankAndTheLastDropsOff() {
		int[] before = ScoreStore.highScores.clone();
		try {
			ScoreStore.addScore(850);
			assertArrayEquals(new int[] { 1000, 900, 850, 800, 700, 600, 500, 400, 300 }, ScoreStore.highScores);
			ScoreStore.addScore(850); // a tie goes below
			ScoreStore.addScore(300); // not above the ninth: nothing changes
			assertArrayEquals(new int[] { 1000, 900, 850, 850, 800, 700, 600, 500, 400 }, ScoreStore.highScores);
		} finally {
			System.arraycopy(before, 0, ScoreStore.highScores, 0, 9);
		}
	}
}
