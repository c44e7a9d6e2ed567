package com.drarilia.selfiecamera.app.main;

import com.drarilia.photoeditorpro.R;

/**
 * Card sets the home carousel can show.
 */
public enum CardType {
    /** The editor presets: Sierra filter, Eva filter, stickers. */
    CARDS(new CardItem("Sierra", R.drawable.shell_card_sierra, R.string.shell_card_sierra),
            new CardItem("Eva", R.drawable.shell_card_eva, R.string.shell_card_eva),
            new CardItem("Stickers", R.drawable.shell_card_stickers, R.string.shell_card_stickers));

    public final CardItem[] items;

    CardType(CardItem... items) {
        this.items = items;
    }
}
