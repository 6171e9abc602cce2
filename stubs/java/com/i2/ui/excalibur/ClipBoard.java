// Stands in for the UI component framework's clipboard (the objects a user collected in the session).
package com.i2.ui.excalibur;

import java.util.Vector;

public class ClipBoard {
	private final Vector _objects = new Vector();

	public int size() {
		return _objects.size();
	}

	public Object get(int index) {
		return _objects.elementAt(index);
	}

	public void add(Object object) {
		_objects.addElement(object);
	}

	public void remove(int index) {
		_objects.removeElementAt(index);
	}
}
