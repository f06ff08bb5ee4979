package unnamed;

/**
 * A context that is one element, found under its own key.
 */
public interface ContextElement extends TaskContext {
  ContextKey getKey();

  @Override
  default Object fold(Object initial, BinaryOperation operation) {
    return operation.invoke(initial, this);
  }

  @Override
  default ContextElement get(ContextKey key) {
    return Equality.areEqual(getKey(), key) ? this : null;
  }

  @Override
  default TaskContext removeKey(ContextKey key) {
    return get(key) != null ? EmptyContext.INSTANCE : this;
  }
}
