package it.mm.android.greeting;

/**
 * These are static, so their values last as long as the process and reset when it restarts.
 */
public class AdFlags {
    //Variabili statiche per gestire gli interstitial ad
    public static int frasiOpenCount = 0;
    public static boolean frasiAdPending = true;
    public static boolean preferitiAdPending = true;
}
