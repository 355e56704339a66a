package online.zenmevel.merchant;

/**
 * Layout resource ids of the app package; this class declares no fields.
 */
public final class R$layout {
}
