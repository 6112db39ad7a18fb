/*
 * Adapts a View's keyboard input to the Input interface by forwarding key-state queries and event
 * lists to one KeyboardHandler.
 */
package inputkey.impl;

import android.view.View;

import inputkey.Input;

import java.util.List;

public class AndroidInput implements Input {
	KeyboardHandler keyHandler;
	
	public AndroidInput(View view){
		// Built once from the given view; both query methods below read through this single
		// handler.
		this.keyHandler = new KeyboardHandler(view);
	}
	
	public boolean isKeyPressed(int keyCode) {
		return keyHandler.isKeyPressed(keyCode);
	}

	public List<KeyEvent> getKeyEvents() {
		return keyHandler.getKeyEvents();
	}

}
