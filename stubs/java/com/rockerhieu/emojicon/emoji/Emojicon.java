package com.rockerhieu.emojicon.emoji;

/**
 * Stand-in for the emojicon library (com.rockerhieu:emojicon, not served): one emoji.
 */
public class Emojicon {

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
