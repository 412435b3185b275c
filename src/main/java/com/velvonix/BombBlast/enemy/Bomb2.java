/*
 * A computer bomber that walks the tile grid like the hero and makes its own choices. update pulls
 * it onto the centre of a tile once it is within one move of it, and only there calls decide.
 * decide rebuilds StageManager's grid and marks every cell a live bomb will blast. It then drops a
 * bomb whose blast it can still escape, or flees along the shortest walk to a safe cell, or picks
 * a free, safe neighbour. Its own bombs live in explosions, which danger also reads.
 * updateExplosions must run so that spent bombs stop counting against its bomb budget.
 */
package com.velvonix.BombBlast.enemy;

import com.velvonix.BombBlast.enemy2.Actor;
import com.velvonix.BombBlast.overlay.GameScreen;
import com.velvonix.BombBlast.overlay.StageManager;
import com.velvonix.BombBlast.overlay.StageTables;
import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.scene.ObjectData;
import com.zalrovex.lib.util.RandomUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The computer bomber: it plays like the hero against it. On each tile it reads StageManager.buildGrid: it
 * leaves the lines of live bombs, drops its own bomb (owner type, scoring nothing) beside a breakable block or
 * in line with the hero when it can still get out of the blast, and else walks on.
 */
public final class Bomb2 extends Actor {
	/** Its own bombs. */
	public List<Explosion> explosions = new LinkedList<Explosion>();
	/**
	 * Passed as the type of every bomb it drops.
	 */
	private final short type;
	/**
	 * With 0, the check in decide still lets one bomb be live, because it compares with <=. Each
	 * addBomb allows one more, so at most 9 can be live at once.
	 */
	private int bombCount = 0;
	/**
	 * Passed to its bombs and to markBlast, whose arms reach range + 1 tiles, so 0 still blasts
	 * one tile each way.
	 */
	private int range = 0;

	public Bomb2(ObjectData host, float x, float y, short type, int hp, int facing, int speed) {
		super(host, x, y, hp, speed);
		this.type = type;
		this.angle = facing;
		setDrawable(AnimSprite.load("bomber", facing / 90));
		super.setFrame(facing / 90);
		snapToTile();
		beginMoveAnimation((short) (facing / 90));
	}

	/** Shoes: one more speed, up to 8 more than it had. */
	public final void addShoes() {
		// Speed is capped at 18 whatever it started at. Actor.move steps getSpeed() / 2 pixels, so
		// the bomber moves at most 9 pixels a call.
		if (speed < 18)
			speed++;
	}

	/** One more bomb at a time, up to 8 more. */
	public final void addBomb() {
		if (bombCount < 8)
			bombCount++;
	}

	/** One more tile of blast, up to 8 more. */
	public final void addRange() {
		if (range < 8)
			range++;
	}

	public final void update() {
		// A bomber with no hit points left neither decides nor moves.
		if (!isActive() || state <= 0)
			return;
		// A pending conveyor push is applied before the centre test, so the snap below sees where
		// the push left it.
		updateState();
		float tileX = getTileOriginX() + (StageTables.mapHeight >> 1);
		float tileY = getTileOriginY() + (StageTables.mapWidth >> 1);
		// The snap tolerance matches the pixels Actor.move goes per call. For example, speed 10
		// gives 5, so a bomber 3 px short of the centre on both axes is pulled onto it rather than
		// overshooting by 2.
		int step = Math.max(1, getSpeed() / 2);
		// Turns are only taken on a tile's centre, so that the bomber stays in line with the corridors.
		if (Math.abs(getCenterX() - tileX) < step && Math.abs(getCenterY() - tileY) < step) {
			// Sitting exactly on the centre keeps getRow and getColumn in step with the grid cell
			// that decide reads.
			x += tileX - getCenterX();
			y += tileY - getCenterY();
			decide();
		}
		// decide sets angle to -1 to make the bomber stand still, e.g. when no neighbour is free
		// or no way leads out of a blast.
		if (angle >= 0)
			move(angle);
	}

	/** Spent bombs no longer count against the bomber's bombs. */
	public final void updateExplosions() {
		// Walks backwards so that removing by index does not skip the element after each removed
		// one.
		for (int i = explosions.size() - 1; i >= 0; i--)
			if (!explosions.get(i).isActive())
				explosions.remove(i);
	}

	private void decide() {
		// The grid is rebuilt for every decision because bombs, blocks and actors move between
		// decisions.
		StageManager.instance.buildGrid();
		int[][] grid = StageManager.instance.mapGrid;
		int row = getRow(), col = getColumn();
		boolean[][] danger = danger(grid);
		// It only bombs from a safe cell. The planned bomb's cell and arms are first added to the
		// danger map, so escape answers whether a safe cell can still be reached once that bomb is
		// down.
		if (!danger[row][col] && explosions.size() <= bombCount && wantsBomb(grid, row, col)) {
			danger[row][col] = true;
			markBlast(grid, danger, row, col, range);
			if (escape(grid, danger, row, col) >= 0) {
				explosions.add(new Explosion(GameScreen.instance, getTileOriginX(), getTileOriginY(), range, type, false, false));
				// The rebuilt grid holds the new bomb. Its cell is then set to 0 so the bomber,
				// standing on it, is not walled in. The danger map keeps the planned blast, so the
				// check below sends the bomber fleeing at once.
				StageManager.instance.buildGrid();
				grid = StageManager.instance.mapGrid;
				grid[row][col] = 0;
			} else {
				// With no way out, the planned blast is dropped from the map again and no bomb is
				// placed.
				danger = danger(grid);
			}
		}
		if (danger[row][col]) {
			// It stops before the search, so if escape finds no way it stays where it is.
			angle = -1;
			int way = escape(grid, danger, row, col);
			if (way >= 0)
				turn(way);
			return;
		}
		List<Integer> free = new ArrayList<Integer>();
		for (int direction = 0; direction < 360; direction += 90) {
			int r = row + rowStep(direction), c = col + colStep(direction);
			if (walkable(grid, r, c) && !danger[r][c])
				free.add(direction);
		}
		// It keeps its heading while that is free and safe. One time in 4 it picks again at random
		// among the free headings, which may give the same one.
		if (free.isEmpty())
			angle = -1;
		else if (!free.contains(angle) || RandomUtil.random.nextInt(4) == 0)
			turn(free.get(RandomUtil.random.nextInt(free.size())));
	}

	private void turn(int direction) {
		setDirection(direction);
		beginMoveAnimation((short) (direction / 90));
	}

	/** A breakable block beside it, or the hero in line within its blast and one tile more. */
	private boolean wantsBomb(int[][] grid, int row, int col) {
		for (int direction = 0; direction < 360; direction += 90) {
			int r = row + rowStep(direction), c = col + colStep(direction);
			// Only the four neighbours count. A block it wants to break is a cell whose value
			// modulo 100 is 1 and whose hundreds part is below 50.
			if (inside(grid, r, c) && grid[r][c] % 100 == 1 && grid[r][c] / 100 < 50)
				return true;
		}
		int heroRow = Player.instance.getRow(), heroCol = Player.instance.getColumn();
		// Cells between the bomber and the hero are not checked. The distance along the shared
		// line must be at most range + 2, e.g. 2 tiles with range 0.
		return Player.instance.isAlive() && (heroRow == row || heroCol == col)
				&& Math.abs(heroRow - row) + Math.abs(heroCol - col) <= range + 2;
	}

	/** The cells that live bombs, its own and everyone's, will blast. */
	private boolean[][] danger(int[][] grid) {
		boolean[][] danger = new boolean[grid.length][grid[0].length];
		// The list is a copy, so adding the other bombs leaves StageManager's list unchanged.
		List<Explosion> bombs = new ArrayList<Explosion>(StageManager.instance.bombs);
		for (Bomb2 bomber : StageManager.instance.bombers)
			bombs.addAll(bomber.explosions);
		for (Monster monster : StageManager.instance.monsters)
			bombs.addAll(monster.summons);
		for (Explosion bomb : bombs) {
			// Only active bombs on the grid count. Each bomb's own cell is marked as well as its
			// arms.
			if (bomb.isActive() && inside(grid, bomb.getRow(), bomb.getColumn())) {
				danger[bomb.getRow()][bomb.getColumn()] = true;
				markBlast(grid, danger, bomb.getRow(), bomb.getColumn(), bomb.range);
			}
		}
		return danger;
	}

	/** Marks the arms of a blast: range + 1 tiles each way, stopped by walls and blocks. */
	private static void markBlast(int[][] grid, boolean[][] danger, int row, int col, int range) {
		for (int direction = 0; direction < 360; direction += 90) {
			// Each arm stops at the first cell that is off the grid, equals 8, or has value 1
			// modulo 100, and that cell is not marked. For example, range 1 marks up to 2 cells
			// each way.
			for (int i = 1; i <= range + 1; i++) {
				int r = row + rowStep(direction) * i, c = col + colStep(direction) * i;
				if (!inside(grid, r, c) || grid[r][c] == 8 || grid[r][c] % 100 == 1)
					break;
				danger[r][c] = true;
			}
		}
	}

	/** The first direction of the shortest walk to a cell out of danger, or -1. */
	private static int escape(int[][] grid, boolean[][] danger, int row, int col) {
		int rows = grid.length, cols = grid[0].length;
		// first holds -2 for unvisited cells and -1 for the start. For every other cell it holds
		// the direction of the first step from the start on the way there.
		int[][] first = new int[rows][cols];
		for (int[] line : first)
			java.util.Arrays.fill(line, -2);
		first[row][col] = -1;
		ArrayDeque<int[]> queue = new ArrayDeque<int[]>();
		queue.add(new int[] { row, col });
		while (!queue.isEmpty()) {
			int[] cell = queue.poll();
			// Breadth-first order makes the first safe cell taken off the queue the nearest one by
			// steps. If the start itself is safe the answer is -1, so callers only ask from a cell
			// already marked dangerous.
			if (!danger[cell[0]][cell[1]])
				return first[cell[0]][cell[1]];
			for (int direction = 0; direction < 360; direction += 90) {
				int r = cell[0] + rowStep(direction), c = cell[1] + colStep(direction);
				if (walkable(grid, r, c) && first[r][c] == -2) {
					// Neighbours of the start take their own direction, and every later cell
					// inherits its parent's first step.
					first[r][c] = first[cell[0]][cell[1]] == -1 ? direction : first[cell[0]][cell[1]];
					queue.add(new int[] { r, c });
				}
			}
		}
		return -1;
	}

	private static boolean walkable(int[][] grid, int row, int col) {
		// Only cells equal to 0 or with value 7 modulo 100 can be walked on. The start cell of
		// escape is never tested.
		return inside(grid, row, col) && (grid[row][col] == 0 || grid[row][col] % 100 == 7);
	}

	private static boolean inside(int[][] grid, int row, int col) {
		return row >= 0 && row < grid.length && col >= 0 && col < grid[0].length;
	}

	private static int rowStep(int direction) {
		// Direction 0 goes to row - 1, matching Actor, where 0 moves towards smaller y.
		return direction == 0 ? -1 : direction == 180 ? 1 : 0;
	}

	private static int colStep(int direction) {
		return direction == 90 ? 1 : direction == 270 ? -1 : 0;
	}
}
