package online.zenmevel.merchant;

/**
 * Attribute resource ids of the app package; this class declares no fields.
 */
public final class R$attr {
}
