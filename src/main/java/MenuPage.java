/*
 * Base class for the in-game menu, with main, help and about pages. menuActive decides whether
 * paint and handleKey go to the menu pages or to paintOther and handleOtherKey, which do nothing
 * here and are overridden by subclasses such as StoryMode to run the game itself. openMenu must
 * run before the help page is drawn, because it loads the arrow images.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuPage {
	public final int pageMain = 0;
	public final int pageHelp = 1;
	public final int pageAbout = 2;
	
	public int pageState;
	public boolean menuActive;
	
	public int menuIndex = 0;
	public int helpScroll = 0;
	
	private Image arrowImage = null;
	private Image arrowUpImage = null;
	private final String[] menuItems = { "继续游戏", "游戏帮助", "关于", "回主菜单" };
	private final int[][] itemPositions = { { 0, 0 }, { 166, 0 }, { 0, 198 }, { 166, 198 } };

	/**
	 * Reloads both arrow images on every open, then shows the main page with the first item
	 * selected.
	 */
	public void openMenu() {
		arrowImage = loadImage("arrow");
		arrowUpImage = loadImage("arrowup");
		resetMenu();
	}

	private void resetMenu() {
		pageState = pageMain;
		menuActive = true;
		menuIndex = 0;
		helpScroll = 0;
		GameConfig.needRepaint = true;
	}

	public void paint(Graphics g) {
		if (menuActive) {
			paintPage(g);
		} else {
			paintOther(g);
		}
	}
	
	public void paintPage(Graphics g) {
		g.setColor(0x2C6930);
		g.fillRect(0, 0, 176, 208);
		switch (pageState) {
		case pageMain:
			for (int i = 0; i < 4; i++) {
				if (i == menuIndex) {
					g.setColor(0xFFFF00);
				} else {
					g.setColor(0xFFFFFF);
				}
				// Items 0 to 2 come from mainMenuItems starting at its second entry, item 3 is
				// fixed; rows sit at y 15, 33, 51 and 69.
				if (i < 3)
					g.drawString(GameConfig.mainMenuItems[i+1], 88, 15+i*18, Graphics.HCENTER | Graphics.TOP);
				else 
					g.drawString("回主菜单", 88, 15+i*18, Graphics.HCENTER | Graphics.TOP);
			}			
			break;
		case pageHelp:
			g.setColor(0xFFFFFF);
			for (int i = helpScroll; i < helpScroll + 10; i++)
				g.drawString(GameConfig.helpLines[i], 3, 9 + (i - helpScroll) * 16,
						Graphics.LEFT | Graphics.TOP);
			if (helpScroll > 0)
				g.drawImage(arrowUpImage, 88, 1, Graphics.HCENTER | Graphics.TOP);
			if (helpScroll + 10 < GameConfig.helpLines.length)
				g.drawImage(arrowImage, 88, 201, Graphics.HCENTER | Graphics.TOP);
			break;
		case pageAbout:
			g.setColor(0xFFFFFF);
			for (int i = GameConfig.aboutLines.length-1; i >= 0; i--)
				g.drawString(GameConfig.aboutLines[i], 88, 15+i*20, Graphics.HCENTER | Graphics.TOP);
			break;
		default:
			break;
		}
	}

	public void paintOther(Graphics g) {
	}
	
	public void handleKey(int key) {
		if (menuActive) {
			handleMenuKey(key);
		} else {
			handleOtherKey(key);
		}
	}
	
	// Key codes as mapped by GameCanvas: 1 up, 2 down, 6 left soft key, 7 right soft key
	public void handleMenuKey(int key) {
		switch (pageState) {
		case pageMain:
			if (key == 1) {
				// Selection wraps: up from 0 goes to 3, down from 3 goes to 0.
				menuIndex = menuIndex > 0 ? menuIndex-1 : 3;
			} else if (key == 2) {
				menuIndex = menuIndex < 3 ? menuIndex+1 : 0;
			} else if (key == 6) {
				// Item 0 closes the menu and hands keys back to the game; 1 and 2 open the help
				// and about pages.
				if (menuIndex == 0) {
					menuActive = false;
				} else if (menuIndex == 3) {
					// back to the main menu
					GameConfig.screenState = 5;
				} else if (menuIndex == 1) {
					pageState = pageHelp;
				} else if (menuIndex == 2) {
					pageState = pageAbout;
				}
			}
			if (key == 1 || key == 2 || key == 6
					|| key == 7 || key == -11)
				GameConfig.needRepaint = true;
			break;
		case pageHelp:
			if (key == 7 || key == -11) {
				// resetMenu returns to the main page with item 0 selected and requests a repaint.
				resetMenu();				
			} else {
				if (key == 1) {
					if (helpScroll > 0)
						helpScroll--;
				} else if (key == 2) {
					// Stops when the last of the ten shown lines is the final help line.
					if (helpScroll + 10 < GameConfig.helpLines.length)
						helpScroll++;
				}
			}
			if (key == 7 || key == 1 || key == 2)
				GameConfig.needRepaint = true;
			break;
		case pageAbout:
			if (key == 7 || key == -11) {
				resetMenu();				
			}
			break;
		default:
			break;
		}
	}
	
	public void handleOtherKey(int key) {
	}

	public Image loadImage(String name) {
		Image image = null;
		try {
			image = Image.createImage("/" + name + ".png");
		} catch (Exception ex) {
		}
		return image;
	}

}
