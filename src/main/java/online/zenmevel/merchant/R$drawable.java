package online.zenmevel.merchant;

/**
 * Drawable resource ids of the app package; this class declares no fields.
 */
public final class R$drawable {
}
