// Stands in for the UI component framework's solution navigation exception.
package com.i2.ui.excalibur.srm;

public class SolutionNavigationException extends Exception {
}
