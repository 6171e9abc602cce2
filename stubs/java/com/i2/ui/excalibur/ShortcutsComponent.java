// Stands in for the UI component framework's shortcuts component (the dashboard's items on a page of their own).
package com.i2.ui.excalibur;

public class ShortcutsComponent extends DashBoardComponent {
}
