/*
 * A labelled fold value with a numeric kind. The four shared constants use kinds 0 and 1 and print
 * their label. Instances made with the one-argument constructor get kind 2 and print the default
 * Object string instead.
 */
package unnamed;

public final class FoldState {
    public final String label;
    // 0 and 1 print their label; any other kind uses the default toString.
    public final int kind;

    public static final FoldState NONE = new FoldState("NONE", 0);
    public static final FoldState FULL = new FoldState("FULL", 0);
    public static final FoldState FOLD = new FoldState("FOLD", 1);
    public static final FoldState HINGE = new FoldState("HINGE", 1);

    public FoldState(String label) {
        kind = 2;
        this.label = label;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0:
            case 1:
                return label;
            default:
                return super.toString();
        }
    }

    public FoldState(String label, int kind) {
        this.kind = kind;
        this.label = label;
    }
}
