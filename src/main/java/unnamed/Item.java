/*
 * An entry found by its key (SwitchRunnable id 3), which may carry a Session to deliver to.
 */
package unnamed;

public interface Item {
    String getKey();

    Session getSession();
}
