// Stands in for the UI component framework's default component (a component with config, handler, model and XML source).
package com.i2.ui.excalibur;

public abstract class DefaultExcaliburComponent extends ExcaliburComponent {
	public DefaultExcaliburComponent() {
	}
}
