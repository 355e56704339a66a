package online.zenmevel.merchant;

/**
 * Animation resource ids of the app package; this class declares no fields.
 */
public final class R$anim {
}
