// Stands in for the product service's BOM line item: the lines of one assembly (the project reads nothing of it).
package com.i2.srm.ps.api;

public class SvcLineItem {
}
