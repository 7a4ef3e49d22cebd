package com.evdelix.core.interfaces;

/**
 * The player's answer to the exit prompt.
 */
public interface ExitCallBack {
    /**
     * Called when the player chooses to stay in the game.
     */
    void onContinueGame();

    void onExitGame();
}
