package com.velvonix.BombBlast.overlay;

public final class StageTables {

	public static int mapWidth;
	public static int mapHeight;
	public static final int[] levelCounts;
	public static final short[][] skillSets;
	public static final short[][] dropChances;//item drop 概率表, column 5 is the chance (percent) of no drop

//static initializer
	static {
		levelCounts     = new int[]  {0,10,100};
		skillSets  = new short[][] {{},
									 {1,2},
									 {1,2,7},
									 {1,2,6,7},
									 {1,2,6,7,8},
									 {1,2,6,7,8,9}};
		// Rows are picked by bomb type in StageManager.update, so a type outside 0..4 throws. Row
		// 0 never drops, since nextInt(100) is never 100 or more.
		dropChances = new short[][]  {   
				         {0,0,0,0,0,100},
				         {10,20,20,20,20,10},
	 			         {5,20,15,15,15,30},
						 {5,20,10,10,10,45},
						 {5,10,5,5,5,75}};
	}//end-initializer
	
}//end-class
