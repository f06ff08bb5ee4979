/*
 * Holds one shared immutable empty set, typed raw so it fits any element type.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

public final class EmptySetHolder {
  public static final Set INSTANCE = Collections.emptySet();
}
