package online.zenmevel.merchant;

/**
 * Dimension resource ids of the app package; this class declares no fields.
 */
public final class R$dimen {
}
