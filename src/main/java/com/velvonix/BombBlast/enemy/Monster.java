/*
 * Drives a grid-walking enemy. update runs each frame while the monster may act: a chasing monster
 * first steps aside from a bomb lined up within attackRange, then any monster chases a detected
 * player, and otherwise it wanders via pickDirection. Every TimerManager timer here is scheduled
 * on the monster and reports to onTimer, which matches the id to end invulnerability, cast a timed
 * skill, clear burst projectiles, decay hitCount or undo a power-up. castSkill freezes the monster
 * and starts the cast animation, and SkillAction then calls performSkill and endSkill. render
 * draws the monster, the boss bar, and the projectiles and summons that skills create.
 */
package com.velvonix.BombBlast.enemy;

import com.badlogic.gdx.graphics.g2d.s;
import com.velvonix.BombBlast.enemy2.Actor;
import com.velvonix.BombBlast.enemy2.Enemy;
import com.velvonix.BombBlast.ui.HealthBar;
import com.velvonix.BombBlast.overlay.GameScreen;
import com.velvonix.BombBlast.overlay.StageManager;
import com.velvonix.BombBlast.overlay.StageTables;
import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.scene.ObjectData;
import com.zalrovex.lib.util.RandomUtil;
import com.zalrovex.lib.util.TimerManager;
import com.zalrovex.lib.scene.ObjectFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Enemy that walks the tile grid toward the player. Type 4 is the boss: it is the only type that
 * schedules timed skills and gets a health bar. state holds the current hit points.
 */
public final class Monster extends Actor
{
	/**
	 * Id of the 1500 ms timer started on each accepted hit; when it fires, invulnerable is cleared
	 * and update may run again.
	 */
	private short stunTimerId;
	/**
	 * Id of the 15000 ms timer scheduled on hits that do not trigger skill 7; each firing takes
	 * one from hitCount.
	 */
	private short attackTimerId;
	/**
	 * Id of the 1000 ms timer set by skill 1; when it fires, every type 1 projectile is removed.
	 */
	short burstTimerId;
	/**
	 * Id of the 10000 ms timer set by skill 9; when it fires, speed and attackRange are halved
	 * back.
	 */
	short powerTimerId;
	
	/**
	 * Projectiles created by skills; skill code and onTimer lock this list while adding or
	 * removing, and render draws it each frame.
	 */
	public List<BossEnemy> projectiles = new ArrayList<BossEnemy>();
	public List<Explosion> summons = new LinkedList<Explosion>();
	/**
	 * Maps a TimerManager id to the skill that timer casts, in insertion order; onTimer looks up
	 * the firing id here.
	 */
	private Map<Short, Short> timedSkills = new LinkedHashMap<Short, Short>();
	
	HealthBar hpBar = null;
	
	/**
	 * Each accepted hit adds one and each attackTimerId firing takes one away; reaching 2 casts
	 * skill 7 and resets it to 0.
	 */
	private short hitCount = 0;
	
	/**
	 * Direction (0, 90, 180 or 270) that a chase step last found blocked, or -1 for none; while
	 * the player stays detected, update retries it first.
	 */
	private int moveDirection = -1;
	
	/**
	 * Set for 1500 ms after each accepted hit; while set, further damage is ignored and update
	 * does nothing.
	 */
	private boolean invulnerable = false;
	
	/**
	 * state is already set by the super constructor when this initializer runs, so maxHp starts at
	 * the spawn hit points.
	 */
	int maxHp = state;
	/**
	 * Cleared by castSkill and set again by endSkill once the cast animation ends, so the monster
	 * stands still while casting.
	 */
	boolean canAct = true;
	
	public boolean elite;
	
	private short type;
	private int damage;
	private short skillSet;
	private boolean chasesPlayer;
	
	/**
	 * Distance, in the same units as the centre coordinates, used both to notice lined-up bombs
	 * and to detect the player; skill 9 doubles it for 10 s.
	 */
	short attackRange;

	public Monster(ObjectData obj, float x, float y, int hp, short type,
			int angle, int damage, short attackRange, boolean chasesPlayer,
			int speed, short skillSet, boolean elite)
	{
		super(obj, x, y, hp, speed);
		
		this.skillSet = skillSet;
		this.elite = elite;
		
		// Reassigned after super has stored hp into state, so maxHp equals the spawn hit points
		// passed in.
		maxHp = state;
		
		this.type = type;
		
		this.angle = angle;
		
		this.damage = damage;
		this.attackRange = attackRange;
		
		this.chasesPlayer = chasesPlayer;
		
		// Angle 180 gives direction 2; the same value picks the sprite's facing and the move
		// animation.
		short direction = (short)(this.angle / 90);
		
		// Indexed by type, so type must be 0 to 4; type 4 loads the boss sprite.
		String[] spriteNames = {"jiangshi", "kulou", "munaiyi", "nvgui", "boss"};
		
		setDrawable(AnimSprite.load(spriteNames[this.type], direction));
		beginMoveAnimation(direction);
		
		snapToTile();

		// Only the boss schedules skills here, and only those its skill set lists: skill 1 on a
		// 15000 ms timer, 6 on 10000 ms, 8 on 60000 ms, 9 on 75000 ms, each id stored in
		// timedSkills for onTimer.
		switch(type)
		{
			case 4:
			{
				if(hasSkill((short)1))
				{
					timedSkills.put(TimerManager.schedule(this, 15000, (byte)2, 0, null),
							(short)1);
				}
				
				if(hasSkill((short)6))
				{
					timedSkills.put(TimerManager.schedule(this, 10000, (byte)2, 0, null),
							(short)6);
				}
				
				if(hasSkill((short)8))
				{
					timedSkills.put(TimerManager.schedule(this, 60000, (byte)2, 0, null),
							(short)8);
				}
				
				if(hasSkill((short)9))
				{
					timedSkills.put(TimerManager.schedule(this, 75000, (byte)2, 0, null),
							(short)9);
				}
			}
			default:
			{
				break;
			}
		}
		
		// Every spawned monster, minions included, cancels a pending GameScreen clearTimer and
		// marks it -1 so it is not cancelled again.
		if(GameScreen.instance.clearTimer > 0)
		{
			TimerManager.cancel(GameScreen.instance.clearTimer);
			GameScreen.instance.clearTimer = -1;
		}
		
		if(this.type == 4)
		{
			// The bar is centred over the hit box and raised by half the height: -height >> 1
			// shifts the negated height, so height 64 gives -32.
			hpBar = new HealthBar(this,
					(hitLeft + hitRight) / 2.0f,
					-height >> 1,
					maxHp);
		}
	}
	
	// Carries out the effect of a skill once its cast animation is over
	static void performSkill(Monster owner, short skill)
	{
		// Runs only the effect; castSkill has already frozen the monster, and endSkill unfreezes
		// it right after this returns.
		switch(skill)
		{
			case 1:
			{
				float tileX = owner.getTileOriginX();
				float tileY = owner.getTileOriginY();
				
				synchronized(owner.projectiles)
				{
					// Of the 5x5 tile offsets the inner 3x3 is skipped, leaving a ring of 16
					// projectiles two tiles out.
					for(int col = -2; col <= 2; col++)
					{
						for(int row = -2; row <= 2; row++)
						{
							if(col < -1 || col > 1
									|| row < -1 || row > 1)
							{
								BossEnemy proj = new BossEnemy(GameScreen.instance,
										tileX + col * StageTables.mapHeight,
										tileY + row * StageTables.mapWidth, (short)1);
								
								owner.projectiles.add(proj);
							}
						}
					}
				}
				
				// Type 1 projectiles last one second: the burst timer removes them in onTimer.
				owner.burstTimerId = TimerManager.schedule(
						owner, 1000, (byte)1, 0, null);

				break;
			}
			case 2:
			{
				// No minions are summoned once 11 or more monsters are on the stage.
				if(StageManager.instance.monsters.size() <= 10)
				{
					float tileCenterX = owner.getTileOriginX() +
							(StageTables.mapHeight >> 1);
					float tileCenterY = owner.getTileOriginY() +
							(StageTables.mapWidth >> 1);
					
					int mapX = 0;
					int mapY = 0;
					float posX = 0;
					float posY = 0;
					
					boolean foundCell = false;
					
					int spawnCount = 0;
					// Gives up after 1000 draws, when no cell within three tiles qualifies.
					int draws = 0;
					
					Iterator<Explosion> col = null;
					Explosion nextExp = null;
					
					Iterator<Bomb> row = null;
					Bomb nextBomb = null;
					
					Monster minion = null;
					
					// Each draw picks offsets from RandomUtil.nextInt(-3, 3) around the boss's
					// tile centre; with mapHeight 48, tileCenterX 120 and randX -2, posX is 24 and
					// mapX 0.
					while(spawnCount < 3 && draws++ < 1000)
					{
						float randX = RandomUtil.nextInt(-3, 3);
						float randY = RandomUtil.nextInt(-3, 3);
						
						posX = tileCenterX + randX * StageTables.mapHeight;
						posY = tileCenterY + randY * StageTables.mapWidth;
						
						mapX = (int)(posX / StageTables.mapHeight);
						mapY = (int)(posY / StageTables.mapWidth);
						
						foundCell = true;
						
						// A candidate is rejected when it lies off the map, its grid value is
						// above 0, or an entry of bombs, blocks or traps sits on that cell.
						if(mapX >= 0 && mapX < StageManager.instance.mapColumns
								&& mapY >= 0 && mapY < StageManager.instance.mapRows)
						{
							if(ObjectFilter.getInstance().map.grid[mapY][mapX]
									<= 0)
							{
								col = StageManager.instance.bombs.iterator();
								
								while(col.hasNext())
								{
									nextExp = col.next();
										
									if(mapX == (int)(nextExp.getCenterX() /
											StageTables.mapHeight) && mapY ==
													(int)(nextExp.getCenterY() /
															StageTables.mapWidth))
									{
										foundCell = false;
										break;
									}
								}
							}
							else
							{
								foundCell = false;
							}
						}
						else
						{
							foundCell = false;
						}
						
						if(foundCell)
						{
							row = StageManager.instance.blocks.iterator();
							
							while(row.hasNext())
							{
								nextBomb = row.next();
									
								if(mapX == (int)(nextBomb.getCenterX() /
										StageTables.mapHeight) && mapY ==
												(int)(nextBomb.getCenterY() /
														StageTables.mapWidth))
								{
									foundCell = false;
									break;
								}
							}
							
							if(foundCell)
							{
								// Type 4 and type 5 traps block the cell one column to the
								// right and one to the left of their centre. Type 6 blocks its own
								// cell. Other types block nothing.
								for(Monster2 trap : StageManager.instance.traps)
								{
									switch(trap.getType())
									{
										case 4:
										{
											if(mapX == (int)(trap.getCenterX() /
													StageTables.mapHeight + 1.0f)
													&& mapY == (int)(trap.getCenterY()
															/ StageTables.mapWidth))
											{
												foundCell = false;
											}
											
											break;
										}
										case 5:
										{
											if(mapX == (int)(trap.getCenterX() /
													StageTables.mapHeight - 1.0f)
													&& mapY == (int)(trap.getCenterY()
															/ StageTables.mapWidth))
											{
												foundCell = false;
											}
											
											break;
										}
										case 6:
										{
											if(mapX == (int)(trap.getCenterX() /
													StageTables.mapHeight)
													&& mapY == (int)(trap.getCenterY()
															/ StageTables.mapWidth))
											{
												foundCell = false;
											}
											
											break;
										}
										default:
										{
											break;
										}
									}
									
									if(!foundCell)
									{
										break;
									}
								}
							}
						}
						
						if(foundCell)
						{	
							// Minion spawn values: 49 hit points, type 3, angle 180, damage 50, range
							// 70, chasing, speed 5.
							minion = new Monster(GameScreen.instance,
									tileCenterX + randX * StageTables.mapHeight,
									tileCenterY + randY * StageTables.mapWidth,
									49,
									(short)3, 180, 50, (short)70,
									true, 5, (short)0, false);
							
							synchronized(StageManager.instance.monsters)
							{
								StageManager.instance.monsters.add(minion);
							}
							
							synchronized(owner.projectiles)
							{
								// Each minion comes with a type 2 projectile at its spawn point;
								// spawnCount rises only on success, so failed draws just use up
								// the 1000-draw budget.
								BossEnemy proj = new BossEnemy(GameScreen.instance,
										tileCenterX + randX * StageTables.mapHeight,
										tileCenterY + randY * StageTables.mapWidth, (short)2);
								
								owner.projectiles.add(proj);
								spawnCount++;
							}
						}
					}
				}
	
				break;
			}
			case 6:
			{
				float tileX = owner.getTileOriginX() +
						(StageTables.mapHeight >> 1);
				float tileY = owner.getTileOriginY() +
						(StageTables.mapWidth >> 1);
		
				int mag = 2;
				
				// Places type 6 projectiles from two tiles ahead in the facing direction up to the
				// map edge; angle 0 runs toward smaller y, so tileY 264 with mapWidth 48 gives
				// 168, 120, 72 and 24. Other angles place none.
				switch(owner.angle)
				{
					case 0:
					{
						while(tileY - mag * StageTables.mapWidth > 0)
						{
							owner.projectiles.add(new BossEnemy(GameScreen.instance,
									tileX, tileY - mag * StageTables.mapWidth,
									(short)6));
							
							mag++;
						}
						
						break;
					}
					case 180:
					{
						while(tileY + mag * StageTables.mapWidth < (StageManager.instance.mapRows * StageTables.mapWidth))
						{
							owner.projectiles.add(new BossEnemy(GameScreen.instance,
									tileX, tileY + mag * StageTables.mapWidth,
									(short)6));
							
							mag++;
						}
						
						break;
					}
					case 90:
					{
						while(tileX + mag * StageTables.mapHeight < (StageManager.instance.mapColumns * StageTables.mapHeight))
						{
							owner.projectiles.add(new BossEnemy(GameScreen.instance,
									tileX + mag * StageTables.mapHeight,
									tileY, (short)6));
							
							mag++;
						}
						
						break;
					}
					case 270:
					{
						while(tileX - mag * StageTables.mapHeight > 0)
						{
							owner.projectiles.add(new BossEnemy(GameScreen.instance,
									tileX - mag * StageTables.mapHeight,
									tileY, (short)6));
							
							mag++;
						}
						
						break;
					}
				}
				
				break;
			}
			case 7:
			{
				float playerX = Player.instance.getTileOriginX();
				float playerY = Player.instance.getTileOriginY();
				
				int freeCells = 0;
				
				// Counts free cells in the 5x5 square around the player's tile, the player's own
				// tile included.
				for(int col = -2; col <= 2; col++)
				{
					for(int row = -2; row <= 2; row++)
					{
						if(Enemy.isCellFree(col * StageTables.mapHeight + playerX,
								row * StageTables.mapWidth + playerY))
						{
							freeCells++;
						}
					}
				}
				
				// At most three summons, and none when no free cell was counted, so the retry loop
				// below only runs when a free cell exists.
				int summonCount = freeCells > 3 ? 3 : freeCells;
				
				for(int count = 0; count < summonCount; count++)
				{
					float randX = RandomUtil.nextInt(-2, 2);
					float randY = RandomUtil.nextInt(-2, 2);
					
					while(!Enemy.isCellFree(randX * StageTables.mapHeight + playerX,
							randY * StageTables.mapWidth + playerY))
					{
						randX = RandomUtil.nextInt(-2, 2);
						randY = RandomUtil.nextInt(-2, 2);
					}
					
					// The summon takes the player's current rangeCount.
					Explosion summon = new Explosion(GameScreen.instance,
							randX * StageTables.mapHeight + playerX,
							randY * StageTables.mapWidth + playerY,
							Player.instance.rangeCount, (short)0, false, true);
					
					owner.summons.add(summon);
				}
				
				break;
			}
			case 8:
			{
				// The skill 8 effect is placed at the boss's hitLeft with y 0, then the boss heals
				// 100.
				owner.projectiles.add(new BossEnemy(owner,
						owner.hitLeft, 0, (short)8));
				// The heal is capped at maxHp: maxHp 500 and state 450 give 500.
				owner.state += 100;
				
				if(owner.state > owner.maxHp)
				{
					owner.state = owner.maxHp;
				}
				
				// hpBar exists only for type 4, the only type that schedules skill 8.
				owner.hpBar.applyHealth(owner.state);
				
				break;
			}
			case 9:
			{
				// Example: speed 5 and attackRange 70 become 10 and 140 until powerTimerId fires
				// and halves them back.
				owner.speed *= 2;
				owner.attackRange *= 2;
				owner.powerTimerId = TimerManager.schedule(owner,
						10000, (byte)1, 0, null);
				
				break;
			}
			default:
			{
				break;
			}
		}
	}
	
	static void endSkill(Monster owner)
	{
		owner.canAct = true;
	}
	
	private void castSkill(short skill)
	{
		// Until SkillAction runs endSkill, update skips movement; odd skills play action 5 and
		// even ones action 6, e.g. skill 7 gives 6 - 1 = 5.
		canAct = false;
		
		((AnimSprite)drawable).setAction((short)(6 - skill % 2));
		((AnimSprite)drawable).setPlayMode((byte)2,
				new short[]{1});
		
		addCallback(2, new SkillAction(this, skill));
	}
	
	private boolean isSameRow(Enemy enemy)
	{
		// True only when both tile origins share the same x, as the absolute difference cannot be
		// below 0.
		return Math.abs(enemy.getTileOriginX() - getTileOriginX()) <= 0;
	}
	
	private boolean isSameColumn(Enemy enemy)
	{
		// True only when both tile origins share the same y.
		return Math.abs(enemy.getTileOriginY() - getTileOriginY()) <= 0;
	}
	
	/**
	 * Linear scan of the row of StageTables.skillSets that skillSet selects.
	 */
	private boolean hasSkill(short skill)
	{
		boolean found = false;
		
		for(byte i = 0; i < StageTables.skillSets[skillSet].length; i++)
		{
			if(skill == StageTables.skillSets[skillSet][i])
			{
				found = true;
				break;
			}
		}
		
		return found;
	}
	
	/**
	 * Steps one tile toward the player along x; if that side is blocked, records it (270 left, 90
	 * right) in moveDirection for a retry and lets pickDirection choose another way.
	 */
	private void chaseHorizontally()
	{
		if(Player.instance.getCenterX() < getCenterX())
		{
			if(super.canMoveLeft())
			{
				moveLeft();
			}
			else
			{
				moveDirection = 270;
				pickDirection();
			}
		}
		else
		{
			if(super.canMoveRight())
			{
				moveRight();
			}
			else
			{
				moveDirection = 90;
				pickDirection();
			}
		}
	}
	
	/**
	 * Along y, a player with smaller centre y is chased with moveDown; a blocked step is recorded
	 * as 0 or 180.
	 */
	private void chaseVertically()
	{
		if(Player.instance.getCenterY() < getCenterY())
		{
			if(canMoveDown())
			{
				moveDown();
			}
			else
			{
				moveDirection = 0;
				pickDirection();
			}
		}
		else
		{
			if(canMoveUp())
			{
				moveUp();
			}
			else
			{
				moveDirection = 180;
				pickDirection();
			}
		}
	}
	
	public final short getType()
	{
		return type;
	}
	
	@Override
	protected final void setDirection(int angle)
	{
		// Keeps the animation in step with the facing: angle 270 selects action 3.
		super.setDirection(angle);

		((AnimSprite)drawable).setAction((short)(this.angle / 90));
	}
	
	@Override
	public final void render(s batch, float viewHitLeft, float viewHitTop)
	{
		super.render(batch, viewHitLeft, viewHitTop);
		
		// Only the boss draws a bar, offset from its position by the view origin.
		if(type == 4 && hpBar != null)
		{
			hpBar.render(batch, hpBar.x - viewHitLeft + x, hpBar.y - viewHitTop + y);
		}
		
		// An exception while drawing projectiles or summons is swallowed, so the rest of that list
		// is skipped for this frame.
		try
		{
			for(BossEnemy proj : projectiles)
			{
				proj.render(batch, viewHitLeft, viewHitTop);
			}
		}
		catch(Exception e){}
		
		try
		{
			for(Explosion exp : summons)
			{
				exp.render(batch, viewHitLeft, viewHitTop);
			}
		}
		catch(Exception e){}
	}

	@Override
	public final void onTimer(short timerId, Object extra, int type)
	{
		// Ids are tested in this order and only the first match acts.
		if(stunTimerId == timerId)
		{
			invulnerable = false;
		}
		else if(timedSkills.containsKey(timerId))
		{
			castSkill(timedSkills.get(timerId));	
		}
		else if(burstTimerId == timerId)
		{
			synchronized (projectiles)
			{
				// Removes every type 1 projectile placed by skill 1; other types remain.
				Iterator<BossEnemy> enemyShoot = projectiles.iterator();
				BossEnemy next = null;
				
				while(enemyShoot.hasNext())
				{
					next = enemyShoot.next();
					
					if(next.getType() == 1)
					{
						enemyShoot.remove();
						projectiles.remove(next);
					}
				}
			}	
		}
		else if(attackTimerId == timerId)
		{
			// Lets hitCount decay so hits far apart do not add up to skill 7.
			hitCount--;
		}
		else if(powerTimerId == timerId)
		{
			// Undoes the doubling from skill 9.
			speed /= 2;
			attackRange /= 2;
		}
	}
	
	public final void onDamaged(int damage)
	{
		// Hits during the 1500 ms window are ignored entirely.
		if(!invulnerable)
		{
			invulnerable = true;
			stunTimerId = TimerManager.schedule(this, 1500, (byte)1,
						0, null);
			
			// The boss shows its hurt action, facing plus 7: angle 90 gives action 8.
			if(type == 4)
			{
				((AnimSprite)drawable).setAction((short)(angle / 90 + 7));
			}
			
			// On a lethal hit to the boss, its hit points fall by the damage, the bar drops to 0
			// and all timed skills are cancelled and forgotten, so no further casts start.
			if(state <= damage && type == 4)
			{
				Player.inPlay = false;
				state -= damage;
				
				GameScreen.instance.lockCamera();
				hpBar.applyHealth(0);
				
				// Cancels each stored timer and drops it through the iterator, leaving timedSkills
				// empty.
				Iterator<Short> timerIds = timedSkills.keySet().iterator();
				Short nextId = null;
				
				while(timerIds.hasNext())
				{
					nextId = timerIds.next();
					
					TimerManager.cancel(nextId);
					timerIds.remove();
					timedSkills.remove(nextId);
				}
			}
			else
			{
				// Taken by non-lethal boss hits and by every hit on other types: super.onDamaged
				// applies the damage.
				super.onDamaged(damage);
				
				hitCount++;
				
				// Skill 7 needs two counted hits, the skill in the set and a surviving monster;
				// casting resets hitCount and cancels the decay timer.
				if(hitCount >= 2 && hasSkill((short)7) && state > 0)
				{
					castSkill((short)7);
					hitCount = 0;
					TimerManager.cancel(attackTimerId);
				}
				else
				{
					attackTimerId = TimerManager.schedule(
						this, 15000, (byte)1, 0, null);
				}
				
				if(type == 4 && hpBar != null)
				{
					hpBar.applyHealth(state);
				}
				
				// Below half of maxHp, e.g. state 249 of 500, the boss casts skill 2 at once and
				// stores a 20000 ms timer that recasts it via onTimer; containsValue stops a
				// second schedule.
				if(type == 4
						&& state < maxHp >> 1)
				{
					if(hasSkill((short)2)
							&& !timedSkills.containsValue((short)2))
					{
						castSkill((short)2);
						
						short protectTimer = TimerManager.schedule(this,
								20000, (byte)2, 0, null);
						
						timedSkills.put(protectTimer,
								(short)2);
					}
				}
			}
		}
	}
	
	public final int getDamage()
	{
		return damage;
	}

	public final void update()
	{
		// Casting, stunned or dead monsters stay still.
		if(canAct && !invulnerable && state > 0)
		{
			Explosion horzSolid = null;
			Explosion vertSolid = null;
			
			// Only chasing monsters look at bombs; for others both checks stay null and control
			// goes to player detection.
			if(chasesPlayer)
			{
				// Look for a block in the same row within range
				for(Explosion exp : StageManager.instance.bombs)
				{
					if(isSameRow(exp) && Math.abs(getCenterY() -
							exp.getCenterY()) < attackRange)
					{
						horzSolid = exp;
						break;
					}
				}
			}
			
			if(horzSolid != null)
			{
				moveDirection = -1;
				
				// Facing up or down, the monster steps away from the bomb's y; facing sideways it
				// picks a new direction.
				if(angle == 180 || angle == 0)
				{
					if(y > horzSolid.y)
					{
						if(canMoveUp())
						{
							moveUp();
						}
						else
						{
							pickDirection();
						}
					}
					else
					{
						if(canMoveDown())
						{
							moveDown();
						}	
						else
						{
							pickDirection();
						}
					}
				}
				else
				{
					pickDirection();
				}
			}
			else
			{
				if(chasesPlayer)
				{
					for(Explosion exp : StageManager.instance.bombs)
					{
						if(isSameColumn(exp) && Math.abs(getCenterX() -
								exp.getCenterX()) < attackRange)
						{
							vertSolid = exp;
							break;
						}
					}
				}
				
				if(vertSolid != null)
				{
					moveDirection = -1;
					
					// Facing sideways, the monster steps away from the bomb's x; otherwise it
					// picks a new direction.
					if(angle == 270 || angle == 90)
					{
						if(x > vertSolid.x)
						{
							if(canMoveRight())
							{
								moveRight();
							}
							else
							{
								pickDirection();
							}
						}
						else
						{
							if(canMoveLeft())
							{
								moveLeft();
							}
							else
							{
								pickDirection();
							}
						}
					}
					else
					{
						pickDirection();
					}
				}
				else
				{
					boolean playerDetected;
					
					if(!Player.instance.isAlive()
							|| Player.instance.invulnerable)
					{
						playerDetected = false;
					}
					else
					{
						float diffX = Player.instance.getCenterX() - getCenterX();
						float diffY = Player.instance.getCenterY() - getCenterY();
						// Squared distance avoids a square root: attackRange 70 and offsets 30 and
						// 40 give 2500 < 4900, so the player is detected.
						playerDetected = diffX * diffX + diffY * diffY
								< attackRange * attackRange;
					}
					
					if(playerDetected)
					{
						// A direction blocked last time is retried first and cleared once the step
						// succeeds; still blocked, pickDirection chooses another.
						if(moveDirection >= 0)
						{
							switch(moveDirection)
							{
								case 0:
								{
									if(canMoveDown())
									{
										moveDirection = -1;
										moveDown();
									}
									else
									{
										pickDirection();
									}
				
									break;
								}
								case 90:
								{
									if(canMoveRight())
									{
										moveDirection = -1;
										moveRight();
									}
									else
									{
										pickDirection();
									}
				
									break;
								}
								case 180:
								{
									if(canMoveUp())
									{
										moveDirection = -1;
										moveUp();
									}
									else
									{
										pickDirection();
									}
				
									break;
								}
								case 270:
								{
									if(canMoveLeft())
									{
										moveDirection = -1;
										moveLeft();
									}
									else
									{
										pickDirection();
									}
				
									break;
								}
								default:
								{
									break;
								}
							}
						}
						else
						{
							// With no retry pending, the monster keeps to the axis it faces when
							// it can, and switches axis through chaseHorizontally or
							// chaseVertically when aligned with the player or blocked.
							switch(angle)
							{
								case 0:
								case 180:
								{
									if(!isSameRow(Player.instance))
									{
										if(isSameColumn(Player.instance))
										{
											chaseHorizontally();
										}
										else
										{
											if(Player.instance.getCenterY() <
													getCenterY())
											{
												if(canMoveDown())
												{
													super.moveDown();
												}
												else
												{
													chaseHorizontally();
												}
											}
											else
											{
												if(canMoveUp())
												{
													super.moveUp();
												}
												else
												{
													chaseHorizontally();
												}
											}
										}
									}
									else
									{
										chaseVertically();
									}
									
									break;
								}
								case 90:
								case 270:
								{
									if(isSameColumn(Player.instance))
									{
										chaseHorizontally();
									}
									else if(!isSameRow(Player.instance))
									{
										if(Player.instance.getCenterX() < getCenterX())
										{
											if(canMoveLeft())
											{
												super.moveLeft();
											}
											else
											{
												chaseVertically();
											}
										}
										else
										{
											if(canMoveRight())
											{
												super.moveRight();
											}
											else
											{
												chaseVertically();
											}
										}
									}
									else
									{
										chaseVertically();
									}
									
									break;
								}
								default:
								{
									break;
								}
							}
						}
					}
					else
					{
						// Player absent, dead or invulnerable: forget any blocked direction and
						// wander.
						moveDirection = -1;
						
						pickDirection();
					}
				}	
			}
		}
	}
}
