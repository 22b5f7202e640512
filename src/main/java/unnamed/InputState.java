/*
 * Turns key events into bit masks and keeps three views of them: keys held now, keys pressed this
 * frame and presses waiting for the next frame. keyDown and keyUp may arrive at any time. poll,
 * run once per frame, moves the waiting presses into pressed, so even a tap shorter than a frame
 * is seen once.
 */
package unnamed;

public final class InputState {
    public static int held;
    public static int pressed;
    public static int pending;
    public static int heldFrames;

    public static final int toMask(final int keyCode) {
        switch (keyCode) {
            // A small code, its negative and a digit key map to the same bit. Codes not listed
            // give 0 and change nothing.
            case 1: case -1: case '2': return 1;
            case 2: case -2: case '8': return 2;
            case 3: case -3: case '4': return 4;
            case 4: case -4: case '6': return 8;
            case 5: case -5: case '5': return 16384;
            case 6: case -6: return 4096;
            case 7: case -7: return 8192;
            case '0': return 16;
            case '1': return 32;
            case '3': return 64;
            case '7': return 256;
            case '9': return 512;
            default: return 0;
        }
    }

    public static final void keyDown(final int keyCode) {
        final int mask = toMask(keyCode);
        pending |= mask;
        held |= mask;
        // Any new press restarts the repeat delay.
        heldFrames = 0;
    }

    public static final void keyUp(final int keyCode) {
        held &= ~toMask(keyCode);
    }

    // once a frame: the keys pressed since the last frame become this frame's presses
    public static final void poll() {
        pressed = pending;
        pending = 0;
        heldFrames = held == 0 ? 0 : heldFrames + 1;
    }

    public static final boolean isPressed(final int mask) {
        return (pressed & mask) != 0;
    }

    public static final boolean isHeld(final int mask) {
        return (held & mask) != 0;
    }

    public static final boolean isRepeated(final int mask) {
        // Repeat starts on the seventh poll after the last press, if the key is still held then.
        return (held & mask) != 0 && heldFrames > 6;
    }

    public static final boolean anyKeyPressed() {
        return pressed != 0;
    }

    public static final void clear() {
        pressed = 0;
        pending = 0;
        held = 0;
    }
}
