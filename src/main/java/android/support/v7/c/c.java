package android.support.v7.c;

/**
 * Dimension resource ids for card view, held as fixed integer constants.
 */
public final class c
{
    public static final int cardview_compat_inset_shadow;
    public static final int cardview_default_elevation = 2131230808;
    public static final int cardview_default_radius = 2131230809;
    static
    {
        cardview_compat_inset_shadow = 2131230807;
    }
}
