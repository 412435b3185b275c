/*
 * Runs when the stage-clear animation from completeStage ends: deactivates the hero and plays the
 * stage win sound.
 */
package com.velvonix.BombBlast.enemy;

import com.velvonix.BombBlast.overlay.StageManager;
import com.zalrovex.lib.sprite.AnimationCallback;

final class StageClearCallback implements AnimationCallback {
   final Player owner;

   StageClearCallback(Player owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onAnimationEnd() {
      this.owner.setActive(false);
      StageManager.playWinSound();
      return true;
   }
}
