/*
 * Loads one image from a resource path; on failure the error is printed and image stays null.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Sprite {
    public Image image;

    public Sprite(final String path) {
        try {
            image = Image.createImage(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
