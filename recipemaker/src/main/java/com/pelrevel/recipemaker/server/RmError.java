package com.pelrevel.recipemaker.server;

/** A refusal we can show the player. */
public final class RmError extends RuntimeException {
    /**
     * The message goes to the player as is, so keep it readable.
     */
    public RmError(String message) {
        super(message);
    }
}
