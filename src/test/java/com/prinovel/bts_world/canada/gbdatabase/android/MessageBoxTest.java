/*
 * The message box as the cloud save hands it over: slots read from a document, a read message
 * removed, and the rest moved up.
 */
package com.prinovel.bts_world.canada.gbdatabase.android;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {

    @Test
    public void readMessageIsRemovedAndTheRestMoveUp() {
        Map<String, Object> document = new HashMap<>();
        document.put("m2", "heart:ann");
        document.put("m5", "heart:bob");
        MessageBox box = new MessageBox();
        box.initialize();
        box.fromDocument(document);
        assertEquals("heart:ann", box.getMessage(0));
        assertEquals("heart:bob", box.getMessage(1));

        box.removeMessage(0);
        box.rearrangeMessages();
        Map<String, Object> saved = box.toDocument();
        assertEquals("heart:bob", saved.get("m1"));
        assertEquals("null", saved.get("m2"));
        assertEquals(10, saved.size());
    }
}
