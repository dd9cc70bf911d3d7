/*
 * The targets of a dispatch. resolve gives the target that a dispatch of the given one goes to: a
 * target stands for itself, as nothing here forwards one target to another.
 */
package unnamed;

public final class Targets {
    public static Target resolve(Target target) {
        return target;
    }
}
