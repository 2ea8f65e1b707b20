/*
 * Walks the main menu and its screens by key presses: wrapping over the items, help scrolling and
 * its limits, about, mode selection, and the gallery picker, whose range comes from the saved
 * progress. Each test checks the screen state or index after its keys.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest extends Phone {
	@Test
	public void mainMenuWrapsOverItsFiveItems() throws Exception {
		press(LEFT);
		// One LEFT gives 4 and two RIGHTs give 1 (4→0→1), which fits five items that wrap.
		assertEquals(4, menu().optionIndex);
		press(RIGHT, RIGHT);
		assertEquals(1, menu().optionIndex);
	}

	@Test
	public void helpScrollsWithinItsLinesAndGoesBack() throws Exception {
		// Two RIGHTs and the left soft key open item 2, help, as screen state 2.
		press(RIGHT, RIGHT, LEFT_SOFT);
		assertEquals(2, menu().screenState);
		for (int i = 0; i < 8; i++) {
			press(DOWN);
		}
		// Eight DOWNs must reach and stop at helpLines.length - 10; one UP then steps back by one.
		assertEquals(GameConfig.helpLines.length - 10, field(menu(), "scrollOffset"));
		press(UP);
		assertEquals(GameConfig.helpLines.length - 11, field(menu(), "scrollOffset"));
		press(RIGHT_SOFT);
		assertEquals(10, menu().screenState);
	}

	@Test
	public void aboutGoesBack() throws Exception {
		// Two LEFTs wrap to item 3, about.
		press(LEFT, LEFT, LEFT_SOFT);
		assertEquals(3, menu().screenState);
		press(RIGHT_SOFT);
		assertEquals(10, menu().screenState);
	}

	@Test
	public void modeSelectWrapsAndGoesBack() throws Exception {
		// Starting at mode 0, UP wraps to 2 and DOWN wraps back to 0, so there are three modes.
		GameConfig.gameMode = 0;
		press(LEFT_SOFT);
		assertEquals(0, menu().screenState);
		press(UP);
		assertEquals(2, GameConfig.gameMode);
		press(DOWN);
		assertEquals(0, GameConfig.gameMode);
		press(RIGHT_SOFT);
		assertEquals(10, menu().screenState);
	}

	@Test
	public void galleryPickerStopsAtTheSavedProgress() throws Exception {
		// no save: difficulty 0 opens pictures 0 and 1, whatever the free-mode picker showed last
		chooseMode(1);
		press(LEFT, RIGHT_SOFT, DOWN, DOWN, LEFT_SOFT);
		assertEquals(6, menu().screenState);
		// With only pictures 0 and 1 open, the second RIGHT wraps to 0 instead of reaching 2.
		press(RIGHT);
		assertEquals(1, field(menu(), "wifeIndex"));
		press(RIGHT);
		assertEquals(0, field(menu(), "wifeIndex"));
		press(LEFT, LEFT_SOFT);
		assertEquals(7, menu().screenState);
		// Each right soft key backs out one level: 7, then 6, then mode select at 0.
		press(RIGHT_SOFT);
		assertEquals(6, menu().screenState);
		press(RIGHT_SOFT);
		assertEquals(0, menu().screenState);
	}
}
