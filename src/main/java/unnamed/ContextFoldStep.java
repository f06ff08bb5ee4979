package unnamed;

/**
 * Fold steps of ChainedContext: 0 prints the elements, 1 adds an element to a context.
 */
public final class ContextFoldStep implements BinaryOperation {
  public final int which;

  public ContextFoldStep(int which) {
    this.which = which;
  }

  @Override
  public final Object invoke(Object accumulated, ContextElement element) {
    if (this.which == 0) {
      String joined = (String) accumulated;
      return joined.isEmpty() ? element.toString() : joined + ", " + element;
    }
    // The element goes last, replacing any element with its key.
    TaskContext rest = ((TaskContext) accumulated).removeKey(element.getKey());
    return rest == EmptyContext.INSTANCE ? element : new ChainedContext(rest, element);
  }
}
