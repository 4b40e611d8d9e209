/*
 * Shows one row of six fixed emoji keys and a backspace key, unlike the library's tabbed pages of
 * emoji categories; each tap reaches the host activity only when it implements the matching
 * listener.
 */
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Stand-in for the emojicon library (not served): a panel with a row of emoji and a backspace key,
 * sharing the screen's width, that report to the host activity, and the helpers that put an emoji
 * into or take a character out of a text field.
 */
public class EmojiconsFragment extends Fragment {

    private static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDC4D", "\uD83D\uDCAA", "\uD83C\uDFC3"};

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(getContext());
        for (final String emoji : EMOJI) {
            Button key = new Button(getContext());
            key.setText(emoji);
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof EmojiconGridFragment.OnEmojiconClickedListener) {
                        ((EmojiconGridFragment.OnEmojiconClickedListener) getActivity()).onEmojiconClicked(new Emojicon(emoji));
                    }
                }
            });
            row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        Button backspace = new Button(getContext());
        backspace.setText("⌫");
        // One tap sends one backspace here, whereas the library's backspace key keeps repeating
        // while held.
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
                    ((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
                }
            }
        });
        row.addView(backspace, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return row;
    }

    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    public static void backspace(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
}
