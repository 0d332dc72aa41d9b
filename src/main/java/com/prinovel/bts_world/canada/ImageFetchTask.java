/*
 * Downloads one friend's picture on a worker thread and decodes it into a power-of-two pixmap. It
 * then builds the Texture on the rendering thread and records the result in the shared Assets
 * arrays at its index. While the read is in progress, the connection and stream sit in the
 * manager's openStreams and openConnections lists. Both the success path and the failure path end
 * with a FacebookManager.notifyLoaded call. On success, that call comes only after the texture
 * exists.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageFetchTask implements Runnable {
    final FacebookManager manager;
    final String url;
    /**
     * Slot in assets.friendPictures and assets.pixmaps; it must be below the array length set by
     * FacebookManager.resetFriends.
     */
    final int index;
    /**
     * Object woken through notifyLoaded once the manager's pendingLoads count runs out.
     */
    final FacebookManager waiter;

    ImageFetchTask(FacebookManager manager, String url, int index, FacebookManager waiter) {
        this.manager = manager;
        this.url = url;
        this.index = index;
        this.waiter = waiter;
    }

    @Override
    public void run() {
        // The whole response is read into one array; 50 KB is the size expected, not a limit.
        byte[] buffer = new byte[50 * 1024];
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        int totalRead = 0;

        try {
            connection = (HttpURLConnection) new URL(this.url).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setUseCaches(true);
            connection.connect();

            inputStream = connection.getInputStream();
            // Registered in the manager's shared lists only while open; the finally block removes
            // both again by identity.
            manager.openStreams.add(inputStream);
            manager.openConnections.add(connection);

            buffer = StreamUtils.copyStreamToByteArray(inputStream, buffer.length);
            totalRead = buffer.length;
        } catch (Exception error) {
            // Any exception, even after a partial read, counts as no image, so the default picture
            // is used below.
            totalRead = 0;
        } finally {
            StreamUtils.closeQuietly(inputStream);
            manager.openStreams.removeValue(inputStream, true);
            manager.openConnections.removeValue(connection, true);
        }

        Pixmap pixmap = null;
        try {
            if (totalRead != 0) pixmap = new Pixmap(buffer, 0, totalRead);
        } catch (Exception error) {
            // A body that cannot be decoded counts as no image as well.
        }

        if (pixmap != null) {
            final int width = pixmap.getWidth();
            final int height = pixmap.getHeight();
            // Example: a 70x70 picture gives a 128x128 atlasPixmap, and the region built later
            // crops it back to 70x70.
            int nextPow2Width = MathUtils.nextPowerOfTwo(pixmap.getWidth());
            int nextPow2Height = MathUtils.nextPowerOfTwo(pixmap.getHeight());
            final Pixmap atlasPixmap = new Pixmap(nextPow2Width, nextPow2Height, pixmap.getFormat());
            manager.assets.pixmaps[index] = atlasPixmap;
            atlasPixmap.drawPixmap(pixmap, 0, 0, 0, 0, pixmap.getWidth(), pixmap.getHeight());

            // Texture creation needs the GL context, so it is posted to the rendering thread;
            // width and height are captured as finals for that runnable.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Texture texture = new Texture(atlasPixmap);
                    manager.assets.ownedRegions[index] = new TextureRegion(texture, 0, 0, width, height);
                    FacebookManager.notifyLoaded(manager, waiter);
                }
            });
            // Only the decoded source is disposed here; atlasPixmap stays alive because the posted
            // runnable still reads it.
            pixmap.dispose();
        } else {
            // On failure the slot gets the shared default region, and the waiter is notified at
            // once from this thread.
            manager.assets.ownedRegions[index] = manager.defaultRegion;
            FacebookManager.notifyLoaded(manager, waiter);
        }
    }
}
