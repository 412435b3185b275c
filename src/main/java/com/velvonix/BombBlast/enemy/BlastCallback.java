/*
 * Runs when the firing animation of a Monster2 of type 4 or 5 ends. It restores action 0 and adds
 * a BossEnemy effect to the stage's effects list, one tile beside the trap.
 */
package com.velvonix.BombBlast.enemy;

import com.velvonix.BombBlast.overlay.GameScreen;
import com.velvonix.BombBlast.overlay.StageManager;
import com.velvonix.BombBlast.overlay.StageTables;
import com.zalrovex.lib.sprite.AnimationCallback;

final class BlastCallback implements AnimationCallback {
   final Monster2 owner;

   BlastCallback(Monster2 owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onAnimationEnd() {
      this.owner.playAnim((short)0);
      // type 4 fires to the left, the other fire trap to the right
      if(this.owner.type == 4) {
         // StageTables.mapHeight is the horizontal tile step here, so the effect lands one column
         // over. Type 4 uses kind 3 and any other owner uses kind 4.
         StageManager.instance.effects.add(new BossEnemy(GameScreen.instance, this.owner.x - (float)StageTables.mapHeight, this.owner.y, (short)3));
      } else {
         StageManager.instance.effects.add(new BossEnemy(GameScreen.instance, this.owner.x + (float)StageTables.mapHeight, this.owner.y, (short)4));
      }

      return true;
   }
}
