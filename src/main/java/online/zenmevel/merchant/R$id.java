package online.zenmevel.merchant;

/**
 * View id resources of the app package; this class declares no fields.
 */
public final class R$id {
}
