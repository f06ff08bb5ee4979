package unnamed;

/**
 * What an IndexedOwner's index points into.
 */
public interface IndexedContainer {
}
