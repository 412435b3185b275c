/*
 * Keeps the actors of the running stage in one lazily created singleton, shared through the static
 * instance. loadStage turns the objects left in ObjectFilter's list into the player, bombers,
 * blocks, monsters and traps. On each tick GameScreen calls updateActors and then update, which
 * handles pickups, damage and trap effects, drops inactive objects and tells GameScreen when the
 * stage is cleared. draw paints the groups in a fixed layer order, and buildGrid writes a coded
 * occupancy grid of the map. Labels and timers are reached through GameScreen.instance, so that
 * screen must exist first.
 */
package com.velvonix.BombBlast.overlay;

import com.badlogic.gdx.graphics.g2d.s;
import com.velvonix.BombBlast.enemy.Bomb;
import com.velvonix.BombBlast.enemy.Bomb2;
import com.velvonix.BombBlast.enemy.BossEnemy;
import com.velvonix.BombBlast.enemy.Explosion;
import com.velvonix.BombBlast.enemy.Monster;
import com.velvonix.BombBlast.enemy.Monster2;
import com.velvonix.BombBlast.enemy.Player;
import com.velvonix.BombBlast.enemy.Prop;
import com.zalrovex.lib.scene.ObjectFilter;
import com.zalrovex.lib.scene.SceneGroup;
import com.zalrovex.lib.scene.SceneObject;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.util.RandomUtil;
import com.zalrovex.lib.util.SoundPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** <code>StageManager</code> holds the objects of the current stage:
 *  it creates them from the filtered map, updates them, checks their collisions
 *  and draws them.
 */
public final class StageManager {

//static fields
	public static String stageName = "";
	/**
	 * Null until the first loadStage, then kept and cleared for every stage.
	 */
	public static StageManager instance = null;
	/**
	 * Together with stage, selects the layout that GameScreen loads.
	 */
	public static int level = 1;
	public static int stage = 2;
	
//member objects
	public List<Bomb> blocks;
	public List<Monster> monsters;
	public List<Bomb2> bombers;
	public List<Monster2> traps;
	public List<BossEnemy> effects;
	public List<Prop> items;
	public List<Explosion> bombs;
	
//instance fields
	public int mapColumns;
	/**
	 * Taken from the filtered map in loadStage; buildGrid sizes mapGrid from these.
	 */
	public int mapRows;
	/**
	 * Indexed as [row][column]; null until buildGrid first runs.
	 */
	public int[][] mapGrid;
	
//singleton-pattern
	private StageManager() {//private constructor
		mapGrid = null;
		// Every list is created once here and never replaced, so references to the lists stay
		// valid across stages.
		blocks = new LinkedList();
		bombs = new LinkedList();
		monsters = new LinkedList();
		traps = new LinkedList();
		items = new LinkedList();
		effects = new LinkedList();
		bombers = new LinkedList();
	}

	public static void loadStage() {
		// Created on first use, then emptied by clearAll, because one instance serves every stage.
		if(instance == null) instance = new StageManager(); //late init
        //do reset (Singletons may be used more than once)
		instance.clearAll();
        
        ArrayList<SceneObject> objects = ObjectFilter.getInstance().objects;//all filtered objects
        
        // Walks from the end so that removing the current index never shifts an object not yet
        // visited. Example: for [group, A, B], B and then A are handled and removed, and only the
        // group is left.
        int left = objects.size() - 1;          
        
        instance.mapColumns = ObjectFilter.getInstance().map.width;
        instance.mapRows = ObjectFilter.getInstance().map.height;

		while(left >= 0) {
			// Groups are skipped and stay in the list.
			if (objects.get(left) instanceof SceneGroup) {
                --left;
                continue;
            }
            SceneObject obj = objects.get(left);
			// Flags are tested in the order 0, 2, 5, 4, so the first nonzero one decides the kind;
			// within flag 0, property 6 tells the player (0) from a bomber.
			if(obj.properties[0] != 0) {
                if(obj.properties[6] == 0) Player.getInstance(GameScreen.instance
                        ,obj.x,obj.y
                        ,obj.properties[7]
                        ,obj.properties[11]
						,obj.properties[14]
						);
                else instance.bombers.add(new Bomb2(GameScreen.instance
                        ,obj.x, obj.y
                        ,obj.properties[6]
                        ,obj.properties[7]
                        ,obj.properties[11]
                        ,obj.properties[14]
                        ));
			}
			else if(obj.properties[2] != 0) {
				instance.blocks.add(
                        new Bomb(GameScreen.instance,obj.x,obj.y, 
								obj.properties[6],
								obj.properties[3] != 0,
								obj.properties[15]
								));
			}
			else if (obj.properties[5] != 0) {//monsters       
			    instance.monsters.add(
						new Monster(GameScreen.instance, obj.x, obj.y, obj.properties[7],
						obj.properties[6],
						obj.properties[11], obj.properties[8],
						obj.properties[12], obj.properties[13] != 0,
						obj.properties[14], obj.properties[15], 
						true
						));
			}
			else if (obj.properties[4] != 0) {//traps
			    instance.traps.add(
						new Monster2(GameScreen.instance, obj.x, obj.y, obj.properties[6],
						   obj.properties[11], obj.properties[8], obj.properties[16],
						   obj.properties[14]));
			}
            // Also reached by objects that match no flag, so every object that is not a group is
            // removed.
            objects.remove(left);//consumed objects leave the filtered list
            --left;
		}
	}

	/**
	 * Both sound methods play a sound and then open a popup form.
	 */
	public static void playWinSound() {
		SoundPlayer.play("ui_shengli.mp3");
		FormManager.popup("Integral", "ui_integral");
	}

	public static void playLoseSound() {
		SoundPlayer.play("ui_shibai.mp3");
		FormManager.popup(null, "ui_die");
	}


	//drawing errors of a group are ignored so the other groups still get drawn
	public final void draw(s b, float x, float y) {
		// Each list is walked from its last index down. Traps are painted first and bombers last,
		// so the bombers cover the player and the effects.
		try {
			for(int m=traps.size()-1;m>=0;--m) 
				traps.get(m).render(b, x, y);
		} catch(Exception ie) {
		}
		try {
			// Blocks and bomber explosions share one try, so a failure among the blocks also skips
			// the explosions.
			for(int i=blocks.size()-1;i>=0;--i)//blocks 					
				blocks.get(i).render(b, x, y);
			for(int c=bombers.size()-1;c>= 0;--c)//explosions of the bombers
				for (int d=bombers.get(c).explosions.size()-1;d>= 0;--d) 
					bombers.get(c).explosions.get(d).render(b, x, y);
		} catch(Exception ie) {
		}
		try {
			for(int n=items.size()-1;n>=0;--n)//items
				items.get(n).render(b, x, y);
		} catch(Exception ie) {
		}
		try {
			for(int i=bombs.size()-1;i>=0;--i)
				bombs.get(i).render(b, x, y);
		} catch(Exception ie) {		
		}
		try {
			for(int j=monsters.size()-1;j>= 0;--j)//monsters
				monsters.get(j).render(b, x, y);
		} catch(Exception ie) {
		}
		try{
			Player.instance.render(b, x, y);
		} catch(Exception e) {
		}
		try {
			for(int l=effects.size()-1;l>= 0;--l)
				effects.get(l).render(b, x, y);
		} catch(Exception ie) {
		}
		// No try here: an exception from a bomber propagates out of draw.
		for(int n=bombers.size()-1;n>=0;--n)//bombers
			bombers.get(n).render(b, x, y); 	 			
	}//draw()
	
	//clears all item-lists
	public final void clearAll() {
		blocks.clear();
		bombs.clear();
		monsters.clear();
		traps.clear();
		items.clear();
		effects.clear();
		bombers.clear();
	}//clearAll
    
    //marks every occupied tile: the value encodes the kind of object (last two digits) and its range or type
    public final void buildGrid() {
        // A fresh grid is built on each call. Later loops overwrite earlier ones, so a map cell
        // marked 8 wins over everything else.
        mapGrid = new int[mapRows][mapColumns];
        // The player and live bombers use the fixed codes 5 and 4.
        mapGrid[Player.instance.getRow()][Player.instance.getColumn()] = 5;
        for(Iterator it = bombers.iterator(); it.hasNext();) {
            Bomb2 bomber = (Bomb2) it.next();
            if(bomber.state > 0)
                mapGrid[bomber.getRow()][bomber.getColumn()] = 4;
        }
        for(Iterator ibs = blocks.iterator(); ibs.hasNext();) {
            Bomb block = (Bomb) ibs.next();
            // Example: a live block of range 2 gives 2 * 100 + 1 = 201.
            if(block.state > 0)
                mapGrid[block.getRow()][block.getColumn()] = block.getRange() * 100 + 1;
        }                
        for(Iterator is = bombs.iterator(); is.hasNext();) {
            Explosion bomb = (Explosion) is.next();
            // Explosions store range plus one, so range 2 gives 302.
            mapGrid[bomb.getRow()][bomb.getColumn()] = (bomb.range + 1) * 100 + 2;
        } 
        for(Iterator ib = bombers.iterator(); ib.hasNext();) {//explosions from Bomb2
			for(Iterator ibs = ((Bomb2)ib.next()).explosions.iterator(); ibs.hasNext();) {
				Explosion explo = (Explosion) ibs.next();
				mapGrid[explo.getRow()][explo.getColumn()] = (explo.range + 1) * 100 + 2;
			}
		}
        for(Iterator im = monsters.iterator(); im.hasNext();) {//explosions from Monster.summons
			for(Iterator ims = ((Monster)im.next()).summons.iterator(); ims.hasNext();) {
				Explosion explo = (Explosion) ims.next();
				mapGrid[explo.getRow()][explo.getColumn()] = (explo.range + 1) * 100 + 2;
			}
		}        
        for(Iterator ish = traps.iterator(); ish.hasNext();) {
            Monster2 trap = (Monster2) ish.next();
            switch(trap.getType()) {
            case 4:
                // Type 4 marks the tile below the trap and type 5 the tile above it. The
                // trap must not sit on the last or first row, or the index is out of bounds.
                mapGrid[trap.getRow() + 1][trap.getColumn()] = trap.getType() * 100 + 6;
                break;
            case 5:
                mapGrid[trap.getRow() - 1][trap.getColumn()] = trap.getType() * 100 + 6;
                break;
            case 6:
            case 7:
                // Traps of other types are not marked.
                mapGrid[trap.getRow()][trap.getColumn()] = trap.getType() * 100 + 6;
                break;
            }
        }
        for(Iterator ip = items.iterator(); ip.hasNext();) {
            Prop prop = (Prop) ip.next();
            // Item types 1 and 2, the ones update passes to collectGold and collectSilver, are
            // left out; type 3 gives 307.
            if(prop.getPropType() != 1 && prop.getPropType() != 2)
                mapGrid[prop.getRow()][prop.getColumn()] = prop.getPropType() * 100 + 7;
        }
        // Every nonzero cell of the filtered map's own grid becomes 8; that grid must fit within
        // mapRows by mapColumns.
        for(int row = 0; row < ObjectFilter.getInstance().map.grid.length; row++) {
            for(int col = 0; col < ObjectFilter.getInstance().map.grid[row].length; col++) {
                if(ObjectFilter.getInstance().map.grid[row][col] != 0)
                    mapGrid[row][col] = 8;
            }
        }
    }//buildGrid()
	
	public final void killMonsters() {
		Monster monst;
		// Dying monsters stay in the list; update removes each one once isActive is false.
		for(Iterator im = monsters.iterator(); im.hasNext();) {
            monst = (Monster) im.next();
            if(monst.isActive()) { 
                monst.state = 0;
                monst.startDying();
            }
		}
	}//killMonsters

	public final void updateActors() {
		// Called before update on each tick (see GameScreen.onTimer); all lists are walked from
		// the end.
		for(int m=monsters.size()-1;m>=0;--m) 
			monsters.get(m).update();
		for(int b=bombers.size()-1;b>=0;--b) {
			bombers.get(b).update();
			bombers.get(b).updateExplosions();
		}
		for(int c=effects.size()-1;c>= 0;--c) 
			effects.get(c).update();       		
    //update pending direction
        for (Iterator ie = bombs.iterator(); ie.hasNext();) //of bombs
            ((Explosion) ie.next()).applyPendingDirection();
        // Applied to all three sources of explosions after every actor has updated. update's trap
        // step calls setDirection later in the same tick, so that call is followed by this one on
        // the next tick.
        for (Iterator ib = instance.bombers.iterator(); ib.hasNext();)//explosions from Bomb2
			for(Iterator ibs = ((Bomb2) ib.next()).explosions.iterator(); ibs.hasNext();)
		    	((Explosion) ibs.next()).applyPendingDirection();
        for (Iterator im = instance.monsters.iterator(); im.hasNext();)//explosions from Monster.summons
			for(Iterator ims = ((Monster) im.next()).summons.iterator(); ims.hasNext();)
		    	((Explosion) ims.next()).applyPendingDirection();
	}

	public final void update() {			
		//1. pick up items
		for(Iterator ai = items.iterator(); ai.hasNext();) {
            Prop prop = (Prop) ai.next();
			// Any pickup scores 20, even a type the switch ignores, and deactivates the item; the
			// removal pass further down drops it in this same call.
			if(Player.instance.collidesWith(prop)) {
				switch(prop.getPropType()) { 
					case 0
						:Player.instance.addShoes();break;
					case 1
						:Player.instance.collectGold();break;
					case 2
						:Player.instance.collectSilver();break;
					case 3
						:Player.instance.addBomb();break;
					case 4
						:Player.instance.addRange();break;
				}
				Player.instance.score += 20;
				GameScreen.instance.setLabelValue("lb_score", Player.instance.score);
				prop.setActive(false);//remove item
			}				
			else for(Iterator ab = bombers.iterator(); ab.hasNext();) {
                Bomb2 bomber = (Bomb2) ab.next();
				// Bombers are checked only when the player missed the item, and they take only
				// types 0, 3 and 4; types 1 and 2 stay on the map.
				if(bomber.collidesWith(prop))
					switch(prop.getPropType()) {
						case 3:{		
							bomber.addBomb();
							prop.setActive(false);}break;
						case 4:{
							bomber.addRange();
							prop.setActive(false);}break;	
						case 0:{
							bomber.addShoes();
							prop.setActive(false);}break;
						}	
			}//of item
		}//each-items
        
		//2. player vs monsters and their projectiles
		for(int m=monsters.size()-1;m>=0;--m) {
            Monster monst = monsters.get(m);
			// Each projectile touching the player deals its getReward value, and touching the
			// monster itself deals its getDamage value.
			for(byte p=(byte)(monst.projectiles.size()-1);p>= 0;--p) {   				   			
				BossEnemy shot = monst.projectiles.get(p);				  
				if(Player.instance.collidesWith(shot)) {
						Player.instance.takeDamage(shot.getReward());
				}
			}
			if(Player.instance.collidesWith(monst))			 					
				Player.instance.takeDamage(monst.getDamage());
		}
		for(Iterator shs = traps.iterator(); shs.hasNext();) {
            Monster2 trap = (Monster2) shs.next();
			// Traps of types 3, 4 and 5 have no collision handling here.
			switch(trap.getType()) {			
			case 0:
					if(Player.instance.collidesWith(trap)) 
						trap.startBlink();
					for(Iterator abt = instance.bombers.iterator(); abt.hasNext();) {
                        Bomb2 bomber = (Bomb2) abt.next();
						if(bomber.collidesWith(trap)) 
							trap.startBlink();
					}
					break;
			case 1://damages player & its bombers    
					if(Player.instance.collidesWith(trap))			
						Player.instance.applyPush(trap.getLevel());
					for(Iterator abs = instance.bombers.iterator(); abs.hasNext();) {
                        Bomb2 bomber = (Bomb2) abs.next();
						if(bomber.collidesWith(trap))			
							bomber.applyPush(trap.getLevel());
						// Explosions of bombers, stage bombs and monsters' summons are all given
						// the trap's level as their direction.
						for (Iterator bi = bomber.explosions.iterator(); bi.hasNext();) {
							Explosion bomb = (Explosion) bi.next();
							if (bomb.collidesWith(trap)) 
								bomb.setDirection(trap.getLevel());		
						}
					}
					for(Iterator ie = bombs.iterator(); ie.hasNext();) {
                        Explosion explo = (Explosion) ie.next();
						if(explo.collidesWith(trap)) 
							explo.setDirection(trap.getLevel());
					}
					for (Iterator im = instance.monsters.iterator(); im.hasNext();) //of monsters				
						for (Iterator imi = ((Monster) im.next()).summons.iterator(); imi.hasNext();) {//of Monster.summons
							Explosion summon = (Explosion) imi.next();
							if (summon.collidesWith(trap)) 
								summon.setDirection(trap.getLevel());
						}
					break;			
			case 2: 
					if(Player.instance.collidesWith(trap)) 
						trap.teleport(Player.instance);
					for(Iterator abt = instance.bombers.iterator(); abt.hasNext();) {
                        Bomb2 bomber = (Bomb2) abt.next();
						if(bomber.collidesWith(trap))
							trap.teleport(bomber);
					}		
					break;
			case 3:
					// Type 3 fades on every tick, whether touched or not.
					trap.fadeOut();
					break;
			case 6:
			case 7:
					if(Player.instance.collidesWith(trap))
						trap.startMove();
					for(Iterator abs = instance.bombers.iterator(); abs.hasNext();) 
						if(((Bomb2) abs.next()).collidesWith(trap))
							trap.startMove();
					break;
			// Type 8 teleports exactly as type 2 does.
			case 8:
					if(Player.instance.collidesWith(trap))
						trap.teleport(Player.instance);
					for(Iterator abs = instance.bombers.iterator(); abs.hasNext();) {
                        Bomb2 bomber = (Bomb2) abs.next();
						if(bomber.collidesWith(trap))
							trap.teleport(bomber);
					}
					break;
			}//switch(type)
		}//of-traps
		        
		//updates and removes objects...
        for(int k=effects.size()-1;k>= 0;--k)
			if (!effects.get(k).isActive()) effects.remove(k);

		//update items
		for(int i=items.size()-1;i>=0;--i) {
			// Inactive items, including any picked up above, are dropped here.
			if(!items.get(i).isActive()) 
				items.remove(i);
		}

		//dead blocks may drop an item
		 for(int j=blocks.size()-1;j>=0;--j) {
            Bomb block = blocks.get(j);
			// Each dead block is removed after its drop roll, whatever the roll gives.
			if(!block.isActive()) {
				float x = block.getTileOriginX();
				float y = block.getTileOriginY();		
				short type = block.getBombType();
				// The dropped prop takes the block's own type. For type 3, no drop is 45, so a roll
				// of 45..99 drops: a 55% chance.
				if(RandomUtil.random.nextInt(100) >= StageTables.dropChances[type][5]) {
					synchronized(items) { 
						items.add(new Prop(GameScreen.instance, x, y,type)); 
					}
				}
                blocks.remove(j);   //just removed dead blocks								
			}
		}                
                
        //update bombs
        for(int k=bombs.size()-1;k>= 0;--k) {
			if(!bombs.get(k).isActive()) {
                bombs.remove(k);//remove bombs
				// Set after each removal. For example, with bombCount 3 and one bomb left, the
				// label shows 3.
				GameScreen.instance.setLabelValue("lb_number", Player.instance.bombCount - bombs.size() + 1);
			}
		}

        // A dead bomber stays until its last explosion is gone, so its explosions keep updating
        // and drawing.
        for(int i=bombers.size()-1;i>=0;--i) {
			for(int j=bombers.get(i).explosions.size()-1;j>= 0;--j) {//in all bombers
				if(!bombers.get(i).explosions.get(j).isActive()) 
				   bombers.get(i).explosions.remove(j);//remove explosion
			}
			
			//remove Bombers
			if(!bombers.get(i).isActive() && bombers.get(i).explosions.size() <= 0) 
				bombers.remove(i);
		}
		// A monster is removed as soon as it is inactive, along with any projectiles and summons
		// still in its lists.
		for(int m=monsters.size()-1;m>=0;--m) {
			for(int j=monsters.get(m).projectiles.size()-1;j>=0;--j) {
				if(!monsters.get(m).projectiles.get(j).isActive()) 
					monsters.get(m).projectiles.remove(j);
			}
			for(int j=monsters.get(m).summons.size()-1;j>= 0;--j) {//in all monsters
				if(!monsters.get(m).summons.get(j).isActive()) 
					monsters.get(m).summons.remove(j);
			}
			//remove dead monsters!
			if(!monsters.get(m).isActive())
				monsters.remove(m);
		}
        //bomb impacts -----------
		for(int n=bombs.size()-1;n>=0;--n) {//of bombs
			Explosion bomb = bombs.get(n);
            // chainReacted stays false while the bomb overlaps the player, turns true the first
            // time it does not, and is never reset here. A bomb placed under the player becomes
            // true once the player steps off.
            if(!bomb.chainReacted)
                bomb.chainReacted = !bomb.collidesWith(Player.instance);
		}//of bombs
		for(int k=bombers.size()-1;k>= 0;--k) {
			for(int j=bombers.get(k).explosions.size()-1;j>= 0;--j) {//of Bomb2
                Explosion bomb = bombers.get(k).explosions.get(j);
                // Bomber explosions are tracked in the same way against their own bomber.
                if(!bomb.chainReacted)
                    bomb.chainReacted = !bomb.collidesWith(bombers.get(k));
            }
        }
		
		GameScreen.instance.setLabelValue("enemy_num", monsters.size() + bombers.size());
		// With no monsters and no bombers left, scheduleClear arms the clear timer and marks
		// loseTimer with -2. If enemies exist while that mark is set, cancelTimers only resets the
		// ids, so the pending timer no longer matches clearTimer in onTimer.
		if(monsters.size() <= 0 && bombers.size() <= 0) GameScreen.instance.scheduleClear();
			else if(GameScreen.instance.loseTimer == -2) GameScreen.instance.cancelTimers();
		//update score
		GameScreen.instance.setLabelValue("lb_score", Player.instance.score);
	}
}//Manager
