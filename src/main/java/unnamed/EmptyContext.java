/*
 * The shared empty context: folding returns the start value, lookups find nothing, and adding
 * another context simply yields that context.
 */
package unnamed;

import java.io.Serializable;

/**
 * The context with nothing in it.
 */
public final class EmptyContext implements TaskContext, Serializable {
  public static final EmptyContext INSTANCE = new EmptyContext();

  @Override
  public final Object fold(Object initial, BinaryOperation operation) {
    return initial;
  }

  @Override
  public final TaskContext plus(TaskContext other) {
    return other;
  }

  @Override
  public final ContextElement get(ContextKey key) {
    return null;
  }

  @Override
  public final TaskContext removeKey(ContextKey key) {
    // There is nothing to remove, so the same instance comes back.
    return this;
  }

  @Override
  public final String toString() {
    return "EmptyContext";
  }
}
