/*
 * A full-screen canvas that also runs the game thread. run shows the logo for two seconds, builds
 * the main menu, then loops roughly every 40 ms, calling update and repainting whenever
 * GameConfig.needRepaint is set. GameConfig.screenState picks which object gets paint, key and
 * update calls: the menu, StoryMode or StoryScreen. State 2 runs the loading sequence on the game
 * thread, and state 5 drops the game objects and rebuilds the menu. Raw key codes are mapped to
 * small internal codes before dispatch, and clearing running ends the loop and quits the MIDlet.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
	/**
	 * Values stored in GameConfig.screenState; state 5 (leave game) is used as a bare number, and
	 * pausedScreen keeps the state to restore after STATE_PAUSED.
	 */
	final static int SCREEN_STATE_LOGO = 0;
	final static int MENU_STATE_MENU = 1;
	final static int GAME_STATE_LOADING = 2;
	final static int GAME_STATE_FREE = 3;
	final static int GAME_STATE_STORY = 4;	
	final static int STATE_PAUSED = 6;
	/**
	 * Written by MahJong.pauseApp just before it switches to STATE_PAUSED.
	 */
	public int pausedScreen;
	/**
	 * Static and checked once per loop tick, so setting it false ends run after the current frame
	 * and then quits the MIDlet.
	 */
	public static boolean running;
	public StoryScreen storyScreen = null;
	private int lastKey = 0;
	public StoryMode storyMode = null;
	private int loadProgress = 0;
	private MenuCanvas mainMenu = null;
	private Image logoImage = null;

	/**
	 * Opening with create set and closing at once makes sure the record store exists before any
	 * save or load.
	 */
	public GameCanvas() {
		Storage.openStore(GameConfig.storeName, true);
		Storage.closeStore();
		logoImage = loadImage("logo");
		running = true;
	}

	public void paint(Graphics g) {
		g.setFont(GameConfig.smallFont);
		switch (GameConfig.screenState) {
		case SCREEN_STATE_LOGO:
			g.setColor(0x000000);
			// 88,104 is the centre of the 176x208 screen that every paint here assumes.
			g.drawImage(this.logoImage, 88, 104, Graphics.HCENTER
					| Graphics.VCENTER);
			break;
		case STATE_PAUSED:
			g.setColor(0xFFFFFF);
			g.drawString("暂停", 88, 96, Graphics.HCENTER | Graphics.TOP);
			break;
		case MENU_STATE_MENU:
			mainMenu.paint(g);
			break;
		case GAME_STATE_LOADING:
			g.setColor(0x000000);
			g.fillRect(0, 0, 176, 208);
			g.setColor(0xFFFFFF);
			// The white track is 100 px wide and loadProgress is the red fill width; both
			// enterGameMode branches add 15+15+15+15+40 = 100, so the bar ends exactly full.
			g.fillRect(38, 188, 100, 3);
			g.setColor(0xFF0000);
			g.fillRect(38, 188, loadProgress, 3);
			g.setColor(0xFFFFFF);
			g.drawString("请稍候", 88, 70, Graphics.HCENTER | Graphics.TOP);
			break;
		case GAME_STATE_FREE:
			storyMode.paint(g);
			break;
		case GAME_STATE_STORY:
			storyScreen.paint(g);
			break;
		default:
			break;
		}
	}

	public void keyPressed(int keycode) {		
		// lastKey keeps the mapped code until keyReleased clears it.
		lastKey = mapKey(keycode);
		
		switch (GameConfig.screenState) {
		case MENU_STATE_MENU:
			mainMenu.handleKey(lastKey);
			break;
		case GAME_STATE_FREE:
			storyMode.handleKey(lastKey);
			break;
		case GAME_STATE_STORY:
			storyScreen.handleKey(lastKey);
			break;
		case STATE_PAUSED:
			// While paused only the right soft key (7) or code -11 resumes, restoring the state
			// saved in pausedScreen.
			if (lastKey == 7 || lastKey == -11) {
				GameConfig.screenState = pausedScreen;
				repaint();
			}
			break;
		default:
			break;
		}
		// Handlers only set the flag; repainting here shows a key's effect without waiting for the
		// next loop tick.
		if (GameConfig.needRepaint) {
			repaint();
			GameConfig.needRepaint = false;
		}
	}

	public void keyReleased(int keycode) {
		lastKey = 0;
	}

	// Maps raw key codes to internal codes: 1 up, 2 down, 3 left, 4 right,
	// 6 left soft key, 7 right soft key, 53 key 5
	private int mapKey(int keycode) {
		// Codes not listed come back unchanged, e.g. KEY_NUM0 stays 48, so handlers must ignore
		// codes they do not know.
		switch (keycode) {
		case -11:
			keycode = -11;
			break;
		case -7:
			keycode = 7;
			break;
		case -6:
			keycode = 6;
			break;
		case Canvas.KEY_NUM2:
		case -1:
			keycode = 1;
			break;
		case -2:
		case Canvas.KEY_NUM8:
			keycode = 2;
			break;
		case -3:
		case Canvas.KEY_NUM4:
			keycode = 3;
			break;
		case -4:
		case Canvas.KEY_NUM6:
			keycode = 4;
			break;
		case Canvas.KEY_NUM5:
			keycode = 53;
			break;
		default:
			break;
		}
		return keycode;
	}
    
	/**
	 * Runs on the game thread while the state is loading. Every step sleeps 15 ms and repaints, so
	 * the bar advances visibly. Mode 1 builds StoryMode and ends in FREE. Any other mode builds
	 * StoryScreen, from savedIndex when hasSave is set, and ends in STORY.
	 */
	private void enterGameMode() {
		// Each progress step sleeps 15 ms and repaints, so about 100 steps keep the loop busy for
		// at least 1.5 s plus construction time.
		loadProgress = 0;
		for (int i = 15; i > 0; i--) {
			loadProgress++;
			try {
				Thread.sleep(15L);
			} catch (Exception e) {
			}
			repaint();
		}
		// The menu is dropped before the game objects are built so its memory can be reclaimed
		// first.
		mainMenu = null;
		System.gc();
		if (GameConfig.gameMode == 1) {
			for (int i = 15; i > 0; i--) {
				loadProgress++;
				try {
					Thread.sleep(15L);
				} catch (Exception e) {
				}
				repaint();
			}
			storyMode = new StoryMode();
			for (int i = 15; i > 0; i--) {
				loadProgress++;
				try {
					Thread.sleep(15L);
				} catch (Exception e) {
				}
				repaint();
			}
			storyMode.start();
			for (int i = 15; i > 0; i--) {
				loadProgress++;
				try {
					Thread.sleep(15L);
				} catch (Exception e) {
				}
				repaint();
			}
			GameConfig.roundCount = 0;
			GameConfig.opponentScore = 10000;
			GameConfig.playerScore = 10000;
			for (int i = 40; i > 0; i--) {
				loadProgress++;
				try {
					Thread.sleep(15L);
				} catch (Exception e) {
				}
				repaint();
			}
			GameConfig.screenState = GAME_STATE_FREE;
			repaint();
		} else {
			for (int i = 15; i > 0; i--) {
				loadProgress++;
				try {
					Thread.sleep(15L);
				} catch (Exception e) {
				}
				repaint();
			}
			// hasSave chooses between a fresh story and one resumed from savedIndex.
			if (!GameConfig.hasSave) {
				storyScreen = new StoryScreen();
			} else {
				storyScreen = new StoryScreen(GameConfig.savedIndex, 1);
			}
			for (int i = 15; i > 0; i--) {
				loadProgress++;
				try {
					Thread.sleep(15L);
				} catch (Exception e) {
				}
				repaint();
			}
			storyScreen.enter();
			for (int i = 15; i > 0; i--) {
				loadProgress++;
				try {
					Thread.sleep(15L);
				} catch (Exception e) {
				}
				repaint();
			}
			for (int i = 40; i > 0; i--) {
				loadProgress++;
				try {
					Thread.sleep(15L);
				} catch (Exception e) {
				}
				repaint();
			}
			GameConfig.screenState = GAME_STATE_STORY;
			repaint();
		}
	}
	
	/**
	 * Called once per loop tick; the loading case blocks until enterGameMode sets a new state, so
	 * it runs only once per load.
	 */
	public void update() {
		switch (GameConfig.screenState) {
		case GAME_STATE_LOADING:
			enterGameMode();
			break;
		case GAME_STATE_FREE:
			storyMode.update();
			break;
		case GAME_STATE_STORY:
			storyScreen.update();
			break;
		// State 5 is set by the in-game menu's last item and by StoryMode's result screen; both
		// game objects are nulled so only the rebuilt menu stays live.
		case 5:
			// leave the game and rebuild the main menu
			if (storyMode != null)
			{
				storyMode = null;
			}
			if (storyScreen != null)
			{
				storyScreen = null;
			}
			System.gc();
			showMainMenu();
			// pendingReturn comes from StoryMode's result screen; the new menu is placed on its
			// main page and redrawn.
			if (GameConfig.pendingReturn)
			{
				mainMenu.screenState = mainMenu.pageMain;
				GameConfig.needRepaint = true;
				GameConfig.pendingReturn = false;
			}
			break;
		default:
			break;
		}
	}

	private void showLogo() {
		try {
			logoImage = loadImage("logo");
			GameConfig.screenState = SCREEN_STATE_LOGO;
			repaint();
			// This sleep runs on the game thread, so nothing updates during the two seconds;
			// interruption is ignored.
			Thread.sleep(2000L);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Creating the menu sets state 1 before repainting, so paint never reaches the menu case with
	 * a null mainMenu.
	 */
	private void showMainMenu() {
		Storage.openStore("tuolaji", true);
		Storage.closeStore();
		loadProgress = 0;
		if (logoImage != null) {
			logoImage = null;
		}
		System.gc();
		mainMenu = new MenuCanvas();
		mainMenu.loadAssets();
		GameConfig.screenState = MENU_STATE_MENU;
		repaint();
	}
	
    public void run() {
		showLogo();
		showMainMenu();
        while (running) {
            // Fixed 40 ms frame: if update and painting take 12 ms the thread sleeps 28 ms; past
            // 40 ms it does not sleep.
            long endTime = System.currentTimeMillis() + 40L;
            update();
            if (GameConfig.needRepaint) {	                    
                repaint();
                // serviceRepaints waits for the paint to finish before the flag is cleared and the
                // thread sleeps.
                serviceRepaints();
	            GameConfig.needRepaint = false;
            }
            if (System.currentTimeMillis() < endTime)
	            try {
	                Thread.sleep(endTime - System.currentTimeMillis());
	            } catch (Exception exception) { }
            }
        MahJong.instance.quit();
    }
	    
	/**
	 * Loads "/name.png" from the JAR and returns null when the resource is missing or cannot be
	 * decoded.
	 */
	private Image loadImage(String name) {
		Image image = null;
		try {
			image = Image.createImage("/" + name + ".png");
		} catch (Exception ex) {
		}
		return image;
	}

	public void openGameMenu() {
		if (GameConfig.screenState == GAME_STATE_STORY)
		{
			storyScreen.openMenu();
		} else if (GameConfig.screenState == GAME_STATE_FREE)
		{
			storyMode.openMenu();
		}
		repaint();
	}
	
	/**
	 * When the canvas is hidden, an active free-mode fight opens its menu unless that menu is
	 * already up, results are showing or the fight has ended. In story mode this happens only
	 * while walking in a scene with the menu closed.
	 */
	public void hideNotify() {
		if (GameConfig.screenState == GAME_STATE_FREE && !storyMode.menuActive)
		{	
			if (StoryMode.stage != StoryMode.stageResult 
				&& storyMode.board.state != storyMode.board.STATE_END_FIGHT) {
				openGameMenu();
				return;
			}
		}
		if (GameConfig.screenState == GAME_STATE_STORY)
		{	
			if (!storyScreen.menuOpen &&
				storyScreen.state == storyScreen.stateScene &&
				StoryScreen.phase == StoryScreen.phaseMoving &&
			   storyScreen.world.state != storyScreen.world.STATE_END_FIGHT) {
				openGameMenu();
			}
		}
	}
}
