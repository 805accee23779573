/*
 * Carries a single package-visible int field, position, and has no methods.
 */
package com.elrera.xyjmall.util;

public class TabChangeMessage {
    int position;
}
