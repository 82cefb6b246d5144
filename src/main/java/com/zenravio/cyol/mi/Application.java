/*
 * Declares an application class that adds nothing to the chenyuan base Application.
 */
package com.zenravio.cyol.mi;

public class Application extends com.zenravio.chenyuan.Application {
}
