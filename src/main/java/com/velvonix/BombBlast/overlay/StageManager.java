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
import com.velvonix.BombBlast.enemy2.Enemy;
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
	public static StageManager instance = null;
	public static int level = 1;
	public static int stage = 2;
	
//member objects
	public List<Bomb> projectiles;
	public List<Monster> monsters;
	public List<Bomb2> bombers;
	public List<Monster2> shooters;
	public List<BossEnemy> effects;
	public List<Prop> items;
	public List<Explosion> blocks;
	
//instance fields
	public int mapColumns;
	public int mapRows;
	public int[][] mapGrid;
	
//singleton-pattern
	private StageManager() {//private constructor
		mapGrid = null;
		projectiles = new LinkedList();
		blocks = new LinkedList();
		monsters = new LinkedList();
		shooters = new LinkedList();
		items = new LinkedList();
		effects = new LinkedList();
		bombers = new LinkedList();
	}

	/**
	 * Reuses the singleton and empties its lists first. It then turns every non-group object of
	 * the filtered map into an actor.
	 */
	public static void loadStage() {
		if(instance == null) instance = new StageManager(); //late init
        //do reset (Singletons may be used more than once)
		instance.clearAll();
        
        ArrayList map = ObjectFilter.getInstance().objects;//all filtered objects
        
        // Walks from the last index down, so removing the current entry never shifts entries not
        // yet visited.
        int left = map.size() - 1;          
        
        instance.mapColumns = ObjectFilter.getInstance().map.width;
        instance.mapRows = ObjectFilter.getInstance().map.height;

		while(left >= 0) {
			// Groups are skipped and stay in the filtered list.
			if (map.get(left) instanceof SceneGroup) {
                --left;
                continue;
            }
            SceneObject obj = (SceneObject)map.get(left);
			// The checks run in this order, so an object with properties[0] set is a player or
			// Bomb2 even if [2], [4] or [5] are also set.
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
				instance.projectiles.add(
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
			else if (obj.properties[4] != 0) {//monster2s
			    instance.shooters.add(
						new Monster2(GameScreen.instance, obj.x, obj.y, obj.properties[6],
						   obj.properties[11], obj.properties[8], obj.properties[16],
						   obj.properties[14]));
			}
            // Every non-group object is removed here, including one that matched none of the
            // branches above.
            map.remove(left);//consumed objects leave the filtered list
            --left;
		}
	}

	public static void playWinSound() {
		SoundPlayer.play("ui_shengli.mp3");
		FormManager.popup("Integral", "ui_integral");
	}

	public static void playLoseSound() {
		SoundPlayer.play("ui_shibai.mp3");
		FormManager.popup((String)null, "ui_die");
	}


	//drawing errors of a group are ignored so the other groups still get drawn
	public final void draw(s b, float x, float y) {
		try {
			for(int m=shooters.size()-1;m>=0;--m) 
				((Monster2)shooters.get(m)).render(b, x, y);
		} catch(Exception ie) {
		}
		try {
			for(int i=projectiles.size()-1;i>=0;--i)//bombs 					
				((Bomb)projectiles.get(i)).render(b, x, y);
			for(int c=bombers.size()-1;c>= 0;--c)//explosions of the bombers
				for (int d=((Bomb2)bombers.get(c)).explosions.size()-1;d>= 0;--d) 
					((Explosion)((Bomb2)bombers.get(c)).explosions.get(d)).render(b, x, y);
		} catch(Exception ie) {
		}
		try {
			for(int n=items.size()-1;n>=0;--n)//items
				((Prop)items.get(n)).render(b, x, y);
		} catch(Exception ie) {
		}
		try {
			for(int obj=blocks.size()-1;obj>=0;--obj)
				((Explosion)blocks.get(obj)).render(b, x, y);
		} catch(Exception ie) {		
		}
		try {
			for(int j=monsters.size()-1;j>= 0;--j)//monsters
				((Monster)monsters.get(j)).render(b, x, y);
		} catch(Exception ie) {
		}
		try{
			Player.instance.render(b, x, y);
		} catch(Exception e) {
		}
		try {
			for(int l=effects.size()-1;l>= 0;--l)
				((BossEnemy)effects.get(l)).render(b, x, y);
		} catch(Exception ie) {
		}
		// Unlike the groups above, this loop has no try, so an exception here reaches the caller.
		for(int n=bombers.size()-1;n>=0;--n)//bombers
			((Bomb2)bombers.get(n)).render(b, x, y); 	 			
	}//draw()
	
	//clears all item-lists
	public final void clearAll() {
		projectiles.clear();
		blocks.clear();
		monsters.clear();
		shooters.clear();
		items.clear();
		effects.clear();
		bombers.clear();
	}//clearAll
    
    //marks every occupied tile: the value encodes the kind of object (last two digits) and its range or type
    public final void buildGrid() {
        mapGrid = null;
        mapGrid = new int[mapRows][mapColumns];
        mapGrid[Player.instance.getRow()][Player.instance.getColumn()] = 5;
        for(Iterator it = bombers.iterator(); it.hasNext();) {
            Bomb2 bomb2 = (Bomb2) it.next();
            if(bomb2.state > 0)
                mapGrid[bomb2.getRow()][bomb2.getColumn()] = 4;
        }
        for(Iterator ibs = projectiles.iterator(); ibs.hasNext();) {
            Bomb bomb = (Bomb) ibs.next();
            if(bomb.state > 0)
                mapGrid[bomb.getRow()][bomb.getColumn()] = bomb.getRange() * 100 + 1;
        }                
        for(Iterator is = blocks.iterator(); is.hasNext();) {
            Explosion bomb2 = (Explosion) is.next();
            mapGrid[bomb2.getRow()][bomb2.getColumn()] = (bomb2.range + 1) * 100 + 2;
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
        for(Iterator ish = shooters.iterator(); ish.hasNext();) {
            Monster2 mons2 = (Monster2) ish.next();
            switch(mons2.getType()) {
            case 4:
                // Type 4 marks the tile below the shooter and type 5 the tile above it. The
                // shooter must not sit on the last or first row, or the index is out of bounds.
                mapGrid[mons2.getRow() + 1][mons2.getColumn()] = mons2.getType() * 100 + 6;
                break;
            case 5:
                mapGrid[mons2.getRow() - 1][mons2.getColumn()] = mons2.getType() * 100 + 6;
                break;
            case 6:
            case 7:
                // Shooters of other types are not marked.
                mapGrid[mons2.getRow()][mons2.getColumn()] = mons2.getType() * 100 + 6;
                break;
            }
        }
        for(Iterator ip = items.iterator(); ip.hasNext();) {
            Prop prop = (Prop) ip.next();
            // Props of type 1 and 2 are left off the grid.
            if(prop.getPropType() != 1 && prop.getPropType() != 2)
                mapGrid[prop.getRow()][prop.getColumn()] = prop.getPropType() * 100 + 7;
        }
        for(int row = 0; row < ObjectFilter.getInstance().map.grid.length; row++) {
            for(int col = 0; col < ObjectFilter.getInstance().map.grid[row].length; col++) {
                if(ObjectFilter.getInstance().map.grid[row][col] != 0)
                    mapGrid[row][col] = 8;
            }
        }
    }//buildGrid()
	
	/**
	 * Puts every active monster into its dying state. GameScreen calls this once the camera pan
	 * reaches its target.
	 */
	public final void refreshMonsters() {
		Monster monst;
		for(Iterator im = monsters.iterator(); im.hasNext();) {
            monst = (Monster) im.next();
            if(monst.isActive()) { 
                monst.state = 0;
                monst.startDying();
            }
		}
	}//refreshMonsters

	/**
	 * Directions are applied only after all actors have updated. onTimer runs this before
	 * update(), so a setDirection made during one tick's collision checks takes effect at the
	 * start of the next tick.
	 */
	public final void updateActors() {
		for(int m=monsters.size()-1;m>=0;--m) 
			((Monster)monsters.get(m)).update();
		for(int b=bombers.size()-1;b>=0;--b) {
			((Bomb2)bombers.get(b)).update();
			((Bomb2)bombers.get(b)).updateExplosions();
		}
		for(int c=effects.size()-1;c>= 0;--c) 
			((BossEnemy)effects.get(c)).update();       		
    //update pending direction
        for (Iterator ie = blocks.iterator(); ie.hasNext();) //of Blocks
            ((Explosion) ie.next()).applyPendingDirection();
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
			// A prop the player touches is not offered to the bombers. Only types 0, 3 and 4 can
			// be taken by a bomber.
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
				// Every pickup adds 20 points, whatever its type.
				Player.instance.score += 20;
				GameScreen.instance.setLabelValue("lb_score", Player.instance.score);
				// Inactive props are removed later in this same update.
				prop.setActive(false);//remove item
			}				
			else for(Iterator ab = bombers.iterator(); ab.hasNext();) {
                Bomb2 bomb2 = (Bomb2) ab.next();
				if(bomb2.collidesWith(prop))
					switch(prop.getPropType()) {
						case 3:{		
							bomb2.applyProp3();
							prop.setActive(false);}break;
						case 4:{
							bomb2.applyProp4();
							prop.setActive(false);}break;	
						case 0:{
							bomb2.applyProp0();
							prop.setActive(false);}break;
						}	
			}//of item
		}//each-items
        
		//2. player vs monsters and their projectiles
		for(int m=monsters.size()-1;m>=0;--m) {
            Monster monst = (Monster)monsters.get(m);
			for(byte p=(byte)(((Monster)monsters.get(m)).projectiles.size()-1);p>= 0;--p) {   				   			
				BossEnemy floatingFx = (BossEnemy) ((Monster)monsters.get(m)).projectiles.get(p);				  
				// Damage is applied on every tick the overlap lasts, not once per hit.
				if(Player.instance.collidesWith(floatingFx)) {
						Player.instance.takeDamage(floatingFx.getReward());
				}
			}
			if(Player.instance.collidesWith(monst))			 					
				Player.instance.takeDamage(monst.getValue());
		}
		for(Iterator shs = shooters.iterator(); shs.hasNext();) {
            Monster2 mons2 = (Monster2) shs.next();
			// Shooters of types 3, 4 and 5 have no collision handling here.
			switch(mons2.getType()) {			
			case 0:
					if(Player.instance.collidesWith(mons2)) 
						mons2.startBlink();
					for(Iterator abt = instance.bombers.iterator(); abt.hasNext();) {
                        Bomb2 bomb2 = (Bomb2) abt.next();
						if(bomb2.collidesWith(mons2)) 
							mons2.startBlink();
					}
					break;
			case 1://damages player & its bombers    
					if(Player.instance.collidesWith(mons2))			
						Player.instance.applyHit(mons2.getLevel());
					for(Iterator abs = instance.bombers.iterator(); abs.hasNext();) {
                        Bomb2 bomb2 = (Bomb2) abs.next();
						if(bomb2.collidesWith(mons2))			
							bomb2.applyHit(mons2.getLevel());
						for (Iterator bi = bomb2.explosions.iterator(); bi.hasNext();) {
							Explosion explode2 = (Explosion) bi.next();
							if (explode2.collidesWith(mons2)) 
								explode2.setDirection(mons2.getLevel());		
						}
					}
					for(Iterator ie = blocks.iterator(); ie.hasNext();) {
                        Explosion explo = (Explosion) ie.next();
						if(explo.collidesWith(mons2)) 
							explo.setDirection(mons2.getLevel());
					}
					for (Iterator im = instance.monsters.iterator(); im.hasNext();) //of monsters				
						for (Iterator imi = ((Monster) im.next()).summons.iterator(); imi.hasNext();) {//of Monster.summons
							Explosion summon = (Explosion) imi.next();
							if (summon.collidesWith(mons2)) 
								summon.setDirection(mons2.getLevel());
						}
					break;			
			case 2: 
					if(Player.instance.collidesWith(mons2)) 
						mons2.blocksUp(Player.instance);
					for(Iterator abt = instance.bombers.iterator(); abt.hasNext();) {
                        Bomb2 bomb2 = (Bomb2) abt.next();
						if(bomb2.collidesWith(mons2))
							mons2.blocksUp(bomb2);
					}		
					break;
			case 3:
					mons2.fadeOut();
					break;
			case 6:
			case 7:
					if(Player.instance.collidesWith(mons2))
						mons2.startMove();
					for(Iterator abs = instance.bombers.iterator(); abs.hasNext();) 
						if(((Bomb2) abs.next()).collidesWith(mons2))
							mons2.startMove();
					break;
			case 8:
					if(Player.instance.collidesWith(mons2))
						mons2.blocksUp(Player.instance);
					for(Iterator abs = instance.bombers.iterator(); abs.hasNext();) {
                        Bomb2 bomb2 = (Bomb2) abs.next();
						if(bomb2.collidesWith(mons2))
							mons2.blocksUp(bomb2);
					}
					break;
			}//switch(type)
		}//of-shooters
		        
		//updates and removes objects...
        for(int k=effects.size()-1;k>= 0;--k)
			if (!((BossEnemy)effects.get(k)).isActive()) effects.remove(k);

		//update items
		for(int obj=items.size()-1;obj>=0;--obj) {
			if(!((Prop)items.get(obj)).isActive()) 
				items.remove(obj);
		}

		//dead bombs may drop an item
		 for(int j=projectiles.size()-1;j>=0;--j) {
            Bomb bomb = (Bomb) projectiles.get(j);
			if(!bomb.isActive()) {
				float x = bomb.getTileOriginX();
				float y = bomb.getTileOriginY();		
				short type = bomb.getBombType();
				// The dropped prop takes the bomb's own type. For type 3, no drop is 45, so a roll
				// of 45..99 drops: a 55% chance.
				if(RandomUtil.random.nextInt(100) >= StageTables.dropChances[type][5]) {
					synchronized(items) { 
						items.add(new Prop(GameScreen.instance, x, y,type)); 
					}
				}
                projectiles.remove(j);   //just removed dead bombs								
			}
		}                
                
        //update blocks
        for(int k=blocks.size()-1;k>= 0;--k) {
			if(!((Explosion)blocks.get(k)).isActive()) {
                blocks.remove(k);//remove blocks
				// Set after each removal. For example, with bombCount 3 and one block left, the
				// label shows 3.
				GameScreen.instance.setLabelValue("lb_number", Player.instance.bombCount - blocks.size() + 1);
			}
		}

        for(int obj=bombers.size()-1;obj>=0;--obj) {
			for(int k2=((Bomb2)bombers.get(obj)).explosions.size()-1;k2>= 0;--k2) {//in all bombers
				if(!((Explosion)((Bomb2)bombers.get(obj)).explosions.get(k2)).isActive()) 
				   ((Bomb2)bombers.get(obj)).explosions.remove(k2);//remove explosion
			}
			
			//remove Bombers
			if(!((Bomb2)bombers.get(obj)).isActive() && ((Bomb2)bombers.get(obj)).explosions.size() <= 0) 
				bombers.remove(obj);
		}
		for(int m=monsters.size()-1;m>=0;--m) {
			for(int asm=((Monster)monsters.get(m)).projectiles.size()-1;asm>=0;--asm) {
				if(!((BossEnemy)((Monster)monsters.get(m)).projectiles.get(asm)).isActive()) 
					((Monster)monsters.get(m)).projectiles.remove(asm);
			}
			for(int eb=((Monster)monsters.get(m)).summons.size()-1;eb>= 0;--eb) {//in all monsters
				if(!((Explosion)((Monster)monsters.get(m)).summons.get(eb)).isActive()) 
					((Monster)monsters.get(m)).summons.remove(eb);
			}
			//remove dead monsters!
			if(!((Monster)monsters.get(m)).isActive())
				monsters.remove(m);
		}
        //block impacts -----------
		for(int n=blocks.size()-1;n>=0;--n) {//of blocks
			Explosion bll = (Explosion) blocks.get(n);
            if(!bll.chainReacted)
                bll.chainReacted = !bll.collidesWith(Player.instance);
		}//of blocks
		for(int k=bombers.size()-1;k>= 0;--k) {
			for(int k2=((Bomb2)bombers.get(k)).explosions.size()-1;k2>= 0;--k2) {//of Bomb2
                Explosion sl = (Explosion) ((Bomb2)bombers.get(k)).explosions.get(k2);
                if(!sl.chainReacted)
                    sl.chainReacted = !sl.collidesWith((Enemy) bombers.get(k));
            }
        }
		
		GameScreen.instance.setLabelValue("enemy_num", monsters.size() + bombers.size());
		// With no monsters and no bombers left, scheduleFail arms the clear timer and marks
		// loseTimer with -2. If enemies exist while that mark is set, cancelTimers only resets the
		// ids, so the pending timer no longer matches clearTimer in onTimer.
		if(monsters.size() <= 0 && bombers.size() <= 0) GameScreen.instance.scheduleFail();
			else if(GameScreen.instance.loseTimer == -2) GameScreen.instance.cancelTimers();
		//update score
		GameScreen.instance.setLabelValue("lb_score", Player.instance.score);
	}
}//Manager
