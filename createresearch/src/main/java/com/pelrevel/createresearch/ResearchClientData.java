package com.pelrevel.createresearch;

/**
 * Client-side copy of the local player's team balance and deposited points.
 */
public final class ResearchClientData {

    /**
     * Volatile since the two fields are written from network handling and read on the render
     * thread; they are not updated as a pair, so a reader can briefly see a new balance with an
     * old deposit.
     */
    private static volatile long balance;
    private static volatile long deposited;

    public static void set(long newBalance, long newDeposited) {
        balance = newBalance;
        deposited = newDeposited;
    }

    public static long balance() {
        return balance;
    }

    public static long deposited() {
        return deposited;
    }

    private ResearchClientData() {}
}
