/*
 * Ends a Monster2 blink by restoring action 0 and resetting blinkTimer to -1, so startBlink
 * accepts another blink.
 */
package com.velvonix.BombBlast.enemy;

import com.zalrovex.lib.sprite.AnimationCallback;

final class BlinkEndCallback implements AnimationCallback {
   final Monster2 owner;

   BlinkEndCallback(Monster2 owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onAnimationEnd() {
      this.owner.playAnim((short)0);
      this.owner.blinkTimer = -1;
      return true;
   }
}
