package inputkey.impl;

import android.view.View;
import android.view.View.OnKeyListener;

import inputkey.Input.KeyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the view's keys. The UI thread writes which keys are held and buffers the events;
 * the game reads the held state and drains the buffer once a frame. Back is left to the activity.
 */
public class KeyboardHandler implements OnKeyListener {
	/**
	 * Indexed by key code. Only codes 0 to 127 are tracked here; higher codes still reach the
	 * event buffer.
	 */
	boolean[] pressedKeys = new boolean[128];
	List<KeyEvent> keyEventsBuffer = new ArrayList<KeyEvent>();
	List<KeyEvent> keyEvents = new ArrayList<KeyEvent>();

	public KeyboardHandler(View view) {
		view.setOnKeyListener(this);
		// Without focus in touch mode, the view receives no key events.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	@Override
	public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
		// ACTION_MULTIPLE packs several characters into one event; it is passed on unrecorded,
		// like back.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK
				|| event.getAction() == android.view.KeyEvent.ACTION_MULTIPLE) {
			return false;
		}
		synchronized (this) {
			KeyEvent keyEvent = new KeyEvent();
			keyEvent.keyCode = keyCode;
			keyEvent.keyChar = (char) event.getUnicodeChar();
			boolean down = event.getAction() == android.view.KeyEvent.ACTION_DOWN;
			keyEvent.type = down ? KeyEvent.KEY_DOWN : KeyEvent.KEY_UP;
			if (keyCode >= 0 && keyCode < 128) {
				pressedKeys[keyCode] = down;
			}
			keyEventsBuffer.add(keyEvent);
		}
		// False, so the activity and any other handler still see every key.
		return false;
	}

	public synchronized boolean isKeyPressed(int keyCode) {
		if (keyCode < 0 || keyCode > 127) {
			return false;
		}
		return pressedKeys[keyCode];
	}

	public synchronized List<KeyEvent> getKeyEvents() {
		keyEvents.clear();
		// Copied out under the lock so the UI thread can keep filling the buffer. The returned
		// list is reused and cleared by the next call.
		keyEvents.addAll(keyEventsBuffer);
		keyEventsBuffer.clear();
		return keyEvents;
	}
}
