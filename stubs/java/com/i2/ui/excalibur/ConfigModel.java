// Stands in for the UI component framework's configuration model (the project only holds references to it).
package com.i2.ui.excalibur;

public class ConfigModel {
}
