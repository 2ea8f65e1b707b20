/*
 * Choosing the main menu's last item, reached by wrapping left, must destroy the MIDlet.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends Phone {
	@Test
	public void exitDestroysTheMidlet() throws Exception {
		press(LEFT, LEFT_SOFT);
		waitFor(() -> MIDletBridge.getMIDletContext(MahJong.instance) == null);
	}
}
