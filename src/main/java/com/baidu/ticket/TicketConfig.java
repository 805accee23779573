/*
 * Declares an empty class with no fields or methods.
 */
package com.baidu.ticket;

public class TicketConfig {
}
