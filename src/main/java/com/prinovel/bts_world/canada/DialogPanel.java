/*
 * The map's settings and message window, opened by the four tab buttons of the map HUD. Tab 0
 * holds the settings: music on or off, the privacy page, contact support and Facebook sign-in or
 * sign-out. Tab 1 is the message box: each friend who sent a heart has a row with an accept button,
 * which adds the heart and removes the message, and a button that sends a heart back. Tab 2 lists
 * the Facebook friends and tab 3 the player's progress. The window fades in, scrolls its list
 * vertically under the finger and fades out on close; a changed message box is saved through the
 * cloud database first, whose answer arrives through WorldGame as exitRequested (saved) or
 * formBeingEdited (not saved, the box is put back). Heart replies arrive as handleFriendSelected
 * (sent) or flagUpdate (failed).
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.prinovel.bts_world.canada.gbdatabase.common.PlatformServices;

/**
 * Positions are screen pixels scaled from a 2560-high layout. Touch handlers only set pressed
 * flags; tap turns a held press into an action at once, release drops it.
 */
final class DialogPanel {
    /**
     * active lets update run, visible lets draw run, and ready lets touches act. ready turns true
     * only when the fade-in ends and false again when close starts.
     */
    protected boolean active, visible, ready;
    /**
     * Answers of the message box save: saved, or not saved.
     */
    protected volatile boolean exitRequested, formBeingEdited;

    private WorldGame game;
    private LevelScreen screen;
    private Assets assets;
    private PolygonSpriteBatch batch;
    private BitmapFont font;
    /**
     * Index of the shown tab, 0 to 3; it picks both the drawn content and how a touch in the list
     * is read.
     */
    private int tab;
    /**
     * Opacity of the whole window. The fades move it between 0 and 1, and draw applies it to both
     * the batch and the font.
     */
    private float alpha;
    /**
     * saving holds the window open until one of the two volatile answers arrives. sending blocks
     * all touches until a heart reply arrives. changed is set only by acceptHeart.
     */
    private boolean fadingIn, fadingOut, saving, sending, changed;
    /**
     * Hearts accepted since open, kept so a failed save can take exactly that many back.
     */
    private int acceptedHearts;

    // layout
    private float scale, panelX, panelY, panelWidth, panelHeight;
    /**
     * listBounds is the scrollable area below the tab bar; settings buttons and rows are both
     * placed and hit-tested inside it.
     */
    private Rectangle closeBounds, listBounds;
    private Rectangle[] tabBounds;
    private float rowHeight, buttonWidth, buttonHeight;
    private Rectangle[] settingBounds;

    // list and scrolling
    private final Array<String> rowIds = new Array<String>();
    private final Array<String> rowNames = new Array<String>();
    /**
     * One flag per row, parallel to rowIds and rowNames. A set flag shows the send button as off
     * and ignores presses on it.
     */
    private boolean[] rowSent;
    /**
     * scroll is how far the list is pushed up, in pixels, kept between 0 and clampScroll's
     * maximum. flingVelocity is in pixels per second.
     */
    private float scroll, flingVelocity;
    private boolean dragging;

    // presses
    private boolean closePressed;
    /**
     * Row, tab or setting index of the held press; -1 means none.
     */
    private int tabPressed = -1, settingPressed = -1, acceptPressed = -1, sendPressed = -1;

    protected DialogPanel(WorldGame game, LevelScreen screen) {
        this.game = game;
        this.screen = screen;
        this.assets = game.assets;
        this.batch = screen.batch;
        float screenWidth = WorldGame.screenWidth;
        float screenHeight = WorldGame.screenHeight;
        // Every layout size is a 2560-high design value times this factor. For example, a
        // 1280-high screen gives 0.5.
        scale = screenHeight / 2560.0f;
        // The panel is 1200 design pixels wide unless that exceeds 94% of the screen. On 720x1280,
        // 600 beats 676.8, so the panel is 600 wide.
        panelWidth = Math.min(1200.0f * scale, screenWidth * 0.94f);
        panelHeight = 1700.0f * scale;
        panelX = (screenWidth - panelWidth) / 2.0f;
        panelY = (screenHeight - panelHeight) / 2.0f;
        // The close button is a 150 square inset 20 from the panel's top-right corner.
        closeBounds = new Rectangle(panelX + panelWidth - 170.0f * scale, panelY + panelHeight - 170.0f * scale, 150.0f * scale, 150.0f * scale);
        tabBounds = new Rectangle[4];
        // The four tabs share the width left after reserving 200 design pixels for the close
        // button. With panelWidth 600 and scale 0.5, each slot is (600-100)/4 = 125.
        float tabWidth = (panelWidth - 200.0f * scale) / 4.0f;
        for (int i = 0; i < 4; i++) {
            tabBounds[i] = new Rectangle(panelX + 20.0f * scale + i * tabWidth, panelY + panelHeight - 160.0f * scale, tabWidth - 10.0f * scale, 120.0f * scale);
        }
        // The list starts 60 above the panel's bottom and leaves 280 design pixels at the top for
        // the tab bar.
        listBounds = new Rectangle(panelX + 40.0f * scale, panelY + 60.0f * scale, panelWidth - 80.0f * scale, panelHeight - 280.0f * scale);
        rowHeight = 200.0f * scale;
        buttonWidth = 260.0f * scale;
        buttonHeight = 120.0f * scale;
        settingBounds = new Rectangle[4];
        for (int i = 0; i < 4; i++) {
            // Setting buttons are centered, two button widths wide, and stacked down from the list
            // top every 1.6 button heights. With buttonHeight 60, their bottoms sit 96, 192, 288
            // and 384 below the top.
            settingBounds[i] = new Rectangle(panelX + (panelWidth - 2.0f * buttonWidth) / 2.0f,
                    listBounds.y + listBounds.height - (i + 1) * 1.6f * buttonHeight, 2.0f * buttonWidth, buttonHeight);
        }
    }

    /**
     * Hidden and idle, with nothing pressed.
     */
    protected void reset() {
        active = visible = ready = false;
        fadingIn = fadingOut = saving = sending = changed = false;
        // Clearing the volatile answers keeps an answer left over from an earlier close from
        // ending the next save.
        exitRequested = formBeingEdited = false;
        alpha = 0.0f;
        clearPresses();
    }

    /**
     * Opens the window on a tab and fades it in.
     */
    protected void open(int tab) {
        // reset runs first so flags from a previous opening, such as saving or sending, cannot
        // carry over.
        reset();
        // The font is only set here, so draw relies on open having run before visible turns true.
        font = assets.mswFont;
        active = visible = true;
        fadingIn = true;
        // The count restarts with each opening, so a failed save takes back only hearts accepted
        // in this opening.
        acceptedHearts = 0;
        screen.dimBackground(0.3f);
        showTab(tab);
        PlatformServices database = game.gameServices.getDatabase();
        // The message box is backed up so a failed save can put it back.
        database.createBackUpMessageBox();
    }

    /**
     * Switching tabs rebuilds the rows and puts the list back at its top, with no fling running.
     */
    private void showTab(int newTab) {
        tab = newTab;
        scroll = 0.0f;
        flingVelocity = 0.0f;
        rowIds.clear();
        rowNames.clear();
        if (tab == 1) {
            String[] messages = game.gameServices.getMessageBox();
            if (messages != null) {
                for (String id : messages) {
                    // Entries that are null or the text "null" count as empty message slots and
                    // get no row.
                    if (id != null && !id.equals("null")) {
                        rowIds.add(id);
                        rowNames.add(friendName(id));
                    }
                }
            }
        } else if (tab == 2) {
            FacebookManager facebook = game.facebookManager;
            if (facebook.friendIds != null) {
                for (int i = 0; i < facebook.friendIds.length; i++) {
                    rowIds.add(facebook.friendIds[i]);
                    rowNames.add(friendName(facebook.friendIds[i]));
                }
            }
        } else if (tab == 3) {
            // Progress rows carry empty ids. Only tab 1 reads ids on touch, so these rows are
            // display only.
            rowIds.add("");
            rowNames.add("Map " + AppContext.config.map + "  Level " + AppContext.config.level);
            rowIds.add("");
            rowNames.add("Best: map " + AppContext.config.maxMap + "  level " + AppContext.config.maxLevel);
            rowIds.add("");
            rowNames.add("Hearts " + AppContext.config.hearts + "  Coins " + AppContext.config.gold);
        }
        // A new all-false array matches the new row count. Sent marks from a previous visit to the
        // tab are not kept.
        rowSent = new boolean[rowIds.size];
    }

    private String friendName(String id) {
        String name = game.facebookManager.friendNamesById.get(id);
        return name != null ? name : "Friend";
    }

    /**
     * Starts closing: a changed message box is saved first and the fade waits for the answer.
     */
    protected void close() {
        // Closing is ignored during the fade-in, a save or a fade-out, because ready is false in
        // all of them.
        if (!ready) {
            return;
        }
        ready = false;
        clearPresses();
        // Only an accepted heart makes the box need saving. Otherwise the window fades out at once
        // with no database call.
        if (changed) {
            saving = true;
            PlatformServices database = game.gameServices.getDatabase();
            database.rearrangeMessageInMB();
            // The database is asked to rearrange the box before saving it. The answer comes later
            // through exitRequested or formBeingEdited, which update checks.
            database.saveMessageBoxFromEmailWindow();
        } else {
            fadingOut = true;
        }
    }

    /**
     * A heart sent back from this window has arrived.
     */
    protected void handleFriendSelected(String friendId) {
        // Rows are marked only while tab 1 is shown. If the player switched tabs meanwhile,
        // nothing is marked, but sending is still cleared.
        for (int i = 0; i < rowIds.size; i++) {
            if (tab == 1 && rowIds.get(i).equals(friendId)) {
                rowSent[i] = true;
            }
        }
        sending = false;
    }

    /**
     * Sending a heart back failed; the buttons take input again.
     */
    protected void flagUpdate() {
        sending = false;
    }

    protected void touchDown(float x, float y) {
        if (!ready || sending) {
            return;
        }
        // Each touch starts from no press, so at most one press is held at a time.
        clearPresses();
        if (closeBounds.contains(x, y)) {
            closePressed = true;
        } else {
            for (int i = 0; i < 4; i++) {
                if (tabBounds[i].contains(x, y)) {
                    tabPressed = i;
                }
            }
            // A touch on a tab does not start a drag or a list press, even though the two areas
            // are tested separately.
            if (tabPressed < 0 && listBounds.contains(x, y)) {
                dragging = true;
                flingVelocity = 0.0f;
                if (tab == 0) {
                    for (int i = 0; i < 4; i++) {
                        if (settingBounds[i].contains(x, y)) {
                            settingPressed = i;
                        }
                    }
                } else if (tab == 1) {
                    int row = rowAt(y);
                    if (row >= 0) {
                        // The accept and send buttons sit side by side at the right of the row,
                        // ending 20 design pixels inside the list's right edge, matching where
                        // draw puts them.
                        float rowX = listBounds.x + listBounds.width - 2.0f * buttonWidth - 20.0f * scale;
                        if (x >= rowX && x < rowX + buttonWidth) {
                            acceptPressed = row;
                        } else if (x >= rowX + buttonWidth && !rowSent[row]) {
                            sendPressed = row;
                        }
                    }
                }
            }
        }
        // The click sound restarts only when the touch landed on something that can act.
        if (closePressed || tabPressed >= 0 || settingPressed >= 0 || acceptPressed >= 0 || sendPressed >= 0) {
            screen.soundA.stop();
            screen.soundA.play(0.9f);
        }
    }

    /**
     * The finger came up without moving: the held press acts.
     */
    protected void tap() {
        if (!ready || sending) {
            return;
        }
        dragging = false;
        if (closePressed) {
            closePressed = false;
            // close clears the presses itself, so this path returns before the shared cleanup
            // below.
            close();
            return;
        }
        if (tabPressed >= 0) {
            showTab(tabPressed);
        } else if (settingPressed >= 0) {
            runSetting(settingPressed);
        } else if (acceptPressed >= 0) {
            acceptHeart(acceptPressed);
        } else if (sendPressed >= 0) {
            String id = rowIds.get(sendPressed);
            PlatformServices database = game.gameServices.getDatabase();
            // When the database says a heart cannot be sent to this friend, the row is marked sent
            // without any request and no reply is awaited.
            if (database.canSendAHeartToFriend(id)) {
                // Input stays blocked until handleFriendSelected or flagUpdate clears this flag.
                sending = true;
                database.sendAHeart(id);
            } else {
                rowSent[sendPressed] = true;
            }
        }
        clearPresses();
        Gdx.graphics.requestRendering();
    }

    /**
     * The index follows settingBounds from top to bottom: 0 is music, 1 the privacy page, 2
     * support, 3 the Facebook button.
     */
    private void runSetting(int index) {
        switch (index) {
            case 0:
                screen.toggleMusic();
                AppContext.saveSettings();
                break;
            case 1:
                game.gameServices.getDatabase().linkToPPandTU();
                break;
            case 2:
                game.gameServices.contactSupport();
                break;
            case 3:
                // Icon id 4 is shown when logged in and id 1 otherwise.
                screen.showIconById(game.isLoggedIn() ? 4 : 1);
                break;
        }
    }

    private void acceptHeart(int row) {
        String id = rowIds.get(row);
        String[] messages = game.gameServices.getMessageBox();
        if (messages == null) {
            return;
        }
        for (int i = 0; i < messages.length; i++) {
            // Only the first matching message is removed, so a friend with two messages keeps one.
            if (id.equals(messages[i])) {
                game.gameServices.getDatabase().removeMessageInMB(i);
                break;
            }
        }
        AppContext.addHearts(1, true);
        acceptedHearts++;
        // Setting changed makes close save the box instead of just fading out.
        changed = true;
        rowIds.removeIndex(row);
        rowNames.removeIndex(row);
        // The sent flags are rebuilt without the removed row so they stay parallel to the ids. For
        // example, flags [F,T,F] with row 0 accepted become [T,F].
        boolean[] sent = new boolean[rowIds.size];
        for (int i = 0, j = 0; i < rowSent.length; i++) {
            if (i != row) {
                sent[j++] = rowSent[i];
            }
        }
        rowSent = sent;
    }

    /**
     * A pan moves the list with the finger; deltaY is in screen coordinates, y down.
     */
    protected void drag(float deltaY) {
        // Dragging is only set by a touch that began inside the list, so pans started elsewhere do
        // not scroll.
        if (ready && dragging) {
            // Any movement cancels the held press, so a later tap does not act on it.
            tabPressed = settingPressed = acceptPressed = sendPressed = -1;
            // A finger moving up gives a negative deltaY, which raises scroll. Because draw adds
            // scroll to each row's y, the rows follow the finger upward.
            scroll = clampScroll(scroll - deltaY);
        }
    }

    protected void fling(float velocityY) {
        if (ready) {
            // The sign is flipped for the same reason as in drag, so the fling keeps the list
            // moving with the finger.
            flingVelocity = -velocityY;
            dragging = false;
            clearPresses();
        }
    }

    /**
     * The drag ended: presses are dropped without acting.
     */
    protected void release() {
        dragging = false;
        clearPresses();
    }

    protected void update(float delta) {
        if (!active) {
            return;
        }
        if (fadingIn) {
            // A fade takes 0.2 seconds whatever the frame rate. At 60 frames per second, each
            // frame adds about 0.083.
            alpha += delta / 0.2f;
            if (alpha >= 1.0f) {
                alpha = 1.0f;
                fadingIn = false;
                // Input is accepted only once the window is fully opaque.
                ready = true;
            }
        } else if (fadingOut) {
            alpha -= delta / 0.2f;
            if (alpha <= 0.0f) {
                alpha = 0.0f;
                fadingOut = false;
                active = visible = false;
                screen.dialogOpen = false;
                // The game resumes only if no pause, shop or help overlay is still open on the
                // screen.
                if (!screen.pauseOpen && !screen.shopOpen && !screen.helpOpen) {
                    screen.resumeGame();
                }
            }
        } else if (saving) {
            // A successful save is checked before a failed one, and each answer flag is cleared as
            // it is used.
            if (exitRequested) {
                exitRequested = false;
                saving = false;
                fadingOut = true;
            } else if (formBeingEdited) {
                // Not saved: the box is put back and the accepted hearts are taken away again.
                formBeingEdited = false;
                saving = false;
                game.gameServices.getDatabase().restoreBackUpMessageBox();
                AppContext.addHearts(-acceptedHearts, true);
                screen.showDialog("", "The messages could not be saved. Please try again with a network connection.", true);
                fadingOut = true;
            }
        }
        if (flingVelocity != 0.0f) {
            // The fling slows by 2880 design pixels per second squared. At scale 0.5 that is 1440,
            // so a 720 px/s fling stops after 0.5 seconds.
            float step = 2880.0f * scale * delta;
            // When one step would pass zero, the velocity is set to zero so the fling cannot
            // reverse direction.
            flingVelocity = Math.abs(flingVelocity) <= step ? 0.0f : flingVelocity - Math.signum(flingVelocity) * step;
            scroll = clampScroll(scroll + flingVelocity * delta);
        }
        // Asking for another frame keeps fades and flings moving when the screen does not render
        // continuously.
        Gdx.graphics.requestRendering();
    }

    protected void draw() {
        if (!visible) {
            return;
        }
        batch.setColor(1.0f, 1.0f, 1.0f, alpha);
        batch.draw(assets.mswb, panelX, panelY, panelWidth, panelHeight);
        // A tab shows its pressed image both while it is the current tab and while a finger holds
        // it.
        drawButton(tab == 0 || tabPressed == 0 ? assets.mswStbd : assets.mswStbu, tabBounds[0]);
        drawButton(tab == 1 || tabPressed == 1 ? assets.mswMtbd : assets.mswMtbu, tabBounds[1]);
        drawButton(tab == 2 || tabPressed == 2 ? assets.mswEtbd : assets.mswEtbu, tabBounds[2]);
        drawButton(tab == 3 || tabPressed == 3 ? assets.mswFtbd : assets.mswFtbu, tabBounds[3]);
        drawButton(closePressed ? assets.mswCbd : assets.mswCbu, closeBounds);
        font.setColor(1.0f, 1.0f, 1.0f, alpha);
        if (tab == 0) {
            boolean musicOn = AppContext.config.musicOn;
            drawButton(settingPressed == 0 ? (musicOn ? assets.mswMnbd : assets.mswMfbd) : (musicOn ? assets.mswMnbu : assets.mswMfbu), settingBounds[0]);
            drawButton(settingPressed == 1 ? assets.mswPpbd : assets.mswPpbu, settingBounds[1]);
            drawButton(settingPressed == 2 ? assets.mswChbd : assets.mswChbu, settingBounds[2]);
            boolean loggedIn = game.isLoggedIn();
            drawButton(settingPressed == 3 ? (loggedIn ? assets.mswFbod : assets.mswFbid) : (loggedIn ? assets.mswFbou : assets.mswFbiu), settingBounds[3]);
        } else {
            if (rowIds.size == 0) {
                // Tab 3 always has three rows, so only the messages tab and the friends tab can
                // show this text.
                font.draw(batch, tab == 1 ? "No messages" : "No friends", listBounds.x, listBounds.y + listBounds.height - rowHeight / 2.0f, listBounds.width, 1, false);
            }
            float top = listBounds.y + listBounds.height;
            for (int i = 0; i < rowIds.size; i++) {
                float y = top - (i + 1) * rowHeight + scroll;
                // Only rows that fit fully inside the list are drawn, which crops the list without
                // a scissor.
                if (y < listBounds.y || y + rowHeight > top) {
                    continue;
                }
                batch.draw(assets.mswEwc, listBounds.x, y, listBounds.width, rowHeight - 10.0f * scale);
                font.draw(batch, rowNames.get(i), listBounds.x + 30.0f * scale, y + rowHeight * 0.6f);
                if (tab == 1) {
                    float buttonX = listBounds.x + listBounds.width - 2.0f * buttonWidth - 20.0f * scale;
                    float buttonY = y + (rowHeight - buttonHeight) / 2.0f;
                    batch.draw(acceptPressed == i ? assets.mswEhbd1 : assets.mswEhbu1, buttonX, buttonY, buttonWidth, buttonHeight);
                    // The send button shows as off when the row is sent or while any heart is on
                    // its way, matching the input block.
                    TextureRegion send = rowSent[i] || sending ? assets.mswEhboff : sendPressed == i ? assets.mswEhbd2 : assets.mswEhbu2;
                    batch.draw(send, buttonX + buttonWidth, buttonY, buttonWidth, buttonHeight);
                }
            }
        }
        // Both colors go back to opaque white so the rest of the frame is not drawn faded.
        font.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    private void drawButton(TextureRegion region, Rectangle r) {
        batch.draw(region, r.x, r.y, r.width, r.height);
    }

    private int rowAt(float y) {
        float top = listBounds.y + listBounds.height;
        // Row index is the distance below the list top plus the scroll, divided by row height. For
        // example, top 1000, scroll 0, rowHeight 100 and y 850 give row 1.
        int row = (int) ((top + scroll - y) / rowHeight);
        return row >= 0 && row < rowIds.size ? row : -1;
    }

    private float clampScroll(float value) {
        // The maximum scroll is how much the rows overflow the list. With 10 rows of 100 in an
        // 800-high list it is 200, and it is 0 when the rows fit.
        float max = Math.max(0.0f, rowIds.size * rowHeight - listBounds.height);
        return Math.max(0.0f, Math.min(max, value));
    }

    private void clearPresses() {
        closePressed = false;
        tabPressed = settingPressed = acceptPressed = sendPressed = -1;
    }
}
