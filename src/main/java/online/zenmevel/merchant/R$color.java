package online.zenmevel.merchant;

/**
 * Color resource ids of the app package; this class declares no fields.
 */
public final class R$color {
}
