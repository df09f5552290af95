package c5.live.prod;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
