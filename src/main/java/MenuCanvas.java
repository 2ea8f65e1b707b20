/*
 * Runs the front-end menus as a small state machine: screenState picks both what paint draws and
 * which branch of handleKey reacts to a key. loadAssets must run once before any painting. It
 * reads the difficulty from record 1 of the store, composes the static main screen into one
 * offscreen image, loads the portraits and icons, then calls reset. handleKey moves between pages,
 * updates shared GameConfig fields such as gameMode and opponentIndex, and asks for a redraw
 * through GameConfig.needRepaint. The menu hands over to play by setting GameConfig.screenState to
 * the loading state, not by returning a value.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas {
    /**
     * Current menu page: pageMain (10) for the main menu, 0 mode list, 2 help, 3 about, 5 opponent
     * picker, 6 gallery, 7 full picture; any other value draws only the green fill and ignores
     * keys.
     */
    public int screenState;

    /**
     * Number of help lines shown at once; it also bounds how far scrollOffset may advance.
     */
    public final int visibleRows = 10;
    /**
     * Index of the first help line shown; handleKey keeps it between 0 and helpLines.length -
     * visibleRows, and it is set to 0 each time help opens.
     */
    private int scrollOffset;
    /**
     * Selected main menu entry, 0 to 4 with wraparound; 0 opens the mode list, 1 continues a save,
     * 2 help, 3 about, and 4 clears GameCanvas.running.
     */
    public int optionIndex;
    /**
     * Portrait shown on pages 5 and 6; both pages share it, so a value left behind by one page is
     * where the other starts unless it is reset.
     */
    private int wifeIndex;

    /**
     * Logical key codes compared against the argument of handleKey.
     */
    public final int keyNone = 0;
    public final int keyUp = 1;
    public final int keyDown = 2;
    public final int keyLeft = 3;
    public final int keyRight = 4;
    public final int keyReserved = 5;
    public final int keySelect = 6;
    public final int keyBack = 7;
    /**
     * screenState value for the main menu, kept apart from the page numbers 0 to 7 used by the
     * other screens.
     */
    public final int pageMain = 10;

    /**
     * Full picture for page 7; it is loaded on select in the gallery and released on back, so at
     * most one is held.
     */
    private Image picImage;
    /**
     * Prebuilt main menu screen from loadAssets, drawn in a single call each frame instead of
     * redrawing its parts.
     */
    private Image background;
    private Image arrowDownIcon = null;
    private Image arrowUpIcon = null;
    private Image talkIcon;
    /**
     * Seven portraits, indexed 0 to 6 to match wifeIndex.
     */
    private Image[] wifeImages = null;
    private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public MenuCanvas() {
    }

    public void loadAssets() {
        // Only the first int of record 1 is used, as the difficulty that limits how far the
        // gallery on page 6 can cycle.
        Storage.openStore(GameConfig.storeName, true);
        int[] data = new int[2];
        Storage.loadInts(1, data);
        GameConfig.difficulty = data[0];
        Storage.closeStore();
        GameConfig.hasSave = false;
        // Compose the main menu screen once into an offscreen image
        background = Image.createImage(176, 208);
        Graphics g = background.getGraphics();
        Image menuText = loadImage("menutext");
        Image menuBack = loadImage("menuback");
        Image menuPic = loadImage("menupic");
        Image menuTitle = loadImage("menutitle");
        Image menuBar = loadImage("menubar");
        // Stamps menuBack at every x from 175 down to 0, one pixel apart, so it covers the full
        // 176-pixel width.
        for (int x = 175; x >= 0; x--) {
            g.drawImage(menuBack, x, 0, 0);
        }
        g.drawImage(menuTitle, 2, 2, 0);
        g.drawImage(menuPic, 40, 80, 0);
        // Anchor 17 is HCENTER|TOP, so the bar is centred on x 88, the screen middle, where paint
        // later writes the selected entry at y 176.
        g.drawImage(menuBar, 88, 175, 17);
        // Dropping the local references before System.gc lets the source images be reclaimed; only
        // the composed background stays in use.
        g = null;
        menuText = null;
        menuBack = null;
        menuPic = null;
        menuTitle = null;
        System.gc();
        wifeImages = new Image[7];
        for (int i = 6; i >= 0; i--) {
            // Loads wife/wife0 to wife/wife6 into the matching slots.
            wifeImages[i] = loadImage("wife/wife" + i);
        }
        arrowDownIcon = loadImage("arrow");
        arrowUpIcon = loadImage("arrowup");
        talkIcon = loadImage("talk");
        // Leaves the menu on the main page with entry 0 selected.
        reset();
    }

    /**
     * Loads /name.png from the resources; any exception is swallowed and null is returned instead.
     */
    private Image loadImage(String name) {
        Image img = null;
        try {
            img = Image.createImage("/" + name + ".png");
        } catch (Exception e) {
        }
        return img;
    }

    /**
     * Returns to the main menu with entry 0 and portrait 0; scrollOffset and GameConfig.gameMode
     * are left unchanged.
     */
    public void reset() {
        GameConfig.hasSave = false;
        wifeIndex = 0;
        screenState = pageMain;
        optionIndex = 0;
    }

    public void paint(Graphics g) {
        // Each frame starts by filling the 176x208 screen green, which serves as the background of
        // the text-only pages.
        g.setColor(0x2c6930);
        g.fillRect(0, 0, 176, 208);
        g.setFont(font);

        switch (screenState) {
            case pageMain:
                g.drawImage(background, 0, 0, 0);
                g.setColor(0x000000);
                // Only the selected entry's label is shown, centred on the bar.
                g.drawString(GameConfig.mainMenuItems[optionIndex], 88, 176, 17);
                break;
            // Mode list: three entries at y 38, 78 and 118, each under a talk icon 6 pixels
            // higher, with the current GameConfig.gameMode in red and the rest in white.
            case 0:
                g.setColor(0xffff00);
                g.drawString("\u9009\u62e9\u6e38\u620f\u6a21\u5f0f", 88, 2, 17);
                for (int i = 0; i < 3; i++) {
                    g.drawImage(talkIcon, 88, 32 + i * 40, 17);
                    if (GameConfig.gameMode == i) {
                        g.setColor(0xff0000);
                    } else {
                        g.setColor(0xffffff);
                    }
                    g.drawString(GameConfig.modeItems[i], 88, 38 + i * 40, 17);
                }
                break;
            case 3:
                g.setColor(0xffffff);
                // About lines are spaced 20 pixels apart from y 15; they do not overlap, so
                // drawing them in reverse order gives the same result.
                for (int i = GameConfig.aboutLines.length - 1; i >= 0; i--) {
                    g.drawString(GameConfig.aboutLines[i], 88, 15 + i * 20, 17);
                }
                break;
            case 2:
                g.setColor(0xffffff);
                for (int i = scrollOffset; i < scrollOffset + visibleRows; i++) {
                    g.drawString(GameConfig.helpLines[i], 3, 9 + (i - scrollOffset) * 16, 0);
                }
                // The arrows appear only when more text lies above or below the current window.
                if (scrollOffset > 0) {
                    g.drawImage(arrowUpIcon, 88, 1, 17);
                }
                if (scrollOffset + visibleRows < GameConfig.helpLines.length) {
                    g.drawImage(arrowDownIcon, 88, 201, 17);
                }
                break;
            // Opponent picker; it differs from the gallery page only in where the bottom rule and
            // the arrow hint sit, 2 pixels lower.
            case 5:
                g.setColor(0xffff00);
                g.drawString("\u9009\u62e9\u8001\u5a46", 44, 2, 17);
                g.drawString(GameConfig.opponentNames[wifeIndex], 132, 2, 17);
                g.setColor(0xffffff);
                g.drawLine(0, 19, 176, 19);
                // Anchor 3 is HCENTER|VCENTER, which centres the portrait on the screen middle at
                // (88, 104).
                g.drawImage(wifeImages[wifeIndex], 88, 104, 3);
                g.drawLine(0, 192, 176, 192);
                g.drawString("<<  >>", 88, 193, 17);
                break;
            case 6:
                g.setColor(0xffff00);
                g.drawString("\u9009\u62e9\u8001\u5a46", 44, 2, 17);
                g.drawString(GameConfig.opponentNames[wifeIndex], 132, 2, 17);
                g.setColor(0xffffff);
                g.drawLine(0, 19, 176, 19);
                g.drawImage(wifeImages[wifeIndex], 88, 104, 3);
                g.drawLine(0, 190, 176, 190);
                g.drawString("<<  >>", 88, 191, 17);
                break;
            case 7:
                // The picture chosen in the gallery is centred the same way as the portraits.
                g.drawImage(picImage, 88, 104, 3);
                break;
            default:
                break;
        }
    }

    /**
     * Applies one key press to the current page; every visible change sets GameConfig.needRepaint,
     * and nothing is returned.
     */
    public void handleKey(int key) {
        switch (screenState) {
            case 0:
                // Raw code -11 is accepted as back, alongside keyBack, on every page except the
                // main one.
                if (key == keyBack || key == -11) {
                    reset();
                    GameConfig.needRepaint = true;
                } else if (key == keyDown) {
                    GameConfig.needRepaint = true;
                    // The mode wraps 0, 1, 2, 0; up wraps the other way, so 0 goes to 2.
                    GameConfig.gameMode = (GameConfig.gameMode == 2) ? 0 : GameConfig.gameMode + 1;
                } else if (key == keyUp) {
                    GameConfig.needRepaint = true;
                    GameConfig.gameMode = (GameConfig.gameMode == 0) ? 2 : GameConfig.gameMode - 1;
                } else if (key == keySelect) {
                    // Mode 1 opens the picker at portrait 0, mode 0 starts loading straight away,
                    // and mode 2 opens the gallery.
                    if (GameConfig.gameMode == 1) {
                        screenState = 5;
                        GameConfig.needRepaint = true;
                        wifeIndex = 0;
                    } else if (GameConfig.gameMode == 0) {
                        GameConfig.screenState = GameCanvas.GAME_STATE_LOADING;
                        GameConfig.needRepaint = true;
                    } else if (GameConfig.gameMode == 2) {
                        // wifeIndex is kept from the previous gallery visit, unlike mode 1, which
                        // restarts at 0.
                        screenState = 6;
                        GameConfig.needRepaint = true;
                    }
                }
                break;
            case 2:
                if (key == keyBack || key == -11) {
                    reset();
                } else if (key == keyUp) {
                    // Scrolling stops at 0 at the top, and at the bottom once the last line is in
                    // the window; with 25 lines, the offset stops at 15.
                    if (scrollOffset > 0) {
                        scrollOffset--;
                    }
                } else if (key == keyDown && scrollOffset + visibleRows < GameConfig.helpLines.length) {
                    scrollOffset++;
                }
                // A redraw is requested for each handled key, even up or down at a limit where
                // nothing moved.
                if (key == keyBack || key == -11 || key == keyUp || key == keyDown) {
                    GameConfig.needRepaint = true;
                }
                break;
            case 3:
                if (key == keyBack || key == -11) {
                    GameConfig.needRepaint = true;
                    reset();
                }
                break;
            case 5:
                if (key == keyBack || key == -11) {
                    // Back returns to the mode list with mode 0 highlighted.
                    screenState = 0;
                    GameConfig.gameMode = 0;
                    // The gallery keeps wifeIndex, so this picker's choice must not carry into it.
                    wifeIndex = 0;
                    GameConfig.needRepaint = true;
                } else if (key == keyLeft) {
                    // Left and right cycle through all seven portraits, 0 to 6, with wraparound.
                    wifeIndex = (wifeIndex > 0) ? wifeIndex - 1 : 6;
                    GameConfig.needRepaint = true;
                } else if (key == keyRight) {
                    wifeIndex = (wifeIndex < 6) ? wifeIndex + 1 : 0;
                    GameConfig.needRepaint = true;
                } else if (key == keySelect) {
                    // The chosen portrait becomes the game's opponent before loading starts.
                    GameConfig.opponentIndex = wifeIndex;
                    GameConfig.screenState = GameCanvas.GAME_STATE_LOADING;
                    GameConfig.needRepaint = true;
                }
                break;
            case 6:
                if (key == keyBack || key == -11) {
                    screenState = 0;
                    GameConfig.gameMode = 0;
                    GameConfig.needRepaint = true;
                } else if (key == keyLeft) {
                    // The gallery cycles only from 0 to difficulty + 1; with difficulty 2, left
                    // from 0 gives 3 and right from 3 gives 0.
                    wifeIndex = (wifeIndex > 0) ? wifeIndex - 1 : GameConfig.difficulty + 1;
                    GameConfig.needRepaint = true;
                } else if (key == keyRight) {
                    wifeIndex = (wifeIndex < GameConfig.difficulty + 1) ? wifeIndex + 1 : 0;
                    GameConfig.needRepaint = true;
                } else if (key == keySelect) {
                    screenState = 7;
                    // Only the picture for the current portrait is loaded, on demand.
                    picImage = loadImage("pic/pic" + wifeIndex);
                    GameConfig.needRepaint = true;
                }
                break;
            case 7:
                if (key == keyBack || key == -11) {
                    // Releasing the picture before gc frees its memory; back lands on the gallery
                    // at the same portrait.
                    picImage = null;
                    System.gc();
                    screenState = 6;
                    GameConfig.needRepaint = true;
                }
                break;
            case pageMain:
                if (key == keyLeft) {
                    // Left and right wrap over the five entries, so left from 0 gives 4.
                    optionIndex = (optionIndex != 0) ? optionIndex - 1 : 4;
                } else if (key == keyRight) {
                    optionIndex = (optionIndex != 4) ? optionIndex + 1 : 0;
                }
                if (key == keySelect) {
                    if (optionIndex == 4) {
                        GameCanvas.running = false;
                    } else if (optionIndex == 3) {
                        screenState = 3;
                    } else if (optionIndex == 2) {
                        // Help always opens at its first line.
                        scrollOffset = 0;
                        screenState = 2;
                    } else if (optionIndex == 1) {
                        // Stays 0 if the record count query throws, which is then treated as no
                        // save.
                        int numRecords = 0;
                        Storage.openStore(GameConfig.storeName, true);
                        try {
                            numRecords = Storage.recordStore.getNumRecords();
                        } catch (Exception e) {
                        }
                        Storage.closeStore();
                        // Continue only when a saved game exists
                        if (numRecords > 0) {
                            Storage.openStore(GameConfig.storeName, true);
                            int[] data = new int[2];
                            // The same first int of record 1 that loadAssets took as difficulty is
                            // stored here as savedIndex.
                            Storage.loadInts(1, data);
                            GameConfig.savedIndex = data[0];
                            Storage.closeStore();
                            GameConfig.hasSave = true;
                            // Continue resumes the story, whatever mode was played last.
                            GameConfig.gameMode = 0;
                            GameConfig.screenState = GameCanvas.GAME_STATE_LOADING;
                        }
                        // A redraw is requested even when no save exists, and the menu stays on
                        // the main page.
                        GameConfig.needRepaint = true;
                    } else if (optionIndex == 0) {
                        screenState = 0;
                    }
                }
                // Other keys on the main page cause no redraw.
                if (key == keyLeft || key == keyRight || key == keySelect) {
                    GameConfig.needRepaint = true;
                }
                break;
            default:
                break;
        }
    }
}
