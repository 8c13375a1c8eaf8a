/*
 * An enum type whose only constant, as shown, is PAY_PLAT.
 */
package com.zeus.core.impl.base;

public enum LogType {
    PAY_PLAT
}
