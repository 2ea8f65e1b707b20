/*
 * Tests GameWorld both inside the running phone and as a bare object driven by direct handleKey
 * and update calls. A free-mode match is played with the 5 key until a round ends and the next is
 * dealt. Rigged hands check the 100-point score moves and the empty-wall draw. The fight's end
 * then hands over to a different screen in each mode.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameWorldTest extends Phone {
	@Test
	public void freeModeMatchPlaysARoundByKeysAndDealsTheNext() throws Exception {
		chooseMode(1);
		press(RIGHT, LEFT_SOFT);
		assertEquals(1, GameConfig.opponentIndex);
		waitFor(() -> GameConfig.screenState == 3);
		GameWorld board = canvas.storyMode.board;
		// Each 5 discards the cursor tile, which playerDraw leaves on index 13, the tile just
		// drawn; the computer's turns run in update on the game's own loop.
		waitFor(() -> {
			if (board.state == board.STATE_PLAYER_TURN) {
				press(FIVE);
			}
			return board.state == board.STATE_END_ROUND;
		});
		assertEquals(1, GameConfig.roundCount);
		// endRound moves 100 from loser to winner, so the sum holds; a drawn round moves nothing
		// and leaves the human at 10000.
		assertEquals(20000, GameConfig.opponentScore + GameConfig.playerScore);
		assertTrue(board.winner == 0 ? GameConfig.opponentScore == 10000 : Math.abs(GameConfig.opponentScore - 10000) == 100);
		press(FIVE);
		waitFor(() -> board.state != board.STATE_GOTO_NEXT_ROUND);
		assertEquals(0, board.discardCount);
		// init deals 13 tiles to each player (26) and the human draws one more: 27.
		assertEquals(27, board.wallIndex);
	}

	@Test
	public void wonRoundsMove100AndAnEmptyWallMovesNothing() throws Exception {
		// Totals of 1000 each keep every round here short of 0, so each ends in STATE_END_ROUND.
		GameConfig.opponentScore = 1000;
		GameConfig.playerScore = 1000;
		GameWorld world = new GameWorld();
		world.init();
		// the computer wins on the human's discard
		rigComputerWin(world);
		// The 5 key discards index 13, 白, which completes the computer's pair: 1000 - 100 = 900
		// for the human.
		world.handleKey(53);
		assertEquals(2, world.winner);
		assertEquals(world.STATE_END_ROUND, world.state);
		assertEquals(900, GameConfig.opponentScore);
		assertEquals(1100, GameConfig.playerScore);
		// the human wins on its own draw, after the computer's turn
		world.handleKey(53);
		world.update();
		rigPlayerWin(world);
		// The computer draws the planted 中 and cannot win; the human then draws 五筒 and wins by
		// self-draw, restoring 1000 each.
		world.handleKey(53);
		world.update();
		assertEquals(1, world.winner);
		assertTrue(world.selfDrawn);
		assertEquals(1000, GameConfig.opponentScore);
		assertEquals(1000, GameConfig.playerScore);
		// the wall runs out on the computer's turn
		world.handleKey(53);
		world.update();
		rigPlayerWin(world);
		// With the wall empty, update ends the round before the computer draws.
		world.wallIndex = 136;
		world.handleKey(53);
		world.update();
		assertEquals(0, world.winner);
		assertEquals(world.STATE_END_ROUND, world.state);
		assertEquals(1000, GameConfig.opponentScore);
		assertEquals(1000, GameConfig.playerScore);
	}

	@Test
	public void fightEndHandsOverInEachMode() throws Exception {
		loseLastRound(1);
		assertEquals(StoryMode.stageResult, StoryMode.stage);
		assertEquals(0, StoryScreen.phase);
		loseLastRound(0);
		assertEquals(1, StoryScreen.phase);
	}

	/**
	 * The human's total of 100 drops to 0 on the computer's win, so endRound chooses
	 * STATE_END_FIGHT.
	 */
	private void loseLastRound(int mode) {
		GameConfig.gameMode = mode;
		GameConfig.opponentScore = 100;
		GameWorld world = new GameWorld();
		world.init();
		rigComputerWin(world);
		world.handleKey(53);
		assertEquals(world.STATE_END_FIGHT, world.state);
		world.handleKey(53);
	}
}
