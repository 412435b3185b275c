/*
 * Drives the stage traps and spawners. The constructor picks a sprite by type index, reshapes the
 * hit box per type and, for types 4 and 5, schedules a drop timer. Behaviour then flows through
 * TimerManager into onTimer, which tells timers apart by comparing the id with each stored timer
 * field. One-shot animations hand their end to callbacks that restore action 0 and add effects.
 * fadeOut, startMove and startBlink act only while their guarding timer field is -1, and each
 * chain resets that field when it finishes, so calls made mid-cycle are ignored.
 */
package com.velvonix.BombBlast.enemy;

import com.velvonix.BombBlast.enemy2.Enemy;
import com.velvonix.BombBlast.overlay.GameScreen;
import com.velvonix.BombBlast.overlay.StageManager;
import com.velvonix.BombBlast.overlay.StageTables;
import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.scene.ObjectData;
import com.zalrovex.lib.util.RandomUtil;
import com.zalrovex.lib.util.TimerManager;

import java.util.Iterator;
import java.util.LinkedList;

public final class Monster2 extends Enemy {
   private short moveTimer;
   private short spawnTimer;
   private short idleTimer = -1;
   /**
    * Package-visible so BlinkEndCallback can reset it; -1 means no blink is running.
    */
   short blinkTimer = -1;
   private short actionTimer = -1;
   /**
    * Index into the constructor's sprite-name table, so it must be 0 to 9 or the lookup throws
    * ArrayIndexOutOfBoundsException. It also selects the hit-box shape and which timers run.
    */
   short type;
   protected int level;
   /**
    * Shared by all instances, and only a type 1 constructor writes it, so the last type 1 built
    * wins.
    */
   public static int stageCode;
   private int damage;
   /**
    * delaySeconds times 1000, so 3 gives 3000. It serves as the first drop delay for types 4 and
    * 5, the cooldown after a spawn, and the extra wait in startMove.
    */
   private int delayMs;
   private short dropTimer;

   public Monster2(ObjectData container, float x, float y, short type, int level, int damage, short delaySeconds, int newStageCode) {
      super(container, x, y);
      this.type = type;
      this.level = level;
      this.damage = damage;
      String[] names = new String[]{"dici", "guidao", "xuanwo", "men", "penhuo_zuo", "penhuo_you", "dulong_zuo", "dulong_you", "shenqi_jin", "shenqi_chu"};
      AnimSprite sprite;
      if(this.type == 1) {
         // Type 1 picks its starting action from the level: level 180 gives action 2, and levels 0
         // to 89 give action 0.
         sprite = AnimSprite.load(names[this.type], (short)(this.level / 90));
      } else {
         sprite = AnimSprite.load(names[this.type], (short)0);
      }

      this.setDrawable(sprite);
      super.setFrame(sprite.getAction());
      this.snapToTile();
      this.delayMs = delaySeconds * 1000;
      if(this.type == 1) {
         stageCode = newStageCode;
      }

      // Hit-box edges move by whole tiles: mapHeight along x and mapWidth along y, matching the
      // cell maths in onTimer.
      if(this.type != 4 && this.type != 5) {
         if(this.type == 6) {
            // Type 6 shifts its hit box one tile toward lower x without resizing it; type 7 below
            // shifts it the other way.
            this.hitLeft -= (float)StageTables.mapHeight;
            this.hitRight -= (float)StageTables.mapHeight;
         } else if(this.type == 7) {
            this.hitLeft += (float)StageTables.mapHeight;
            this.hitRight += (float)StageTables.mapHeight;
         } else if(this.type == 2) {
            // Type 2 grows its hit box by one tile on every side.
            this.hitLeft -= (float)StageTables.mapHeight;
            this.hitRight += (float)StageTables.mapHeight;
            this.hitBottom -= (float)StageTables.mapWidth;
            this.hitTop += (float)StageTables.mapWidth;
         }
      } else {
         // Only types 4 and 5 get a drop timer; onTimer's dropTimer branch then starts the firing
         // animation.
         this.dropTimer = TimerManager.schedule(this, (int)this.delayMs, (byte)2, (short)0, null);
      }

   }

   /**
    * Plays action 1, and SpawnCallback returns the sprite to action 0 when that animation ends.
    * teleport runs this on both the entry trap and the exit.
    */
   private void playDeath() {
      ((AnimSprite)this.drawable).setAction((short)1);
      ((AnimSprite)this.drawable).setPlayMode((byte)2, new short[]{(short)1});
      this.addCallback((short)2, new SpawnCallback(this));
   }

   // moves the given object to a randomly chosen exit of type 9
   public final void teleport(Enemy target) {
      this.playDeath();
      LinkedList exitIndices = new LinkedList();

      int index;
      // Scans traps from the end and keeps the index of each type 9 entry. Every element is cast
      // to Monster2, so traps must hold only Monster2 objects.
      for(index = StageManager.instance.traps.size() - 1; index >= 0; --index) {
         if(((Monster2)StageManager.instance.traps.get(index)).type == 9) {
            exitIndices.add(Integer.valueOf(index));
         }
      }

      // At least one type 9 object must be in traps, or nextInt(0) throws
      // IllegalArgumentException.
      index = ((Integer)exitIndices.get(RandomUtil.random.nextInt(exitIndices.size()))).intValue();
      Monster2 exit = (Monster2)StageManager.instance.traps.get(index);
      // Treats hitRight and hitTop as offsets from the target's position, putting those edges 5
      // units inside the exit tile. For example, exit origin x 120, tile step 40 and hitRight 30
      // give x = 125.
      target.x = exit.getTileOriginX() + (float)StageTables.mapHeight - target.hitRight - 5.0F;
      target.y = exit.getTileOriginY() + (float)StageTables.mapWidth - target.hitTop - 5.0F;
      exit.playDeath();
   }

   /**
    * Sets an action with play mode 1 and frame list {0}. The callbacks use it to put a trap back
    * into its resting action 0.
    */
   public final void playAnim(short action) {
      ((AnimSprite)this.drawable).setAction(action);
      ((AnimSprite)this.drawable).setPlayMode((byte)1, new short[]{(short)0});
   }

   /**
    * Checks the stored timer ids in a fixed order, and only the first one equal to id runs.
    */
   @Override
   public final void onTimer(short id, Object data, int extra) {
      // Spawn attempt, started by fadeOut or by an earlier attempt that found the cell taken.
      if(this.actionTimer == id) {
         float originX = this.getTileOriginX();
         float originY = this.getTileOriginY();
         // Rounds the tile origin to the nearest cell by adding half a tile before dividing:
         // origin x 70 with step 40 gives (70 + 20) / 40 = 2.25, so column 2.
         int column = (int)((originX + (float)(StageTables.mapHeight >> 1)) / (float)StageTables.mapHeight);
         int row = (int)(((float)(StageTables.mapWidth >> 1) + originY) / (float)StageTables.mapWidth);
         boolean cellFree;
         // a monster may only spawn on a cell free of bombs, explosions, monsters, blocks and traps
         search: {
            // A cell outside the map counts as occupied.
            if(column >= 0 && column < StageManager.instance.mapColumns && row >= 0 && row < StageManager.instance.mapRows) {
               Iterator bombIterator = StageManager.instance.bombs.iterator();
               while(bombIterator.hasNext()) {
                  Explosion bomb = (Explosion)bombIterator.next();
                  // Other objects map to a cell through their truncated centre, so any object
                  // centred inside the cell blocks it.
                  int bombColumn = (int)(bomb.getCenterX() / (float)StageTables.mapHeight);
                  int bombRow = (int)(bomb.getCenterY() / (float)StageTables.mapWidth);
                  if(column == bombColumn && row == bombRow) {
                     cellFree = false;
                     break search;
                  }
               }

               Iterator bomberIterator = StageManager.instance.bombers.iterator();
               while(bomberIterator.hasNext()) {
                  Bomb2 bomber = (Bomb2)bomberIterator.next();
                  Iterator explosionIterator = bomber.explosions.iterator();
                  while(explosionIterator.hasNext()) {
                     Explosion explosion = (Explosion)explosionIterator.next();
                     int explosionColumn = (int)(explosion.getCenterX() / (float)StageTables.mapHeight);
                     int explosionRow = (int)(explosion.getCenterY() / (float)StageTables.mapWidth);
                     if(column == explosionColumn && row == explosionRow) {
                        cellFree = false;
                        break search;
                     }
                  }
               }

               Iterator monsterIterator = StageManager.instance.monsters.iterator();
               while(monsterIterator.hasNext()) {
                  Monster monster = (Monster)monsterIterator.next();
                  int monsterColumn = (int)(monster.getCenterX() / (float)StageTables.mapHeight);
                  int monsterRow = (int)(monster.getCenterY() / (float)StageTables.mapWidth);
                  if(column == monsterColumn && row == monsterRow) {
                     cellFree = false;
                     break search;
                  }
               }

               Iterator blockIterator = StageManager.instance.blocks.iterator();
               while(blockIterator.hasNext()) {
                  Bomb block = (Bomb)blockIterator.next();
                  int blockColumn = (int)(block.getCenterX() / (float)StageTables.mapHeight);
                  int blockRow = (int)(block.getCenterY() / (float)StageTables.mapWidth);
                  if(column == blockColumn && row == blockRow) {
                     cellFree = false;
                     break search;
                  }
               }

               Iterator trapIterator = StageManager.instance.traps.iterator();
               while(trapIterator.hasNext()) {
                  Monster2 trap = (Monster2)trapIterator.next();
                  // Traps of types 4 and 5 block their own cell. Type 6 blocks the column one past
                  // its centre and type 7 the column one before it. No other trap type blocks.
                  if(trap.type != 4 && trap.type != 5) {
                     if(trap.type == 6) {
                        int trapColumn = (int)(trap.getCenterX() / (float)StageTables.mapHeight + 1.0F);
                        int trapRow = (int)(trap.getCenterY() / (float)StageTables.mapWidth);
                        if(column == trapColumn && row == trapRow) {
                           cellFree = false;
                           break search;
                        }
                     } else if(trap.type == 7) {
                        int trapColumn = (int)(trap.getCenterX() / (float)StageTables.mapHeight - 1.0F);
                        int trapRow = (int)(trap.getCenterY() / (float)StageTables.mapWidth);
                        if(column == trapColumn && row == trapRow) {
                           cellFree = false;
                           break search;
                        }
                     }
                  } else {
                     int trapColumn = (int)(trap.getCenterX() / (float)StageTables.mapHeight);
                     int trapRow = (int)(trap.getCenterY() / (float)StageTables.mapWidth);
                     if(column == trapColumn && row == trapRow) {
                        cellFree = false;
                        break search;
                     }
                  }
               }

               cellFree = true;
            } else {
               cellFree = false;
            }
         }

         if(cellFree) {
            this.playAnim((short)0);
            // Places the monster at the tile centre with a random direction from 0 to 3; every
            // other argument is the same for each spawn.
            Monster monster = new Monster(GameScreen.instance, this.getTileOriginX() + (float)(StageTables.mapHeight >> 1), this.getTileOriginY() + (float)(StageTables.mapWidth >> 1), 49, (short)RandomUtil.random.nextInt(4), 180, 50, (short)70, true, 5, (short)0, false);
            StageManager.instance.monsters.add(monster);
            // actionTimer keeps its id until spawnTimer fires delayMs later, so fadeOut is refused
            // during that cooldown.
            this.spawnTimer = TimerManager.schedule(this, (int)this.delayMs, (byte)1, (short)0, null);
         } else {
            // Retries 200 ms later. Since actionTimer is not -1 while retrying, fadeOut stays
            // blocked.
            this.actionTimer = TimerManager.schedule(this, (int)200, (byte)1, (short)0, null);
         }
      } else if(this.spawnTimer == id) {
         // Cooldown over, so the next fadeOut may start a new spawn cycle.
         this.actionTimer = -1;
      } else if(this.dropTimer == id) {
         ((AnimSprite)this.drawable).setAction((short)1);
         ((AnimSprite)this.drawable).setPlayMode((byte)2, new short[]{(short)1});
         // When the firing animation ends, BlastCallback adds the effect one tile beside the trap.
         this.addCallback((short)2, new BlastCallback(this));
      } else if(this.idleTimer == id) {
         ((AnimSprite)this.drawable).setAction((short)1);
         ((AnimSprite)this.drawable).setPlayMode((byte)2, new short[]{(short)1});
         // Runs 1500 ms after startMove. ItemDropCallback adds its effect once this animation
         // ends.
         this.addCallback((short)2, new ItemDropCallback(this));
      } else if(this.moveTimer == id) {
         // Fires delayMs after the idle branch and clears idleTimer, so startMove is accepted
         // again.
         this.idleTimer = -1;
      } else if(this.blinkTimer == id) {
         // Runs 333 ms into a blink. The player and every bomber whose blocksBelow(this) passes
         // take this trap's damage once each.
         if(Player.instance.blocksBelow(this)) {
            Player.instance.takeDamage(this.damage);
         }

         Iterator bomberIterator = StageManager.instance.bombers.iterator();

         while(bomberIterator.hasNext()) {
            Bomb2 bomber = (Bomb2)bomberIterator.next();
            if(bomber.blocksBelow(this)) {
               bomber.takeDamage(this.damage);
            }
         }
      }

   }

   public final short getType() {
      return this.type;
   }

   public final int getLevel() {
      return this.level;
   }

   /**
    * Starts a spawn cycle only when none is running. The first cell check happens 2000 ms after
    * action 1 begins.
    */
   public final void fadeOut() {
      if(this.actionTimer == -1) {
         this.playAnim((short)1);
         this.actionTimer = TimerManager.schedule(this, (int)2000, (byte)1, (short)0, null);
      }

   }

   public final void startBlink() {
      // Ignored while a blink is running; BlinkEndCallback sets the field back to -1 when the
      // animation ends.
      if(this.blinkTimer < 0) {
         ((AnimSprite)this.drawable).setAction((short)1);
         ((AnimSprite)this.drawable).setPlayMode((byte)2, new short[]{(short)1});
         this.addCallback((short)2, new BlinkEndCallback(this));
         this.blinkTimer = TimerManager.schedule(this, (int)333, (byte)1, (short)0, null);
      }

   }

   public final void startMove() {
      // Schedules both timers at once. With delaySeconds 3 the effect animation starts at 1500 ms
      // and idleTimer clears at 4500 ms, so calls in between do nothing.
      if(this.idleTimer == -1) {
         this.idleTimer = TimerManager.schedule(this, (int)1500, (byte)1, (short)0, null);
         this.moveTimer = TimerManager.schedule(this, (int)(this.delayMs + 1500), (byte)1, (short)0, null);
      }

   }
}
