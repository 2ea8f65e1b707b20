import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's headless phone, once per test class (each class has a
 * JVM of its own), and drives it with the raw key codes a phone sends. Each test starts at the main
 * menu.
 */
public class Phone {
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIVE = '5';
	public static GameCanvas canvas;

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Starts the MIDlet and waits for the main menu. */
	@BeforeClass
	public static void start() throws Exception {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MahJong"});
		waitFor(() -> GameConfig.screenState == 1);
		canvas = (GameCanvas) Display.getDisplay(MahJong.instance).getCurrent();
	}

	public static void waitFor(Condition condition) throws Exception {
		for (int i = 0; !condition.holds(); i++) {
			if (i == 1000) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}

	/**
	 * Runs the action on the phone's event thread, where keys and paints take turns, and then
	 * paints the screen there too.
	 */
	public static void serially(Runnable action) throws Exception {
		Throwable[] failure = {null};
		boolean[] done = {false};
		Display.getDisplay(MahJong.instance).callSerially(() -> {
			try {
				action.run();
				canvas.paint(Image.createImage(176, 208).getGraphics());
			} catch (Throwable t) {
				failure[0] = t;
			}
			done[0] = true;
		});
		waitFor(() -> done[0]);
		if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
	}

	/** Presses and releases each key. */
	public static void press(int... keys) throws Exception {
		for (int key : keys) {
			serially(() -> {
				canvas.keyPressed(key);
				canvas.keyReleased(key);
			});
		}
	}

	/** A private field of the game's own objects. */
	public static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	public static MenuCanvas menu() throws Exception {
		return (MenuCanvas) field(canvas, "mainMenu");
	}

	/** Leaves whatever runs the way the game's menus do, through screen state 5. */
	@Before
	public void mainMenu() throws Exception {
		GameConfig.screenState = 5;
		waitFor(() -> GameConfig.screenState == 1);
	}

	/** From the main menu into mode select, to the given mode, and chooses it. */
	public static void chooseMode(int mode) throws Exception {
		press(LEFT_SOFT);
		for (int i = 0; i < 3 && GameConfig.gameMode != mode; i++) {
			press(DOWN);
		}
		press(LEFT_SOFT);
	}

	/**
	 * Deals the computer a hand that waits on 白 alone, and gives the human 白 to discard.
	 */
	public static void rigComputerWin(GameWorld world) {
		System.arraycopy(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 33}, 0, world.computerHand, 0, 13);
		world.playerHand[13] = 33;
		world.cursor = 13;
	}

	/**
	 * Deals the human a hand that waits on 五筒 alone, the computer one that cannot win, and puts
	 * 五筒 where the human draws it next.
	 */
	public static void rigPlayerWin(GameWorld world) {
		System.arraycopy(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13}, 0, world.playerHand, 0, 13);
		System.arraycopy(new int[] {0, 3, 6, 9, 12, 15, 18, 21, 24, 27, 28, 29, 30}, 0, world.computerHand, 0, 13);
		world.playerHand[13] = 33;
		world.cursor = 13;
		world.wall[world.wallIndex] = 32;
		world.wall[world.wallIndex + 1] = 13;
	}
}
