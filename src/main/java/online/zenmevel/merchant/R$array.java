package online.zenmevel.merchant;

/**
 * Array resource ids of the app package; this class declares no fields.
 */
public final class R$array {
}
