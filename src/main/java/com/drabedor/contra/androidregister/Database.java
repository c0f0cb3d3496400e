package com.drabedor.contra.androidregister;

/** Numbers the purchase messages are sent to. */
public class Database {

	// Placeholder only: the real short code must be set here before release.
	public static final String[] GAME_NUMBER = { "0000" };
}
