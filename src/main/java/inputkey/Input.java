package inputkey;

import java.util.List;

/**
 * Key input that the game screens poll once a frame.
 */
public interface Input {
	public static class KeyEvent {
		public static final int KEY_DOWN = 0;
		public static final int KEY_UP = 1;

		/**
		 * One of KEY_DOWN or KEY_UP.
		 */
		public int type;
		public int keyCode;
		public char keyChar;
	}

	public boolean isKeyPressed(int keyCode);

	public List<KeyEvent> getKeyEvents();
}
