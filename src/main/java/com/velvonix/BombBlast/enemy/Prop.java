/*
 * Creates an item on a tile. Its type is drawn from the level's row in StageTables.dropChances,
 * and the matching frame of the item sprite is loaded.
 */
package com.velvonix.BombBlast.enemy;

import com.velvonix.BombBlast.enemy2.Enemy;
import com.velvonix.BombBlast.overlay.StageTables;
import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.scene.ObjectData;
import com.zalrovex.lib.util.RandomUtil;

public final class Prop extends Enemy {
   private short propType;

   public Prop(ObjectData container, float x, float y, short level) {
      // y is shifted by half a tile height before the base constructor; snapToTile then aligns the
      // item to its tile.
      super(container, x, (float)(StageTables.mapWidth >> 1) + y);
      // the roll walks through the level's drop chances one item at a time
      int roll = RandomUtil.random.nextInt(100 - StageTables.dropChances[level][5]);
      if(roll > 0 && roll < StageTables.dropChances[level][0]) {
         this.propType = 1;
      } else if((roll -= StageTables.dropChances[level][0]) > 0 && roll < StageTables.dropChances[level][1]) {
         this.propType = 2;
      } else if((roll -= StageTables.dropChances[level][1]) > 0 && roll < StageTables.dropChances[level][2]) {
         this.propType = 3;
      } else if((roll -= StageTables.dropChances[level][2]) > 0 && roll < StageTables.dropChances[level][3]) {
         this.propType = 4;
      } else if((roll -= StageTables.dropChances[level][3]) > 0 && roll < StageTables.dropChances[level][4]) {
         this.propType = 0;
      }

      this.setDrawable(AnimSprite.load("daoju", this.propType));
      super.setFrame(this.propType);
      this.snapToTile();
   }

   public final short getPropType() {
      return this.propType;
   }
}
