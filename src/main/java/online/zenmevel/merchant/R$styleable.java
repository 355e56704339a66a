package online.zenmevel.merchant;

/**
 * Attribute id sets, each named after its first attribute id.
 */
public final class R$styleable {
    /**
     * Each array name is its first element in hex, e.g. 2130771968 is 0x7f010000; ids within a set
     * ascend.
     */
    public static final int[] attrs7f010000 = {2130771968, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981,
            2130771982};
    /**
     * Holds 0x7f010020 to 0x7f010023; an index into this array selects the attribute at that
     * position.
     */
    public static final int[] attrs7f010020 = {2130772000, 2130772001, 2130772002, 2130772003};
    public static final int[] attrs7f010006 = {2130771974};
    public static final int[] attrs7f010007 = {2130771975};
    public static final int[] attrs7f010005 = {2130771973};
    public static final int[] attrs7f010024 = {2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010};
    public static final int[] attrs7f01000f = {2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989,
            2130771990, 2130771991, 2130771992};
    public static final int[] attrs7f010003 = {2130771971, 2130771972};
    public static final int[] attrs7f01002b = {2130772011};
    public static final int[] attrs7f01001f = {2130771999};
    public static final int[] attrs7f010019 = {2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998};
    public static final int[] attrs7f010001 = {2130771969, 2130771970};
}
