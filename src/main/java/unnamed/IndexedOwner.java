/*
 * Pairs a container with an integer index, both fixed at construction.
 */
package unnamed;

public final class IndexedOwner {
  public final int index;
  public final IndexedContainer parent;

  public IndexedOwner(IndexedContainer parent, int index) {
    this.index = index;
    this.parent = parent;
  }
}
