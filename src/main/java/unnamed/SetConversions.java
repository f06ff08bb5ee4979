package unnamed;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class SetConversions {
  // a set in the list's order
  public static <T> Set<T> toSet(List<T> list) {
    return new LinkedHashSet<>(list);
  }
}
