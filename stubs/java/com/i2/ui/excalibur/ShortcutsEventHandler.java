// Stands in for the UI component framework's shortcuts event handler (the dashboard's handling of its items).
package com.i2.ui.excalibur;

public class ShortcutsEventHandler extends DashBoardEventHandler {

	public ShortcutsEventHandler(DashBoardComponent handler) {
		super(handler);
	}
}
