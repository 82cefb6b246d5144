/*
 * Stand-in for the game's own main activity, which is no part of this project: the game screen is
 * the SDK test screen.
 */
package com.zenravio.chenyuan;

import com.zenravio.cyol.mi.MainActivity;

public class Application extends MainActivity {
}
