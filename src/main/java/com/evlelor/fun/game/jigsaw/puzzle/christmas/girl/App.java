/*
 * Plain holder for one app entry: name, package name, icon path and an int installed value.
 */
package com.evlelor.fun.game.jigsaw.puzzle.christmas.girl;

public class App {
	String name;
	String packageName;
	String iconPath;
	int installed;
}
