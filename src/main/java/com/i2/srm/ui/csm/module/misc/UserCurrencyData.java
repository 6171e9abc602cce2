package com.i2.srm.ui.csm.module.misc;

/**
 * The currency data chosen by the signed-in user. A new one stands for the default currency: the
 * session initialisation stores a fresh instance in the model manager, and nothing is set on it
 * yet.
 */
public class UserCurrencyData {
}
