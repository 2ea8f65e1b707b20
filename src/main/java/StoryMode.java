/*
 * Free-mode match built on MenuPage: owns a GameWorld board and forwards updates, keys and
 * painting to it while the menu is closed. It shows a short dialogue once the stage becomes
 * stageResult. Both scores start at 10000 on each reset.
 */
import javax.microedition.lcdui.Graphics;

public class StoryMode extends MenuPage {
	public static final int stageFight = 0, stageResult = 1;
	/**
	 * Static, so GameCanvas.hideNotify can read it without an instance.
	 */
	public static int stage = stageFight;
	public GameWorld board = null;
	
	public StoryMode() {
		// The board is shown first, not the menu.
		menuActive = false;
	}
	
	public void start() {
		reset();
	}

	public void reset() {
		stage = stageFight;
		GameConfig.opponentScore = 10000;
		GameConfig.playerScore = 10000;
		GameConfig.roundCount = 0;
		board = new GameWorld();
		board.init();
	}

	public void paintOther(Graphics g) {
		switch (stage) {
		case stageFight:
			board.paint(g);
			break;
		case stageResult:
			g.setColor(0x2C6930);
			g.fillRect(0, 0, 176, 208);
			// opponentScore decides the dialogue: 0 or below gives three lines, e.g. 100 gives
			// two.
			if(GameConfig.opponentScore <= 0) {
			g.setColor(0xFFFFFF);
			g.drawString("小宝：老婆，我输了！", 2, 2, Graphics.LEFT | Graphics.TOP);
			g.drawString(GameConfig.opponentNames[GameConfig.opponentIndex] + "：知道我的厉害", 2, 17, Graphics.LEFT | Graphics.TOP);
			g.drawString("了吧！", 2, 32, Graphics.LEFT | Graphics.TOP);
			}
			else {
				g.setColor(0xFFFFFF);
				g.drawString(GameConfig.opponentNames[GameConfig.opponentIndex] + "：相公，让让我", 2, 2, Graphics.LEFT | Graphics.TOP);
				g.drawString("吧！", 2, 17, Graphics.LEFT | Graphics.TOP);
			}
			break;
		default:
			break;
		}
	}
	
	public void handleOtherKey(int key) {
		switch (stage) {
		case stageFight:
			// right soft key opens the in-game menu
			if (key == 7)
            {
				// The menu cannot be opened while a round is ending or after the fight ends.
				// openMenu resets it to the main page and activates it.
				if (board.state != board.STATE_END_ROUND 
						&& board.state != board.STATE_GOTO_NEXT_ROUND
						&& board.state != board.STATE_END_FIGHT)
				openMenu();
            }
			else 
			{				
				// Every key but the right soft key goes to the board, including 5, which the help
				// text gives for playing a tile.
				board.handleKey(key);
			}
			break;
		case stageResult:
			// Any key on the result screen returns to the main menu, and pendingReturn makes
			// GameCanvas put it on its main page.
			GameConfig.pendingReturn = true;
			// back to the main menu
			GameConfig.screenState = 5;
			break;
		default:
			break;
		}
	}
	
	public void update() {
		// The board is frozen while the in-game menu is open.
		if (!menuActive) {
			switch (stage) {
			case stageFight:
				board.update();
				break;
			default:
				break;
			}
		}
	}
}
