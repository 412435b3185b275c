/*
 * After the animation started by the idle timer ends, restores action 0 and adds a kind 5
 * BossEnemy effect at the owner's tile origin to the stage effects.
 */
package com.velvonix.BombBlast.enemy;

import com.velvonix.BombBlast.overlay.GameScreen;
import com.velvonix.BombBlast.overlay.StageManager;
import com.zalrovex.lib.sprite.AnimationCallback;

final class ItemDropCallback implements AnimationCallback {
   final Monster2 owner;

   ItemDropCallback(Monster2 owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onAnimationEnd() {
      this.owner.playAnim((short)0);
      StageManager.instance.effects.add(new BossEnemy(GameScreen.instance, this.owner.getTileOriginX(), this.owner.getTileOriginY(), (short)5));
      return true;
   }
}
