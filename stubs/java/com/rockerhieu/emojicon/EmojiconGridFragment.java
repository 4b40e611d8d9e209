package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Stand-in for the emojicon library (not served): the listener its emoji grid calls.
 */
public class EmojiconGridFragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
