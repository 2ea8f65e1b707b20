/**
 * Decides whether four per-suit tile-count arrays can all be reduced to zero by removing sets, one
 * pair at a time. Seven-slot arrays only clear triplets, quads and the first pair. Longer arrays
 * try a pair, a run of three neighbouring slots and a triplet at each slot, and undo a removal
 * when the remainder is not zero. The arrays are changed in place. havePair persists on the
 * instance, so a pair taken in one suit blocks pairs in later suits.
 */
public class HandChecker {
	
	private boolean havePair = false;

	private int removeSets(int[] tiles) {
		if (tiles.length == 7) {
			for (int i = 0; i < tiles.length; i++) {
				if (tiles[i] == 3 || tiles[i] == 4) {
					tiles[i] = 0;
					removeSets(tiles);
				}
				if (tiles[i] == 2 && !havePair) {
					tiles[i] = 0;
					havePair = true;
					removeSets(tiles);
				}
			}
		} else {
			for (int i = 0; i < tiles.length; i++) {
				// 清头
				if (!havePair && tiles[i] >= 2) {
					tiles[i] = tiles[i] - 2;
					havePair = true;
					if (removeSets(tiles) != 0) {
						tiles[i] = tiles[i] + 2;
						havePair = false;
					}
				}
				// 顺子
				if (tiles[i] != 0 && i < 7 && tiles[i + 1] != 0 && tiles[i + 2] != 0) {
					tiles[i] = tiles[i] - 1;
					tiles[i + 1] = tiles[i + 1] - 1;
					tiles[i + 2] = tiles[i + 2] - 1;
					removeSets(tiles);
					if (removeSets(tiles) != 0) {
						tiles[i] = tiles[i] + 1;
						tiles[i + 1] = tiles[i + 1] + 1;
						tiles[i + 2] = tiles[i + 2] + 1;
					}
				}
				// 刻子
				if (tiles[i] == 3 || tiles[i] == 4) {
					int temp = tiles[i];
					tiles[i] = 0;
					removeSets(tiles);
					if (removeSets(tiles) != 0) {
						tiles[i] = temp;
					}
				}
			}
		}
		int count = 0;
		for (int i = 0; i < tiles.length; i++) {
			count += tiles[i];
		}
		return count;
	}
	
	public boolean isWinningHand(int[] wan, int[] tong, int[] tiao, int[] jian) {
		if (removeSets(jian) != 0)
			return false;
		if (removeSets(wan) != 0)
			return false;
		if (removeSets(tong) != 0)
			return false;
		if (removeSets(tiao) != 0)
			return false;
		return true;
	}
}
