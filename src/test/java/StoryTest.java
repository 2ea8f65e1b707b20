/*
 * Drives story mode through the running phone. A new story plays its opening dialog line by line
 * and reaches the map. From the map come the exit, the wife choice, and two kinds of match: a
 * gamble match and a story match. Progress is read back from record 1 of the game's store. Other
 * tests continue from a save, pause and resume the MIDlet, and open the pause menu through
 * hideNotify.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StoryTest extends Phone {
	/** Starts a new story and plays its first dialog, line by line, to the map. */
	private StoryScreen newStoryToMap() throws Exception {
		chooseMode(0);
		waitFor(() -> GameConfig.screenState == 4);
		StoryScreen story = canvas.storyScreen;
		// The opening dialog has seven lines; each 5 advances one, and after the seventh the story
		// screen shows the map (stateMenu).
		for (int line = 0; line < 7; line++) {
			assertEquals(story.stateDialog, story.state);
			press(FIVE);
		}
		assertEquals(story.stateMenu, story.state);
		return story;
	}

	/**
	 * Reads the two ints held in record 1; the tests compare the first with the chapter reached.
	 */
	private static int[] savedProgress() {
		Storage.openStore(GameConfig.storeName, true);
		int[] data = new int[2];
		Storage.loadInts(1, data);
		Storage.closeStore();
		return data;
	}

	@Test
	public void newStoryReachesTheMapWhoseExitLeadsToTheMainMenu() throws Exception {
		newStoryToMap();
		// DOWN then 5 picks the map's exit, returning to screen state 1 with the menu at state 10.
		press(DOWN, FIVE);
		waitFor(() -> GameConfig.screenState == 1);
		assertEquals(10, menu().screenState);
	}

	@Test
	public void mapOpensTheWifeChoiceAndAGambleMatchThatReturnsToIt() throws Exception {
		StoryScreen story = newStoryToMap();
		press(FIVE);
		assertEquals(story.stateWife, story.state);
		// RIGHT and 5 choose wife index 1, and the right soft key goes back to the map.
		press(RIGHT, FIVE, RIGHT_SOFT);
		assertEquals(1, GameConfig.opponentIndex);
		assertEquals(story.stateMenu, story.state);
		// UP, UP and 5 start a gamble match, which is not a story match.
		press(UP, UP, FIVE);
		assertEquals(story.stateScene, story.state);
		assertFalse(StoryScreen.isStoryMatch);
		GameConfig.opponentScore = 100;
		rigComputerWin(story.world);
		// The first 5 discards the rigged 白, the computer wins and the human's 100 reaches 0; the
		// second 5 is handled in mode 0 and sets phase 1.
		press(FIVE, FIVE);
		assertEquals(1, StoryScreen.phase);
		press(FIVE);
		assertEquals(story.stateMenu, story.state);
		assertNull(story.world);
	}

	@Test
	public void replayedDialogSavesAndAWonMatchAdvancesTheChapter() throws Exception {
		StoryScreen story = newStoryToMap();
		// UP and four 5s replay the dialog into a story match, which saves chapter 0 first.
		press(UP, FIVE, FIVE, FIVE, FIVE);
		assertEquals(story.stateScene, story.state);
		assertTrue(StoryScreen.isStoryMatch);
		assertArrayEquals(new int[] {0, 0}, savedProgress());
		// The computer's total of 100 reaches 0 when the human self-draws the planted 五筒 after the
		// computer's turn, which runs on the game loop, so the test waits for STATE_END_FIGHT.
		GameConfig.playerScore = 100;
		rigPlayerWin(story.world);
		press(FIVE);
		waitFor(() -> story.world.state == story.world.STATE_END_FIGHT);
		press(FIVE, FIVE);
		assertEquals(1, StoryScreen.chapter);
		assertEquals(story.stateDialog, story.state);
		assertArrayEquals(new int[] {1, 0}, savedProgress());
	}

	@Test
	public void continueResumesTheSaveAfterFreeModeAndThePauseMenuLeavesEitherMode() throws Exception {
		Storage.openStore(GameConfig.storeName, true);
		// A save at chapter 2 is written before free mode runs, so continuing must still resume
		// chapter 2.
		Storage.saveInts(1, new int[] {2, 0});
		Storage.closeStore();
		chooseMode(1);
		press(LEFT_SOFT);
		waitFor(() -> GameConfig.screenState == 3);
		// The right soft key, UP and the left soft key leave a match through its pause menu to the
		// main menu, in free mode and story mode alike.
		press(RIGHT_SOFT, UP, LEFT_SOFT);
		waitFor(() -> GameConfig.screenState == 1);
		press(RIGHT, LEFT_SOFT);
		waitFor(() -> GameConfig.screenState == 4);
		assertEquals(2, StoryScreen.chapter);
		assertEquals(canvas.storyScreen.stateMenu, canvas.storyScreen.state);
		press(RIGHT_SOFT, UP, LEFT_SOFT);
		waitFor(() -> GameConfig.screenState == 1);
	}

	@Test
	public void pauseShowsThePauseScreenUntilTheRightSoftKey() throws Exception {
		chooseMode(1);
		press(LEFT_SOFT);
		waitFor(() -> GameConfig.screenState == 3);
		MIDletBridge.getMIDletAccess(MahJong.instance).pauseApp();
		// After two pause calls the game still shows the pause screen, 6; after resuming, only the
		// right soft key leaves it, not 5.
		MIDletBridge.getMIDletAccess(MahJong.instance).pauseApp();
		assertEquals(6, GameConfig.screenState);
		MIDletBridge.getMIDletAccess(MahJong.instance).startApp();
		press(FIVE);
		assertEquals(6, GameConfig.screenState);
		press(RIGHT_SOFT);
		assertEquals(3, GameConfig.screenState);
	}

	@Test
	public void helpOpensInThePauseMenuThatHideNotifyOpened() throws Exception {
		StoryScreen story = newStoryToMap();
		press(UP, UP, FIVE);
		// hideNotify runs on the event thread, like a real key, and must open the story screen's
		// menu; DOWN and the left soft key then pick help, menu mode 1.
		serially(() -> canvas.hideNotify());
		assertTrue(story.menuOpen);
		press(DOWN, LEFT_SOFT);
		assertEquals(1, story.menuMode);
	}
}
