/*
 * Runs the story mode of a match game: each chapter's dialog with a portrait, a map menu, a screen
 * for choosing among seven opponent images, and matches run by GameWorld, with a pause menu that
 * has help and about pages on top. The flow goes from enter to the first dialog or the map.
 * Finishing scene 0 opens the map, and replaying the dialog from the map (now scene 1) starts the
 * chapter match. After the match, in phase 1, key 53 moves to the next chapter or back to the map.
 * The fields state, menuOpen/menuMode, the static chapter, phase and isStoryMatch drive paint,
 * handleKey and update together, and each change sets GameConfig.needRepaint so the caller
 * redraws.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StoryScreen {

    /**
     * Created by startGame and dropped by releaseWorld; update, paint and handleKey only touch it
     * in stateScene with phase 0, so it must be non-null whenever that combination holds.
     */
    public GameWorld world;
    /**
     * Loaded on every openMenu call and drawn only on the help page.
     */
    private Image arrowDown;
    private Image arrowUp;
    /**
     * Loaded by startDialog and nulled by advanceDialog once the last line is passed.
     */
    private Image portrait;
    private Image talkBubble;

    /**
     * Loaded by openMap each time the map is shown.
     */
    private Image mapBackground;
    private Image mapFont;
    private Image outMap;
    /**
     * While true, paint and handleKey dispatch on menuMode and ignore state, and update stops
     * advancing the world.
     */
    public boolean menuOpen;
    /**
     * Values used: 1 help page, 2 about page, 10 the four-item pause list.
     */
    public int menuMode;

    /**
     * Row 0..3 of the pause list; wraps at both ends.
     */
    public int menuCursor = 0;

    /**
     * Index of the first help line shown; ten lines are visible, and key handling keeps
     * scrollOffset + 10 within helpLines.length.
     */
    public int scrollOffset = 0;

    /**
     * Several constants share values (1, 2, 10). The pages are stateScene, stateDialog, stateWife
     * and stateMenu.
     */
    public final int stateMenu = 10;

    public final int stateStep = 1;

    public final int stateSelect = 2;

    public int state;

    public final int stateScene = 0;

    public final int stateDialog = 1;

    public final int stateWife = 2;

    public final int stateSkip = 3;

    public final int stateChoose = 10;

    private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Static and shared, indexing dialogues and endingTexts by chapter 0..5; both constructors
     * write it through this, so a new instance resets the shared value.
     */
    public static int chapter;

    /**
     * 0 selects the briefing that leads to the map, 1 the dialog whose end starts the chapter
     * match.
     */
    private int sceneIndex;

    /**
     * Indexed [chapter][sceneIndex][line]; drawDialog shows one string per key press.
     */
    private final String[][][] dialogues = new String[][][]{{{"皇：小宝，虽然现在", "天下太平，但我觉得", "鳌拜这老小子好象不", "太安稳，给我摆平他。" , "小宝：喳，我这就去" , "玩死他！" , "皇：准备好了来找我。"} , {"皇：这是一万两，去" , "吧。" , "小宝：喳！"}} , {{"皇：干得不错，最近" , "司徒伯雷在王屋山闹" , "事，你去把这帮土匪" , "给解决了。" , "小宝：知道了。"} , {"皇：给你一万两银子" , "做经费。"}} , {{"皇：不愧是小宝，吴" , "三桂他爷两个可能要" , "造反，你送公主去成" , "亲，帮我探探情况。" , "小宝：我一定不不让" , "他们得逞。"} , {"皇：这次给你两万两" , "银子。" , "小宝：喳！"}} , {{"皇：最近听说江湖上" , "出了个神龙教，在朕" , "的地盘上胡搞，你去" , "给我摆平他们。" , "小宝：臣准备下先。"} , {"皇：给你两万两银子" , "做经费。" , "小宝：喳！"}} , {{"皇：非常好。不过台" , "湾那里又出了问题，" , "有个叫郑轲爽的小子" , "在那里作乱。知道该" , "怎么做了吗？" , "小宝：臣了解。"} , {"皇：这是三万两银子。" , "小宝：喳！"}} , {{"皇：不错，你的功劳" , "不小啊！小宝。" , "小宝：臣不敢。" , "皇：你赶紧回家看看" , "，等会有事找你。"} , {"皇：小宝，我听说你" , "和天地会的人有关系" , "？" , "小宝：皇上，小宝有" , "天大的胆子也不敢。" , "皇：那就来吧。"}}};
  private final int fontHeight=24;
    /**
     * Seven slots filled by loadWifeImages and nulled by releaseWifeImages.
     */
    private Image[] wifeImages;

    private int wifeIndex;
    /**
     * Once key 53 sets this, the left/right keys stop changing wifeIndex until loadWifeImages runs
     * again.
     */
    private boolean wifeChosen;
    private String[][] gambleDialogs = new String[][]{{"赌徒：真够背的，钱又", "输光了。" , "小宝：知道我的厉害了", "吧。"} , {"赌徒：小子，赶紧回去", "拿钱去吧。" , "小宝：。。。。。。"}};

    /**
     * One text block per chapter, drawn after a story match in phase 1 at 16 pixel line spacing.
     */
    private String[][] endingTexts = new String[][]{{"小宝：鳌拜听旨，皇", "帝说你昨晚上偷了他", "的内裤？" , "鳌拜：我冤枉啊！" , "小宝：冤枉！拖出去", "斩了！" , "鳌拜：啊！"} , {"韦：先生，如蒙不弃", "就加入我小宝的队伍", "吧?" , "司徒：唉！真是虎落", "平阳被犬欺。" , "韦：哇哈哈"} , {"小宝：皇帝叫你挑五", "千个美女进贡。" , "吴三桂：耍我呀。" , "小宝：来人！把他儿", "子阉了！" , "吴三桂：这叫我怎么", "活啊！自杀算了！啊！"} , {"韦：教主，服了吧，", "跟我回北京玩吧。" , "教主：我不要坐牢呀", "，我还有老婆呀！"} , {"韦：嘿嘿，嘿嘿！" , "郑克爽：韦爵爷你不", "要乱来呀。" , "韦：哇哈哈！"} , {"皇帝：要考虑是否留在", "身边！" , "韦：我错了，老大，", "饶了我吧。" , "皇帝：那你就退隐吧。"}};

    public static final String[] characterNames = new String[]{"鳌拜" , "司徒伯雷" , "吴三桂" , "神龙教主" , "郑柯爽" , "康熙"};

    /**
     * Highlighted map option 0..3, wrapping; openMap resets it to 2.
     */
    private int menuSelection;

    /**
     * True for a chapter match started from advanceDialog, false for a free match from map option
     * 0; it decides what phase 1 draws and what key 53 does afterwards.
     */
    public static boolean isStoryMatch;

    public static int phase;

    public static final int phaseMoving = 0;

    public StoryScreen() {
        this.chapter = 0;
        this.sceneIndex = 0;
    }

    public StoryScreen(int chapter, int sceneIndex) {
        this.chapter = chapter;
        this.sceneIndex = sceneIndex;
    }

    /**
     * With a save present, the opening briefing is skipped and the map opens directly.
     */
    public void enter() {
        this.menuOpen = false;
        if (!GameConfig.hasSave) {
            this.startDialog();
        } else {
            this.openMap();
        }

    }

    private void startDialog() {
        this.state = this.stateDialog;
        this.lineIndex = 0;
        this.portrait = loadImage("huang");
        this.talkBubble = loadImage("talk1");
    }
    private int lineIndex;
    /**
     * The bubble uses anchor 17 (horizontal centre, top) at x 88, so it is centred on the 176
     * pixel wide screen; text starts at 7,7 inside it.
     */
    private void drawDialog(Graphics g) {
        g.drawImage(this.portrait, 0, 33, 0);
        g.drawImage(this.talkBubble, 88, 0, 17);
        g.setColor(0xFFFFFF);
        g.setFont(this.font);
        g.drawString(this.dialogues[this.chapter][this.sceneIndex][this.lineIndex], 7, 7, 0);
    }

    private void advanceDialog() {
        this.talkBubble = null;
        this.portrait = null;
        // Scene 0 ends at the map and moves to scene 1, so map option 1 later shows the chapter's
        // second dialog.
        if (this.sceneIndex == 0) {
            this.openMap();
            ++this.sceneIndex;
        } else if (this.sceneIndex == 1) {
            // Saving before startGame stores the current chapter, so a restart during this match
            // resumes at the same chapter.
            isStoryMatch = true;
            this.saveProgress();
            this.startGame();
        }

    }

    /**
     * Both scores start at 10000 and rounds at 0; phase 0 with stateScene makes update and paint
     * hand control to the fresh world.
     */
    private void startGame() {
        GameConfig.roundCount = 0;
        this.world = new GameWorld();
        this.world.init();
        phase = phaseMoving;
        this.state = stateScene;
        GameConfig.opponentScore = 10000;
        GameConfig.playerScore = 10000;
        GameConfig.needRepaint = true;
    }

    /**
     * Writes record 1 as {chapter, 0}. A chapter of 6 or more is not written, but the store is
     * closed either way.
     */
    private void saveProgress() {
        Storage.openStore(GameConfig.storeName, true);
        int[] saveData = new int[]{this.chapter, 0};
        if (saveData[0] < 6) {
            Storage.saveInts(1, saveData);
        }

        Storage.closeStore();
    }

    private void openMap() {
        // Opens with option 2 highlighted.
        this.menuSelection = 2;
        this.mapBackground = loadImage("mapback");
        this.mapFont = loadImage("mapfont");
        this.outMap = loadImage("outmap");
        this.state = this.stateMenu;
    }

    public void releaseWorld() {
        this.world = null;
        // System.gc is a hint to reclaim the world's resources on memory-limited devices.
        System.gc();
    }

    public void update() {
        if (!this.menuOpen && this.state == this.stateScene && phase == phaseMoving) {
            this.world.update();
        }

    }

    /**
     * Options 0..2 each show a 36x36 cell from the mapFont strip (source x 0, 36, 74) at their own
     * map position; option 3 overlays the outMap image instead.
     */
    public void drawMapMenu(Graphics g) {
        g.drawImage(this.mapBackground, 0, 0, 0);
        if (this.menuSelection == 0) {
            this.drawClippedImage(g, this.mapFont, 36, 17, 36, 36, 0, 0);
        } else if (this.menuSelection == 1) {
            this.drawClippedImage(g, this.mapFont, 123, 53, 36, 36, 36, 0);
        } else if (this.menuSelection == 2) {
            this.drawClippedImage(g, this.mapFont, 59, 104, 36, 36, 74, 0);
        } else if (this.menuSelection == 3) {
            g.drawImage(this.outMap, 29, 173, 0);
        }

    }

    /**
     * Loads wife0..wife6 into the matching slots; a missing image leaves a null slot because
     * loadImage swallows the failure.
     */
    private void loadWifeImages() {
        this.wifeIndex = 0;
        this.wifeImages = new Image[7];

        for (int i = 6; i >= 0; --i) {
            this.wifeImages[i] = loadImage("wife/wife" + i);
        }

        this.wifeChosen = false;
        this.state = this.stateWife;
        GameConfig.needRepaint = true;
    }

    /**
     * The name comes from GameConfig.opponentNames at the same index as the image, which is
     * centred at 88,104 with anchor 3.
     */
    private void drawWifeSelect(Graphics g) {
        g.setColor(0xFFFF00);
        g.drawString("选择老婆", 44, 2, 17);
        g.drawString("<<" + GameConfig.opponentNames[this.wifeIndex] + ">>", 132, 2, 17);
        g.setColor(0xFFFFFF);
        g.drawLine(0, 19, 176, 19);
        g.drawImage(this.wifeImages[this.wifeIndex], 88, 104, 3);
        g.drawLine(0, 190, 176, 190);
        if (!this.wifeChosen) {
            g.drawString("5键选择,右键返回", 88, 191, 17);
        } else {
            g.drawString("已选择,右键返回", 88, 191, 17);
        }

    }

    /**
     * Releases all seven images and returns to the map, so the map is the only exit from this
     * screen.
     */
    private void releaseWifeImages() {
        this.wifeImages[0] = null;
        this.wifeImages[1] = null;
        this.wifeImages[2] = null;
        this.wifeImages[3] = null;
        this.wifeImages[4] = null;
        this.wifeImages[5] = null;
        this.wifeImages[6] = null;
        this.wifeImages = null;
        System.gc();
        this.openMap();
        GameConfig.needRepaint = true;
    }

    /**
     * Clears the full 176x208 screen first; the pause menu, when open, is drawn instead of the
     * current state.
     */
    public void paint(Graphics g) {
        g.setColor(0x2C6930);
        g.fillRect(0, 0, 176, 208);
        g.setFont(this.font);
        int i;
        if (this.menuOpen) {
            switch (this.menuMode) {
                case 1:
                    g.setColor(0xFFFFFF);

                    // Draws helpLines[scrollOffset] through helpLines[scrollOffset + 9], 16 pixels
                    // apart starting at y 9.
                    for (i = this.scrollOffset; i < this.scrollOffset + 10; ++i) {
                        g.drawString(GameConfig.helpLines[i], 3, 9 + (i - this.scrollOffset) * 16, 0);
                    }

                    if (this.scrollOffset > 0) {
                        g.drawImage(this.arrowUp, 88, 1, 17);
                    }

                    // The down arrow only shows while lines remain below the last one drawn.
                    if (this.scrollOffset + 10 < GameConfig.helpLines.length) {
                        g.drawImage(this.arrowDown, 88, 201, 17);
                    }
                    break;
                case 2:
                    g.setColor(0xFFFFFF);

                    for (i = GameConfig.aboutLines.length - 1; i >= 0; --i) {
                        g.drawString(GameConfig.aboutLines[i], 88, i * 20 + 15, 17);
                    }
                    break;
                case 10:
                    // Four rows 18 pixels apart: the first three come from mainMenuItems[1..3],
                    // the fourth is a fixed label; the cursor row is yellow.
                    for (i = 0; i < 4; ++i) {
                        if (i == this.menuCursor) {
                            g.setColor(0xFFFF00);
                        } else {
                            g.setColor(0xFFFFFF);
                        }

                        if (i < 3) {
                            g.drawString(GameConfig.mainMenuItems[i + 1], 88, 15 + i * 18, 17);
                        } else {
                            g.drawString("回主菜单", 88, 15 + i * 18, 17);
                        }
                    }
            }
        } else {
            switch (this.state) {
                case stateScene:
                    if (phase == phaseMoving) {
                        this.world.paint(g);
                    } else if (phase == 1) {
                        if (!isStoryMatch) {
                            // Free match result: only drawn for resultMode 0, and the text chosen
                            // depends on whether opponentScore has reached 0.
                            if (GameConfig.resultMode == 0) {
                                g.setColor(0x2C6930);
                                g.fillRect(0, 0, 176, 208);
                                g.setFont(GameConfig.smallFont);
                                if (GameConfig.opponentScore <= 0) {
                                    g.setColor(0xFFFFFF);
                                    g.drawString("赌徒：小子，你输了！", 2, 2, 0);
                                    g.drawString("快回家拿钱吧，哈哈！", 2, 17, 0);
                                    g.drawString("小宝：...", 2, 32, 0);
                                } else {
                                    g.setColor(0xFFFFFF);
                                    g.drawString("赌徒：可恶！", 2, 2, 0);
                                    g.drawString("小宝：哈哈哈哈！", 2, 17, 0);
                                }
                            }
                        } else {
                            g.setColor(0x2C6930);
                            g.fillRect(0, 0, 176, 208);
                            g.setColor(0xFFFFFF);
                            g.setFont(GameConfig.smallFont);

                            // Story match result: draws the chapter's ending lines from y 2 down.
                            for (i = 0; i < this.endingTexts[chapter].length; ++i) {
                                g.drawString(this.endingTexts[chapter][i], 2, 2 + i * 16, 0);
                            }
                        }
                    }
                    break;
                case stateDialog:
                    this.drawDialog(g);
                    break;
                case stateWife:
                    this.drawWifeSelect(g);
                    break;
                case stateMenu:
                    this.drawMapMenu(g);
            }
        }

    }

    public void handleKey(int keyCode) {
        if (this.menuOpen) {
            switch (this.menuMode) {
                case 1:
                    // Keys 7 and -11 both return to the pause list through openMenu, which also
                    // resets the cursor and scroll.
                    if (keyCode != 7 && keyCode != -11) {
                        if (keyCode == 1) {
                            if (this.scrollOffset > 0) {
                                --this.scrollOffset;
                            }
                        } else if (keyCode == 2 && this.scrollOffset + 10 < GameConfig.helpLines.length) {
                            ++this.scrollOffset;
                        }
                    } else {
                        this.openMenu();
                    }

                    if (keyCode == 7 || keyCode == -11 || keyCode == 1 || keyCode == 2) {
                        GameConfig.needRepaint = true;
                    }

                    return;
                case 2:
                    if (keyCode == 7 || keyCode == -11) {
                        this.openMenu();
                    }

                    GameConfig.needRepaint = true;
                    return;
                case 10:
                    if (keyCode == 1) {
                        // Wraps: pressing key 1 on row 0 moves to row 3, key 2 on row 3 moves to
                        // row 0.
                        this.menuCursor = this.menuCursor > 0 ? this.menuCursor - 1 : 3;
                    } else if (keyCode == 2) {
                        this.menuCursor = this.menuCursor < 3 ? this.menuCursor + 1 : 0;
                    } else if (keyCode == 6) {
                        // Cursor 0 resumes, 1 opens help, 2 opens about, and 3 switches
                        // `screenState` to 5.
                        if (this.menuCursor == 0) {
                            this.menuOpen = false;
                        } else if (this.menuCursor == 3) {
                            GameConfig.screenState = 5;
                        } else if (this.menuCursor == 1) {
                            this.menuMode = 1;
                        } else if (this.menuCursor == 2) {
                            this.menuMode = 2;
                        }
                    }

                    if (keyCode == 1 || keyCode == 2 || keyCode == 6 || keyCode == 7) {
                        GameConfig.needRepaint = true;
                    }
                    return;
                default:
                    return;
            }
        } else {
            // Key 7 opens the pause menu on the map, or mid-match only in phase 0 when
            // `world.state` is not STATE_END_FIGHT. The same key still reaches the state handling
            // below.
            if (keyCode == 7) {
                if (this.state != this.stateMenu) {
                    if (this.state == this.stateScene && phase == phaseMoving && this.world.state != this.world.STATE_END_FIGHT) {
                        this.openMenu();
                    }
                } else {
                    this.openMenu();
                }
            }

            if (this.state == this.stateDialog) {
                if (keyCode == 53) {
                    // Key 53 steps through the lines; for a seven-line scene, indices 0..5 advance
                    // and the press on index 6 calls advanceDialog.
                    if (this.lineIndex < this.dialogues[this.chapter][this.sceneIndex].length - 1) {
                        ++this.lineIndex;
                    } else if (this.lineIndex == this.dialogues[this.chapter][this.sceneIndex].length - 1) {
                        this.advanceDialog();
                    }

                    GameConfig.needRepaint = true;
                }
            } else if (this.state == this.stateMenu) {
                if (keyCode == 1) {
                    // Same wraparound as the pause list, over map options 0..3.
                    this.menuSelection = this.menuSelection > 0 ? this.menuSelection - 1 : 3;
                    GameConfig.needRepaint = true;
                } else if (keyCode == 2) {
                    this.menuSelection = this.menuSelection < 3 ? this.menuSelection + 1 : 0;
                    GameConfig.needRepaint = true;
                } else if (keyCode == 53) {
                    // Option 3 leaves to `screenState` 5, 1 replays the dialog, 0 starts a gamble
                    // match, and 2 opens wife select.
                    if (this.menuSelection == 3) {
                        GameConfig.pendingReturn = true;
                        GameConfig.screenState = 5;
                        GameConfig.needRepaint = true;
                    } else if (this.menuSelection == 1) {
                        this.startDialog();
                        GameConfig.needRepaint = true;
                    } else if (this.menuSelection == 0) {
                        isStoryMatch = false;
                        this.startGame();
                    } else if (this.menuSelection == 2) {
                        this.loadWifeImages();
                        GameConfig.needRepaint = true;
                    }
                }
            } else if (this.state == this.stateScene) {
                if (phase == phaseMoving) {
                    this.world.handleKey(keyCode);
                } else if (phase == 1 && keyCode == 53) {
                    // opponentScore above 0 counts as a win and moves to the next chapter;
                    // otherwise the map reopens, saving only in chapter 0.
                    if (isStoryMatch) {
                        if (GameConfig.opponentScore > 0) {
                            // For example, winning chapter 2 makes chapter 3, saves it and starts
                            // chapter 3's scene 0 dialog.
                            ++this.chapter;
                            if (this.chapter < 6) {
                                this.saveProgress();
                            }

                            this.sceneIndex = 0;
                            this.startDialog();
                            // After the last chapter: 5 becomes 6, which the `< 6` check keeps
                            // from saving. It is then reset to 1, saved, and the screen leaves
                            // through `screenState` 5 before `dialogues[6]` is ever read.
                            if (this.chapter == 6) {
                                this.chapter = 1;
                                this.saveProgress();
                                GameConfig.screenState = 5;
                            }
                        } else {
                            if (this.chapter == 0) {
                                this.saveProgress();
                            }

                            this.openMap();
                        }

                        GameConfig.needRepaint = true;
                    } else {
                        // A free match leaves no progress; the world is released and the map
                        // returns.
                        this.releaseWorld();
                        this.openMap();
                        GameConfig.needRepaint = true;
                    }
                }
            } else if (this.state == this.stateWife) {
                // Keys 3 and 4 cycle the index over 0..6 with wraparound.
                if (keyCode == 3) {
                    if (!this.wifeChosen) {
                        this.wifeIndex = this.wifeIndex > 0 ? this.wifeIndex - 1 : 6;
                    }

                    GameConfig.needRepaint = true;
                } else if (keyCode == 4) {
                    if (!this.wifeChosen) {
                        this.wifeIndex = this.wifeIndex < 6 ? this.wifeIndex + 1 : 0;
                    }

                    GameConfig.needRepaint = true;
                } else if (keyCode != 7 && keyCode != -11) {
                    if (keyCode == 53) {
                        GameConfig.opponentIndex = this.wifeIndex;
                        this.wifeChosen = true;
                        GameConfig.needRepaint = true;
                    }
                } else {
                    this.releaseWifeImages();
                    GameConfig.needRepaint = true;
                }
            }

        }
    }

    /**
     * Always opens on the top list with cursor and scroll at 0, reloading the arrow images each
     * time.
     */
    public void openMenu() {
        this.arrowDown = this.loadImage("arrow");
        this.arrowUp = this.loadImage("arrowup");
        this.menuMode = 10;
        this.menuOpen = true;
        this.menuCursor = 0;
        this.scrollOffset = 0;
        GameConfig.needRepaint = true;
    }

    /**
     * Resolves name to the resource "/name.png" and returns null if createImage throws.
     */
    private Image loadImage(String resName) {
        Image img = null;
        try {
            img = Image.createImage("/" + resName + ".png");
        } catch (Exception e) {
        }

        return img;
    }

    /**
     * Clips to the destination rectangle and shifts the image so source (srcX, srcY) lands at (x,
     * y); for map option 1, drawing at 87,53 shows source columns 36..71. The clip is then reset
     * to the full screen.
     */
    public void drawClippedImage(Graphics g, Image img, int x, int y, int w, int h, int srcX, int srcY) {
        g.setClip(x, y, w, h);
        g.drawImage(img, x - srcX, y - srcY, 0);
        g.setClip(0, 0, 176, 208);
    }
}
