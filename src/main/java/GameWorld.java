import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * The two-player board of one match. Tiles are numbered 0..33: wan, tong and tiao 1..9, then the
 * seven honours, four of each. The human (小宝) draws first; the computer plays in update().
 * state is the step the round is at.
 */
public class GameWorld {
	public final int STATE_PLAYER_TURN = 0;
	public final int STATE_COMPUTER_TURN = 1;
	public final int STATE_END_ROUND = 2;
	public final int STATE_GOTO_NEXT_ROUND = 3;
	public final int STATE_END_FIGHT = 89;
	public int state;

	/**
	 * Each hand holds 13 tiles, sorted; index 13 holds the tile its owner has just drawn.
	 */
	public int[] playerHand = new int[14];
	public int[] computerHand = new int[14];
	public int[] wall = new int[136];
	public int wallIndex;
	private int[] discards = new int[136];
	public int discardCount;
	public int cursor;
	/**
	 * 0 no winner, 1 the human, 2 the computer.
	 */
	public int winner;
	public boolean selfDrawn;

	private final Random random = new Random();
	private final String ranks = "一二三四五六七八九";
	private final String suits = "万筒条";
	private final String honours = "东南西北中发白";

	/**
	 * Shuffles and deals a round, and the human draws.
	 */
	public void init() {
		for (int i = 0; i < 136; i++) {
			wall[i] = i / 4;
		}
		for (int i = 135; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int tile = wall[i];
			wall[i] = wall[j];
			wall[j] = tile;
		}
		wallIndex = 0;
		for (int i = 0; i < 13; i++) {
			playerHand[i] = wall[wallIndex++];
			computerHand[i] = wall[wallIndex++];
		}
		sort(playerHand);
		sort(computerHand);
		discardCount = 0;
		playerDraw();
	}

	private void playerDraw() {
		if (wallIndex == 136) {
			endRound(0, false);
			return;
		}
		playerHand[13] = wall[wallIndex++];
		cursor = 13;
		if (wins(playerHand, playerHand[13])) {
			endRound(1, true);
		} else {
			state = STATE_PLAYER_TURN;
		}
		GameConfig.needRepaint = true;
	}

	/**
	 * Whether the 13 tiles of hand with tile added win. Each check takes a new checker and copies,
	 * since the checker changes the arrays and keeps its pair flag.
	 */
	private boolean wins(int[] hand, int tile) {
		int[][] counts = {new int[9], new int[9], new int[9], new int[7]};
		for (int i = 0; i < 13; i++) {
			counts[hand[i] / 9][hand[i] % 9]++;
		}
		counts[tile / 9][tile % 9]++;
		return new HandChecker().isWinningHand(counts[0], counts[1], counts[2], counts[3]);
	}

	/**
	 * Counts the round and moves 100 from the loser to the winner; the human's total is
	 * opponentScore and the computer's is playerScore. The fight ends when a total reaches 0.
	 */
	private void endRound(int winner, boolean selfDrawn) {
		this.winner = winner;
		this.selfDrawn = selfDrawn;
		GameConfig.roundCount++;
		if (winner == 1) {
			GameConfig.opponentScore += 100;
			GameConfig.playerScore -= 100;
		} else if (winner == 2) {
			GameConfig.opponentScore -= 100;
			GameConfig.playerScore += 100;
		}
		state = (GameConfig.opponentScore <= 0 || GameConfig.playerScore <= 0) ? STATE_END_FIGHT : STATE_END_ROUND;
		GameConfig.needRepaint = true;
	}

	private void discard(int[] hand, int index) {
		discards[discardCount++] = hand[index];
		hand[index] = hand[13];
		sort(hand);
	}

	private void sort(int[] hand) {
		for (int i = 1; i < 13; i++) {
			for (int j = i; j > 0 && hand[j - 1] > hand[j]; j--) {
				int tile = hand[j];
				hand[j] = hand[j - 1];
				hand[j - 1] = tile;
			}
		}
	}

	/**
	 * The computer's loosest tile: pairs, neighbours and tiles one apart in a suit hold together.
	 */
	private int loosest() {
		int best = 13;
		int bestScore = Integer.MAX_VALUE;
		for (int i = 13; i >= 0; i--) {
			int score = 0;
			for (int j = 0; j < 14; j++) {
				int d = Math.abs(computerHand[j] - computerHand[i]);
				if (j != i && computerHand[j] / 9 == computerHand[i] / 9 && (d == 0 || computerHand[i] < 27 && d <= 2)) {
					score += 3 - d;
				}
			}
			if (score < bestScore) {
				best = i;
				bestScore = score;
			}
		}
		return best;
	}

	public void update() {
		if (state == STATE_GOTO_NEXT_ROUND) {
			init();
		} else if (state == STATE_COMPUTER_TURN) {
			if (wallIndex == 136) {
				endRound(0, false);
				return;
			}
			computerHand[13] = wall[wallIndex++];
			if (wins(computerHand, computerHand[13])) {
				endRound(2, true);
				return;
			}
			discard(computerHand, loosest());
			if (wins(playerHand, discards[discardCount - 1])) {
				endRound(1, false);
			} else {
				playerDraw();
			}
		}
	}

	// Keys as GameCanvas maps them: 3 left, 4 right, 53 the 5 key
	public void handleKey(int key) {
		if (state == STATE_PLAYER_TURN) {
			if (key == 3) {
				cursor = cursor > 0 ? cursor - 1 : 13;
			} else if (key == 4) {
				cursor = cursor < 13 ? cursor + 1 : 0;
			} else if (key == 53) {
				discard(playerHand, cursor);
				if (wins(computerHand, discards[discardCount - 1])) {
					endRound(2, false);
				} else {
					state = STATE_COMPUTER_TURN;
				}
			}
		} else if (key == 53) {
			if (state == STATE_END_ROUND) {
				state = STATE_GOTO_NEXT_ROUND;
			} else if (state == STATE_END_FIGHT) {
				if (GameConfig.gameMode == 1) {
					StoryMode.stage = StoryMode.stageResult;
				} else {
					StoryScreen.phase = 1;
				}
			}
		}
		GameConfig.needRepaint = true;
	}

	private void drawTile(Graphics g, int tile, int x, int y) {
		int w = GameConfig.charWidth;
		int h = GameConfig.fontHeight;
		g.setColor(0xFFFFFF);
		g.fillRect(x, y, w, 2 * h);
		g.setColor(0x808080);
		g.drawRect(x, y, w - 1, 2 * h - 1);
		g.setColor(0x000000);
		if (tile < 27) {
			g.drawString(ranks.substring(tile % 9, tile % 9 + 1), x, y, Graphics.LEFT | Graphics.TOP);
			g.setColor(0xC00000);
			g.drawString(suits.substring(tile / 9, tile / 9 + 1), x, y + h, Graphics.LEFT | Graphics.TOP);
		} else {
			g.drawString(honours.substring(tile - 27, tile - 26), x, y + h / 2, Graphics.LEFT | Graphics.TOP);
		}
	}

	public void paint(Graphics g) {
		int w = GameConfig.charWidth;
		int h = GameConfig.fontHeight;
		String name = GameConfig.gameMode == 1 ? GameConfig.opponentNames[GameConfig.opponentIndex]
				: StoryScreen.characterNames[StoryScreen.chapter];
		g.setFont(GameConfig.smallFont);
		g.setColor(0x2C6930);
		g.fillRect(0, 0, 176, 208);
		g.setColor(0xFFFFFF);
		g.drawString(name + "：" + GameConfig.playerScore, 2, 0, Graphics.LEFT | Graphics.TOP);
		g.drawString("已打" + GameConfig.roundCount + "局", 174, 0, Graphics.RIGHT | Graphics.TOP);
		int handY = 208 - 2 * h - 2;
		g.drawString("小宝：" + GameConfig.opponentScore, 2, handY - h - 4, Graphics.LEFT | Graphics.TOP);
		// the computer's hand, face down
		g.setColor(0x2060C0);
		for (int i = 0; i < 13; i++) {
			g.fillRect(2 + i * w, h + 2, w - 1, h);
		}
		// the discards, the human's in white and the computer's in yellow, the latest that fit
		int top = 2 * h + 6;
		int perRow = 172 / w;
		int shown = Math.min(discardCount, perRow * ((handY - h - 6 - top) / (2 * h + 2)));
		for (int i = 0; i < shown; i++) {
			int k = discardCount - shown + i;
			int x = 2 + (i % perRow) * w;
			int y = top + (i / perRow) * (2 * h + 2);
			drawTile(g, discards[k], x, y);
			g.setColor(k % 2 == 0 ? 0xFFFFFF : 0xFFFF00);
			g.drawRect(x, y, w - 1, 2 * h - 1);
		}
		// the human's hand, the drawn tile apart and the marked one raised
		boolean drawn = state == STATE_PLAYER_TURN;
		for (int i = 0; i < (drawn ? 14 : 13); i++) {
			drawTile(g, playerHand[i], 2 + i * w + (i == 13 ? 3 : 0), handY - (drawn && i == cursor ? 4 : 0));
		}
		if (state >= STATE_END_ROUND) {
			String result = winner == 0 ? "流局，无人和牌" : (winner == 1 ? "小宝" : name)
					+ (selfDrawn ? "自摸和牌" : "和牌，" + (winner == 1 ? name : "小宝") + "放炮");
			g.setColor(0x000000);
			g.fillRect(8, 60, 160, 3 * h + 8);
			g.setColor(0xFFFFFF);
			g.drawRect(8, 60, 159, 3 * h + 7);
			g.drawString(result, 88, 64, Graphics.HCENTER | Graphics.TOP);
			g.drawString("小宝：" + GameConfig.opponentScore + "  " + name + "：" + GameConfig.playerScore, 88, 64 + h, Graphics.HCENTER | Graphics.TOP);
			g.drawString(state == STATE_END_FIGHT ? "比赛结束，按5键继续" : "按5键继续", 88, 64 + 2 * h, Graphics.HCENTER | Graphics.TOP);
		}
	}
}
