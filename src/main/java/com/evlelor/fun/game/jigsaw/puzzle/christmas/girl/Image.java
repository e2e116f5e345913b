package com.evlelor.fun.game.jigsaw.puzzle.christmas.girl;

/**
 * Time and moves fields are paired, one pair per s/d and 3/4/5 combination.
 */
public class Image {
	public int id;
	public String name;
	public String detail;
	public String thumb;
	public int locked;
	public int s3time;
	public int s3moves;
	public int d3time;
	public int d3moves;
	public int s4time;
	public int s4moves;
	public int d4time;
	public int d4moves;
	public int s5time;
	public int s5moves;
	public int d5time;
	public int d5moves;

}
