/*
 * Draws a bar frame, then draws its "bloodbar" fill child clipped to the fill's original
 * rectangle, sliding the fill left to show less health. onLoad records that rectangle and must run
 * before draw or applyHealth; the code-built constructor calls it itself. setHealth stores the
 * full value, and applyHealth then places the fill for any current value measured against it.
 */
package com.velvonix.BombBlast.ui;

import com.badlogic.gdx.graphics.g2d.s;
import com.zalrovex.lib.RenderUtils;
import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.scene.ObjectData;

public final class HealthBar extends ObjectData {
    // static fields =================================================================================================
    public static HealthBar instance = null;

    // fields ========================================================================================================
    private ObjectData bloodBar;

    private int health;

    private float orgPX;

    private float orgPY;

    private float opW;

    private float opH;

    // constructors / instance initializers ==========================================================================
    public HealthBar(final ObjectData obj) {
        super(obj);
        // Only this constructor sets instance.
        instance = this;
    }

    /**
     * A bar made in code, such as the boss's over its owner at (x, y): its fill is a "bloodbar" child, and
     * maxHp is its full value. HealthBar.instance stays the hero's bar.
     */
    public HealthBar(final ObjectData owner, final float x, final float y, final int maxHp) {
        super(owner);
        setPosition(x, y);
        setDrawable(AnimSprite.load("hp_frame", 0));
        ObjectData fill = new ObjectData(this);
        fill.name = "bloodbar";
        fill.setDrawable(AnimSprite.load("bloodbar", 0));
        addChild(fill);
        onLoad();
        // setHealth then calls applyHealth with the same value, which leaves the fill full.
        setHealth(maxHp);
    }

    // methods =======================================================================================================
    public final void setHealth(final int hea) {
        health = hea;
        applyHealth(health);
    }

    @Override
    public final void draw(final s batch, final float orgPX, final float orgPY) {
        drawable.draw(batch, orgPX, orgPY);

        // Uses the fields, which the parameters shadow, so the clip stays at the fill's original
        // place plus the draw origin while the fill moves inside it.
        RenderUtils.beginClip(batch, this.orgPX + orgPX, this.orgPY + orgPY, opW, this.opH);

        bloodBar.drawable.draw(batch, bloodBar.x + orgPX, bloodBar.y + orgPY);
        RenderUtils.endClip(batch);
    }

    @Override
    public final void onLoad() {
        bloodBar = findChild("bloodbar");

        orgPX = bloodBar.x;
        orgPY = bloodBar.y;
        opW = bloodBar.width;
        opH = bloodBar.height;
    }

    public final void applyHealth(final int health) {
        // Example with a stored value of 100 and a fill 200 wide: 100 or more leaves the fill in
        // place, 25 moves it 150 left so 50 stays visible, and below 0 moves it the full 200 so
        // nothing shows. The division is reached only when the value is at least 0 and below the
        // stored value, so its divisor is always positive.
        if (health >= this.health) {
            bloodBar.setPosition(orgPX, orgPY);
        } else if (health < 0) {
            bloodBar.setPosition(orgPX - opW, orgPY);
        } else {
            bloodBar.setPosition(orgPX - (opW - health * 1.0F / this.health * opW), orgPY);
        }
    }
}
