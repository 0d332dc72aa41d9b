/*
 * Posted by FacebookManager.loadProfilePicture to the rendering thread. It turns the power-of-two
 * profile pixmap into a Texture and sets currentPicture to a region cropped to the picture's real
 * width and height.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

class PixmapTextureTask implements Runnable {
    final FacebookManager manager;
    final Pixmap pixmap;
    final int width;
    final int height;

    PixmapTextureTask(FacebookManager manager, Pixmap pixmap, int width, int height) {
        this.manager = manager;
        this.pixmap = pixmap;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        Texture texture = new Texture(this.pixmap);
        this.manager.profileTexture = texture;
        this.manager.currentPicture = new TextureRegion(texture, 0, 0, this.width, this.height);
    }
}
