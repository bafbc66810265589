/*
 * Checks that getVideoId takes the id from watch links with v anywhere in the query, from short
 * youtu.be links and from embed links. The id stops at the next & or ?, and a link with no id
 * gives null.
 */
package com.ixlevia.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class JsonUtilsTest {

    @Test
    public void videoIdComesFromEveryLinkForm() {
        assertEquals("ironHarb01", JsonUtils.getVideoId("https://www.youtube.com/watch?v=ironHarb01"));
        assertEquals("abc-_9", JsonUtils.getVideoId("https://www.youtube.com/watch?feature=share&v=abc-_9&t=10"));
        assertEquals("lastConv02", JsonUtils.getVideoId("https://youtu.be/lastConv02?t=3"));
        assertEquals("nightRun03", JsonUtils.getVideoId("https://www.youtube.com/embed/nightRun03"));
        assertNull(JsonUtils.getVideoId("https://www.youtube.com/channel/"));
    }
}
