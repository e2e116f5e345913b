package android.app.wallpaper;

/** The SDK-36 class Robolectric 4.18.1's wallpaper shadow names; empty, so that it runs on SDK 35. */
public class WallpaperDescription {
}
