/*
 * Runs when the respawn animation ends: sets the game running and switches the hero to its
 * facing-based shock pose.
 */
package com.velvonix.BombBlast.enemy;

import com.velvonix.BombBlast.overlay.GameScreen;
import com.zalrovex.lib.sprite.AnimationCallback;

final class ShowIdleCallback implements AnimationCallback {
   final Player owner;

   ShowIdleCallback(Player owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onAnimationEnd() {
      GameScreen.running = true;
      this.owner.showShock();
      return true;
   }
}
