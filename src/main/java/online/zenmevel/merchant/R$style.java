package online.zenmevel.merchant;

/**
 * Style resource ids of the app package; this class declares no fields.
 */
public final class R$style {
}
