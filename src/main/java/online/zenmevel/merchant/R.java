package online.zenmevel.merchant;

public final class R {
}
