/*
 * Public holder for a vector of items, a modified flag, two counters and a 4x2 grid.
 */
import java.util.Vector;

public class ProfileData {
    public Vector items;
    public boolean modified;
    public int count;
    public int cursor;
    public int[][] grid;

    public ProfileData() {
        items = new Vector();
        modified = false;
        cursor = 0;
        grid = new int[4][2];
    }
}
