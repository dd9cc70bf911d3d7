/*
 * Node of a doubly linked list of segments. next is set when a node is appended after this one;
 * the last node has none. remove() unlinks this node: its nearest live neighbours on each side are
 * linked to each other. The last node is never unlinked, so the list always keeps its tail.
 */
package unnamed;

public abstract class Node implements Removable {
    public volatile Node next;
    public volatile Node prev;

    public Node(Node prev) {
        this.prev = prev;
    }

    public final Node getNext() {
        return next;
    }

    public final void remove() {
        if (next == null) {
            return;
        }
        Node before = prev;
        while (before != null && before.isRemoved()) {
            before = before.prev;
        }
        Node after = next;
        while (after.isRemoved() && after.next != null) {
            after = after.next;
        }
        after.prev = before;
        if (before != null) {
            before.next = after;
        }
    }
}
