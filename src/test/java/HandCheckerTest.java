import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HandCheckerTest {
	private static boolean wins(String wan, String tong, String tiao, String jian) {
		return new HandChecker().isWinningHand(counts(wan), counts(tong), counts(tiao), counts(jian));
	}

	private static int[] counts(String digits) {
		int[] counts = new int[digits.length()];
		for (int i = 0; i < counts.length; i++) {
			counts[i] = digits.charAt(i) - '0';
		}
		return counts;
	}

	@Test
	public void tellsWinningHands() {
		// 一二三 四五六 七八九万, 四四四条, 东东
		assertTrue(wins("111111111", "000000000", "000300000", "2000000"));
		// 二三四万, 五五筒, 七八九条, 中中中, 白白白
		assertTrue(wins("011100000", "000020000", "000000111", "0000303"));
		// 一一二二三三万 as two runs, 四四四 五六七筒, 发发
		assertTrue(wins("222000000", "000031110", "000000000", "0000020"));
		// 一 二二 四五六七八九万: no run takes the 一
		assertFalse(wins("120111111", "000000000", "000300000", "2000000"));
		// two honour pairs
		assertFalse(wins("111111111", "000000000", "000100000", "2200000"));
		// a pair in tong and another in tiao
		assertFalse(wins("111111111", "200000000", "000000021", "0000000"));
	}
}
