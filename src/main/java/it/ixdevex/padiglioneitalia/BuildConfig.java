package it.ixdevex.padiglioneitalia;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
