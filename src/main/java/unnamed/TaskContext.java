package unnamed;

/**
 * A set of elements looked up by key.
 */
public interface TaskContext {
  Object fold(Object initial, BinaryOperation operation);

  ContextElement get(ContextKey key);

  TaskContext removeKey(ContextKey key);

  // Elements of other replace those here with the same key.
  default TaskContext plus(TaskContext other) {
    return other == EmptyContext.INSTANCE ? this : (TaskContext) other.fold(this, new ContextFoldStep(1));
  }
}
