package online.zenmevel.merchant;

/**
 * Raw resource ids of the app package; this class declares no fields.
 */
public final class R$raw {
}
