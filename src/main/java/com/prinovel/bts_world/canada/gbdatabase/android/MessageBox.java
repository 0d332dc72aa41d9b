/*
 * Keeps ten message slots, where the literal string "null" marks an empty slot, and converts them
 * to and from a map keyed "m1" to "m10". initialize must allocate the array before fromDocument,
 * removeMessage, rearrangeMessages or toDocument is used.
 */
package com.prinovel.bts_world.canada.gbdatabase.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MessageBox {

    private String messages[];

    /**
     * Reused by toDocument, which clears it and returns the same instance on every call.
     */
    private Map<String, Object> values = new HashMap<>();

    public int getNumOfMessages() {
        return messages != null ? messages.length : 0;
    }

    public String[] getMessages() {
        return messages;
    }

    protected Map<String, Object> toDocument() {
        values.clear();

        for (int i = 0; i < 10; i++) {
            values.put("m" + (i + 1), messages[i]);
        }

        return values;
    }


    public String getMessage(int idx) {
        String ret = null;
        if (idx < messages.length) {
            ret = messages[idx];
        }
        return ret;
    }

    public void initialize() {
        messages = new String[10];
        for (int i = 0; i < 10; i++) {
            messages[i] = "null";
        }
    }

    /**
     * Moves the non-empty messages to the front in their original order and fills the rest with
     * "null"; for example, a, null, b becomes a, b, null.
     */
    public void rearrangeMessages() {
        String[] _messages = new String[10];
        int nbMessages = 0;

        for (int i = 0; i < 10; i++) {
            if (!messages[i].equals("null")) {
                _messages[nbMessages] = messages[i];
                nbMessages++;
            }
        }

        for (int i = nbMessages; i < 10; i++) {
            _messages[i] = "null";
        }

        messages = _messages;
    }

    public void removeMessage(int idx) {
        if (idx < messages.length) {
            messages[idx] = "null";
        }
    }

    protected void fromDocument(Map<String, Object> values) {
        for (int i = 0; i < 10; i++) {
            try {
                if (values.containsKey("m" + (i + 1))) {
                    messages[i] = (String) values.get("m" + (i + 1));
                } else {
                    messages[i] = "null";
                }
            } catch (Exception ex) {
                Log.e("AndroidGBMessageBox", "exception thrown inside setMessageBoxFromMap()", ex);
                messages[i] = "null";
            }
        }

        // Compacting after loading keeps the stored entries starting at slot 0 even when the map
        // had gaps or unreadable values.
        rearrangeMessages();
    }
}
