/*
 * Static state shared by the canvas, menus and game classes: fonts and derived text metrics, the
 * current screen state, the repaint flag, scores, mode and opponent choices, save flags and the
 * menu, about and help text. Any class may read or write these fields, and GameCanvas acts on
 * screenState and needRepaint each tick.
 */
import javax.microedition.lcdui.Font;

public class GameConfig {
	public final static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public final static Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	/**
	 * Width of one CJK character in the small font, for laying out Chinese text.
	 */
	public final static int charWidth = smallFont.stringWidth("字");
	public final static int fontHeight = smallFont.getHeight();

	public static int roundCount;
	public static int opponentScore;
	public static int playerScore;

	/**
	 * Set by any handler that changed what is shown; GameCanvas repaints and clears it.
	 */
	public static boolean needRepaint = false;
	/**
	 * 1 makes GameCanvas.enterGameMode build StoryMode; any other value builds StoryScreen.
	 */
	public static int gameMode = 0;
	public static int resultMode;
	public static final String[] mainMenuItems = {"开始游戏", "继续游戏", "游戏帮助", "关于", "退出游戏"};
	public static final String[] modeItems = {"故事模式", "自由模式", "写真馆"};
	
	/**
	 * Stays -1 until showLogo sets 0; matches the GameCanvas constants plus 5 for returning to the
	 * menu.
	 */
	public static int screenState = -1;
	public static int menuCursor = 0;	
	public static int difficulty = 2;
	/**
	 * Index into opponentNames, so valid values are 0 to 6.
	 */
	public static int opponentIndex = 0;
	public static final String[] opponentNames = {"双儿", "沐剑屏", "方怡", "曾柔", "建宁", "苏荃", "阿珂"}; 
	
	public static String storeName = "aaa";
	public static boolean pendingReturn = false;
	public static boolean hasSave = false;
	
	public static int savedIndex = 0;

	public static final String[] aboutLines = {
			"关    于",
			"示例-中国地区发行商",
			"www.publisher.example",
			"000-00000000-000",
			"support@publisher.example"};
	public static final String[] placeholderLines = {
		"aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa",
		"bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb",
		"cccccccccccccccccccccccccccccccccccccccccccccccccccc"
	};
	/**
	 * Sixteen lines shown ten at a time by MenuPage, so helpScroll runs from 0 to 6.
	 */
	public static final String[] helpLines = {
		"游戏帮助",
		"麻将采用国标规则，每",
		"赢一局计100分。共136",
		"张牌。由两人进行比赛",
		"，直到有一方总分为0,",
		"则比赛结束。",
		"菜单操作：",
		"左软键确认，导航键",
		"以及2/4/6/8键进行",
		"选择。",
		"游戏中：",
		"右软键调出菜单，导航",
		"键及4/6键进行选择，",
		"5键出牌、对话及确认。",
		"故事模式中游戏自动保",
		"存。"
	};
}
