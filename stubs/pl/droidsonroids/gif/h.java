package pl.droidsonroids.gif;

/**
 * Stand-in for the callback "h" of the GIF library build the app was made with (served
 * android-gif-drawable 1.2.8 has no two-method callback; its AnimationListener has only
 * onAnimationCompleted). The splash screens hand it to the ad module, which calls a() when the
 * splash image is on screen and b() when it has finished; both mean "the ad is ready".
 */
public interface h {
    void a();

    void b();
}
