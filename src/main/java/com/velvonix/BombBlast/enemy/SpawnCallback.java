/*
 * Returns a Monster2 to action 0 once the action 1 animation started by playDeath finishes.
 */
package com.velvonix.BombBlast.enemy;

import com.zalrovex.lib.sprite.AnimationCallback;

final class SpawnCallback implements AnimationCallback {
   final Monster2 owner;

   SpawnCallback(Monster2 owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onAnimationEnd() {
      this.owner.playAnim((short)0);
      return true;
   }
}
