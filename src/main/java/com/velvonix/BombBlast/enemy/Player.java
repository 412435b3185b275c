/*
 * Holds the single hero. getInstance builds it once, and on every call resets its position and
 * facing through init, which reloads the saved life, time-stop and gold counts and refreshes the
 * HUD. Respawn and stage clear start one-shot animations, and ShowIdleCallback or
 * StageClearCallback finishes each transition. onTimer tracks the birth delay, the invulnerability
 * window after a hit, and a tick counter used for the clear bonus. Pickups raise the bomb, range
 * and shoe counts up to 8.
 */
package com.velvonix.BombBlast.enemy;

import com.badlogic.gdx.graphics.g2d.s;
import com.velvonix.BombBlast.enemy2.Actor;
import com.velvonix.BombBlast.enemy2.Enemy;
import com.velvonix.BombBlast.overlay.GameScreen;
import com.velvonix.BombBlast.overlay.StageManager;
import com.velvonix.BombBlast.overlay.StageTables;
import com.velvonix.BombBlast.overlay.SteeringController;
import com.velvonix.BombBlast.ui.HealthBar;
import com.velvonix.BombBlast.ui.HeroEffects;
import com.velvonix.BombBlast.ui.PauseDialog;
import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.scene.ObjectData;
import com.zalrovex.lib.util.SaveData;
import com.zalrovex.lib.util.SoundPlayer;
import com.zalrovex.lib.util.TimerManager;

import java.util.Iterator;

public final class Player extends Actor {
   /**
    * The static counters mirror SaveData keys life_num, timing_num and glod_num; each change is
    * written back and saved at once.
    */
   public static int lifeCount = 0;
   public static int timingCount = 0;
   public static int gold = 0;
   /**
    * updateFrame uses entry heroType - 1 of its name table, so it must be 1 to 4.
    */
   public static byte heroType = 1;
   /**
    * False from respawn or getInstance until the birth timer fires, and set false again by
    * completeStage.
    */
   public static boolean inPlay = false;
   public static Player instance = null;
   private int shoeCount;
   /**
    * Copied into each bomb placed while it is set; only toggleTimeStop changes it outside init.
    */
   private boolean timeStopped;
   private short updateTimer;
   private short hitTimer;
   private short birthTimer;
   /**
    * A new bomb may be placed while StageManager's bombs list holds no more than bombCount
    * entries, so bombCount + 1 bombs at most.
    */
   public int bombCount;
   public int rangeCount;
   public int score = 0;
   /**
    * Incremented by each firing of the update timer, which init schedules at 1000 ms;
    * completeStage reads it.
    */
   private int tickCount = 0;
   public boolean invulnerable = false;

   /**
    * Private, so only getInstance builds it. On the first call init therefore runs here and again
    * in getInstance.
    */
   private Player(ObjectData container, float x, float y, int health, int facing, int speed) {
      super(container, x, y, health, speed);
      this.init(facing);
   }

   public static Player getInstance(ObjectData container, float x, float y, int health, int facing, int speed) {
      if(instance == null) {
         instance = new Player(container, x, y, health, facing, speed);
      }

      inPlay = false;
      instance.state = health;
      instance.x = x;
      instance.y = y;
      instance.init(facing);
      return instance;
   }

   /**
    * Reloads the whole sprite for the action. Action 9, used at respawn, shows frame angle/90 + 5,
    * so angle 90 gives frame 6.
    */
   private void updateFrame(short action) {
      String[] heroNames = new String[]{"hero", "hero1", "", ""};
      this.setDrawable(AnimSprite.load(heroNames[heroType - 1], action));
      if(action != 9) {
         super.setFrame(action);
      } else {
         super.setFrame((short)(this.angle / 90 + 5));
      }
   }

   /**
    * Changes the action on the already loaded sprite without reloading it.
    */
   private void playState(short action) {
      ((AnimSprite)this.drawable).setAction(action);
      ((AnimSprite)this.drawable).setPlayMode((byte)1, new short[]{(short)1});
   }

   private void init(int facing) {
      this.angle = facing;
      this.respawn(true);
      this.snapToTile();
      this.timeStopped = false;
      this.score = 0;
      this.tickCount = 0;
      // A saved value replaces the static counter only when its key exists; otherwise the current
      // static value stays.
      if(SaveData.contains("life_num")) {
         lifeCount = ((Integer)SaveData.get("life_num")).intValue();
      }

      if(SaveData.contains("timing_num")) {
         timingCount = ((Integer)SaveData.get("timing_num")).intValue();
      }

      if(SaveData.contains("glod_num")) {
         gold = ((Integer)SaveData.get("glod_num")).intValue();
      }

      GameScreen.instance.setLabelValue("lb_life_num", lifeCount);
      GameScreen.instance.setLabelValue("time_num", timingCount);
      GameScreen.instance.setLabelValue("lb_glod", gold);
      // The HUD shows each count plus one, so a hero with no pickups shows 1 bomb, range 1 and 1
      // shoe.
      GameScreen.instance.setLabelValue("lb_number", this.bombCount + 1);
      GameScreen.instance.setLabelValue("lb_range", this.rangeCount + 1);
      GameScreen.instance.setLabelValue("lb_shoes", this.shoeCount + 1);
      HealthBar.instance.setHealth(this.state);
      // Cancels the update timer from any earlier init before scheduling a new one, so tickCount
      // does not get two tickers.
      TimerManager.cancel(this.updateTimer);
      this.updateTimer = TimerManager.schedule(this, (int)1000, (byte)2, (short)9, null);
   }

   /**
    * Adds 100 and saves immediately; collectSilver does the same with 10.
    */
   public static void collectGold() {
      SoundPlayer.play("get_jinbi.mp3");
      gold += 100;
      GameScreen.instance.setLabelValue("lb_glod", gold);
      SaveData.put("glod_num", Integer.valueOf(gold));
      SaveData.save();
   }

   public static void collectSilver() {
      SoundPlayer.play("get_yinbi.mp3");
      gold += 10;
      GameScreen.instance.setLabelValue("lb_glod", gold);
      SaveData.put("glod_num", Integer.valueOf(gold));
      SaveData.save();
   }

   @Override
   protected final void setHp(int hp) {
      // After the base update, returns the sprite to the normal pose for the current facing.
      super.setHp(hp);
      this.showNormal();
   }

   @Override
   public final void render(s batch, float offsetX, float offsetY) {
      if(this.isVisible()) {
         super.render(batch, offsetX, offsetY);
         // The two hero effects are drawn only while the hero is visible and their HeroEffects
         // flag is on.
         if(HeroEffects.firstEffectActive) {
            HeroEffects.getEffect((short)0).draw(batch, this.x - offsetX, this.y - offsetY);
         }

         if(HeroEffects.secondEffectActive) {
            HeroEffects.getEffect((short)1).draw(batch, this.x - offsetX, this.y - offsetY);
         }

      }
   }

   @Override
   public final void onTimer(short id, Object data, int extra) {
      if(this.birthTimer == id) {
         inPlay = true;
         GameScreen.running = true;
         // Birth fires 1000 ms after respawn and then arms this 500 ms timer, so invulnerability
         // lasts 1500 ms after a respawn.
         this.hitTimer = TimerManager.schedule(this, (int)500, (byte)1, (short)0, null);
      } else if(this.hitTimer == id) {
         this.invulnerable = false;
      } else if(this.updateTimer == id) {
         ++this.tickCount;
      }

   }

   /**
    * Refills health to 99, the same cap useExtraLife uses, and starts the birth animation and
    * timer. Pickups reset only when resetHud is true or on stage 1.
    */
   public final void respawn(boolean resetHud) {
      SoundPlayer.play("player1_birth.mp3");
      GameScreen.running = true;
      inPlay = false;
      this.invulnerable = true;
      this.birthTimer = TimerManager.schedule(this, (int)1000, (byte)1, (short)0, null);
      this.setActive(true);
      this.state = 99;
      HealthBar.instance.applyHealth(this.state);
      if(resetHud || StageManager.stage == 1) {
         this.refreshHud();
      }

      this.updateFrame((short)9);
      ((AnimSprite)this.drawable).setPlayMode((byte)2, new short[]{(short)1});
      this.addCallback((short)2, new ShowIdleCallback(this));
   }

   /**
    * Does nothing while invulnerable, which covers the respawn window, 1500 ms after each hit, and
    * stage clear.
    */
   @Override
   public final void takeDamage(int amount) {
      if(!this.invulnerable) {
         SteeringController.reset();
         super.takeDamage(amount);
         this.invulnerable = true;
         HealthBar.instance.applyHealth(this.state);
         if(this.state > 0) {
            // Ends this hit's invulnerability after 1500 ms through onTimer's hitTimer branch.
            this.hitTimer = TimerManager.schedule(this, (int)1500, (byte)1, (short)1, null);
            this.showNormal();
            SoundPlayer.play("player1_shoushang.mp3");
            // Integer health of 32 or lower also plays the low-health warning.
            if((double)this.state < 32.67D) {
               SoundPlayer.play("player1_low_hp.mp3");
            }
         } else {
            // At 0 or below, play stops and GameScreen schedules the loss; invulnerable stays
            // true.
            GameScreen.running = false;
            SoundPlayer.play("player1_death.mp3");
            GameScreen.instance.scheduleLose();
         }
      }

   }

   public final void resetItems() {
      this.bombCount = 0;
      this.rangeCount = 0;
      this.shoeCount = 0;
      // Base speed restarts at 10 with every pickup cleared.
      this.speed = 10;
   }

   @Override
   public final int getSpeed() {
      // Adds one per shoe to the base speed, so base 10 with 3 shoes gives 13.
      return super.getSpeed() + this.shoeCount * 1;
   }

   public final void refreshHud() {
      this.resetItems();
      if(GameScreen.instance != null) {
         GameScreen.instance.setLabelValue("lb_number", this.bombCount + 1);
         GameScreen.instance.setLabelValue("lb_range", this.rangeCount + 1);
         GameScreen.instance.setLabelValue("lb_shoes", this.shoeCount + 1);
      }

   }

   /**
    * Actions are laid out by facing: angle/90 gives 0 to 3 for normal, plus 5 for shock and plus
    * 10 for stage clear. Angle 180 gives actions 2, 7 and 12.
    */
   public final void showShock() {
      this.playState((short)(this.angle / 90 + 5));
   }

   public final void showNormal() {
      this.playState((short)(this.angle / 90));
   }

   public final void placeBomb() {
      PauseDialog.getInstance((ObjectData)null).showExitMenu();
      float originX = this.getTileOriginX();
      float originY = this.getTileOriginY();
      boolean canPlace;
      // With bombCount 0 the first bomb passes (size 0) and a second is refused (size 1 > 0).
      if(StageManager.instance.bombs.size() > this.bombCount) {
         canPlace = false;
      } else {
         // Rounds to the nearest cell the same way Monster2 spawning does; a cell outside the map
         // refuses the bomb.
         int column = (int)(((float)(StageTables.mapHeight >> 1) + originX) / (float)StageTables.mapHeight);
         int row = (int)(((float)(StageTables.mapWidth >> 1) + originY) / (float)StageTables.mapWidth);
         if(column >= 0 && column < StageManager.instance.mapColumns && row >= 0 && row < StageManager.instance.mapRows) {
            Iterator bomberIterator = StageManager.instance.bombers.iterator();

            search: {
               Bomb2 bomber;
               int bomberColumn;
               int bomberRow;
               // no bomb may go on a cell that a bomber stands on
               do {
                  if(!bomberIterator.hasNext()) {
                     // The bomb is placed only if no bomber is centred on the cell and
                     // Enemy.isCellFree also allows it.
                     canPlace = Enemy.isCellFree(originX, originY);
                     break search;
                  }

                  bomber = (Bomb2)bomberIterator.next();
                  bomberColumn = (int)(bomber.getCenterX() / (float)StageTables.mapHeight);
                  bomberRow = (int)(bomber.getCenterY() / (float)StageTables.mapWidth);
               } while(column != bomberColumn || row != bomberRow);

               canPlace = false;
            }
         } else {
            canPlace = false;
         }
      }

      if(canPlace) {
         // The bomb takes rangeCount and the time-stop flag as they are at the moment of placing.
         StageManager.instance.bombs.add(new Explosion(GameScreen.instance, originX, originY, this.rangeCount, (short)0, this.timeStopped, false));
         if(GameScreen.instance != null) {
            // Shows bombs still available: bombCount 2 with one bomb down gives 2 - 1 + 1 = 2.
            GameScreen.instance.setLabelValue("lb_number", this.bombCount - StageManager.instance.bombs.size() + 1);
         }

         SoundPlayer.play("put_bomb.mp3");
      }

   }

   public final void addBomb() {
      SoundPlayer.play("get_shuliang.mp3");
      // The pickup sound plays even at the cap of 8, where the count stays unchanged; range and
      // shoes below work the same way.
      if(this.bombCount < 8) {
         ++this.bombCount;
         GameScreen.instance.setLabelValue("lb_number", this.bombCount - StageManager.instance.bombs.size() + 1);
      }

   }

   public final void addRange() {
      SoundPlayer.play("get_weili.mp3");
      if(this.rangeCount < 8) {
         ++this.rangeCount;
         GameScreen.instance.setLabelValue("lb_range", this.rangeCount + 1);
      }

   }

   public final void addShoes() {
      SoundPlayer.play("get_xiezi.mp3");
      if(this.shoeCount < 8) {
         ++this.shoeCount;
         GameScreen.instance.setLabelValue("lb_shoes", this.shoeCount + 1);
      }

   }

   public final void toggleTimeStop() {
      // Turning time-stop off is free and sets off every bomb whose isInstant() returns true.
      // Turning it on costs one saved charge and is refused at 0.
      if(this.timeStopped) {
         GameScreen.instance.setLabelIndex("time_scene", (short)10);
         Iterator bombIterator = StageManager.instance.bombs.iterator();

         while(bombIterator.hasNext()) {
            Explosion bomb = (Explosion)bombIterator.next();
            if(bomb.isInstant()) {
               bomb.explode();
            }
         }

         this.timeStopped = false;
      } else if(timingCount > 0) {
         GameScreen.instance.setLabelIndex("time_scene", (short)11);
         this.timeStopped = true;
         --timingCount;
         GameScreen.instance.setLabelValue("time_num", timingCount);
         SaveData.put("timing_num", Integer.valueOf(timingCount));
         SaveData.save();
      }

   }

   /**
    * Spends a saved life to refill health; the +100 is clamped to 99, so health 40 becomes 99.
    */
   public final void useExtraLife() {
      if(lifeCount > 0) {
         --lifeCount;
         GameScreen.instance.setLabelValue("lb_life_num", lifeCount);
         SaveData.put("life_num", Integer.valueOf(lifeCount));
         SaveData.save();
         this.state += 100;
         if(this.state > 99) {
            this.state = 99;
         }

         HealthBar.instance.applyHealth(this.state);
         HeroEffects.playHealEffect();
         SoundPlayer.play("use_hp.mp3");
      }

   }

   public final void completeStage() {
      // the faster the stage was cleared, the higher the bonus
      switch(this.tickCount / 10) {
      case 0:
      case 1:
         this.score += 1400;
         break;
      case 2:
         this.score += 1200;
         break;
      case 3:
         this.score += 1000;
         break;
      case 4:
         this.score += 800;
         break;
      case 5:
         this.score += 600;
         break;
      default:
         this.score += 400;
      }

      SoundPlayer.play("guoguan.mp3");
      GameScreen.running = false;
      inPlay = false;
      // Keeps damage off the hero during the clear animation, after which StageClearCallback
      // deactivates it.
      this.invulnerable = true;
      SteeringController.reset();
      this.updateFrame((short)(this.angle / 90 + 10));
      ((AnimSprite)this.drawable).setPlayMode((byte)2, new short[]{(short)1});
      this.addCallback((short)2, new StageClearCallback(this));
   }
}
