/*
 * Plays one action of an Animation frame by frame and draws that frame's image parts. setAnimation
 * picks an action, clears the flags and resets to frame 0. update, called once a tick, moves to
 * the next frame once the current frame's duration has passed, and each frame change reloads
 * offsets from the body table. draw without suit info uses x and y as screen coordinates and skips
 * every slotted part; draw with suit info subtracts the camera position first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite {
    public Animation animation;
    public int animationId;
    public int x;
    public int y;
    public int frame;
    /**
     * Any negative value draws the sprite mirrored; other values draw it as stored.
     */
    public int direction = 1;
    // body box of the current frame, relative to the anchor
    public short[] offsets;
    // 4 and 8: the action played to its end (a looping one starts over); callers clear 8 to wait for the next end
    public int flags;
    /**
     * Ticks spent on the current frame; setFrame resets it to 0.
     */
    private int frameTime;

    public AnimatedSprite(final Animation animation, final int x, final int y) {
        this(animation, x, y, 0);
    }

    public AnimatedSprite(final Animation animation, final int x, final int y, final int action) {
        this.animation = animation;
        this.x = x;
        this.y = y;
        setAnimation(action);
    }

    public final void setAnimation(final int action) {
        animationId = action;
        flags = 0;
        setFrame(0);
    }

    public final void setFrame(final int index) {
        frame = index;
        frameTime = 0;
        offsets = animation.bodies[animationId][frame];
    }

    public final void setPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public final void update() {
        // Example: a frame with duration 3 advances on the third update after it was set.
        if (++frameTime < animation.durations[animationId][frame]) {
            return;
        }
        if (frame + 1 < animation.durations[animationId].length) {
            setFrame(frame + 1);
        } else {
            // 12 sets both 4 and 8. They stay set, even while a looping action replays, until they
            // are cleared or setAnimation is called.
            flags |= 12;
            // A non-looping action stays on its last frame, and every later update sets the flags
            // again.
            if (animation.actions[animationId][0] != 0) {
                setFrame(0);
            }
        }
    }

    public final boolean testFlag(final int flag) {
        return (flags & flag) != 0;
    }

    public final void clearFlag(final int flag) {
        flags &= ~flag;
    }

    public final short[] getAttackBox() {
        // Returns the animation's own array, so writing to it changes that frame for every sprite
        // sharing the animation.
        return animation.attacks[animationId][frame];
    }

    public final void release() {
        // After this, update, setFrame and drawing fail because animation is null.
        animation = null;
    }

    public final void draw(final Graphics g) {
        drawAt(g, x, y, null);
    }

    public final void draw(final Graphics g, final short[] suitInfo) {
        drawAt(g, x - Camera.x, y - Camera.y, suitInfo);
    }

    // a part with a suit slot shows the variant that the slot's high byte picks, none for 0
    private void drawAt(final Graphics g, final int px, final int py, final short[] suitInfo) {
        final short[] p = animation.parts[animationId][frame];
        for (int i = 0; i < p.length; i += 8) {
            int sy = p[i + 2];
            if (p[i + 7] > 0) {
                // A null suitInfo gives variant 0, so slotted parts are skipped.
                final int variant = suitInfo == null ? 0 : suitInfo[p[i + 7]] >> 8;
                if (variant == 0) {
                    continue;
                }
                // Variants sit stacked in the sheet, so variant 2 starts one part height below
                // variant 1.
                sy += (variant - 1) * p[i + 4];
            }
            // Mirroring reflects the part about the anchor: a part 10 wide at dx 4 spans
            // px+4..px+14 facing right and px-14..px-4 facing left.
            final int left = direction < 0 ? px - p[i + 5] - p[i + 3] : px + p[i + 5];
            g.drawRegion(Animation.sheets[p[i]].image, p[i + 1], sy, p[i + 3], p[i + 4],
                direction < 0 ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR : 0, left, py + p[i + 6], Graphics.TOP | Graphics.LEFT);
        }
    }
}
