package online.zenmevel.merchant;

/**
 * String resource ids of the app package; this class declares no fields.
 */
public final class R$string {
}
