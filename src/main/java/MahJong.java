/*
 * MIDlet entry point: the first startApp creates the single GameCanvas and starts its thread,
 * later calls only show it again. pauseApp switches the canvas to its pause screen, and the game
 * loop calls quit when it ends.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MahJong extends MIDlet {
	public static MahJong instance;
	private GameCanvas gameCanvas = null;
	
    public MahJong() {
        instance = this;
    }

    public void destroyApp(boolean unconditional) {
        Display.getDisplay(this).setCurrent(null);
    }

    public void pauseApp() {
    	// A second pause while the pause screen shows keeps the screen saved by the first.
    	if (GameConfig.screenState != GameCanvas.STATE_PAUSED) {
    		gameCanvas.pausedScreen = GameConfig.screenState;
    		GameConfig.screenState = GameCanvas.STATE_PAUSED;
    	}
    }

    public void startApp() {
    	if (gameCanvas==null) {    		
    		gameCanvas = new GameCanvas();
            new Thread(gameCanvas).start();
    	}
    	Display.getDisplay(this).setCurrent(gameCanvas);
    }

	public void quit() {
    	destroyApp(true);
    	notifyDestroyed();
	}
}
